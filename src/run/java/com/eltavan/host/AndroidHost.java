package com.eltavan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.okhttp.HttpHandler;
import com.android.okhttp.HttpsHandler;
import com.eltavan.MainActivity;
import com.eltavan.R;
import com.eltavan.ShareActivity;
import com.eltavan.stubs.AppServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Android host's part under Robolectric, for the start commands and the tests: what Android
 * does around the app (the share intent, a sharing app's content, Android's URL handlers) and what
 * the React Native side writes for it (the session). No more.
 */
public final class AndroidHost {
  public static final String SAMPLE_LOCATIONS =
      "{\"a\":\"feed\",\"b\":\"new\",\"c\":\"later\",\"d\":\"shortlist\",\"e\":\"archive\"}";

  private AndroidHost() {
  }

  /** Android's own HTTP handlers, as on a device (the JVM's refuse PATCH). Once per JVM. */
  private static void installUrlHandlers() {
    try {
      URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new HttpHandler()
          : protocol.equals("https") ? new HttpsHandler() : null);
    } catch (Error alreadyInstalled) {
      // installed by an earlier run in this JVM
    }
  }

  /** Starts the server stand-in and points the setting, both of the app's servers, at it. */
  public static AppServer serveApp() throws IOException {
    AppServer server = AppServer.start();
    installUrlHandlers();
    System.setProperty("app.url", server.url());
    System.setProperty("docs-service.url", server.url());
    return server;
  }

  /** The "react-native" preferences, as the React Native app writes them after login. */
  public static void logIn(String sessionId, String documentLocations) {
    RuntimeEnvironment.getApplication().getSharedPreferences("react-native", Context.MODE_PRIVATE).edit()
        .putString("sessionid", sessionId)
        .putString("documentLocations", documentLocations)
        .commit();
  }

  public static Intent shareText(String text) {
    return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
  }

  /**
   * A PDF or EPUB shared as a content Uri, served the way the sharing app's provider would: opening
   * a missing file throws its FileNotFoundException.
   */
  public static Intent shareFile(File file) {
    Uri uri = Uri.parse("content://com.example.files/shared/" + Uri.encode(file.getName()));
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
      try {
        return new FileInputStream(file);
      } catch (FileNotFoundException e) {
        throw AndroidHost.<RuntimeException>thrownUnchecked(e);
      }
    });
    String type = file.getName().endsWith(".epub") ? "application/epub+zip" : "application/pdf";
    return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T thrownUnchecked(Throwable checked) throws T {
    throw (T) checked;
  }

  public static ShareActivity openShareSheet(Intent intent) {
    return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
  }

  /** Runs the main looper, where answers from the network arrive, until the condition holds (10 s at most). */
  public static boolean waitFor(BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 10_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > deadline) {
        return false;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
  }

  public static boolean isLoading(ShareActivity sheet) {
    return sheet.getNavController().getCurrentDestination().getId() == R.id.loadingFragment;
  }

  /**
   * Launches MainActivity. Its creation loads "main" through React Native, which stops where its
   * JavaScript engine's native libraries load: they cannot load here. That failure is returned.
   */
  public static Throwable launchMainActivity(MainActivity[] launched) {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    launched[0] = controller.get();
    try {
      controller.create();
      return null;
    } catch (Throwable engineNotLoaded) {
      return engineNotLoaded;
    }
  }

  /**
   * A key pressed on the activity, as Android dispatches it, held for heldMillis: whether the app
   * took the key down and the key up (false: it went on to the system).
   */
  public static boolean[] press(Activity activity, int keyCode, long heldMillis) throws InterruptedException {
    long down = SystemClock.uptimeMillis();
    boolean tookDown = activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
    Thread.sleep(heldMillis);
    boolean tookUp = activity.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
    return new boolean[] {tookDown, tookUp};
  }

  /** The texts that the screen shows, one a line; buttons in brackets. */
  public static String screen(Activity activity) {
    if (activity.isFinishing()) {
      return "(the sheet has closed)\n";
    }
    StringBuilder out = new StringBuilder();
    collectTexts(activity.getWindow().getDecorView(), out);
    return out.toString();
  }

  private static void collectTexts(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).length() > 0) {
      String text = ((TextView) view).getText().toString();
      out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
