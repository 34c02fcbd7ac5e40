package com.eltavan.host;

import com.eltavan.ShareActivity;
import com.eltavan.stubs.AppServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command for the share sheet (README): shares -Dtext or -Dfile to the app the way Android
 * does, with the server stand-in behind it, and prints what the sheet shows once it settles.
 * -Dsessionid and -DdocumentLocations stand for what the React Native app saved at login.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheet {
  @Test
  public void share() throws Exception {
    AppServer server = AndroidHost.serveApp();
    try {
      AndroidHost.logIn(System.getProperty("sessionid", "sample-session"),
          System.getProperty("documentLocations", AndroidHost.SAMPLE_LOCATIONS));
      String file = System.getProperty("file");
      ShareActivity sheet = AndroidHost.openShareSheet(file != null
          ? AndroidHost.shareFile(new File(file))
          : AndroidHost.shareText(System.getProperty("text", "")));
      AndroidHost.waitFor(() -> !AndroidHost.isLoading(sheet));
      long settled = System.currentTimeMillis() + 500; // the last answers and clean-up land
      AndroidHost.waitFor(() -> System.currentTimeMillis() > settled);
      System.out.println("---- the share sheet shows:\n" + AndroidHost.screen(sheet) + "----");
    } finally {
      server.stop();
    }
  }
}
