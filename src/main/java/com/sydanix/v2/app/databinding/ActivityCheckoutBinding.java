/*
 * Inflates R.layout.activity_checkout into a LinearLayout root and binds nineteen child views by
 * ID to public final fields. Control flows one way: inflate builds the view tree, bind looks up
 * every ID in declaration order, and the private constructor stores the results. Lookup stops at
 * the first absent ID and throws NullPointerException carrying that ID's resource name, so a
 * constructed binding never has a null view. Nothing is shared between instances; each holds
 * references into the one tree it was bound to.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Holds one final field per bound view plus the root; none can change after construction.
 */
public final class ActivityCheckoutBinding implements ViewBinding {
  /**
   * Private and returned by getRoot with its LinearLayout type, which matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields below each refer to the view in rootView's tree whose R.id has the field's
   * name; bind guarantees none is null.
   */
  @NonNull
  public final MaterialButton btnConfirmPay;

  @NonNull
  public final MaterialButton btnQtyMinus;

  @NonNull
  public final MaterialButton btnQtyPlus;

  @NonNull
  public final CheckBox cbUseRedPacket;

  @NonNull
  public final LinearLayout couponContainer;

  @NonNull
  public final LinearLayout deliveryContainer;

  @NonNull
  public final ImageView ivProductCover;

  @NonNull
  public final RadioButton rbAlipay;

  @NonNull
  public final RadioButton rbWechat;

  @NonNull
  public final LinearLayout redPacketLayout;

  @NonNull
  public final RadioGroup rgPayMethod;

  @NonNull
  public final LinearLayout summaryContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvFinalPay;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductSpec;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvRedPacketAmount;

  /**
   * Only bind calls this, after every view has been found, so the constructor does no checks of
   * its own and simply assigns.
   */
  private ActivityCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirmPay, @NonNull MaterialButton btnQtyMinus,
      @NonNull MaterialButton btnQtyPlus, @NonNull CheckBox cbUseRedPacket,
      @NonNull LinearLayout couponContainer, @NonNull LinearLayout deliveryContainer,
      @NonNull ImageView ivProductCover, @NonNull RadioButton rbAlipay,
      @NonNull RadioButton rbWechat, @NonNull LinearLayout redPacketLayout,
      @NonNull RadioGroup rgPayMethod, @NonNull LinearLayout summaryContainer,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvFinalPay,
      @NonNull TextView tvProductName, @NonNull TextView tvProductPrice,
      @NonNull TextView tvProductSpec, @NonNull TextView tvQuantity,
      @NonNull TextView tvRedPacketAmount) {
    this.rootView = rootView;
    this.btnConfirmPay = btnConfirmPay;
    this.btnQtyMinus = btnQtyMinus;
    this.btnQtyPlus = btnQtyPlus;
    this.cbUseRedPacket = cbUseRedPacket;
    this.couponContainer = couponContainer;
    this.deliveryContainer = deliveryContainer;
    this.ivProductCover = ivProductCover;
    this.rbAlipay = rbAlipay;
    this.rbWechat = rbWechat;
    this.redPacketLayout = redPacketLayout;
    this.rgPayMethod = rgPayMethod;
    this.summaryContainer = summaryContainer;
    this.toolbar = toolbar;
    this.tvFinalPay = tvFinalPay;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.tvProductSpec = tvProductSpec;
    this.tvQuantity = tvQuantity;
    this.tvRedPacketAmount = tvRedPacketAmount;
  }

  /**
   * Returns LinearLayout instead of View so callers need no cast for layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment; the root is returned detached and without
   * parent-derived layout params.
   */
  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: a true attachToParent with a null parent throws NullPointerException at
   * parent.addView.
   */
  @NonNull
  public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that attaching is controlled only by attachToParent
    // below, while a non-null parent still supplies layout params to the inflated root.
    View root = inflater.inflate(R.layout.activity_checkout, parent, false);
    if (attachToParent) {
      // Adding before bind means a missing view still leaves root inside parent when the exception
      // is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout or the cast at construction throws ClassCastException; each
   * found view must also match its field's class, or its assignment throws the same.
   */
  @NonNull
  public static ActivityCheckoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step first stores the ID it is about to look up in id, which is why the message after
    // the block can name exactly the view that failed.
    missingId: {
      // With nineteen sequential checks, only the first absent ID is reported; e.g. if tvQuantity
      // and tvRedPacketAmount were both missing, only tvQuantity's name would appear, since the
      // search ends there.
      id = R.id.btnConfirmPay;
      MaterialButton btnConfirmPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPay == null) {
        break missingId;
      }

      id = R.id.btnQtyMinus;
      MaterialButton btnQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyMinus == null) {
        break missingId;
      }

      id = R.id.btnQtyPlus;
      MaterialButton btnQtyPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnQtyPlus == null) {
        break missingId;
      }

      id = R.id.cbUseRedPacket;
      CheckBox cbUseRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (cbUseRedPacket == null) {
        break missingId;
      }

      id = R.id.couponContainer;
      LinearLayout couponContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponContainer == null) {
        break missingId;
      }

      id = R.id.deliveryContainer;
      LinearLayout deliveryContainer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryContainer == null) {
        break missingId;
      }

      id = R.id.ivProductCover;
      ImageView ivProductCover = ViewBindings.findChildViewById(rootView, id);
      if (ivProductCover == null) {
        break missingId;
      }

      id = R.id.rbAlipay;
      RadioButton rbAlipay = ViewBindings.findChildViewById(rootView, id);
      if (rbAlipay == null) {
        break missingId;
      }

      id = R.id.rbWechat;
      RadioButton rbWechat = ViewBindings.findChildViewById(rootView, id);
      if (rbWechat == null) {
        break missingId;
      }

      id = R.id.redPacketLayout;
      LinearLayout redPacketLayout = ViewBindings.findChildViewById(rootView, id);
      if (redPacketLayout == null) {
        break missingId;
      }

      id = R.id.rgPayMethod;
      RadioGroup rgPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (rgPayMethod == null) {
        break missingId;
      }

      id = R.id.summaryContainer;
      LinearLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvFinalPay;
      TextView tvFinalPay = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalPay == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductSpec;
      TextView tvProductSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSpec == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tvRedPacketAmount;
      TextView tvRedPacketAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketAmount == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the LinearLayout cast is the last point
      // where bind can fail.
      return new ActivityCheckoutBinding((LinearLayout) rootView, btnConfirmPay, btnQtyMinus,
          btnQtyPlus, cbUseRedPacket, couponContainer, deliveryContainer, ivProductCover, rbAlipay,
          rbWechat, redPacketLayout, rgPayMethod, summaryContainer, toolbar, tvFinalPay,
          tvProductName, tvProductPrice, tvProductSpec, tvQuantity, tvRedPacketAmount);
    }
    // getResourceName formats the integer ID as a package:type/entry name, so the message is
    // readable without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
