/*
 * Checks that sharing plain text to ShareActivity, with no session written to the "react-native"
 * preferences as AndroidHost.logIn would do and no server started, shows the log-in message in the
 * sheet's error text.
 */
package com.eltavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareNotLoggedInTest {
  @Test
  public void sharingWithoutSessionShowsLogInMessage() {
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "https://example.com/a");
    ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    // Runs the tasks queued on the main looper during setup(), so the sheet's work after it starts
    // has reached its views before the text is read.
    shadowOf(Looper.getMainLooper()).idle();
    TextView errorText = activity.findViewById(R.id.errorText);
    assertEquals("Log in to Sample Library before sharing!", errorText.getText().toString());
  }
}
