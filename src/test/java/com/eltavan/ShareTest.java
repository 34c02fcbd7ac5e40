package com.eltavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.eltavan.host.AndroidHost;
import com.eltavan.stubs.AppServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SheetTest {
  @Test
  public void sharedLinkIsSavedWithItsCategoryAndActionsAreOffered() {
    // Only the link inside the text is saved, and a youtu.be link is stored as video.
    ShareActivity sheet = share(AndroidHost.shareText("Watch https://youtu.be/abc now"));

    AppServer.Document saved = server.documents().get(0);
    assertEquals("https://youtu.be/abc", saved.url);
    assertEquals("video", saved.category);
    assertEquals("Saved to Sample Library", text(sheet, R.id.SuccessText));
    // Splitting the screen text at the Read now button keeps the action row labels below it; the
    // last three appear only when locations are stored, as the test without them shows.
    assertEquals("Remove\nTags\nNote\nShortlist\nLater\nArchive\n",
        AndroidHost.screen(sheet).split("\\[Read now]\n")[1]);
  }

  @Test
  public void linkSharedAgainIsPreviouslySaved() {
    share(AndroidHost.shareText("https://example.com/a"));
    ShareActivity again = share(AndroidHost.shareText("https://example.com/a"));

    // The second share of the same link adds no document: the server still holds one, and the
    // sheet says it was previously saved and moved to Inbox.
    assertEquals(1, server.documents().size());
    assertEquals("Previously saved", text(again, R.id.SuccessText));
    assertEquals("Moved to Inbox", text(again, R.id.MovedToText));
  }

  @Test
  public void sharingWithoutStoredLocationsStillSucceeds() throws Exception {
    // A null documentLocations removes only the Shortlist, Later and Archive rows; saving, a
    // repeated link and Read now on an uploaded PDF still work.
    AndroidHost.logIn("session-1", null);
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    assertEquals("Remove\nTags\nNote\n", AndroidHost.screen(sheet).split("\\[Read now]\n")[1]);
    ShareActivity again = share(AndroidHost.shareText("https://example.com/a"));
    assertEquals("Previously saved", text(again, R.id.SuccessText));

    File pdf = File.createTempFile("paper", ".pdf");
    Files.write(pdf.toPath(), "%PDF-1.4 sample".getBytes());
    ShareActivity fileSheet = share(AndroidHost.shareFile(pdf));
    tap(fileSheet.findViewById(R.id.ReadNowButton));
    // Index 1 is the PDF, since the link saved above is index 0.
    assertEquals("wiseread://read/" + server.documents().get(1).id,
        shadowOf(fileSheet).getNextStartedActivity().getDataString());
  }

  @Test
  public void refusedOrUnreadableSharesOpenTheFailureScreen() throws Exception {
    File empty = File.createTempFile("empty", ".pdf");
    File missing = File.createTempFile("missing", ".pdf");
    missing.delete();
    List<ShareActivity> sheets = new ArrayList<>();
    sheets.add(share(AndroidHost.shareFile(empty))); // the server refuses an empty upload
    sheets.add(share(AndroidHost.shareFile(missing)));
    System.setProperty("app.url", server.url() + "/gone"); // a server that answers 404
    sheets.add(share(AndroidHost.shareText("https://example.com/a")));
    // createTempFile makes an empty file, so this share is an empty upload as well.
    sheets.add(share(AndroidHost.shareFile(File.createTempFile("paper", ".pdf"))));

    for (ShareActivity sheet : sheets) {
      assertEquals("Something went wrong", text(sheet, R.id.errorText));
    }
  }

  @Test
  public void textWithoutLinkFails() {
    ShareActivity sheet = share(AndroidHost.shareText("no link here"));

    // Text with no link gets its own message, and nothing reaches the server.
    assertEquals("Sample Library couldn't save that link", text(sheet, R.id.errorText));
    assertTrue(server.documents().isEmpty());
  }

  @Test
  public void sharedPdfIsUploadedAndItsCachedCopyDeleted() throws Exception {
    File pdf = File.createTempFile("paper", ".pdf");
    byte[] bytes = "%PDF-1.4 sample".getBytes();
    Files.write(pdf.toPath(), bytes);
    ShareActivity sheet = share(AndroidHost.shareFile(pdf));

    AppServer.Document saved = server.documents().get(0);
    // The upload keeps the file's exact bytes and name, and the type that shareFile chose from the
    // .pdf ending.
    assertArrayEquals(bytes, saved.bytes);
    assertEquals(pdf.getName(), saved.fileName);
    assertEquals("application/pdf", saved.contentType);
    LinearLayout actions = sheet.findViewById(R.id.actionButtonsContainer);
    // An uploaded file shows no action rows.
    assertEquals(View.GONE, actions.getVisibility());
    // Polled with waitFor, because the file of that name in the sheet's cache directory can be
    // removed after the sheet has settled.
    assertTrue(AndroidHost.waitFor(() -> !new File(sheet.getCacheDir(), pdf.getName()).exists()));
  }

  @Test
  public void unreachableServerFails() {
    server.stop();
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));

    assertEquals("Something went wrong", text(sheet, R.id.errorText));
  }

  @Test
  public void firstLinkOfTextIsTakenAndCategorized() {
    // Every http and https link is returned in order, and an empty array when there is none.
    assertArrayEquals(new String[] {"https://a.com/x", "http://b.org/y"},
        LoadingFragment.extractLinks("see https://a.com/x and http://b.org/y"));
    assertEquals(0, LoadingFragment.extractLinks("nothing to see").length);

    LoadingFragment fragment = new LoadingFragment();
    // The cases show precedence: a .pdf ending wins even on a video host, a status path is a tweet
    // but a profile is an article, a video host is video, and anything else is article.
    assertEquals("pdf", fragment.getCategoryFromUrl("https://youtube.com/paper.pdf"));
    assertEquals("tweet", fragment.getCategoryFromUrl("https://twitter.com/someone/status/123"));
    assertEquals("article", fragment.getCategoryFromUrl("https://twitter.com/someone"));
    assertEquals("video", fragment.getCategoryFromUrl("https://www.youtube.com/watch?v=1"));
    assertEquals("article", fragment.getCategoryFromUrl("https://example.com/post"));
  }
}
