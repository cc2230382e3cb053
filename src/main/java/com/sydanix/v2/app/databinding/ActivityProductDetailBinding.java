/*
 * Binds the activity_product_detail layout: a content column (hidden until loaded) with cover and
 * product texts, and the cart and buy buttons.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Wraps the root and twelve required views, the most of these bindings; bind returns an instance
 * only after all twelve lookups have found a view, so every public field is non-null.
 */
public final class ActivityProductDetailBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; the cast in bind fixes its type as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddCart;

  @NonNull
  public final MaterialButton btnBuyNow;

  /**
   * A second LinearLayout that lives inside the root; it is a separate view from rootView and is
   * found by its own id.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  /**
   * The original price has its own TextView apart from tvPrice; bind sets no text or
   * strike-through on either.
   */
  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSold;

  @NonNull
  public final TextView tvStock;

  private ActivityProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddCart, @NonNull MaterialButton btnBuyNow,
      @NonNull LinearLayout contentLayout, @NonNull ImageView ivCover,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCategory,
      @NonNull TextView tvDescription, @NonNull TextView tvName, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice, @NonNull TextView tvSold, @NonNull TextView tvStock) {
    this.rootView = rootView;
    this.btnAddCart = btnAddCart;
    this.btnBuyNow = btnBuyNow;
    this.contentLayout = contentLayout;
    this.ivCover = ivCover;
    this.toolbar = toolbar;
    this.tvCategory = tvCategory;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvSold = tvSold;
    this.tvStock = tvStock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the addView below is the only place
    // the root enters parent.
    View root = inflater.inflate(R.layout.activity_product_detail, parent, false);
    if (attachToParent) {
      // A true flag with a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    // Any missing-view failure in bind happens after the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Twelve lookups run in alphabetical id order, from btnAddCart to tvStock; the first null
    // breaks out, so with both ivCover and tvStock missing the message names only ivCover.
    missingId: {
      id = R.id.btnAddCart;
      MaterialButton btnAddCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCart == null) {
        break missingId;
      }

      id = R.id.btnBuyNow;
      MaterialButton btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      // Assigning to LinearLayout casts the found view, so a different view class under
      // contentLayout throws ClassCastException rather than breaking out.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      // Each TextView lookup here is cast on assignment the same way; a TextView subclass under
      // the id passes, any other class throws ClassCastException.
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSold;
      TextView tvSold = ViewBindings.findChildViewById(rootView, id);
      if (tvSold == null) {
        break missingId;
      }

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root class throws
      // ClassCastException here after all twelve views were found.
      return new ActivityProductDetailBinding((LinearLayout) rootView, btnAddCart, btnBuyNow,
          contentLayout, ivCover, toolbar, tvCategory, tvDescription, tvName, tvOriginalPrice,
          tvPrice, tvSold, tvStock);
    }
    // Turns the id stored at the break into its package:type/entry name; the message then shows
    // which of the twelve was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views always surface as this NullPointerException, never as a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
