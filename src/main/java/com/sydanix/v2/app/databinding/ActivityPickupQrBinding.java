/*
 * Binds the activity_pickup_qr layout: a toolbar, the store name, its QR image and the save button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Wraps the root and four required views; bind is the only path to an instance and refuses to
 * build one while any of the four is missing.
 */
public final class ActivityPickupQrBinding implements ViewBinding {
  /**
   * Exposed through getRoot; typed LinearLayout because of the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * bind sets no image; the QR bitmap or drawable must be put on this view by the caller.
   */
  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvStoreName;

  private ActivityPickupQrBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSave,
      @NonNull ImageView ivQr, @NonNull MaterialToolbar toolbar, @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivQr = ivQr;
    this.toolbar = toolbar;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickupQrBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attach false give a detached root without LayoutParams taken from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickupQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the optional addView below is the only place the root joins
    // parent.
    View root = inflater.inflate(R.layout.activity_pickup_qr, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickupQrBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Four lookups in alphabetical id order, btnSave, ivQr, toolbar, tvStoreName; the first null
    // breaks out and is the only one named.
    missingId: {
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ivQr;
      // The result is cast to ImageView on assignment, so a view of another class with this id
      // throws ClassCastException.
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvStoreName;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityPickupQrBinding((LinearLayout) rootView, btnSave, ivQr, toolbar,
          tvStoreName);
    }
    // Turns the id left by the break into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
