/*
 * Supplies the argument-free navigation action that leads from the success screen to the tags
 * screen.
 */
package com.eltavan;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class SuccessFragmentDirections {
  private SuccessFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSuccessFragmentToTagsFragment() {
    return new ActionOnlyNavDirections(R.id.action_successFragment_to_tagsFragment);
  }
}
