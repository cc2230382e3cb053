/*
 * Binds R.layout.item_admin_card, a MaterialCardView root with three TextViews, to typed fields.
 * inflate creates the tree and calls bind, which looks up each ID in order. The first missing one
 * raises an exception that names it, so a returned binding always has every field filled.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemAdminCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvExtra;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ItemAdminCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvExtra,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvExtra = tvExtra;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater. A non-null parent only supplies layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.item_admin_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is tvExtra, tvSubtitle, tvTitle. id records the one being searched, so a miss
      // reports exactly that ID.
      id = R.id.tvExtra;
      TextView tvExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvExtra == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws even when all three children
      // exist.
      return new ItemAdminCardBinding((MaterialCardView) rootView, tvExtra, tvSubtitle, tvTitle);
    }
    // Builds the error text from the resource name of the ID that id still holds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
