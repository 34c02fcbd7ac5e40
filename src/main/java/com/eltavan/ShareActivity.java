/*
 * Runs the share sheet as a transparent activity whose wrapper view can be dragged down to dismiss
 * it or tapped to close it. A touch listener tracks raw coordinates across down, move and up
 * events in instance fields. It moves the view with a downward drag and finishes the activity once
 * the drag passes 400 pixels. The activity also supplies the request headers, server base URLs,
 * keyboard helpers and navigation controller that its fragments use.
 */
package com.eltavan;

import static java.lang.Math.abs;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends AppCompatActivity {

  /**
   * Raw screen coordinates of the gesture start (x1, y1) and the latest move (x2, y2). Zero marks
   * them as unset between gestures.
   */
  float x1,x2;
  float y1,y2;
  float swipeDownDistance = 0;
  /**
   * Stays true until the finger moves more than TAP_MOVE_OFFSET_LIMIT pixels on either axis, and
   * decides whether lifting the finger counts as a tap.
   */
  boolean isClickAction = true;
  static final float TAP_MOVE_OFFSET_LIMIT = 15;

  /**
   * The app's two servers, set by the JVM system properties app.url and docs-service.url; every
   * request URL of the sheet is built from these.
   */
  static String appUrl() {
    return System.getProperty("app.url", "https://app.example");
  }

  static String docsServiceUrl() {
    return System.getProperty("docs-service.url", "https://docs-service.example");
  }

  private void setTheme() {
    int currentNightMode = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    // Undefined night mode falls back to the light transparent theme; any other value sets no
    // theme here.
    switch (currentNightMode) {
      case Configuration.UI_MODE_NIGHT_NO:
      case Configuration.UI_MODE_NIGHT_UNDEFINED:
        setTheme(R.style.Theme_Transparent_Light);
        break;
      case Configuration.UI_MODE_NIGHT_YES:
        setTheme(R.style.Theme_Transparent_Dark);
        break;
    }
  }

  @Override
  public void finish() {
    super.finish();
    // The slide-down animation replaces the default exit transition for every finish, whether from
    // a swipe, a tap, back, or a fragment.
    overridePendingTransition(R.anim.catalyst_slide_down, R.anim.catalyst_slide_down);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so that it is in effect when the content view is
    // inflated.
    setTheme();
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_share);

    View wrapper = findViewById(R.id.Wrapper);
    wrapper.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            Log.i("TOUCH", "DOWN");
            ShareActivity.this.x1 = event.getRawX();
            ShareActivity.this.y1 = event.getRawY();
            break;
          case MotionEvent.ACTION_MOVE:
            Log.i("TOUCH", "MOVE");
            ShareActivity.this.x2 = event.getRawX();
            ShareActivity.this.y2 = event.getRawY();

            // A zero coordinate is treated as unset, for example after the reset on ACTION_UP. The
            // move is consumed without dragging.
            if (ShareActivity.this.x1 == 0 || ShareActivity.this.x2 == 0 || ShareActivity.this.y1 == 0 || ShareActivity.this.y2 == 0) {
              return true;
            }

            float deltaX = abs(ShareActivity.this.x2 - ShareActivity.this.x1);
            float deltaY = ShareActivity.this.y2 - ShareActivity.this.y1;

            if (abs(deltaY) > TAP_MOVE_OFFSET_LIMIT || deltaX > TAP_MOVE_OFFSET_LIMIT) {
              ShareActivity.this.isClickAction = false;
            }

            // Only a downward move that is more vertical than horizontal drags the view. For
            // example, dx 10 and dy 50 moves it 50 pixels down, while dx 60 and dy 50 leaves it in
            // place.
            if (deltaY > 0 && deltaX < deltaY) {
              ShareActivity.this.swipeDownDistance = deltaY;
              v.setTranslationY(deltaY);
            }

            break;
          case MotionEvent.ACTION_UP:
            Log.i("TOUCH", "UP");
            ShareActivity.this.x1 = 0;
            ShareActivity.this.y1 = 0;
            ShareActivity.this.x2 = 0;
            ShareActivity.this.y2 = 0;

            // A tap closes the sheet unless the tags view is present in the touched view.
            if (ShareActivity.this.isClickAction) {
              clickToDismissAction(v);
            }

            // A drag past 400 pixels animates the view 2000 pixels down over 500 ms and then
            // finishes. A shorter drag snaps back in 100 ms and resets the gesture state for the
            // next touch.
            if (ShareActivity.this.swipeDownDistance > 400) {
              v.animate().setDuration(500).translationY(2000).withEndAction(() -> ShareActivity.this.finish()).start();
            } else {
              v.animate().translationY(0).setDuration(100).start();
              ShareActivity.this.swipeDownDistance = 0;
              ShareActivity.this.isClickAction = true;
            }

            break;
          default:
            return false;
        }
        return true;
      }
    });
  }

  public void clickToDismissAction(View v) {
    Boolean tagsViewOpen = (v.findViewById(R.id.TagsWrapper) != null);
    if (!tagsViewOpen) {
      finish();
    }
  }

  /**
   * Builds JSON request headers that carry the session id under MOBILESESSION. SuccessFragment
   * returns these from each Volley request's getHeaders.
   */
  public Map<String, String> getAuthHeaders(String sessionId) {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    headers.put("Accept", "application/json");
    headers.put("MOBILESESSION", sessionId);

    return headers;
  }

  @Override
  public void onBackPressed() {
    // While the tags view is in the layout, back uses the default handling, which lets that view
    // be left first. Otherwise back closes the sheet.
    Boolean tagsViewOpen = (findViewById(R.id.TagsWrapper) != null);
    if (!tagsViewOpen) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  public void closeKeyboard() {

    try {
      InputMethodManager inputManager = (InputMethodManager) this
          .getSystemService(INPUT_METHOD_SERVICE);
      // Returns quietly when no view has focus or when there is no window token or input manager.
      // Any exception is printed rather than thrown.
      View v = this.getWindow().getCurrentFocus();
      if (v == null) {
        return;
      } else {
        IBinder binder = v.getWindowToken();
        if (binder == null || inputManager == null)
          return;

        inputManager.hideSoftInputFromWindow(binder, 0);
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }

  }

  public void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }

  public NavController getNavController() {
    // Expects the layout to contain a NavHostFragment with id fragmentContainerView. Fragments use
    // the returned controller to move between screens.
    NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
    return navHostFragment.getNavController();
  }
}
