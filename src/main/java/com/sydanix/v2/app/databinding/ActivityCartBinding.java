/*
 * Binds the activity_cart layout: a toolbar, the cart list, its empty text, and the totals bar with
 * the checkout and clear buttons.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Gives the cart screen typed access to its list, totals texts and two buttons, all found once in
 * bind; no instance exists unless every one was found.
 */
public final class ActivityCartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheckout;

  @NonNull
  public final MaterialButton btnClearCart;

  @NonNull
  public final RecyclerView rvCart;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Bind only requires that this text exists; the binding sets no visibility, so showing or hiding
   * it against rvCart is up to the caller.
   */
  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvItemCount;

  /**
   * Like tvItemCount, a plain TextView whose content is set entirely by the caller.
   */
  @NonNull
  public final TextView tvTotal;

  private ActivityCartBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCheckout,
      @NonNull MaterialButton btnClearCart, @NonNull RecyclerView rvCart,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty, @NonNull TextView tvItemCount,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnCheckout = btnCheckout;
    this.btnClearCart = btnClearCart;
    this.rvCart = rvCart;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvItemCount = tvItemCount;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false and adds the root to the parent manually, so bind always gets the
   * layout root; a null parent with attachToParent true throws NullPointerException.
   */
  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up seven views in field-name order, from btnCheckout to tvTotal; the first one not found
   * ends the search and triggers the exception.
   */
  @NonNull
  public static ActivityCartBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.btnCheckout;
      MaterialButton btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.btnClearCart;
      MaterialButton btnClearCart = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCart == null) {
        break missingId;
      }

      id = R.id.rvCart;
      RecyclerView rvCart = ViewBindings.findChildViewById(rootView, id);
      if (rvCart == null) {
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

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Every NonNull field is filled here because each lookup above was checked; a
      // non-LinearLayout root fails this cast.
      return new ActivityCartBinding((LinearLayout) rootView, btnCheckout, btnClearCart, rvCart,
          toolbar, tvEmpty, tvItemCount, tvTotal);
    }
    // getResourceName yields the full name of the first missing view, so a layout lacking both
    // btnClearCart and tvTotal is reported as missing btnClearCart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
