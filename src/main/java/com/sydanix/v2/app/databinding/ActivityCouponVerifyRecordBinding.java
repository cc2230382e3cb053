/*
 * Inflates R.layout.activity_coupon_verify_record and binds eight of its child views to public
 * final fields through one path: inflate, then bind, then the private constructor. bind visits the
 * IDs in a fixed order and stops at the first that yields no view, throwing NullPointerException
 * with that ID's resource name. A returned binding therefore always holds every view, all inside
 * the tree under its LinearLayout root.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Fields never change after construction; binding a different tree means inflating or calling bind
 * again.
 */
public final class ActivityCouponVerifyRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view under rootView whose R.id shares its name.
   */
  @NonNull
  public final MaterialButton btnDateFrom;

  @NonNull
  public final MaterialButton btnDateTo;

  @NonNull
  public final LinearLayout layoutSummary;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final HorizontalScrollView scrollSummary;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Reached only from bind, with every view already checked for null.
   */
  private ActivityCouponVerifyRecordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDateFrom, @NonNull MaterialButton btnDateTo,
      @NonNull LinearLayout layoutSummary, @NonNull RecyclerView rvRecords,
      @NonNull HorizontalScrollView scrollSummary, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnDateFrom = btnDateFrom;
    this.btnDateTo = btnDateTo;
    this.layoutSummary = layoutSummary;
    this.rvRecords = rvRecords;
    this.scrollSummary = scrollSummary;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; the caller decides where the root goes.
   */
  @NonNull
  public static ActivityCouponVerifyRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers passing attachToParent true must also pass a non-null parent, or parent.addView
   * throws.
   */
  @NonNull
  public static ActivityCouponVerifyRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is suppressed here so only attachToParent decides it, while parent, if given,
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_coupon_verify_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs only after the optional addView, so a lookup failure leaves the root attached.
    return bind(root);
  }

  /**
   * rootView has to be a LinearLayout for the cast at construction, and each found view has to
   * match its field's class, otherwise ClassCastException is thrown instead of the missing-view
   * exception.
   */
  @NonNull
  public static ActivityCouponVerifyRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The first null lookup decides the message: if scrollSummary is absent, id equals
    // R.id.scrollSummary when the block is left, and swipeRefresh, toolbar and tvEmpty go
    // unchecked.
    missingId: {
      id = R.id.btnDateFrom;
      MaterialButton btnDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (btnDateFrom == null) {
        break missingId;
      }

      id = R.id.btnDateTo;
      MaterialButton btnDateTo = ViewBindings.findChildViewById(rootView, id);
      if (btnDateTo == null) {
        break missingId;
      }

      id = R.id.layoutSummary;
      LinearLayout layoutSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummary == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.scrollSummary;
      HorizontalScrollView scrollSummary = ViewBindings.findChildViewById(rootView, id);
      if (scrollSummary == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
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

      return new ActivityCouponVerifyRecordBinding((LinearLayout) rootView, btnDateFrom, btnDateTo,
          layoutSummary, rvRecords, scrollSummary, swipeRefresh, toolbar, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
