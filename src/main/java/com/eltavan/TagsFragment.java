/*
 * Lets the user edit one document's note and tags against a reader API, sending Volley requests
 * that carry auth headers derived from the session id. When the view is created it requests all
 * tags, the document's tags and its note in parallel. The tag list stays behind a loading view
 * until both tag requests have succeeded. Each note edit, and each tag click, restarts a debounce
 * timer (2 s for the note, 1 s for tags); when it fires, a PUT sends the field's or the
 * selection's state at that moment. The Done button sends both immediately inside a dispatch group
 * and, once both have entered it, registers a callback that closes the keyboard and pops the back
 * stack; an error in either request opens the failure screen.
 */
package com.eltavan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsFragment extends Fragment {

    /**
     * Tags known to the server, with case-insensitive duplicates removed, sorted by loadTags.
     */
    private ArrayList<String> allTags;
    /**
     * The document's tags in the order they were selected. saveTagsFn sends this list, and
     * updateTagsList shows it first.
     */
    private ArrayList<String> selectedTags;

    EditText noteTextField;
    LinearLayout tagsContainer;
    LinearLayout tagsList;
    LinearLayout wrapper;
    EditText searchTextField;
    ProgressBar tagsLoadingIndicator;
    TextView retryTagsLoadingText;
    ScrollView tagsListScrollView;
    /**
     * Set by the two tag loaders. showTagsList reveals the list only when both are true.
     */
    boolean allTagsLoaded = false;
    boolean documentTagsLoaded = false;
    LinearLayout loadingView;
    LinearLayout tagsSwitch;
    LinearLayout noteSwitch;
    LinearLayout noteContainer;
    TextView doneButton;
    /**
     * Replaced on each saveAll, and read by the note and tag requests made with closeOnSuccess
     * true.
     */
    DispatchGroup saveAllDispatchGroup;

    private String sessionId;
    private String documentId;

    private String subview;

    RequestQueue volleyQueue;
    ShareActivity shareActivity;

    /**
     * Each field holds the pending debounce timer. Scheduling a new save cancels the pending one.
     */
    Timer debounceTimerTags;
    Timer debounceTimerNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads sessionId, documentId and subview from the fragment arguments. When there are no
        // arguments, nothing is read and neither tag list is created.
        super.onCreate(savedInstanceState);

        // Get passed arguments
        if (getArguments() == null) { return; }
        sessionId = getArguments().getString("sessionId");
        documentId = getArguments().getString("documentId");
        subview = getArguments().getString("subview");

        allTags = new ArrayList<>();
        selectedTags = new ArrayList<>();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tags, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup volley queue
        shareActivity = (ShareActivity) getActivity();
        // Every request made by this fragment goes through this queue.
        volleyQueue = Volley.newRequestQueue(shareActivity);

        // Setup UI
        noteContainer = view.findViewById(R.id.NoteContainer);
        tagsContainer = view.findViewById(R.id.TagsContainer);
        tagsSwitch = view.findViewById(R.id.TagsSwitch);
        noteSwitch = view.findViewById(R.id.NoteSwitch);
        loadingView = view.findViewById(R.id.LoadingView);
        noteTextField = view.findViewById(R.id.NoteTextField);
        wrapper = view.findViewById(R.id.TagsWrapper);
        searchTextField = view.findViewById(R.id.SearchTextField);
        tagsList = view.findViewById(R.id.TagsList);
        TextView backButton = view.findViewById(R.id.BackButton);
        retryTagsLoadingText = view.findViewById(R.id.RetryTagsLoading);
        tagsListScrollView = view.findViewById(R.id.TagsListContainer);
        tagsLoadingIndicator = view.findViewById(R.id.LoadingIndicator);

        // Hide backbutton
        backButton.setVisibility(View.INVISIBLE);

        // Setup done button
        doneButton = view.findViewById(R.id.DoneButton);

        // Sets a known switch state first: note panel shown, tags panel hidden. The subview
        // argument at the end of this method may then switch to tags.
        switchToNotes();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        shareActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Makes the wrapper at least as large as the display, measured in pixels.
        wrapper.setMinimumHeight(displayHeight);
        wrapper.setMinimumWidth(displayWidth);

        // validate search field input
        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hack: Update list when backspace key pressed
                if (count == 1 && after == 0) {
                    updateTagsList();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTagsList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        noteTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the note, including setText from loadDocumentNote, restarts the
                // 2-second save timer.
                saveNote();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Saves the note and tags straight away, bypassing the debounce timers, and leaves only
        // through the callback or the failure screen.
        doneButton.setOnClickListener((View v) -> {
            saveAll(() -> {
                shareActivity.closeKeyboard();
                shareActivity.getNavController().popBackStack();
            });
        });
        tagsSwitch.setOnClickListener((View v) -> {
            switchToTags();
        });
        noteSwitch.setOnClickListener((View v) -> {
            switchToNotes();
        });

        // The three requests run independently and may complete in any order.
        loadTags();
        loadDocumentTags();
        loadDocumentNote();

        // Matches the exact strings "note" and "tags"; any other value keeps the notes panel set
        // up above.
        if (subview.contentEquals("note")) {
            switchToNotes();
        }
        if (subview.contentEquals("tags")) {
            switchToTags();
        }
    }

    public void switchToNotes() {
        // Hides both panels and deactivates both switches first, so exactly one panel is visible
        // afterwards.
        clearSwitchItems();
        noteSwitch.setActivated(true);
        noteSwitch.getChildAt(0).setActivated(true);
        noteContainer.setVisibility(View.VISIBLE);
        // Focuses the note field and shows the keyboard, so typing can start at once.
        noteTextField.requestFocus();
        shareActivity.showKeyboard();
    }

    public void switchToTags() {
        clearSwitchItems();
        tagsSwitch.setActivated(true);
        tagsSwitch.getChildAt(0).setActivated(true);
        tagsContainer.setVisibility(View.VISIBLE);
    }

    public void clearSwitchItems() {
        noteContainer.setVisibility(View.GONE);
        noteSwitch.setActivated(false);
        noteSwitch.getChildAt(0).setActivated(false);

        tagsContainer.setVisibility(View.GONE);
        tagsSwitch.setActivated(false);
        tagsSwitch.getChildAt(0).setActivated(false);
    }

    public void updateTagsList() {
        // An empty field yields the "" literal, so the later reference comparisons with "" are
        // true only in that case.
        String searchText = searchTextField.getText().length() > 0 ?
                searchTextField.getText().toString() : "";

        // Rebuilds the whole list on every call: selected tags first, then an optional add-new
        // button, then the unselected tags that match the search.
        tagsList.removeAllViews();

        // Add selected tags
        for (int i = 0; i < selectedTags.size(); i++) {
            String aTag = selectedTags.get(i);
            LinearLayout selectedTagLayout = (LinearLayout) LayoutInflater
                    .from(shareActivity)
                    .inflate(R.layout.selected_tag, null);
            selectedTagLayout.setOnClickListener((View v) -> {
                selectedTagClicked(v);
            });
            TextView selectedTagText = selectedTagLayout.findViewById(R.id.tagText);
            selectedTagText.setText(aTag);
            tagsList.addView(selectedTagLayout);
        }

        // Support for add tag button
        ArrayList<String> lowerCaseTags = new ArrayList<>();
        for (String aTag: allTags) {
            lowerCaseTags.add(aTag.toLowerCase());
        }
        ArrayList<String> lowerCaseSelectedTags = new ArrayList<>();
        for (String aTag: selectedTags) {
            lowerCaseSelectedTags.add(aTag.toLowerCase());
        }
        // The add-new button appears only for non-empty text that is not already a known or
        // selected tag, ignoring case. With allTags ["Home","Work"] and the search "ho", the
        // button offers 'ho', and "Home" is still listed below it.
        if (searchText != "" &&
                !lowerCaseTags.contains(searchText.toLowerCase()) &&
                !lowerCaseSelectedTags.contains(searchText.toLowerCase())) {
            TextView addNewButton = (TextView) LayoutInflater
                    .from(shareActivity)
                    .inflate(R.layout.add_new_tag, null);
            String tag = searchText;
            addNewButton.setOnClickListener((View v) -> {
                addNewTagClicked(tag);
            });
            addNewButton.setText("Add new tag: '" + searchText + "'");
            tagsList.addView(addNewButton);
        }

        // Unselected tags matching the search text
        ArrayList<String> unsortedFilteredTags = new ArrayList<String>();
        for (int i = 0; i < allTags.size(); i++) {
            String aTag = allTags.get(i);
            // Selection is excluded by exact, case-sensitive match, while the search match ignores
            // case. An empty search lists every unselected tag.
            if (!selectedTags.contains(aTag) && (aTag.toLowerCase().contains(searchText.toLowerCase()) || searchText == "")) {
                unsortedFilteredTags.add(aTag);
            }
        }

        for (int i = 0; i < unsortedFilteredTags.size(); i++) {
            String aTag = unsortedFilteredTags.get(i);
            LinearLayout tagLayout = (LinearLayout) LayoutInflater
                    .from(shareActivity)
                    .inflate(R.layout.tag, null);
            tagLayout.setOnClickListener((View v) -> {
                tagClicked(v);
            });
            TextView tagText = tagLayout.findViewById(R.id.tagText);
            tagText.setText(aTag);
            tagsList.addView(tagLayout);
        }
    }

    private void selectedTagClicked(View v) {
        TextView selectedTagText = v.findViewById(R.id.tagText);
        String tag = selectedTagText.getText().toString();
        // Removes the first entry equal to the displayed text.
        selectedTags.remove(tag);
        updateTagsList();
        saveTags();
    }

    private void tagClicked(View v) {
        TextView tagText = v.findViewById(R.id.tagText);
        String tag = tagText.getText().toString();
        selectedTags.add(tag);
        // Clearing the search fires its watcher, which already rebuilds the list before the
        // explicit rebuild here.
        searchTextField.setText("");
        updateTagsList();
        saveTags();
    }

    private void addNewTagClicked(String tag) {
        selectedTags.add(tag);
        searchTextField.setText("");
        updateTagsList();
        saveTags();
    }

    public void loadTags() {
        String url = ShareActivity.appUrl() + "/reader/api/documents/tags/";
        // Removes duplicates by trimmed, lowercased text, keeping the first spelling seen, though
        // the stored value is not trimmed. ["Work"," work","Home"] becomes ["Home","Work"]. The
        // sort is case-sensitive, so "Zeta" precedes "alpha".
        JsonArrayRequest allTagsRequest = new JsonArrayRequest(url, response -> {
            // handle response
            HashMap<String, String> loadedAllTags = new HashMap<String, String>();
            for (int i = 0; i < response.length(); i++) {
                try {
                    String aTag = (String) response.get(i);
                    String lowercaseTag = aTag.trim().toLowerCase();
                    if (!loadedAllTags.containsKey(lowercaseTag)) {
                        loadedAllTags.put(lowercaseTag, aTag);
                    }
                } catch (JSONException e) {
                    // A non-string entry is skipped, and the rest of the array is still read.
                    e.printStackTrace();
                }
            }
            ArrayList<String> newTags = new ArrayList(loadedAllTags.values());
            Collections.sort(newTags);
            // Appends to the list rather than replacing it.
            allTags.addAll(newTags);
            allTagsLoaded = true;
            updateTagsList();
            showTagsList();
        }, error -> {
            error.printStackTrace();
            // Either tag request failing hides the spinner and shows the retry text.
            showTagsLoadingError();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt from the session id each time Volley asks for them.
                return shareActivity.getAuthHeaders(sessionId);
            }
        };
        volleyQueue.add(allTagsRequest);
    }

    public void loadDocumentTags() {
        String url = ShareActivity.appUrl() + "/reader/api/documents/" + documentId + "/tags/";
        JsonObjectRequest documentTagsRequest = new JsonObjectRequest(url, response -> {
            try {
                // The response is an object whose values are tag objects. Only each value's "name"
                // is used, and the keys are ignored.
                for (Iterator<String> iter = response.keys(); iter.hasNext();) {
                    JSONObject aTagFull = response.getJSONObject(iter.next());
                    String name = (String) aTagFull.get("name");
                    selectedTags.add(name);
                }
                // If parsing throws, this flag stays false, so showTagsList keeps the list hidden.
                documentTagsLoaded = true;
                updateTagsList();
                showTagsList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            error.printStackTrace();
            showTagsLoadingError();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return shareActivity.getAuthHeaders(sessionId);
            }
        };
        volleyQueue.add(documentTagsRequest);
    }

    public void showTagsList() {
        // Both loaders call this, and whichever finishes second reveals the list.
        if (allTagsLoaded && documentTagsLoaded) {
            tagsListScrollView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showTagsLoadingError() {
        tagsLoadingIndicator.setVisibility(View.GONE);
        retryTagsLoadingText.setVisibility(View.VISIBLE);
    }

    public void loadDocumentNote() {
        String url = ShareActivity.appUrl() + "/reader/api/documents/" + documentId + "/notes/";
        JsonObjectRequest documentNoteRequest = new JsonObjectRequest(url, response -> {
            // Without a "notes" key, or with a null note, the field keeps its text. setText fires
            // the note watcher, so the loaded text is itself saved again after 2 s.
            if (!response.isNull("notes")) {
                try {
                    String note = (String) response.get("notes");
                    noteTextField.setText(note);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            // A failed note load only prints the error, and the field keeps whatever text it had.
            error.printStackTrace();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return shareActivity.getAuthHeaders(sessionId);
            }
        };
        volleyQueue.add(documentNoteRequest);
    }


    private void saveNote() {
        saveNote(false);
    }
    private void saveNote(Boolean closeOnSuccess) {
        // Debounce: typing at 0, 500 and 1200 ms sends one save, at about 3200 ms.
        if (debounceTimerNote != null) {
            debounceTimerNote.cancel();
            debounceTimerNote = null;
        }
        debounceTimerNote = new Timer();
        debounceTimerNote.schedule(new TimerTask() {
            @Override
            public void run() {
                // Built on the UI thread, which owns the note field.
                shareActivity.runOnUiThread(() -> saveNoteFn(closeOnSuccess));
                // Clears the field after handing the save to the UI thread.
                debounceTimerNote = null;
            }
        }, 2000);
    }

    /**
     * closeOnSuccess is true only on the Done path, which enters saveAllDispatchGroup before
     * sending and leaves it on success; an error there opens the failure screen.
     */
    private void saveNoteFn(Boolean closeOnSuccess) {
        if (closeOnSuccess) {
            // Enters the group before the request is queued, so saveAll's notify is registered
            // after both entries.
            saveAllDispatchGroup.enter();
        }
        String url = ShareActivity.appUrl() + "/reader/api/documents/" + documentId + "/notes/";
        JSONObject params = new JSONObject();
        try {
            // Reads the note at send time, so the request carries the latest text.
            params.put("notes", noteTextField.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest noteRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                params,
                response -> {
                    if (closeOnSuccess) {
                        saveAllDispatchGroup.leave();
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (closeOnSuccess) {
                        // On the Done path, a failure navigates away and leaves the group entered.
                        openFailureFragment();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return shareActivity.getAuthHeaders(sessionId);
            }
        };
        volleyQueue.add(noteRequest);
    }

    private void saveTags() {
        saveTags(false);
    }
    private void saveTags(Boolean closeOnSuccess) {
        // Uses the same debounce as saveNote, but with a 1-second delay.
        if (debounceTimerTags != null) {
            debounceTimerTags.cancel();
            debounceTimerTags = null;
        }
        debounceTimerTags = new Timer();
        debounceTimerTags.schedule(new TimerTask() {
            @Override
            public void run() {
                // Built on the UI thread, which changes the selected tags.
                shareActivity.runOnUiThread(() -> saveTagsFn(closeOnSuccess));
                debounceTimerTags = null;
            }
        }, 1000);
    }

    private void saveTagsFn(Boolean closeOnSuccess) {
        if (closeOnSuccess) {
            saveAllDispatchGroup.enter();
        }
        String url = ShareActivity.appUrl() + "/reader/api/documents/" + documentId + "/tags/";
        JSONObject tagsJson = new JSONObject();
        try {
            // Sends the whole current selection, replacing the document's tags with this list.
            tagsJson.put("tags", new JSONArray(selectedTags));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest tagsRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                tagsJson,
                response -> {
                    if (closeOnSuccess) {
                        saveAllDispatchGroup.leave();
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (closeOnSuccess) {
                        openFailureFragment();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return shareActivity.getAuthHeaders(sessionId);
            }
        };
        volleyQueue.add(tagsRequest);
    }

    private void openFailureFragment() {
        Bundle errorArgs = new Bundle();
        errorArgs.putString("errorText", "Something went wrong");
        // Passes the error text under "errorText" along with the navigation action.
        shareActivity.getNavController().navigate(R.id.action_loadingFragment_to_failureFragment, errorArgs);
    }

    public void saveAll(Runnable andThen) {
        // A fresh group for each Done press. The two calls below each enter it before their
        // request is sent.
        saveAllDispatchGroup = new DispatchGroup();
        saveNoteFn(true);
        saveTagsFn(true);
        // Runs after both requests have been queued and have entered the group; each success path
        // leaves it once.
        saveAllDispatchGroup.notify(andThen);
    }
}
