/*
 * Binds the activity_exchange_detail layout: status, product name, exchange code with its barcode,
 * and the type and time lines.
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
import com.sydanix.v2.app.R;

/**
 * Gives typed access to the barcode image, the toolbar and five text views of the exchange-detail
 * layout. Instances are built only inside bind.
 */
public final class ActivityExchangeDetailBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvExchangeCode;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvStatusBig;

  @NonNull
  public final TextView tvTimeLine;

  @NonNull
  public final TextView tvTypeLine;

  /**
   * Each argument is stored as given. The constructor is reached only from bind, once none of the
   * seven lookups has come back null.
   */
  private ActivityExchangeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBarcode, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvExchangeCode, @NonNull TextView tvProductName,
      @NonNull TextView tvStatusBig, @NonNull TextView tvTimeLine, @NonNull TextView tvTypeLine) {
    this.rootView = rootView;
    this.ivBarcode = ivBarcode;
    this.toolbar = toolbar;
    this.tvExchangeCode = tvExchangeCode;
    this.tvProductName = tvProductName;
    this.tvStatusBig = tvStatusBig;
    this.tvTimeLine = tvTimeLine;
    this.tvTypeLine = tvTypeLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Suits a root that has no container to size against, such as a view set as an activity's
    // whole content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own top view. bind needs that view,
    // not the parent, to search from.
    View root = inflater.inflate(R.layout.activity_exchange_detail, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // The lookup order is ivBarcode, toolbar, tvExchangeCode, tvProductName, tvStatusBig,
    // tvTimeLine, tvTypeLine. With tvTimeLine and tvTypeLine both absent, only tvTimeLine is
    // reported.
    missingId: {
      id = R.id.ivBarcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvExchangeCode;
      TextView tvExchangeCode = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeCode == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvStatusBig;
      TextView tvStatusBig = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBig == null) {
        break missingId;
      }

      id = R.id.tvTimeLine;
      TextView tvTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLine == null) {
        break missingId;
      }

      id = R.id.tvTypeLine;
      TextView tvTypeLine = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeLine == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups pass. A root of another type throws
      // ClassCastException here.
      return new ActivityExchangeDetailBinding((LinearLayout) rootView, ivBarcode, toolbar,
          tvExchangeCode, tvProductName, tvStatusBig, tvTimeLine, tvTypeLine);
    }
    // The message carries the full resource name, such as com.sydanix.v2.app:id/ivBarcode, rather
    // than the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
