/*
 * Static helpers that each wrap one platform call: building a RenderNode, Magnifier or file-system
 * exception from the single argument, or writing a window layout's cutout mode; the three
 * no-argument methods have empty bodies.
 */
package io.sentry;

import android.graphics.RenderNode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Magnifier;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

public final class SentryWrapper$$ExternalSyntheticApiModelOutline0 {
    public static RenderNode m(String str) {
        return new RenderNode(str);
    }

    public static Magnifier m(View view) {
        return new Magnifier(view);
    }

    /**
     * This method and m_3 only construct the exceptions and return them; throwing them is up to
     * the caller.
     */
    public static FileSystemException m_2(String str) {
        return new FileSystemException(str);
    }

    public static FileSystemLoopException m_3(String str) {
        return new FileSystemLoopException(str);
    }

    public static void m() {
    }

    /**
     * Changes the passed params object in place and returns nothing, so the caller must keep using
     * that same object to see the new mode.
     */
    public static void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static void m$1() {
    }

    public static void m$2() {
    }
}
