/*
 * Builds the navigation requests that leave the tags screen for either a failure or a success
 * destination. A caller gets an action object from one of the two static factories, can adjust its
 * arguments with chained setters, and passes it to the navigation library, which reads getActionId
 * and getArguments. Each action keeps its arguments in a private untyped map keyed by argument
 * name. getArguments copies that map into a fresh Bundle under the same keys, and equals, hashCode
 * and toString are all computed from the same stored values.
 */
package com.eltavan;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class TagsFragmentDirections {
  /**
   * The private constructor stops instantiation, so the class only holds the static factories and
   * the nested action types.
   */
  private TagsFragmentDirections() {
  }

  @NonNull
  public static ActionTagsFragmentToFailureFragment actionTagsFragmentToFailureFragment(
      @NonNull String errorText) {
    // The required argument goes straight to the constructor, which throws
    // IllegalArgumentException on null.
    return new ActionTagsFragmentToFailureFragment(errorText);
  }

  @NonNull
  public static ActionTagsFragmentToSuccessFragment actionTagsFragmentToSuccessFragment(
      @NonNull String documentId) {
    return new ActionTagsFragmentToSuccessFragment(documentId);
  }

  public static class ActionTagsFragmentToFailureFragment implements NavDirections {
    /**
     * The raw map stores values as Object and casts them back on read, so the type put under each
     * key must match the cast used in getArguments and the getters.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTagsFragmentToFailureFragment(@NonNull String errorText) {
      // The @NonNull annotation is not enforced at runtime, so this explicit check is what
      // actually rejects null.
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("errorText", errorText);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTagsFragmentToFailureFragment setErrorText(@NonNull String errorText) {
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      // Overwrites the value stored by the constructor and returns this so setter calls can be
      // chained.
      this.arguments.put("errorText", errorText);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always stores errorText, so this branch runs for every instance, and the
      // Bundle key equals the map key.
      if (arguments.containsKey("errorText")) {
        String errorText = (String) arguments.get("errorText");
        __result.putString("errorText", errorText);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_tagsFragment_to_failureFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getErrorText() {
      return (String) arguments.get("errorText");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTagsFragmentToFailureFragment that = (ActionTagsFragmentToFailureFragment) object;
      // Checks that the key is present on both sides before comparing values, so a stored value is
      // never matched against one that was never set.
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
      // For example, if errorText hashes to h, result becomes 31 + h here and then 31 * (31 + h) +
      // actionId on the next line.
      result = 31 * result + (getErrorText() != null ? getErrorText().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTagsFragmentToFailureFragment(actionId=" + getActionId() + "){"
          + "errorText=" + getErrorText()
          + "}";
    }
  }

  public static class ActionTagsFragmentToSuccessFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionTagsFragmentToSuccessFragment(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTagsFragmentToSuccessFragment setDocumentId(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionTagsFragmentToSuccessFragment setWasSaved(boolean wasSaved) {
      // The primitive is autoboxed to Boolean here; getArguments and getWasSaved unbox it again.
      this.arguments.put("wasSaved", wasSaved);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("documentId")) {
        String documentId = (String) arguments.get("documentId");
        __result.putString("documentId", documentId);
      }
      // When wasSaved was never set, false is written explicitly, so the returned Bundle always
      // contains both keys.
      if (arguments.containsKey("wasSaved")) {
        boolean wasSaved = (Boolean) arguments.get("wasSaved");
        __result.putBoolean("wasSaved", wasSaved);
      } else {
        __result.putBoolean("wasSaved", false);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_tagsFragment_to_successFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDocumentId() {
      return (String) arguments.get("documentId");
    }

    @SuppressWarnings("unchecked")
    public boolean getWasSaved() {
      // Defaults to false when never set, matching getArguments()
      Object wasSaved = arguments.get("wasSaved");
      // The null check runs first because unboxing a missing value would throw
      // NullPointerException.
      return wasSaved != null && (Boolean) wasSaved;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionTagsFragmentToSuccessFragment that = (ActionTagsFragmentToSuccessFragment) object;
      if (arguments.containsKey("documentId") != that.arguments.containsKey("documentId")) {
        return false;
      }
      if (getDocumentId() != null ? !getDocumentId().equals(that.getDocumentId()) : that.getDocumentId() != null) {
        return false;
      }
      // An explicitly set false and a never-set value are unequal here, even though getWasSaved
      // returns false for both; hashCode treats them the same, which is consistent with this rule
      // because equal objects still get equal hashes.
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
      result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
      // The boolean adds 1 or 0 to the hash, matching how the documentId and actionId terms are
      // folded in.
      result = 31 * result + (getWasSaved() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionTagsFragmentToSuccessFragment(actionId=" + getActionId() + "){"
          + "documentId=" + getDocumentId()
          + ", wasSaved=" + getWasSaved()
          + "}";
    }
  }
}
