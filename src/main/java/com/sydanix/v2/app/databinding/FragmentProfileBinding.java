/*
 * Binds the views of the R.layout.fragment_profile layout, whose root is a ScrollView, to typed
 * fields so callers need no repeated findViewById calls. The two inflate overloads build the view
 * tree and pass its root to bind. bind looks up each required child by ID, in a fixed order, and
 * fails on the first one it cannot find. Only bind calls the private constructor, and only after
 * every lookup has succeeded, so an instance never holds a null view. Callers get the top-level
 * view through getRoot and the children through the public final fields.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Holds one reference per ID'd view in fragment_profile. The layout root is kept apart, in a
 * private field. The class is final and its constructor private, so bind is the only way to get an
 * instance.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The top-level view returned by getRoot. bind's cast means this is the same object that was
   * passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is final and is set once in the constructor. That constructor is
   * reached only when bind found a non-null view for every ID, so callers may use these fields
   * without null checks.
   */
  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final LinearLayout cardAbout;

  @NonNull
  public final LinearLayout cardAddress;

  @NonNull
  public final LinearLayout cardCoupon;

  @NonNull
  public final LinearLayout cardExchangeRecords;

  @NonNull
  public final LinearLayout cardOrder;

  @NonNull
  public final LinearLayout cardPoints;

  @NonNull
  public final LinearLayout cardPrivacy;

  @NonNull
  public final LinearLayout cardProfile;

  @NonNull
  public final LinearLayout cardReferral;

  @NonNull
  public final LinearLayout cardScanPickup;

  @NonNull
  public final LinearLayout cardService;

  @NonNull
  public final LinearLayout cardSettings;

  @NonNull
  public final LinearLayout cardStoreBind;

  @NonNull
  public final LinearLayout cardTerms;

  /**
   * Declared as a plain View rather than a subclass, so the layout can use any view type under
   * this ID without breaking the binding.
   */
  @NonNull
  public final View dividerStoreBind;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final LinearLayout kpiCoupons;

  @NonNull
  public final LinearLayout kpiOrders;

  @NonNull
  public final LinearLayout kpiPoints;

  @NonNull
  public final TextView tvAboutSub;

  @NonNull
  public final TextView tvCouponSub;

  @NonNull
  public final TextView tvKpiCoupons;

  @NonNull
  public final TextView tvKpiOrders;

  @NonNull
  public final TextView tvKpiPoints;

  @NonNull
  public final TextView tvPointsSub;

  @NonNull
  public final TextView tvProfileAvatarText;

  @NonNull
  public final TextView tvProfileMeta;

  @NonNull
  public final TextView tvProfileNickname;

  @NonNull
  public final TextView tvProfilePhone;

  @NonNull
  public final TextView tvProfileRole;

  @NonNull
  public final TextView tvStoreBindSub;

  /**
   * Only stores the references it is given. All null checking has already happened in bind, which
   * also fixes the argument order shown here.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogout,
      @NonNull LinearLayout cardAbout, @NonNull LinearLayout cardAddress,
      @NonNull LinearLayout cardCoupon, @NonNull LinearLayout cardExchangeRecords,
      @NonNull LinearLayout cardOrder, @NonNull LinearLayout cardPoints,
      @NonNull LinearLayout cardPrivacy, @NonNull LinearLayout cardProfile,
      @NonNull LinearLayout cardReferral, @NonNull LinearLayout cardScanPickup,
      @NonNull LinearLayout cardService, @NonNull LinearLayout cardSettings,
      @NonNull LinearLayout cardStoreBind, @NonNull LinearLayout cardTerms,
      @NonNull View dividerStoreBind, @NonNull ImageView ivProfileAvatar,
      @NonNull LinearLayout kpiCoupons, @NonNull LinearLayout kpiOrders,
      @NonNull LinearLayout kpiPoints, @NonNull TextView tvAboutSub, @NonNull TextView tvCouponSub,
      @NonNull TextView tvKpiCoupons, @NonNull TextView tvKpiOrders, @NonNull TextView tvKpiPoints,
      @NonNull TextView tvPointsSub, @NonNull TextView tvProfileAvatarText,
      @NonNull TextView tvProfileMeta, @NonNull TextView tvProfileNickname,
      @NonNull TextView tvProfilePhone, @NonNull TextView tvProfileRole,
      @NonNull TextView tvStoreBindSub) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.cardAbout = cardAbout;
    this.cardAddress = cardAddress;
    this.cardCoupon = cardCoupon;
    this.cardExchangeRecords = cardExchangeRecords;
    this.cardOrder = cardOrder;
    this.cardPoints = cardPoints;
    this.cardPrivacy = cardPrivacy;
    this.cardProfile = cardProfile;
    this.cardReferral = cardReferral;
    this.cardScanPickup = cardScanPickup;
    this.cardService = cardService;
    this.cardSettings = cardSettings;
    this.cardStoreBind = cardStoreBind;
    this.cardTerms = cardTerms;
    this.dividerStoreBind = dividerStoreBind;
    this.ivProfileAvatar = ivProfileAvatar;
    this.kpiCoupons = kpiCoupons;
    this.kpiOrders = kpiOrders;
    this.kpiPoints = kpiPoints;
    this.tvAboutSub = tvAboutSub;
    this.tvCouponSub = tvCouponSub;
    this.tvKpiCoupons = tvKpiCoupons;
    this.tvKpiOrders = tvKpiOrders;
    this.tvKpiPoints = tvKpiPoints;
    this.tvPointsSub = tvPointsSub;
    this.tvProfileAvatarText = tvProfileAvatarText;
    this.tvProfileMeta = tvProfileMeta;
    this.tvProfileNickname = tvProfileNickname;
    this.tvProfilePhone = tvProfilePhone;
    this.tvProfileRole = tvProfileRole;
    this.tvStoreBindSub = tvStoreBindSub;
  }

  /**
   * Returns ScrollView instead of View, which lets callers use scroll-specific methods without a
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. The root therefore gets
   * no layout params from a parent container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it. parent may be null only when attachToParent is false.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view itself. A non-null parent still
    // supplies layout params during inflation. Attaching happens separately below, so that bind
    // always receives the inflated layout's own root, whatever the flag.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Sends the fresh tree through the same checked lookup used for views inflated elsewhere.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree follows fragment_profile. It returns a fully populated binding
   * or throws, and never returns a partial one.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails it still holds the ID that was not
    // found. The error message after the block reads it.
    int id;
    // Every failed lookup does break missingId, which skips the return at the end of the block and
    // falls through to the exception code below. A successful run leaves through that return and
    // never reaches the throw.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if btnLogout
      // exists but cardAbout does not, id is R.id.cardAbout when the break happens, so the error
      // names cardAbout and nothing after it is searched.
      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cardAbout;
      LinearLayout cardAbout = ViewBindings.findChildViewById(rootView, id);
      if (cardAbout == null) {
        break missingId;
      }

      id = R.id.cardAddress;
      LinearLayout cardAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardAddress == null) {
        break missingId;
      }

      id = R.id.cardCoupon;
      LinearLayout cardCoupon = ViewBindings.findChildViewById(rootView, id);
      if (cardCoupon == null) {
        break missingId;
      }

      id = R.id.cardExchangeRecords;
      LinearLayout cardExchangeRecords = ViewBindings.findChildViewById(rootView, id);
      if (cardExchangeRecords == null) {
        break missingId;
      }

      id = R.id.cardOrder;
      LinearLayout cardOrder = ViewBindings.findChildViewById(rootView, id);
      if (cardOrder == null) {
        break missingId;
      }

      id = R.id.cardPoints;
      LinearLayout cardPoints = ViewBindings.findChildViewById(rootView, id);
      if (cardPoints == null) {
        break missingId;
      }

      id = R.id.cardPrivacy;
      LinearLayout cardPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cardPrivacy == null) {
        break missingId;
      }

      id = R.id.cardProfile;
      LinearLayout cardProfile = ViewBindings.findChildViewById(rootView, id);
      if (cardProfile == null) {
        break missingId;
      }

      id = R.id.cardReferral;
      LinearLayout cardReferral = ViewBindings.findChildViewById(rootView, id);
      if (cardReferral == null) {
        break missingId;
      }

      id = R.id.cardScanPickup;
      LinearLayout cardScanPickup = ViewBindings.findChildViewById(rootView, id);
      if (cardScanPickup == null) {
        break missingId;
      }

      id = R.id.cardService;
      LinearLayout cardService = ViewBindings.findChildViewById(rootView, id);
      if (cardService == null) {
        break missingId;
      }

      id = R.id.cardSettings;
      LinearLayout cardSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardSettings == null) {
        break missingId;
      }

      id = R.id.cardStoreBind;
      LinearLayout cardStoreBind = ViewBindings.findChildViewById(rootView, id);
      if (cardStoreBind == null) {
        break missingId;
      }

      id = R.id.cardTerms;
      LinearLayout cardTerms = ViewBindings.findChildViewById(rootView, id);
      if (cardTerms == null) {
        break missingId;
      }

      id = R.id.dividerStoreBind;
      View dividerStoreBind = ViewBindings.findChildViewById(rootView, id);
      if (dividerStoreBind == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.kpiCoupons;
      LinearLayout kpiCoupons = ViewBindings.findChildViewById(rootView, id);
      if (kpiCoupons == null) {
        break missingId;
      }

      id = R.id.kpiOrders;
      LinearLayout kpiOrders = ViewBindings.findChildViewById(rootView, id);
      if (kpiOrders == null) {
        break missingId;
      }

      id = R.id.kpiPoints;
      LinearLayout kpiPoints = ViewBindings.findChildViewById(rootView, id);
      if (kpiPoints == null) {
        break missingId;
      }

      id = R.id.tvAboutSub;
      TextView tvAboutSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutSub == null) {
        break missingId;
      }

      id = R.id.tvCouponSub;
      TextView tvCouponSub = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponSub == null) {
        break missingId;
      }

      id = R.id.tvKpiCoupons;
      TextView tvKpiCoupons = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiCoupons == null) {
        break missingId;
      }

      id = R.id.tvKpiOrders;
      TextView tvKpiOrders = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiOrders == null) {
        break missingId;
      }

      id = R.id.tvKpiPoints;
      TextView tvKpiPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvKpiPoints == null) {
        break missingId;
      }

      id = R.id.tvPointsSub;
      TextView tvPointsSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsSub == null) {
        break missingId;
      }

      id = R.id.tvProfileAvatarText;
      TextView tvProfileAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileAvatarText == null) {
        break missingId;
      }

      id = R.id.tvProfileMeta;
      TextView tvProfileMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileMeta == null) {
        break missingId;
      }

      id = R.id.tvProfileNickname;
      TextView tvProfileNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileNickname == null) {
        break missingId;
      }

      id = R.id.tvProfilePhone;
      TextView tvProfilePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvProfilePhone == null) {
        break missingId;
      }

      id = R.id.tvProfileRole;
      TextView tvProfileRole = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileRole == null) {
        break missingId;
      }

      id = R.id.tvStoreBindSub;
      TextView tvStoreBindSub = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreBindSub == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups returned non-null. The cast throws
      // ClassCastException if the given root is not a ScrollView, even when every child was found.
      return new FragmentProfileBinding((ScrollView) rootView, btnLogout, cardAbout, cardAddress,
          cardCoupon, cardExchangeRecords, cardOrder, cardPoints, cardPrivacy, cardProfile,
          cardReferral, cardScanPickup, cardService, cardSettings, cardStoreBind, cardTerms,
          dividerStoreBind, ivProfileAvatar, kpiCoupons, kpiOrders, kpiPoints, tvAboutSub,
          tvCouponSub, tvKpiCoupons, tvKpiOrders, tvKpiPoints, tvPointsSub, tvProfileAvatarText,
          tvProfileMeta, tvProfileNickname, tvProfilePhone, tvProfileRole, tvStoreBindSub);
    }
    // getResourceName turns the numeric ID into its package:type/entry resource name, so the
    // message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a view this binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
