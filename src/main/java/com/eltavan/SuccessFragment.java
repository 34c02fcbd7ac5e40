/*
 * Shows the result screen after a document is shared: a saved or previously-saved message, a
 * button that opens the document through a custom-scheme link, and a row of triage actions.
 * onCreate reads the arguments (session id, document id, saved flag, MIME type and the document's
 * locations), and these drive what onViewCreated displays. The triage and remove buttons send
 * PATCH or DELETE requests through Volley, with headers from the host ShareActivity. Any request
 * error navigates to the failure screen. The tags and note buttons open the tags screen with the
 * same identifiers, and documents with a MIME type get no action row.
 */
package com.eltavan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessFragment extends Fragment {

  ShareActivity shareActivity;
  private String sessionId;
  private String documentId;
  private Boolean wasSaved;
  private String fileMimeType;
  private String[] documentLocations;

  LinearLayout wrapper;
  TextView successText;
  TextView movedToText;
  Button readNowButton;
  LinearLayout actionButtonsContainer;

  FloatingActionButton laterButton;
  FloatingActionButton archiveButton;
  FloatingActionButton removeButton;
  FloatingActionButton tagsButton;
  /**
   * Holds only the action buttons actually added to the row, keyed by action name in display
   * order. setButtonActive and clearButtonsHighlights work only on these entries.
   */
  Map<String, LinearLayout> actionButtonsMap = new LinkedHashMap<>();
  /**
   * Maps a file MIME type to the filtered-list segment used by the read-now link. Any other type
   * keeps the link to the document by id.
   */
  Map<String, String> fileExtToFilteredViewTypeDict = new HashMap<String, String>()
      {{
        put("application/pdf", "pdfs");
        put("application/epub+zip", "epubs");
      }};


  public SuccessFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      sessionId = getArguments().getString("sessionId");
      documentId = getArguments().getString("documentId");
      // getBoolean yields false when the key is absent, so wasSaved is non-null whenever arguments
      // were supplied.
      wasSaved = getArguments().getBoolean("wasSaved");
      fileMimeType = getArguments().getString("fileMimeType");
      documentLocations = getArguments().getStringArray("documentLocations");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_success, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    shareActivity = (ShareActivity) getActivity();

    wrapper = view.findViewById(R.id.SuccessWrapper);
    successText = view.findViewById(R.id.SuccessText);
    movedToText = view.findViewById(R.id.MovedToText);
    readNowButton = view.findViewById(R.id.ReadNowButton);
    actionButtonsContainer = view.findViewById(R.id.actionButtonsContainer);

    // Forces the wrapper to be at least the full display size.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    shareActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int height = displayMetrics.heightPixels;
    int width = displayMetrics.widthPixels;
    wrapper.setMinimumWidth(width);
    wrapper.setMinimumHeight(height);

    // The root view takes focus so its key listener receives back presses. Back then closes the
    // whole share activity instead of popping the fragment.
    this.getView().setFocusableInTouchMode(true);
    this.getView().requestFocus();
    this.getView().setOnKeyListener( (v, keyCode, event) -> {

      if( keyCode == KeyEvent.KEYCODE_BACK ) {
        shareActivity.finish();
        return true;
      }
      return false;
    } );

    if (wasSaved) {
      // Index 1 of documentLocations is the document's current location. "later" gives "Moved to
      // Later", "new" gives "Moved to Inbox", and any other value, or none, leaves the text as
      // "Moved to ".
      String savedLocation = documentLocations.length > 1 ? documentLocations[1] : "";
      String movedTo = savedLocation.equals("later") ? "Moved to Later" : "Moved to ";
      movedTo = savedLocation.equals("new") ? movedTo + "Inbox" : movedTo;
      movedToText.setText(movedTo);
      successText.setText("Previously saved");
    }

    readNowButton.setOnClickListener(v -> {
      // The default link opens the document by id. For a mapped MIME type it opens the filtered
      // list for that location and type instead, for example a PDF in "later" becomes
      // filter/later/pdfs. Without a location it opens the document by id.
      String uri = "wiseread://read/" + documentId;

      if (!TextUtils.isEmpty(fileMimeType)) {
        String docType = fileExtToFilteredViewTypeDict.get(fileMimeType);
        String triageFilterType = documentLocations.length > 1 ? documentLocations[1] : null;
        if (docType != null && triageFilterType != null) {
          uri = "wiseread://filter/" + triageFilterType + "/" + docType;
        }
      }

      Uri location = Uri.parse(uri);
      Intent readIntent = new Intent(Intent.ACTION_VIEW, location);
      // The activity is finished before the link is started. If no app handles the link, the
      // exception is ignored and nothing opens.
      try {
        shareActivity.finish();
        startActivity(readIntent);
      } catch (ActivityNotFoundException e) { }
    });


    // A document with a MIME type hides the action row. Without one, the row is built from
    // documentLocations.
    if (!TextUtils.isEmpty(fileMimeType)) {
      actionButtonsContainer.setVisibility(View.GONE);
    } else {
      addActionButtons();
    }
  }

  public void addActionButtons() {
    // Each inflated layout is a LinearLayout whose first child is the floating action button.
    // setButtonActive and clearButtonsHighlights rely on that shape.
    LinearLayout archiveActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.archive_action, null);
    FloatingActionButton archiveActionButton = (FloatingActionButton) archiveActionLayout.getChildAt(0);
    archiveActionButton.setOnClickListener(v -> {
      archiveDocument(v);
    });

    LinearLayout laterActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.later_action, null);
    FloatingActionButton laterActionButton = (FloatingActionButton) laterActionLayout.getChildAt(0);
    laterActionButton.setOnClickListener(v -> {
      moveDocumentToLater(v);
    });

    LinearLayout shortlistActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.shortlist_action, null);
    FloatingActionButton shortlistActionButton = (FloatingActionButton) shortlistActionLayout.getChildAt(0);
    shortlistActionButton.setOnClickListener(v -> {
      moveDocumentToShortlist(v);
    });

    LinearLayout removeActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.remove_action, null);
    FloatingActionButton removeActionButton = (FloatingActionButton) removeActionLayout.getChildAt(0);
    removeActionButton.setOnClickListener(v -> {
      removeDocument(v);
    });

    LinearLayout tagsActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.tags_action, null);
    FloatingActionButton tagsActionButton = (FloatingActionButton) tagsActionLayout.getChildAt(0);
    tagsActionButton.setOnClickListener(v -> {
      this.openTagsView(v, "tags");
    });

    LinearLayout noteActionLayout = (LinearLayout) LayoutInflater.from(shareActivity).inflate(R.layout.note_action, null);
    FloatingActionButton noteActionButton = (FloatingActionButton) noteActionLayout.getChildAt(0);
    noteActionButton.setOnClickListener(v -> {
      this.openTagsView(v, "note");
    });

    // The insertion order here is the order in which the buttons appear in the row.
    Map<String, LinearLayout> actionsToAddMap = new LinkedHashMap<>();
    actionsToAddMap.put("remove", removeActionLayout);
    actionsToAddMap.put("tags", tagsActionLayout);
    actionsToAddMap.put("note", noteActionLayout);
    actionsToAddMap.put("shortlist", shortlistActionLayout);
    actionsToAddMap.put("later", laterActionLayout);
    actionsToAddMap.put("archive", archiveActionLayout);
    // The first two entries of documentLocations are not triage targets, so they are dropped (as
    // many as there are). The remaining entries are the locations that may be offered.
    List<String> triageFilters = new ArrayList<>(Arrays.asList(documentLocations));
    triageFilters.subList(0, Math.min(2, triageFilters.size())).clear();

    int buttonsAdded = 0;
    for (Map.Entry<String, LinearLayout> actionToAdd : actionsToAddMap.entrySet()){
      String actionOrLocation = actionToAdd.getKey();
      LinearLayout actionButton = actionToAdd.getValue();
      // remove, tags and note are added regardless of locations, while shortlist, later and
      // archive appear only when that location remains in triageFilters. For example, locations
      // [x, y, later, archive] give the row remove, tags, note, later, archive.
      if(triageFilters.contains(actionOrLocation) || (actionOrLocation == "remove" || actionOrLocation == "tags" || actionOrLocation == "note")) {
        actionButtonsContainer.addView(actionButton);
        actionButtonsMap.put(actionOrLocation, actionButton);
        buttonsAdded++;
      }
    }

    // The weight sum equals the number of buttons added, five in the example above.
    actionButtonsContainer.setWeightSum(buttonsAdded);
  }

  /**
   * Passes the document id, saved flag, session id and the subview to show ("tags" or "note") to
   * the tags screen.
   */
  public void openTagsView(View v, String subview) {
    Bundle extras = new Bundle();
    extras.putString("documentId", documentId);
    extras.putBoolean("wasSaved", wasSaved);
    extras.putString("sessionId", sessionId);
    extras.putString("subview", subview);
    shareActivity.getNavController().navigate(R.id.action_successFragment_to_tagsFragment, extras);
  }

  /**
   * Sends a DELETE and closes the sheet on success. On any error it navigates to the failure
   * screen with a fixed message. Each call creates a new request queue, stopped once it answers.
   */
  public void removeDocument(View v) {
    RequestQueue queue = Volley.newRequestQueue(shareActivity);
    String url = ShareActivity.docsServiceUrl() + "/reader/api/documents/" + documentId;

    StringRequest stringRequest = new StringRequest(
      Request.Method.DELETE,
      url,
      response -> {
        Log.i("RemoveResponse", response);
        shareActivity.finish();
      },
      error -> {
        error.printStackTrace();
        Bundle errorArgs = new Bundle();
        errorArgs.putString("errorText", "Something went wrong");
        // Navigates with the loading-to-failure action id, and errorText is the argument that
        // action's screen expects.
        shareActivity.getNavController().navigate(R.id.action_loadingFragment_to_failureFragment, errorArgs);
      }
    ) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return shareActivity.getAuthHeaders(sessionId);
      }
    };
    queue.addRequestFinishedListener(request -> queue.stop());
    queue.add(stringRequest);
  }


  public void archiveDocument(View v) {
    // The highlight and text update right away, before the PATCH answers. An error later replaces
    // the screen with the failure view.
    this.changeTriageStatus(v, "archive");
    setButtonActive("archive");
    movedToText.setText("Moved to Archive");
  }

  public void moveDocumentToLater(View v) {
    this.changeTriageStatus(v, "later");
    setButtonActive("later");
    movedToText.setText("Moved to Later");
  }

  public void moveDocumentToShortlist(View v) {
    this.changeTriageStatus(v, "shortlist");
    setButtonActive("shortlist");
    movedToText.setText("Moved to Shortlist");
  }

  /**
   * Clears every highlight first so that only one triage button shows as active. buttonId must be
   * a key that addActionButtons placed in actionButtonsMap.
   */
  public void setButtonActive(String buttonId) {
    clearButtonsHighlights();
    LinearLayout actionButtonContainer = actionButtonsMap.get(buttonId);
    actionButtonContainer.setActivated(true);

    if (actionButtonContainer != null) {
      FloatingActionButton button = (FloatingActionButton) actionButtonContainer.getChildAt(0);
      button.setActivated(true);
    }
  }

  public void clearButtonsHighlights() {
    for (Map.Entry<String, LinearLayout> entry : actionButtonsMap.entrySet()) {
      LinearLayout actionButtonContainer = entry.getValue();
      actionButtonContainer.setActivated(false);
      FloatingActionButton actionButton = (FloatingActionButton) actionButtonContainer.getChildAt(0);
      actionButton.setActivated(false);
    }
  }

  /**
   * Sends {"status": status} as a PATCH to the document's status endpoint. The response is only
   * logged, so the screen state set by the caller is left unchanged.
   */
  public void changeTriageStatus(View v, String status) {
    RequestQueue queue = Volley.newRequestQueue(shareActivity);
    String url = ShareActivity.docsServiceUrl() + "/reader/api/documents/" + documentId + "/status/";

    JSONObject postData = new JSONObject();
    try {
      // If put throws, the exception is printed and the request goes out with the object as it
      // stands.
      postData.put("status", status);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest statusRequest = new JsonObjectRequest(
      Request.Method.PATCH,
      url,
      postData,
      new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          Log.i("TriageStatusResponse", String.valueOf(response));
        }
      },
      error -> {
        error.printStackTrace();
        Bundle errorArgs = new Bundle();
        errorArgs.putString("errorText", "Something went wrong");
        shareActivity.getNavController().navigate(R.id.action_loadingFragment_to_failureFragment, errorArgs);
      }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          return shareActivity.getAuthHeaders(sessionId);
      }
    };

    // As in removeDocument, this per-call queue is stopped once its single request finishes.
    queue.addRequestFinishedListener(request -> queue.stop());
    queue.add(statusRequest);
  }
}
