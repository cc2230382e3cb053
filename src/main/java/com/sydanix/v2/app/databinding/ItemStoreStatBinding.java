/*
 * Inflates item_store_stat, a LinearLayout holding a label TextView and a value TextView, and
 * wraps them in a binding. bind looks up statLabel and then statValue, and returns the binding
 * only when both exist. Otherwise it throws a NullPointerException naming the missing ID.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class ItemStoreStatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statLabel;

  @NonNull
  public final TextView statValue;

  private ItemStoreStatBinding(@NonNull LinearLayout rootView, @NonNull TextView statLabel,
      @NonNull TextView statValue) {
    this.rootView = rootView;
    this.statLabel = statLabel;
    this.statValue = statValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreStatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a parent and is not added
    // anywhere; the caller has to attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_store_stat, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreStatBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.statLabel;
      // If a view with this ID exists but is not a TextView, a ClassCastException is thrown at the
      // assignment above instead of reaching this check.
      TextView statLabel = ViewBindings.findChildViewById(rootView, id);
      if (statLabel == null) {
        break missingId;
      }

      id = R.id.statValue;
      TextView statValue = ViewBindings.findChildViewById(rootView, id);
      if (statValue == null) {
        break missingId;
      }

      return new ItemStoreStatBinding((LinearLayout) rootView, statLabel, statValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
