/*
 * Binds the item_coupon row: discount, condition, name, expiry and status.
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

/**
 * ItemCouponBinding wraps one item_coupon card. bind verifies five TextViews under a
 * MaterialCardView root and packs them into an instance, or throws for the first one missing.
 */
public final class ItemCouponBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted rows, this row's root is a MaterialCardView. getRoot returns
   * that type, so card styling calls need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Each of the five TextViews is final and non-null once built, since bind returns only when all
   * were found.
   */
  @NonNull
  public final TextView tvCondition;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvExpiry;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private; the only path to an instance is bind.
   */
  private ItemCouponBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvCondition,
      @NonNull TextView tvDiscount, @NonNull TextView tvExpiry, @NonNull TextView tvName,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvCondition = tvCondition;
    this.tvDiscount = tvDiscount;
    this.tvExpiry = tvExpiry;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.tvCondition;
      TextView tvCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCondition == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast to MaterialCardView comes after the lookups, so a root of another type throws
      // ClassCastException.
      return new ItemCouponBinding((MaterialCardView) rootView, tvCondition, tvDiscount, tvExpiry,
          tvName, tvStatus);
    }
    // The id at the break, for example R.id.tvExpiry when only the expiry is missing, is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
