/*
 * Holds the single required "errorText" navigation argument in a map and converts it to and from a
 * Bundle or a SavedStateHandle. Both factories reject a missing or null value with
 * IllegalArgumentException, so the instances they return hold a non-null string. The Builder
 * enforces the same rule in its string constructor and in setErrorText. equals, hashCode and
 * toString all read the value through getErrorText.
 */
package com.eltavan;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FailureFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the only key put here is "errorText", always with a String
   * value, which the getters cast back.
   */
  private final HashMap arguments = new HashMap();

  private FailureFragmentArgs() {
  }

  private FailureFragmentArgs(HashMap argumentsMap) {
    arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FailureFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FailureFragmentArgs __result = new FailureFragmentArgs();
    // Sets the class loader the bundle uses when it unparcels its values.
    bundle.setClassLoader(FailureFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("errorText")) {
      String errorText;
      // Bundle.getString returns null both for a stored null and for a non-String value under this
      // key, so both cases are rejected below.
      errorText = bundle.getString("errorText");
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("errorText", errorText);
    } else {
      throw new IllegalArgumentException("Required argument \"errorText\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @SuppressWarnings("unchecked")
  public static FailureFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    FailureFragmentArgs __result = new FailureFragmentArgs();
    if (savedStateHandle.contains("errorText")) {
      String errorText;
      // get is generic, so the value is cast to String on assignment; a non-String value throws
      // ClassCastException here instead of the IllegalArgumentException below.
      errorText = savedStateHandle.get("errorText");
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("errorText", errorText);
    } else {
      throw new IllegalArgumentException("Required argument \"errorText\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getErrorText() {
    // Returns null only if the key is absent, which neither factory nor the string Builder
    // constructor allows.
    return (String) arguments.get("errorText");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The containsKey check leaves an absent argument out of the bundle instead of writing a null
    // string.
    if (arguments.containsKey("errorText")) {
      String errorText = (String) arguments.get("errorText");
      __result.putString("errorText", errorText);
    }
    return __result;
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("errorText")) {
      String errorText = (String) arguments.get("errorText");
      __result.set("errorText", errorText);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FailureFragmentArgs that = (FailureFragmentArgs) object;
    // Key presence is compared apart from the value, so an absent key and a key mapped to null are
    // not equal.
    if (arguments.containsKey("errorText") != that.arguments.containsKey("errorText")) {
      return false;
    }
    if (getErrorText() != null ? !getErrorText().equals(that.getErrorText()) : that.getErrorText() != null) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    int result = 1;
    // Example: for errorText "x", result = 31 * 1 + 120 = 151; a null value adds 0, giving 31.
    result = 31 * result + (getErrorText() != null ? getErrorText().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    return "FailureFragmentArgs{"
        + "errorText=" + getErrorText()
        + "}";
  }

  /**
   * build passes this map to a constructor that copies it, so later setErrorText calls do not
   * change instances already built.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries as they are, without a null check.
     */
    public Builder(FailureFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String errorText) {
      // The @NonNull annotation is not enforced at runtime, so null is checked explicitly.
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("errorText", errorText);
    }

    @NonNull
    public FailureFragmentArgs build() {
      FailureFragmentArgs result = new FailureFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setErrorText(@NonNull String errorText) {
      if (errorText == null) {
        throw new IllegalArgumentException("Argument \"errorText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("errorText", errorText);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getErrorText() {
      return (String) arguments.get("errorText");
    }
  }
}
