/*
 * Inflates item_sub_group, a MaterialCardView holding a MaterialButton and three TextViews, and
 * keeps them in final fields. Both inflate overloads end in bind. bind resolves btnAssignMembers,
 * tvAdmins, tvMemberCount and tvSubGroupName in that order and throws on the first one that is
 * absent, so the constructor only ever receives non-null views.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

/**
 * Instances come only from bind through the private constructor. The public fields are final, so a
 * binding always refers to the same views.
 */
public final class ItemSubGroupBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnAssignMembers;

  @NonNull
  public final TextView tvAdmins;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvSubGroupName;

  private ItemSubGroupBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnAssignMembers, @NonNull TextView tvAdmins,
      @NonNull TextView tvMemberCount, @NonNull TextView tvSubGroupName) {
    this.rootView = rootView;
    this.btnAssignMembers = btnAssignMembers;
    this.tvAdmins = tvAdmins;
    this.tvMemberCount = tvMemberCount;
    this.tvSubGroupName = tvSubGroupName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated card rather than the parent, which is what
    // bind needs. The parent is still used to build layout params.
    View root = inflater.inflate(R.layout.item_sub_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnAssignMembers;
      // The field is typed MaterialButton, so a plain Button with this ID throws a
      // ClassCastException at this assignment.
      MaterialButton btnAssignMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnAssignMembers == null) {
        break missingId;
      }

      id = R.id.tvAdmins;
      TextView tvAdmins = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmins == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvSubGroupName;
      TextView tvSubGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubGroupName == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a MaterialCardView.
      return new ItemSubGroupBinding((MaterialCardView) rootView, btnAssignMembers, tvAdmins,
          tvMemberCount, tvSubGroupName);
    }
    // getResourceName throws Resources.NotFoundException if id is unknown, and that exception
    // replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
