/*
 * Binds the activity_payment layout: item list, coupon and points rows, payment method group and
 * the submit button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
 * Wraps the root and seven required views; each public field is non-null once an instance exists,
 * because bind returns only after every lookup has found its view.
 */
public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind's cast fixes its type as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmitOrder;

  @NonNull
  public final CheckBox cbPoints;

  /**
   * Only the group itself is bound; its radio buttons have no fields here, so their ids must be
   * looked up through this group or the root.
   */
  @NonNull
  public final RadioGroup rgPayMethod;

  /**
   * bind sets neither an adapter nor a layout manager on this list; the caller must supply both
   * before it shows items.
   */
  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCouponCount;

  @NonNull
  public final TextView tvPoints;

  private ActivityPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSubmitOrder, @NonNull CheckBox cbPoints,
      @NonNull RadioGroup rgPayMethod, @NonNull RecyclerView rvItems,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCouponCount,
      @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.btnSubmitOrder = btnSubmitOrder;
    this.cbPoints = cbPoints;
    this.rgPayMethod = rgPayMethod;
    this.rvItems = rvItems;
    this.toolbar = toolbar;
    this.tvCouponCount = tvCouponCount;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is not in any container
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets it supply LayoutParams from the root's layout_
    // attributes without adding the view yet.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      // The caller must give a non-null parent whenever this flag is true, since addView is called
      // on parent directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Seven lookups run in alphabetical id order, from btnSubmitOrder to tvPoints; the first null
    // breaks out, so a layout missing both cbPoints and tvPoints reports only cbPoints.
    missingId: {
      id = R.id.btnSubmitOrder;
      // Each result is cast to its declared type on assignment, so a view of another class under
      // this id throws ClassCastException rather than counting as missing.
      MaterialButton btnSubmitOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitOrder == null) {
        break missingId;
      }

      id = R.id.cbPoints;
      CheckBox cbPoints = ViewBindings.findChildViewById(rootView, id);
      if (cbPoints == null) {
        break missingId;
      }

      id = R.id.rgPayMethod;
      RadioGroup rgPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (rgPayMethod == null) {
        break missingId;
      }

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

      id = R.id.tvCouponCount;
      TextView tvCouponCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponCount == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root throws ClassCastException here even
      // when all seven children exist.
      return new ActivityPaymentBinding((LinearLayout) rootView, btnSubmitOrder, cbPoints,
          rgPayMethod, rvItems, toolbar, tvCouponCount, tvPoints);
    }
    // Reads id as the break left it, which is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is always a NullPointerException with the id's full resource name, never a null
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
