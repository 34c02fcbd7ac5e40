/*
 * Tests how the share sheet closes, by a tap or a drag on its wrapper or by the back key, with the
 * tags view stopping a tap from closing it, and checks that the theme turns dark in night mode.
 */
package com.eltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eltavan.host.AndroidHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SheetGesturesTest extends SheetTest {
  /** A finger down near the top corner of the sheet, moved down by distance, then lifted. */
  private static void swipe(ShareActivity sheet, float distance) {
    View wrapper = sheet.findViewById(R.id.Wrapper);
    wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    if (distance > 0) {
      // A zero distance sends no move, so the gesture is a tap.
      wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 5 + distance, 0));
    }
    wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5 + distance, 0));
    // 600 ms of main looper time lets the snap-back or close animation finish before translation
    // and finishing are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  private static ShareActivity shareLink() {
    return share(AndroidHost.shareText("https://example.com/a"));
  }

  @Test
  public void tapClosesTheSheetUnlessTheTagsViewIsOpen() {
    ShareActivity sheet = shareLink();
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), "Tags"));
    // While the tags view is open a tap does not close the sheet; back returns to the success
    // screen, and only then does a tap close it.
    swipe(sheet, 0);
    assertFalse(sheet.isFinishing());

    sheet.onBackPressed();
    AndroidHost.waitFor(() -> true);
    assertNotNull(sheet.findViewById(R.id.SuccessText));
    assertFalse(sheet.isFinishing());

    swipe(sheet, 0);
    assertTrue(sheet.isFinishing());
  }

  @Test
  public void dragDownOver400PixelsClosesTheSheetAndAShorterOneSnapsBack() {
    ShareActivity sheet = shareLink();
    // 300 px is under the 400 px limit and snaps back to 0; 500 px goes past it, slides the
    // wrapper to 2000 and finishes the activity.
    swipe(sheet, 300);
    assertEquals(0f, sheet.findViewById(R.id.Wrapper).getTranslationY(), 0f);
    assertFalse(sheet.isFinishing());

    swipe(sheet, 500);
    assertEquals(2000f, sheet.findViewById(R.id.Wrapper).getTranslationY(), 0f);
    assertTrue(sheet.isFinishing());
  }

  @Test
  public void backClosesTheSheet() {
    ShareActivity sheet = shareLink();
    sheet.onBackPressed();
    assertTrue(sheet.isFinishing());
  }

  @Test
  @Config(qualifiers = "night")
  public void themeFollowsNightMode() {
    TypedValue isLight = new TypedValue();
    shareLink().getTheme().resolveAttribute(R.attr.isLightTheme, isLight, true);
    // isLightTheme resolves to 0, that is false, under the night qualifier.
    assertEquals(0, isLight.data);
  }
}
