/*
 * Binds the store member detail screen. inflate expands R.layout.activity_store_member_detail and
 * delegates to bind, which looks up fifteen TextViews and a toolbar by ID in a fixed order. The
 * private constructor stores them with the LinearLayout root only when every lookup succeeds, so
 * all public fields are non-null and getRoot returns that root. The first absent ID ends the
 * search and is reported in a NullPointerException, and nothing partial is returned.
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
import com.sydanix.v2.app.R;

public final class ActivityStoreMemberDetailBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot. bind casts the view it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeMember;

  @NonNull
  public final TextView badgeRealname;

  /**
   * Despite the stat prefix, statOrders, statPoints and statSpent are plain TextViews here, unlike
   * the ItemStoreStatBinding fields of the same names in ActivityStoreDataBinding.
   */
  @NonNull
  public final TextView statOrders;

  @NonNull
  public final TextView statPoints;

  @NonNull
  public final TextView statSpent;

  /**
   * textAvatar is bound as a TextView, not an ImageView.
   */
  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textCouponUnused;

  @NonNull
  public final TextView textCouponUsed;

  @NonNull
  public final TextView textFragmentCount;

  @NonNull
  public final TextView textLastLogin;

  @NonNull
  public final TextView textLiveLast;

  @NonNull
  public final TextView textLiveRooms;

  @NonNull
  public final TextView textNickname;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textRegisterTime;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private. bind is its only caller and passes arguments only after all sixteen child lookups
   * succeeded. Most parameters share the TextView type, so an argument swapped in bind would still
   * compile.
   */
  private ActivityStoreMemberDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView badgeMember, @NonNull TextView badgeRealname, @NonNull TextView statOrders,
      @NonNull TextView statPoints, @NonNull TextView statSpent, @NonNull TextView textAvatar,
      @NonNull TextView textCouponUnused, @NonNull TextView textCouponUsed,
      @NonNull TextView textFragmentCount, @NonNull TextView textLastLogin,
      @NonNull TextView textLiveLast, @NonNull TextView textLiveRooms,
      @NonNull TextView textNickname, @NonNull TextView textPhone,
      @NonNull TextView textRegisterTime, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.badgeMember = badgeMember;
    this.badgeRealname = badgeRealname;
    this.statOrders = statOrders;
    this.statPoints = statPoints;
    this.statSpent = statSpent;
    this.textAvatar = textAvatar;
    this.textCouponUnused = textCouponUnused;
    this.textCouponUsed = textCouponUsed;
    this.textFragmentCount = textFragmentCount;
    this.textLastLogin = textLastLogin;
    this.textLiveLast = textLiveLast;
    this.textLiveRooms = textLiveRooms;
    this.textNickname = textNickname;
    this.textPhone = textPhone;
    this.textRegisterTime = textRegisterTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so this overload fixes attachToParent to
    // false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, lends layout parameters only. Attaching is left to the addView
    // below, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.activity_store_member_detail, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreMemberDetailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // Lookups run in the fields' alphabetical order. When several views are missing, the one
      // reported is the first in this sequence, for example badgeMember before toolbar.
      id = R.id.badgeMember;
      TextView badgeMember = ViewBindings.findChildViewById(rootView, id);
      if (badgeMember == null) {
        break missingId;
      }

      id = R.id.badgeRealname;
      TextView badgeRealname = ViewBindings.findChildViewById(rootView, id);
      if (badgeRealname == null) {
        break missingId;
      }

      id = R.id.statOrders;
      TextView statOrders = ViewBindings.findChildViewById(rootView, id);
      if (statOrders == null) {
        break missingId;
      }

      id = R.id.statPoints;
      TextView statPoints = ViewBindings.findChildViewById(rootView, id);
      if (statPoints == null) {
        break missingId;
      }

      id = R.id.statSpent;
      TextView statSpent = ViewBindings.findChildViewById(rootView, id);
      if (statSpent == null) {
        break missingId;
      }

      id = R.id.textAvatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.textCouponUnused;
      TextView textCouponUnused = ViewBindings.findChildViewById(rootView, id);
      if (textCouponUnused == null) {
        break missingId;
      }

      id = R.id.textCouponUsed;
      TextView textCouponUsed = ViewBindings.findChildViewById(rootView, id);
      if (textCouponUsed == null) {
        break missingId;
      }

      id = R.id.textFragmentCount;
      TextView textFragmentCount = ViewBindings.findChildViewById(rootView, id);
      if (textFragmentCount == null) {
        break missingId;
      }

      id = R.id.textLastLogin;
      TextView textLastLogin = ViewBindings.findChildViewById(rootView, id);
      if (textLastLogin == null) {
        break missingId;
      }

      id = R.id.textLiveLast;
      TextView textLiveLast = ViewBindings.findChildViewById(rootView, id);
      if (textLiveLast == null) {
        break missingId;
      }

      id = R.id.textLiveRooms;
      TextView textLiveRooms = ViewBindings.findChildViewById(rootView, id);
      if (textLiveRooms == null) {
        break missingId;
      }

      id = R.id.textNickname;
      TextView textNickname = ViewBindings.findChildViewById(rootView, id);
      if (textNickname == null) {
        break missingId;
      }

      id = R.id.textPhone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.textRegisterTime;
      TextView textRegisterTime = ViewBindings.findChildViewById(rootView, id);
      if (textRegisterTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only if no break fired. The root cast throws ClassCastException if the layout's
      // top view is not a LinearLayout.
      return new ActivityStoreMemberDetailBinding((LinearLayout) rootView, badgeMember,
          badgeRealname, statOrders, statPoints, statSpent, textAvatar, textCouponUnused,
          textCouponUsed, textFragmentCount, textLastLogin, textLiveLast, textLiveRooms,
          textNickname, textPhone, textRegisterTime, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking textPhone stops the block at that lookup with id equal to
    // R.id.textPhone. The message then ends with id/textPhone, and the thirteen views found before
    // it are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
