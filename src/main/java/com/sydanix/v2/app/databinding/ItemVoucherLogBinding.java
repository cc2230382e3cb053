/*
 * Inflates item_voucher_log, a MaterialCardView with four TextViews for balance, change, remark
 * and time, and exposes them as fields. bind resolves them in the order tvLogBalance, tvLogChange,
 * tvLogRemark, tvLogTime. All four must exist, or a NullPointerException naming the first absent
 * ID is thrown, so the fields are never null.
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
 * The class is final and its constructor private, so every instance passes through bind's checks
 * before it exists.
 */
public final class ItemVoucherLogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvLogBalance;

  @NonNull
  public final TextView tvLogChange;

  @NonNull
  public final TextView tvLogRemark;

  @NonNull
  public final TextView tvLogTime;

  private ItemVoucherLogBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvLogBalance, @NonNull TextView tvLogChange,
      @NonNull TextView tvLogRemark, @NonNull TextView tvLogTime) {
    this.rootView = rootView;
    this.tvLogBalance = tvLogBalance;
    this.tvLogChange = tvLogChange;
    this.tvLogRemark = tvLogRemark;
    this.tvLogTime = tvLogTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoucherLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoucherLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_voucher_log, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoucherLogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The label lets each failed lookup break to a single error path with id still set. The code
    // after the block runs only when some lookup failed.
    missingId: {
      id = R.id.tvLogBalance;
      TextView tvLogBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvLogBalance == null) {
        break missingId;
      }

      id = R.id.tvLogChange;
      TextView tvLogChange = ViewBindings.findChildViewById(rootView, id);
      if (tvLogChange == null) {
        break missingId;
      }

      id = R.id.tvLogRemark;
      TextView tvLogRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvLogRemark == null) {
        break missingId;
      }

      id = R.id.tvLogTime;
      TextView tvLogTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLogTime == null) {
        break missingId;
      }

      return new ItemVoucherLogBinding((MaterialCardView) rootView, tvLogBalance, tvLogChange,
          tvLogRemark, tvLogTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
