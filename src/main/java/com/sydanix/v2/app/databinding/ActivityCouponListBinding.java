/*
 * Inflates R.layout.activity_coupon_list and binds seven child views by ID, in the same
 * inflate-then-bind-then-construct sequence as the other bindings here. bind checks the IDs one by
 * one and, at the first one with no view, throws NullPointerException naming it; otherwise it
 * wraps the LinearLayout root and the found views in a new instance.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.sydanix.v2.app.R;

/**
 * All fields are final and non-null, fixed once bind has succeeded.
 */
public final class ActivityCouponListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardVoucherBalance;

  @NonNull
  public final RecyclerView rvCoupons;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabStatus;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvVoucherBalanceNum;

  /**
   * Private: bind is the only path that creates an instance, so arguments arrive already non-null.
   */
  private ActivityCouponListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardVoucherBalance, @NonNull RecyclerView rvCoupons,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabStatus,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty,
      @NonNull TextView tvVoucherBalanceNum) {
    this.rootView = rootView;
    this.cardVoucherBalance = cardVoucherBalance;
    this.rvCoupons = rvCoupons;
    this.swipeRefresh = swipeRefresh;
    this.tabStatus = tabStatus;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvVoucherBalanceNum = tvVoucherBalanceNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and attachToParent false, so the root is not attached anywhere.
   */
  @NonNull
  public static ActivityCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required whenever attachToParent is true, because parent.addView is then
   * called.
   */
  @NonNull
  public static ActivityCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only uses parent for layout params; adding to parent is left
    // to the check below.
    View root = inflater.inflate(R.layout.activity_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The final cast needs rootView to be a LinearLayout; a view found under an ID but of a
   * different class fails at its assignment with ClassCastException.
   */
  @NonNull
  public static ActivityCouponListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Because id is set before each lookup, its value when the block is left identifies the
    // failing view; e.g. if only tabStatus is absent, the message names R.id.tabStatus and toolbar
    // is never looked up.
    missingId: {
      id = R.id.cardVoucherBalance;
      LinearLayout cardVoucherBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardVoucherBalance == null) {
        break missingId;
      }

      id = R.id.rvCoupons;
      RecyclerView rvCoupons = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupons == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabStatus;
      TabLayout tabStatus = ViewBindings.findChildViewById(rootView, id);
      if (tabStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvVoucherBalanceNum;
      TextView tvVoucherBalanceNum = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherBalanceNum == null) {
        break missingId;
      }

      return new ActivityCouponListBinding((LinearLayout) rootView, cardVoucherBalance, rvCoupons,
          swipeRefresh, tabStatus, toolbar, tvEmpty, tvVoucherBalanceNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
