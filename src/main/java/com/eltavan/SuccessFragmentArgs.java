/*
 * Carries the arguments for the success screen: a required, non-null documentId and a wasSaved
 * flag that defaults to false. Both values live in one untyped map. Instances come from a Bundle,
 * from a SavedStateHandle or from the nested Builder, and each of these paths puts documentId into
 * the map. toBundle and toSavedStateHandle write the values back out, and they always write
 * wasSaved.
 */
package com.eltavan;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SuccessFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. documentId maps to a String and wasSaved to a boxed Boolean. Only the
   * factories and the Builder write to it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts with an empty map. Both factories then fill it before returning.
   */
  private SuccessFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SuccessFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries into this instance's own map, so later setter calls on the same
    // Builder do not change an instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SuccessFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SuccessFragmentArgs __result = new SuccessFragmentArgs();
    // Sets the class loader before any value is read, so that values the Bundle has to unmarshal
    // are resolved with this app's classes.
    bundle.setClassLoader(SuccessFragmentArgs.class.getClassLoader());
    // A missing key and a null value both throw IllegalArgumentException, so every instance
    // returned from here holds a non-null documentId.
    if (bundle.containsKey("documentId")) {
      String documentId;
      documentId = bundle.getString("documentId");
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("documentId", documentId);
    } else {
      throw new IllegalArgumentException("Required argument \"documentId\" is missing and does not have an android:defaultValue");
    }
    // An absent wasSaved is stored as an explicit false, so instances built here always contain
    // both keys.
    if (bundle.containsKey("wasSaved")) {
      boolean wasSaved;
      wasSaved = bundle.getBoolean("wasSaved");
      __result.arguments.put("wasSaved", wasSaved);
    } else {
      __result.arguments.put("wasSaved", false);
    }
    return __result;
  }

  @SuppressLint("RestrictedApi")
  @NonNull
  @SuppressWarnings("unchecked")
  public static SuccessFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SuccessFragmentArgs __result = new SuccessFragmentArgs();
    // Follows the same rules as fromBundle: documentId is required and non-null, and wasSaved
    // falls back to false.
    if (savedStateHandle.contains("documentId")) {
      String documentId;
      documentId = (String) savedStateHandle.get("documentId");
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("documentId", documentId);
    } else {
      throw new IllegalArgumentException("Required argument \"documentId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("wasSaved")) {
      boolean wasSaved;
      // The cast unboxes the stored Boolean into a primitive.
      wasSaved = (boolean) savedStateHandle.get("wasSaved");
      __result.arguments.put("wasSaved", wasSaved);
    } else {
      __result.arguments.put("wasSaved", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getDocumentId() {
    // Non-null in practice, because every construction path puts a documentId into the map.
    return (String) arguments.get("documentId");
  }

  @SuppressWarnings("unchecked")
  public boolean getWasSaved() {
    // Defaults to false when never set, matching toBundle()
    Object wasSaved = arguments.get("wasSaved");
    return wasSaved != null && (Boolean) wasSaved;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // wasSaved is written as false when it was never set. For example, new
    // Builder("d1").build().toBundle() gives documentId "d1" and wasSaved false, so fromBundle on
    // that Bundle sees the key explicitly.
    if (arguments.containsKey("documentId")) {
      String documentId = (String) arguments.get("documentId");
      __result.putString("documentId", documentId);
    }
    if (arguments.containsKey("wasSaved")) {
      boolean wasSaved = (boolean) arguments.get("wasSaved");
      __result.putBoolean("wasSaved", wasSaved);
    } else {
      __result.putBoolean("wasSaved", false);
    }
    return __result;
  }

  @SuppressLint("RestrictedApi")
  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    // Writes the same keys and the same wasSaved default as toBundle.
    if (arguments.containsKey("documentId")) {
      String documentId = (String) arguments.get("documentId");
      __result.set("documentId", documentId);
    }
    if (arguments.containsKey("wasSaved")) {
      boolean wasSaved = (boolean) arguments.get("wasSaved");
      __result.set("wasSaved", wasSaved);
    } else {
      __result.set("wasSaved", false);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SuccessFragmentArgs that = (SuccessFragmentArgs) object;
    // Key presence counts as well as values. Builder("d1").build() has no wasSaved key, so it is
    // not equal to fromBundle's result for documentId "d1" with wasSaved false, even though both
    // getters return the same values.
    if (arguments.containsKey("documentId") != that.arguments.containsKey("documentId")) {
      return false;
    }
    if (getDocumentId() != null ? !getDocumentId().equals(that.getDocumentId()) : that.getDocumentId() != null) {
      return false;
    }
    if (arguments.containsKey("wasSaved") != that.arguments.containsKey("wasSaved")) {
      return false;
    }
    if (getWasSaved() != that.getWasSaved()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Uses only the getter values, so objects that equals accepts always hash the same. For
    // documentId "a" (hash 97) and wasSaved true: 31*1+97 = 128, then 31*128+1 = 3969.
    result = 31 * result + (getDocumentId() != null ? getDocumentId().hashCode() : 0);
    result = 31 * result + (getWasSaved() ? 1 : 0);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "SuccessFragmentArgs{"
        + "documentId=" + getDocumentId()
        + ", wasSaved=" + getWasSaved()
        + "}";
  }

  /**
   * Builds instances by editing a private map, which build() copies into the new instance.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SuccessFragmentArgs original) {
      // Starts from a copy of the original's entries, so setters here do not affect the original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String documentId) {
      // Checks for null at runtime, because the @NonNull annotation alone does not stop a null
      // from being passed.
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
    }

    @NonNull
    public SuccessFragmentArgs build() {
      SuccessFragmentArgs result = new SuccessFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDocumentId(@NonNull String documentId) {
      if (documentId == null) {
        throw new IllegalArgumentException("Argument \"documentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("documentId", documentId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setWasSaved(boolean wasSaved) {
      // Stores a boxed Boolean, which is the type getWasSaved and toBundle read back.
      this.arguments.put("wasSaved", wasSaved);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDocumentId() {
      return (String) arguments.get("documentId");
    }

    @SuppressWarnings("unchecked")
    public boolean getWasSaved() {
      // Returns false when wasSaved was never set.
      Object wasSaved = arguments.get("wasSaved");
      return wasSaved != null && (Boolean) wasSaved;
    }
  }
}
