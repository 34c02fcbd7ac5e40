/*
 * Hosts the React Native screen registered as "main" and sends hardware volume and page keys to
 * the Expo volume-buttons observer while any observer is registered. onKeyDown records the press
 * time and reports "UP" or "DOWN" at once. onKeyUp reports again only when more than 200 ms have
 * passed since the last key-down, and otherwise defers to the default handling. With no observers
 * registered, these keys fall through to ReactActivity.
 */
package com.eltavan;

import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import expo.modules.ReactActivityDelegateWrapper;
import expo.modules.volumebuttons.VolumeButtonsObserver;

public class MainActivity extends ReactActivity {

  /**
   * Shared by onKeyDown and onKeyUp. It starts at construction time, so a key-up before any
   * key-down is compared against when the activity was created.
   */
  long lastKeyDownTime = System.currentTimeMillis();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passes null instead of savedInstanceState, so the superclass gets no saved state to restore.
    super.onCreate(null);
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The default delegate is built with the main component name and the Fabric flag from the
    // new-architecture entry point, then wrapped.
    return new ReactActivityDelegateWrapper(
          this,
          false,
          new DefaultReactActivityDelegate(
              this,
              this.getMainComponentName(),
              DefaultNewArchitectureEntryPoint.getFabricEnabled()));
  }

  @Override
  protected String getMainComponentName() {
    return "main";
  }

  public boolean handleVolumeButtonPress(int keyCode) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
      VolumeButtonsObserver.Companion.get().setNewestEvent("UP");
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
      VolumeButtonsObserver.Companion.get().setNewestEvent("DOWN");
    }
    
    // Returns true even for key codes that match neither branch. Both callers pass only the four
    // handled codes.
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
        keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP)
    {
      if (!VolumeButtonsObserver.Companion.get().getObserversList().isEmpty()) {
        lastKeyDownTime = System.currentTimeMillis();

        return handleVolumeButtonPress(keyCode);
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
        keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP)
    {
      if (!VolumeButtonsObserver.Companion.get().getObserversList().isEmpty())
      {
        // A key-up within 200 ms of the key-down counts as the same press and is not reported
        // again. For example, down at t=1000 and up at t=1150 yields one event, while up at t=1300
        // yields a second.
        if (lastKeyDownTime + 200 < System.currentTimeMillis()) {
          return handleVolumeButtonPress(keyCode);
        } else {
          return super.onKeyUp(keyCode, event);
        }
      }
    }

    return super.onKeyUp(keyCode, event);
  }
}
