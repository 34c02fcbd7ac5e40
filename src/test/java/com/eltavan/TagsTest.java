/*
 * Tests the share sheet's combined tag and note view under Robolectric by sharing a URL, opening
 * the view from an action button, then driving the tag list, search field and note field.
 * openTagsView first stores tags and a note through call, so the view opens on known data. rows()
 * turns the list into strings, so whole lists can be compared. Later checks read back what the
 * server stored, or which result screen appeared, and two tests stop the server to reach the
 * failure paths.
 */
package com.eltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavan.host.AndroidHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsTest extends SheetTest {
  private ShareActivity sheet;
  /**
   * Id of the document shared second, read as index 1, so it relies on documents() keeping the
   * order in which documents were added.
   */
  private String documentId;

  /** Another document tagged Work and Reading; the shared one tagged Work, with a note. */
  private void openTagsView(String button) throws Exception {
    share(AndroidHost.shareText("https://example.com/other"));
    call("PUT", "/reader/api/documents/" + server.documents().get(0).id + "/tags/", "{\"tags\":[\"Work\",\"Reading\"]}");
    sheet = share(AndroidHost.shareText("https://example.com/mine"));
    documentId = server.documents().get(1).id;
    call("PUT", "/reader/api/documents/" + documentId + "/tags/", "{\"tags\":[\"Work\"]}");
    call("PUT", "/reader/api/documents/" + documentId + "/notes/", "{\"notes\":\"first note\"}");
    // The tap comes after both PUTs, so whatever the view reads when it opens already holds Work
    // and the first note.
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), button));
    // The boolean from waitFor is asserted, so the helper fails when the list container has not
    // become visible.
    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.TagsListContainer).getVisibility() == View.VISIBLE));
  }

  /** The rows of the tag list: selected ones marked with *. */
  private List<String> rows() {
    ViewGroup list = sheet.findViewById(R.id.TagsList);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TextView tag = row.findViewById(R.id.tagText);
      // A row with no tagText view, such as the Add new tag row, is read as a plain TextView. A
      // tag row gets "*" when it has any background, which is how selection is seen, so a
      // highlighted Work reads "*Work".
      rows.add(tag == null ? ((TextView) row).getText().toString()
          : (row.getBackground() != null ? "*" : "") + tag.getText());
    }
    return rows;
  }

  private void tapRow(String text) {
    // rows() is rebuilt on each call, so the index fits the list after earlier taps. The text must
    // carry the "*" of a selected row. An unknown text gives -1, and getChildAt then returns null.
    tap(((ViewGroup) sheet.findViewById(R.id.TagsList)).getChildAt(rows().indexOf(text)));
  }

  /**
   * tagListRules reads rows() right after this call with no wait, so it depends on the list
   * filtering during setText.
   */
  private void search(String text) {
    ((EditText) sheet.findViewById(R.id.SearchTextField)).setText(text);
  }

  @Test
  public void tagsAndNoteAreEditedAndSavedAfterAPause() throws Exception {
    openTagsView("Tags");
    assertTrue(sheet.findViewById(R.id.TagsSwitch).isActivated());
    assertEquals(Arrays.asList("*Work", "Reading"), rows());
    assertTrue(AndroidHost.waitFor(() -> text(sheet, R.id.NoteTextField).equals("first note")));

    // Worked case: [*Work, Reading] becomes [*Reading, *News, Work] after selecting Reading,
    // dropping Work and adding News, and the server must then hold Reading and News in that order.
    tapRow("Reading");
    tapRow("*Work");
    search("News");
    tapRow("Add new tag: 'News'");
    assertEquals(Arrays.asList("*Reading", "*News", "Work"), rows());
    ((EditText) sheet.findViewById(R.id.NoteTextField)).setText("second note");

    // Done is never tapped, so these waits pass only if tags and note reach the server on their
    // own after editing stops.
    assertTrue(AndroidHost.waitFor(() -> server.document(documentId).tags.equals(Arrays.asList("Reading", "News"))));
    assertTrue(AndroidHost.waitFor(() -> server.document(documentId).notes.equals("second note")));
  }

  @Test
  public void doneSendsBothAndReturnsToTheSuccessScreen() throws Exception {
    openTagsView("Note");
    assertTrue(sheet.findViewById(R.id.NoteSwitch).isActivated());
    tapRow("Reading");
    ((EditText) sheet.findViewById(R.id.NoteTextField)).setText("done note");
    tap(sheet.findViewById(R.id.DoneButton));

    // The asserts below read the server with no wait, so both saves must land before the success
    // text exists. Work stays first because it was already selected, and Reading is added after
    // it.
    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.SuccessText) != null));
    assertEquals(Arrays.asList("Work", "Reading"), server.document(documentId).tags);
    assertEquals("done note", server.document(documentId).notes);
  }

  @Test
  public void documentWithoutANoteOpensWithAnEmptyNote() {
    sheet = share(AndroidHost.shareText("https://example.com/a"));
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), "Note"));
    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.TagsListContainer).getVisibility() == View.VISIBLE));
    long answered = System.currentTimeMillis() + 1000; // the note's answer lands too
    // The result of the wait is ignored, since it only lets about a second pass. That way a late
    // note answer would already have reached the field before the empty text is checked.
    AndroidHost.waitFor(() -> System.currentTimeMillis() > answered);

    assertEquals("", text(sheet, R.id.NoteTextField));
  }

  @Test
  public void doneThatCannotSaveOpensTheFailureScreen() throws Exception {
    openTagsView("Tags");
    // The server stops after the view has loaded, so only the save from Done fails.
    server.stop();
    tap(sheet.findViewById(R.id.DoneButton));

    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.errorText) != null));
    assertEquals("Something went wrong", text(sheet, R.id.errorText));
  }

  @Test
  public void failedTagLoadShowsTheRetryText() {
    // A local variable rather than the field is used here, and it is effectively final, as the
    // lambda below requires.
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    // Here the server stops before the tap, so the tag load itself fails.
    server.stop();
    tap(labelled(sheet.findViewById(R.id.actionButtonsContainer), "Tags"));

    assertTrue(AndroidHost.waitFor(() -> sheet.findViewById(R.id.RetryTagsLoading).getVisibility() == View.VISIBLE));
    assertEquals(View.GONE, sheet.findViewById(R.id.LoadingIndicator).getVisibility());
  }

  @Test
  public void tagListRules() throws Exception {
    openTagsView("Tags");
    // Lower-case "work" leaves only *Work and no Add row, so matching ignores case and an exact
    // name adds nothing.
    search("work");
    assertEquals(Arrays.asList("*Work"), rows());
    // "EAD" matches inside Reading but is no exact name, so the Add row appears. Selected Work
    // stays listed though it does not match, and the Add row sits between selected and unselected
    // tags.
    search("EAD");
    assertEquals(Arrays.asList("*Work", "Add new tag: 'EAD'", "Reading"), rows());
  }
}
