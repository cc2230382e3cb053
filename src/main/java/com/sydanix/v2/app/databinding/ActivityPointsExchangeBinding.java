/*
 * Binds the activity_points_exchange layout: a toolbar with a menu, the points balance and the
 * exchange item list with its empty text.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.sydanix.v2.app.R;

/**
 * Wraps the root and four required views; bind builds an instance only once every lookup has
 * returned a view, so the public fields are never null.
 */
public final class ActivityPointsExchangeBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind is what requires a LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Both this text and rvItems are bound unconditionally; bind sets no visibility, so choosing
   * between the list and the empty text is left to the caller.
   */
  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPoints;

  private ActivityPointsExchangeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvItems, @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty,
      @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attach, leaving the root
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent here only shapes LayoutParams; the view is added below, and only when the
    // flag asks for it.
    View root = inflater.inflate(R.layout.activity_points_exchange, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsExchangeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Lookups run rvItems, toolbar, tvEmpty, tvPoints, alphabetical by id name; any null jumps
    // past the return to the error code, naming that first missing id.
    missingId: {
      id = R.id.rvItems;
      // Casting the generic result to RecyclerView on assignment throws ClassCastException if
      // another view class carries this id.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups succeeded.
      return new ActivityPointsExchangeBinding((LinearLayout) rootView, rvItems, toolbar, tvEmpty,
          tvPoints);
    }
    // The resource name comes from the id the break left behind, so the message points at the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
