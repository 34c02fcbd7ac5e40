/*
 * Builds the navigation actions that leave the loading screen, one toward the success screen and
 * one toward the failure screen. Each static factory creates an action object that keeps its
 * arguments in a private map. Fluent setters update that map, and getArguments copies it into a
 * Bundle keyed by argument name, which the Navigation library pairs with the resource id from
 * getActionId. Both actions reject a null required string, both at construction and in its setter.
 * equals and hashCode compare argument presence, values and action id, so two actions built from
 * the same values are equal.
 */
package com.eltavan;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class LoadingFragmentDirections {
  private LoadingFragmentDirections() {
  }

  @NonNull
  public static ActionLoadingFragmentToSuccessFragment actionLoadingFragmentToSuccessFragment(
      @NonNull String documentId) {
    return new ActionLoadingFragmentToSuccessFragment(documentId);
  }

  @NonNull
  public static ActionLoadingFragmentToFailureFragment actionLoadingFragmentToFailureFragment(
      @NonNull String errorText) {
    return new ActionLoadingFragmentToFailureFragment(errorText);
  }

  public static class ActionLoadingFragmentToSuccessFragment implements NavDirections {
    /**
     * Untyped map from argument name to value. getArguments, the getters and equals all read it by
     * the same string keys, so renaming a key here means renaming it in each of them.
     */
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToSuccessFragment(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
    }

    @NonNull
    public ActionLoadingFragmentToSuccessFragment setDocumentId(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
      return this;
    }

    @NonNull
    public ActionLoadingFragmentToSuccessFragment setWasSaved(boolean wasSaved) {
      this.arguments.put("wasSaved", wasSaved);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("documentId")) {
        String documentId = (String) arguments.get("documentId");
        __result.putString("documentId", documentId);
      }
      // wasSaved is optional, but the bundle still gets false when it was never set, so the
      // receiver always reads an explicit value. For example,
      // actionLoadingFragmentToSuccessFragment("abc").getArguments() yields documentId "abc" and
      // wasSaved false.
      if (arguments.containsKey("wasSaved")) {
        boolean wasSaved = (boolean) arguments.get("wasSaved");
        __result.putBoolean("wasSaved", wasSaved);
      } else {
        __result.putBoolean("wasSaved", false);
      }
      return __result;
    }

    @NonNull
    public String getDocumentId() {
      return (String) arguments.get("documentId");
    }

    @SuppressWarnings("unchecked")
    public boolean getWasSaved() {
      // Defaults to false when never set, matching getArguments()
      Object wasSaved = arguments.get("wasSaved");
      return wasSaved != null && (Boolean) wasSaved;
    }

    @Override
    public int getActionId() {
      return R.id.action_loadingFragment_to_successFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLoadingFragmentToSuccessFragment that = (ActionLoadingFragmentToSuccessFragment) object;
      // The constructor stores documentId, so for factory-built instances this presence check only
      // matters if the map is changed elsewhere.
      if (arguments.containsKey("documentId") != that.arguments.containsKey("documentId")) {
        return false;
      }
      if (getDocumentId() != null ? !getDocumentId().equals(that.getDocumentId()) : that.getDocumentId() != null) {
        return false;
      }
      // An action with wasSaved explicitly set to false is not equal to one where it was never
      // set, even though getWasSaved returns false for both. hashCode gives both the same value,
      // which equality permits.
      if (arguments.containsKey("wasSaved") != that.arguments.containsKey("wasSaved")) {
        return false;
      }
      if (getWasSaved() != that.getWasSaved()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds documentId, wasSaved and the action id with the usual multiplier of 31, using only
      // values that equals also compares.
      result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
      result = 31 * result + (getWasSaved() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoadingFragmentToSuccessFragment(actionId=" + getActionId() + "){"
          + "documentId=" + getDocumentId()
          + ", wasSaved=" + getWasSaved()
          + "}";
    }
  }

  public static class ActionLoadingFragmentToFailureFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * errorText is required, and it is the only entry the failure screen receives in its bundle.
     */
    private ActionLoadingFragmentToFailureFragment(@NonNull String errorText) {
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("errorText", errorText);
    }

    @NonNull
    public ActionLoadingFragmentToFailureFragment setErrorText(@NonNull String errorText) {
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("errorText", errorText);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The private constructor and the setter both store errorText, so this branch is taken for
      // every instance built through the factory.
      if (arguments.containsKey("errorText")) {
        String errorText = (String) arguments.get("errorText");
        __result.putString("errorText", errorText);
      }
      return __result;
    }

    @NonNull
    public String getErrorText() {
      return (String) arguments.get("errorText");
    }

    @Override
    public int getActionId() {
      return R.id.action_loadingFragment_to_failureFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionLoadingFragmentToFailureFragment that = (ActionLoadingFragmentToFailureFragment) object;
      if (arguments.containsKey("errorText") != that.arguments.containsKey("errorText")) {
        return false;
      }
      if (getErrorText() != null ? !getErrorText().equals(that.getErrorText()) : that.getErrorText() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getErrorText() != null ? getErrorText().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoadingFragmentToFailureFragment(actionId=" + getActionId() + "){"
          + "errorText=" + getErrorText()
          + "}";
    }
  }
}
