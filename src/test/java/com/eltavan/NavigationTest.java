/*
 * Checks the share sheet's navigation: each generated direction names an action that the graph
 * really has from that source, arguments reach the fragment in front, and the generated Args
 * classes reject a missing or null required value and fill in wasSaved's default.
 */
package com.eltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;

import com.eltavan.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends SheetTest {
  /**
   * The container fragment's child manager holds the navigation fragments, and its primary
   * navigation fragment is the one currently shown.
   */
  private static Bundle currentArguments(ShareActivity sheet) {
    Fragment host = sheet.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
    return host.getChildFragmentManager().getPrimaryNavigationFragment().getArguments();
  }

  /**
   * Finds the action by id on the source node and compares its destination; a direction that the
   * source node lacks gives a null action and fails the test with an exception.
   */
  private static void assertLeads(NavController nav, int from, NavDirections directions, int to) {
    assertEquals(to, nav.getGraph().findNode(from).getAction(directions.getActionId()).getDestinationId());
  }

  @Test
  public void directionsAreActionsOfTheGraphAndTheirArgumentsArrive() {
    ShareActivity sheet = share(AndroidHost.shareText("https://example.com/a"));
    NavController nav = sheet.getNavController();
    assertLeads(nav, R.id.loadingFragment, LoadingFragmentDirections.actionLoadingFragmentToSuccessFragment("1"), R.id.successFragment);
    assertLeads(nav, R.id.loadingFragment, LoadingFragmentDirections.actionLoadingFragmentToFailureFragment("x"), R.id.failureFragment);
    assertLeads(nav, R.id.successFragment, SuccessFragmentDirections.actionSuccessFragmentToTagsFragment(), R.id.tagsFragment);
    assertLeads(nav, R.id.tagsFragment, TagsFragmentDirections.actionTagsFragmentToFailureFragment("x"), R.id.failureFragment);
    assertLeads(nav, R.id.tagsFragment, TagsFragmentDirections.actionTagsFragmentToSuccessFragment("1"), R.id.successFragment);

    SuccessFragmentArgs success = SuccessFragmentArgs.fromBundle(currentArguments(sheet));
    assertEquals(server.documents().get(0).id, success.getDocumentId());
    assertFalse(success.getWasSaved());

    nav.navigate(LoadingFragmentDirections.actionLoadingFragmentToFailureFragment("Nope"));
    // Idling the main looper once lets the failure fragment be created before its arguments and
    // text are read.
    AndroidHost.waitFor(() -> true);
    assertEquals("Nope", FailureFragmentArgs.fromBundle(currentArguments(sheet)).getErrorText());
    assertEquals("Nope", text(sheet, R.id.errorText));
  }

  @Test
  public void argumentsFollowTheirRequiredAndDefaultRules() {
    // errorText is required: absent and explicitly null both throw, from a Bundle and from a
    // SavedStateHandle; documentId is required the same way for SuccessFragmentArgs.
    assertThrows(IllegalArgumentException.class, () -> FailureFragmentArgs.fromBundle(new Bundle()));
    Bundle nullText = new Bundle();
    nullText.putString("errorText", null);
    assertThrows(IllegalArgumentException.class, () -> FailureFragmentArgs.fromBundle(nullText));
    assertThrows(IllegalArgumentException.class, () -> FailureFragmentArgs.fromSavedStateHandle(new SavedStateHandle()));
    assertThrows(IllegalArgumentException.class, () -> new SuccessFragmentArgs.Builder((String) null));
    assertThrows(IllegalArgumentException.class, () -> SuccessFragmentArgs.fromBundle(new Bundle()));

    FailureFragmentArgs failure = new FailureFragmentArgs.Builder("Oops").build();
    // Round trips through a Bundle and a SavedStateHandle must give equal Args.
    assertEquals(failure, FailureFragmentArgs.fromBundle(failure.toBundle()));
    assertEquals(failure, FailureFragmentArgs.fromSavedStateHandle(failure.toSavedStateHandle()));

    Bundle idOnly = new Bundle();
    idOnly.putString("documentId", "7");
    // wasSaved is false when read from a Bundle holding only documentId, when built with no
    // setter, and when carried by the loading-to-success direction.
    assertFalse(SuccessFragmentArgs.fromBundle(idOnly).getWasSaved());
    assertFalse(new SuccessFragmentArgs.Builder("7").build().getWasSaved());
    assertFalse(LoadingFragmentDirections.actionLoadingFragmentToSuccessFragment("7").getWasSaved());

    SuccessFragmentArgs saved = new SuccessFragmentArgs.Builder("7").setWasSaved(true).build();
    assertTrue(SuccessFragmentArgs.fromBundle(saved.toBundle()).getWasSaved());
    assertEquals(saved, SuccessFragmentArgs.fromSavedStateHandle(saved.toSavedStateHandle()));
  }
}
