/*
 * Binds the activity_order_detail layout: order header, pickup code and QR, receiver, item list,
 * amount lines and the cancel, refund and pay buttons.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Binds the nineteen views of the order-detail layout: three buttons, the pickup QR image, the
 * item list, the toolbar and thirteen text views. Instances are created only in bind.
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot as the LinearLayout bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnPay;

  @NonNull
  public final MaterialButton btnRefund;

  @NonNull
  public final ImageView ivPickupQr;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAutoConfirmHint;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvOrderId;

  @NonNull
  public final TextView tvPayAmount;

  @NonNull
  public final TextView tvPickupCode;

  @NonNull
  public final TextView tvPickupHint;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvReceiver;

  @NonNull
  public final TextView tvRedPacket;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotalAmount;

  /**
   * Takes twenty parameters, thirteen of them TextView. Swapping two TextView arguments here or in
   * the call in bind would still compile but would bind the wrong views, so parameter order must
   * match bind's call exactly.
   */
  private ActivityOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnPay,
      @NonNull MaterialButton btnRefund, @NonNull ImageView ivPickupQr,
      @NonNull RecyclerView rvItems, @NonNull MaterialToolbar toolbar, @NonNull TextView tvAddress,
      @NonNull TextView tvAutoConfirmHint, @NonNull TextView tvCoupon, @NonNull TextView tvOrderId,
      @NonNull TextView tvPayAmount, @NonNull TextView tvPickupCode, @NonNull TextView tvPickupHint,
      @NonNull TextView tvPoints, @NonNull TextView tvReceiver, @NonNull TextView tvRedPacket,
      @NonNull TextView tvStatus, @NonNull TextView tvTime, @NonNull TextView tvTotalAmount) {
    // Each field gets the argument of the same name. Because the constructor is private, none of
    // them can be null.
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPay = btnPay;
    this.btnRefund = btnRefund;
    this.ivPickupQr = ivPickupQr;
    this.rvItems = rvItems;
    this.toolbar = toolbar;
    this.tvAddress = tvAddress;
    this.tvAutoConfirmHint = tvAutoConfirmHint;
    this.tvCoupon = tvCoupon;
    this.tvOrderId = tvOrderId;
    this.tvPayAmount = tvPayAmount;
    this.tvPickupCode = tvPickupCode;
    this.tvPickupHint = tvPickupHint;
    this.tvPoints = tvPoints;
    this.tvReceiver = tvReceiver;
    this.tvRedPacket = tvRedPacket;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvTotalAmount = tvTotalAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root takes only its declared layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the value returned is the layout root, which bind searches and
    // casts.
    View root = inflater.inflate(R.layout.activity_order_detail, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // The nineteen lookups run in alphabetical order of id name, from btnCancel to tvTotalAmount.
    // If tvCoupon and tvStatus are both missing, only tvCoupon is named and later views are not
    // checked.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnPay;
      MaterialButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnRefund;
      MaterialButton btnRefund = ViewBindings.findChildViewById(rootView, id);
      if (btnRefund == null) {
        break missingId;
      }

      // The QR view is an ImageView like any other here. Only its presence is checked, not its
      // content.
      id = R.id.ivPickupQr;
      ImageView ivPickupQr = ViewBindings.findChildViewById(rootView, id);
      if (ivPickupQr == null) {
        break missingId;
      }

      // Like every lookup here, this searches from the root, so the list is found at any depth
      // under it.
      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // This view is checked for presence only. Its text and visibility are left to the caller.
      id = R.id.tvAutoConfirmHint;
      TextView tvAutoConfirmHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConfirmHint == null) {
        break missingId;
      }

      id = R.id.tvCoupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tvOrderId;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }

      id = R.id.tvPayAmount;
      TextView tvPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAmount == null) {
        break missingId;
      }

      id = R.id.tvPickupCode;
      TextView tvPickupCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupCode == null) {
        break missingId;
      }

      id = R.id.tvPickupHint;
      TextView tvPickupHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupHint == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvReceiver;
      TextView tvReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiver == null) {
        break missingId;
      }

      id = R.id.tvRedPacket;
      TextView tvRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacket == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Last of the nineteen checks. Reaching past it means every field will be non-null.
      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here, not the missing-view exception.
      return new ActivityOrderDetailBinding((LinearLayout) rootView, btnCancel, btnPay, btnRefund,
          ivPickupQr, rvItems, toolbar, tvAddress, tvAutoConfirmHint, tvCoupon, tvOrderId,
          tvPayAmount, tvPickupCode, tvPickupHint, tvPoints, tvReceiver, tvRedPacket, tvStatus,
          tvTime, tvTotalAmount);
    }
    // Gives a readable name such as com.sydanix.v2.app:id/tvPickupCode for whichever lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
