/*
 * Binds the item_physical_coupon_group row, a single title line for a folded group of physical
 * coupons.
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

import com.sydanix.v2.app.R;

/**
 * ItemPhysicalCouponGroupBinding wraps one item_physical_coupon_group row with a single TextView,
 * built by bind or rejected if that view is absent.
 */
public final class ItemPhysicalCouponGroupBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout, which bind gets by casting the view it receives.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view exposed; it is final and non-null on any built instance.
   */
  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Private; bind is the sole caller.
   */
  private ItemPhysicalCouponGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhysicalCouponGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhysicalCouponGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_physical_coupon_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhysicalCouponGroupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.tvGroupTitle;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a wrong root type throws ClassCastException.
      return new ItemPhysicalCouponGroupBinding((LinearLayout) rootView, tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
