package com.eltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eltavan.host.AndroidHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuccessActionsTest extends SheetTest {
  @Test
  public void readNowOpensTheDocumentOrItsFileListAndCloses() throws Exception {
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    tap(sheet.findViewById(R.id.ReadNowButton));

    Intent opened = shadowOf(sheet).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("wiseread://read/" + server.documents().get(0).id, opened.getDataString());
    assertTrue(sheet.isFinishing());

    File epub = File.createTempFile("book", ".epub");
    Files.write(epub.toPath(), new byte[] {1, 2, 3});
    ShareActivity fileSheet = share(AndroidHost.shareFile(epub));
    tap(fileSheet.findViewById(R.id.ReadNowButton));
    // An uploaded epub opens the list of new epubs instead of the document.
    assertEquals("wiseread://filter/new/epubs", shadowOf(fileSheet).getNextStartedActivity().getDataString());
  }

  @Test
  public void triageMovesTheDocumentAndHighlightsOnlyItsButton() {
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    ViewGroup actions = sheet.findViewById(R.id.actionButtonsContainer);
    String[][] moves = {{"Archive", "archive"}, {"Later", "later"}, {"Shortlist", "shortlist"}};
    for (String[] move : moves) {
      tap(labelled(actions, move[0]));
      // The status changes on the server after the tap, so it is polled; the moved-to text then
      // names the tapped button.
      assertTrue(AndroidHost.waitFor(() -> move[1].equals(server.documents().get(0).status)));
      assertEquals("Moved to " + move[0], text(sheet, R.id.MovedToText));
      for (String[] other : moves) {
        // Compared by reference: only the row just tapped is activated, and the two others are
        // not.
        assertEquals(other == move, labelled(actions, other[0]).isActivated());
      }
    }
  }

  @Test
  public void removeDeletesTheDocumentAndCloses() {
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), "Remove"));

    assertTrue(AndroidHost.waitFor(sheet::isFinishing));
    assertTrue(server.documents().isEmpty());
  }

  @Test
  public void refusedTriageOpensTheFailureScreen() throws Exception {
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    // The document is deleted as another client would delete it, so the move that follows is
    // refused.
    call("DELETE", "/reader/api/documents/" + server.documents().get(0).id, null);
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), "Later"));

    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.errorText) != null));
    assertEquals("Something went wrong", text(sheet, R.id.errorText));
    // A refused triage leaves the sheet open on the failure screen.
    assertFalse(sheet.isFinishing());
  }
}
