/*
 * Tests MainActivity under Robolectric: its creation fails where React Native's engine loads, and
 * that failure's stack trace shows the path the load took. With the activity created anyway, keys
 * pressed on it reach the VolumeButtons module, which sends a direction to its listeners only
 * while one is registered.
 */
package com.eltavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.eltavan.host.AndroidHost;

import expo.modules.volumebuttons.VolumeButtonsModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * One-element array, so launchMainActivity can hand back the activity even though create throws.
   */
  private final MainActivity[] activity = new MainActivity[1];

  @Test
  public void creatingMainActivityLoadsMainThroughTheAppsHostUpToTheEngine() {
    List<String> path = new ArrayList<>();
    // launchMainActivity returns the throwable from the failed create; its frames, joined as
    // class.method, must include every layer from SoLoader up to MainActivity.onCreate.
    for (StackTraceElement frame : AndroidHost.launchMainActivity(activity).getStackTrace()) {
      path.add(frame.getClassName() + "." + frame.getMethodName());
    }
    assertTrue(path.containsAll(Arrays.asList("com.facebook.soloader.SoLoader.init",
        "com.facebook.react.ReactNativeHost.getReactInstanceManager",
        "com.facebook.react.ReactDelegate.loadApp",
        "expo.modules.ReactActivityDelegateWrapper.onCreate",
        "com.eltavan.MainActivity.onCreate")));
  }

  @Test
  public void observedVolumeKeysSendTheirDirectionToJavaScript() throws Exception {
    AndroidHost.launchMainActivity(activity);
    VolumeButtonsModule module = new VolumeButtonsModule();
    List<Map<String, ?>> events = new ArrayList<>();
    module.addListener("onChange", body -> {
      events.add(body);
      return Unit.INSTANCE;
    });

    // A volume up press of 0 ms has its key down taken and its key up passed on, while page down
    // held 300 ms is taken both ways; together they give one UP event and two DOWN events, so page
    // down counts as the down direction.
    assertArrayEquals(new boolean[] {true, false}, AndroidHost.press(activity[0], KeyEvent.KEYCODE_VOLUME_UP, 0));
    assertArrayEquals(new boolean[] {true, true}, AndroidHost.press(activity[0], KeyEvent.KEYCODE_PAGE_DOWN, 300));
    Map<String, String> up = Collections.singletonMap("volumeButton", "UP");
    Map<String, String> down = Collections.singletonMap("volumeButton", "DOWN");
    assertEquals(Arrays.asList(up, down, down), events);

    // Once no listener remains, volume down is taken neither down nor up, and no event is added.
    module.removeAllListeners();
    assertArrayEquals(new boolean[] {false, false}, AndroidHost.press(activity[0], KeyEvent.KEYCODE_VOLUME_DOWN, 0));
    assertEquals(3, events.size());
  }
}
