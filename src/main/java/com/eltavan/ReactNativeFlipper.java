/*
 * Provides a Flipper initialization hook that does nothing with the context and instance manager
 * it receives.
 */
package com.eltavan;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
