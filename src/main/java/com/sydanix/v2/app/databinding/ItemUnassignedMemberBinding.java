/*
 * Inflates item_unassigned_member, a MaterialCardView row with a CheckBox and two TextViews, and
 * holds them in final fields. inflate always hands off to bind. bind finds cbSelect, tvNickname
 * and tvPublicId in that order and builds the binding only when all three are present.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemUnassignedMemberBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The binding holds only the CheckBox. Its checked state lives in the view itself and is not
   * tracked by this class.
   */
  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPublicId;

  private ItemUnassignedMemberBinding(@NonNull MaterialCardView rootView,
      @NonNull CheckBox cbSelect, @NonNull TextView tvNickname, @NonNull TextView tvPublicId) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.tvNickname = tvNickname;
    this.tvPublicId = tvPublicId;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUnassignedMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUnassignedMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params suit it, but attachToRoot is false so the returned
    // view is the card itself and not the parent.
    View root = inflater.inflate(R.layout.item_unassigned_member, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUnassignedMemberBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvPublicId;
      TextView tvPublicId = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicId == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a MaterialCardView.
      return new ItemUnassignedMemberBinding((MaterialCardView) rootView, cbSelect, tvNickname,
          tvPublicId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
