package com.eltavan.host;

import android.view.KeyEvent;

import com.eltavan.MainActivity;

import expo.modules.volumebuttons.VolumeButtonsModule;

import java.util.Arrays;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command for the main app (README): launches MainActivity as far as React Native lets it,
 * has JavaScript (the Expo stand-in's listener) observe the VolumeButtons module, presses the keys
 * given in -Dkeys (e.g. "volume up, held page down, stop, volume down"; "stop" is JavaScript
 * removing its listeners), and prints each onChange event and what became of each key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApp {
  @Test
  public void start() throws Exception {
    MainActivity[] activity = new MainActivity[1];
    Throwable stopped = AndroidHost.launchMainActivity(activity);
    System.out.println("MainActivity loaded \"main\" up to React Native's engine, which cannot load here: "
        + stopped + " in " + Arrays.stream(stopped.getStackTrace())
            .filter(frame -> frame.getClassName().startsWith("com.facebook")).findFirst().orElse(null));

    VolumeButtonsModule module = new VolumeButtonsModule();
    module.addListener("onChange", body -> {
      System.out.println("  JavaScript got onChange " + body);
      return Unit.INSTANCE;
    });
    for (String step : System.getProperty("keys", "volume up, held volume down").split(",")) {
      step = step.trim();
      if (step.equals("stop")) {
        module.removeAllListeners();
        System.out.println("JavaScript stopped listening");
        continue;
      }
      boolean held = step.startsWith("held ");
      String key = held ? step.substring(5) : step;
      int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase().replace(' ', '_'));
      System.out.println(step + ":");
      boolean[] took = AndroidHost.press(activity[0], keyCode, held ? 500 : 50);
      System.out.println("  key down " + (took[0] ? "taken by the app" : "went to the system")
          + ", key up " + (took[1] ? "taken by the app" : "went to the system"));
    }
  }
}
