/*
 * Binds R.layout.item_admin_simple to typed fields: a MaterialCardView root, a LinearLayout, two
 * MaterialButtons and three TextViews. Both inflate overloads lead to bind. bind checks each
 * required ID in turn and throws on the first one missing, so the private constructor only ever
 * gets non-null views. Callers reach the card through getRoot and its children through the public
 * final fields.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemAdminSimpleBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final MaterialButton btnAction1;

  @NonNull
  public final MaterialButton btnAction2;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns fields. The order of its parameters is the order bind passes the found views.
   */
  private ItemAdminSimpleBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout actionRow, @NonNull MaterialButton btnAction1,
      @NonNull MaterialButton btnAction2, @NonNull TextView tvStatus, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.btnAction1 = btnAction1;
    this.btnAction2 = btnAction2;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach. That way bind receives this layout's root, not the parent,
    // and a non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.item_admin_simple, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before the lookups for btnAction1 and btnAction2, so a layout missing all three
      // reports actionRow. id is updated before each search so that the error names the ID that
      // failed.
      id = R.id.actionRow;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.btnAction1;
      MaterialButton btnAction1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction1 == null) {
        break missingId;
      }

      id = R.id.btnAction2;
      MaterialButton btnAction2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction2 == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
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

      // Reached only after all six children were found. The cast throws ClassCastException if the
      // given root is not a MaterialCardView.
      return new ItemAdminSimpleBinding((MaterialCardView) rootView, actionRow, btnAction1,
          btnAction2, tvStatus, tvSubtitle, tvTitle);
    }
    // Converts the failing ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
