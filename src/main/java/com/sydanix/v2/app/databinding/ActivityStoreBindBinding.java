/*
 * Binds the store-binding screen layout. inflate expands R.layout.activity_store_bind and
 * delegates to bind, which looks up six required views in order and builds the binding only when
 * all are found. The fields never change once built, and getRoot returns the same LinearLayout
 * that bind received.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sydanix.v2.app.R;

public final class ActivityStoreBindBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBind;

  @NonNull
  public final TextInputEditText etStoreCode;

  @NonNull
  public final LinearLayout layoutBind;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvStatus;

  private ActivityStoreBindBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBind,
      @NonNull TextInputEditText etStoreCode, @NonNull LinearLayout layoutBind,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvHint, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.etStoreCode = etStoreCode;
    this.layoutBind = layoutBind;
    this.toolbar = toolbar;
    this.tvHint = tvHint;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens afterwards, so bind
    // sees the inflated root in either case. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_store_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreBindBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnBind;
      MaterialButton btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.etStoreCode;
      TextInputEditText etStoreCode = ViewBindings.findChildViewById(rootView, id);
      if (etStoreCode == null) {
        break missingId;
      }

      id = R.id.layoutBind;
      LinearLayout layoutBind = ViewBindings.findChildViewById(rootView, id);
      if (layoutBind == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The IDs tv_hint and tv_status differ from the field names tvHint and tvStatus, so a
      // failure message names the snake_case ID, not the field.
      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root cast throws ClassCastException if
      // the layout's top view is not a LinearLayout.
      return new ActivityStoreBindBinding((LinearLayout) rootView, btnBind, etStoreCode, layoutBind,
          toolbar, tvHint, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without etStoreCode yields a message ending in id/etStoreCode, and no
    // binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
