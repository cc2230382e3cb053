/*
 * Binds the activity_order_verify layout: a toolbar, the scan button, the result text and the scan-
 * again button.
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
import com.sydanix.v2.app.R;

/**
 * Holds the views of one inflated layout; instances come only from bind, because the constructor
 * is private, and both inflate methods end by calling bind on the new root.
 */
public final class ActivityOrderVerifyBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the passed root to that class; getRoot hands back
   * this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final MaterialButton btnScanAgain;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvResult;

  private ActivityOrderVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnScan, @NonNull MaterialButton btnScanAgain,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.btnScanAgain = btnScanAgain;
    this.toolbar = toolbar;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to turn the root's layout_ attributes into
    // LayoutParams, and false keeps the new root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply LayoutParams from the root's
    // layout_ attributes, and the separate addView below covers the attach case. When
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_order_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOrderVerifyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // A failed lookup breaks out to the error code below the block; reaching the return inside it
    // means all four views were found. Checks go in alphabetical id order, so with btnScan and
    // tvResult both missing only btnScan is named.
    missingId: {
      id = R.id.btnScan;
      // Assigning the generic result to MaterialButton casts it, so a view of another class under
      // this id throws ClassCastException rather than breaking out.
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnScanAgain;
      MaterialButton btnScanAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnScanAgain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root throws ClassCastException
      // here, after every lookup has passed.
      return new ActivityOrderVerifyBinding((LinearLayout) rootView, btnScan, btnScanAgain, toolbar,
          tvResult);
    }
    // getResourceName returns the full package:type/entry name, so the message ends in :id/ and
    // the missing view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
