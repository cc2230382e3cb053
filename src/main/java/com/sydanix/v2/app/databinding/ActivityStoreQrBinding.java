/*
 * Binds the store QR screen layout: a save button, the QR image view, the toolbar, and two texts
 * for store code and store name, all below a LinearLayout root. inflate creates the root view,
 * optionally adds it to a parent, and then calls bind. bind is also the entry point for a root
 * view inflated elsewhere. It either returns a fully populated binding or throws, naming the first
 * view it could not find.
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
 * ViewBinding for activity_store_qr.xml
 */
public final class ActivityStoreQrBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root through getRoot, which returns it as a LinearLayout so
   * the call site needs no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvStoreCode;

  @NonNull
  public final TextView tvStoreName;

  private ActivityStoreQrBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSave,
      @NonNull ImageView ivQr, @NonNull MaterialToolbar toolbar, @NonNull TextView tvStoreCode,
      @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.ivQr = ivQr;
    this.toolbar = toolbar;
    this.tvStoreCode = tvStoreCode;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreQrBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root has no parent, and the caller must
    // attach it, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_store_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreQrBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups, each assigning id before its search, so a failure leaves the id that was not
    // found in place for the exception message.
    missingId: {
      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_store_code;
      TextView tvStoreCode = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreCode == null) {
        break missingId;
      }

      id = R.id.tv_store_name;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      return new ActivityStoreQrBinding((LinearLayout) rootView, btnSave, ivQr, toolbar,
          tvStoreCode, tvStoreName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
