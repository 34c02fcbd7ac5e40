package com.eltavan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavan.host.AndroidHost;
import com.eltavan.stubs.AppServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;

/** The share sheet against the server stand-in, logged in with the sample locations. */
public abstract class SheetTest {
  AppServer server;

  @Before
  public void logIn() throws Exception {
    server = AndroidHost.serveApp();
    AndroidHost.logIn("session-1", AndroidHost.SAMPLE_LOCATIONS);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  static ShareActivity share(Intent intent) {
    ShareActivity sheet = AndroidHost.openShareSheet(intent);
    assertTrue(AndroidHost.waitFor(() -> !AndroidHost.isLoading(sheet)));
    return sheet;
  }

  static String text(ShareActivity sheet, int id) {
    return ((TextView) sheet.findViewById(id)).getText().toString();
  }

  /** Taps the view and lets the main looper run. */
  static void tap(View view) {
    assertTrue(view.performClick());
    AndroidHost.waitFor(() -> true);
  }

  /** The child of a row whose label reads this, e.g. the Archive action's button. */
  static View labelled(ViewGroup rows, String label) {
    for (int i = 0; i < rows.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) rows.getChildAt(i);
      if (((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString().equals(label)) {
        return row.getChildAt(0);
      }
    }
    throw new AssertionError("no " + label);
  }

  /** A request to the server as another client of the user's (the web app) would send it. */
  void call(String method, String path, String body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
    connection.setRequestMethod(method);
    connection.setRequestProperty("MOBILESESSION", "session-1");
    if (body != null) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    connection.getResponseCode();
  }
}
