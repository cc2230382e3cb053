/*
 * Binds the user profile preview screen, whose root is a FrameLayout rather than a LinearLayout.
 * It exposes a background image, a send message button, a remark row container, the toolbar, and
 * eight texts for avatar initial, mobile, nickname, real name, registration time, remark value,
 * role badge and user id. inflate creates the root and bind finds all twelve children in order.
 * The instance is built only when none is missing, so callers can use every field without null
 * checks.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * ViewBinding for activity_user_profile_preview.xml
 */
public final class ActivityUserProfilePreviewBinding implements ViewBinding {
  /**
   * Typed as FrameLayout; bind casts the root it is given to that type, so binding a view with
   * another root type throws a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgMain;

  @NonNull
  public final MaterialButton btnSendMessage;

  /**
   * Bound as a LinearLayout, so the layout element with this id must be a LinearLayout or a
   * subclass of it for the assignment in bind to succeed.
   */
  @NonNull
  public final LinearLayout rowRemark;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAvatarInitial;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRealName;

  @NonNull
  public final TextView tvRegisteredAt;

  @NonNull
  public final TextView tvRemarkValue;

  @NonNull
  public final TextView tvRoleBadge;

  @NonNull
  public final TextView tvUserId;

  private ActivityUserProfilePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bgMain, @NonNull MaterialButton btnSendMessage,
      @NonNull LinearLayout rowRemark, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAvatarInitial, @NonNull TextView tvMobile, @NonNull TextView tvNickname,
      @NonNull TextView tvRealName, @NonNull TextView tvRegisteredAt,
      @NonNull TextView tvRemarkValue, @NonNull TextView tvRoleBadge,
      @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.bgMain = bgMain;
    this.btnSendMessage = btnSendMessage;
    this.rowRemark = rowRemark;
    this.toolbar = toolbar;
    this.tvAvatarInitial = tvAvatarInitial;
    this.tvMobile = tvMobile;
    this.tvNickname = tvNickname;
    this.tvRealName = tvRealName;
    this.tvRegisteredAt = tvRegisteredAt;
    this.tvRemarkValue = tvRemarkValue;
    this.tvRoleBadge = tvRoleBadge;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserProfilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent; the caller decides where to attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView does the attaching instead of the inflater, so this method always returns the
    // layout's own root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_user_profile_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserProfilePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups in the order the fields are declared; the first one that returns null ends
    // the block.
    missingId: {
      id = R.id.bgMain;
      ImageView bgMain = ViewBindings.findChildViewById(rootView, id);
      if (bgMain == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      MaterialButton btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.rowRemark;
      LinearLayout rowRemark = ViewBindings.findChildViewById(rootView, id);
      if (rowRemark == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAvatarInitial;
      TextView tvAvatarInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitial == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvRealName;
      TextView tvRealName = ViewBindings.findChildViewById(rootView, id);
      if (tvRealName == null) {
        break missingId;
      }

      id = R.id.tvRegisteredAt;
      TextView tvRegisteredAt = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisteredAt == null) {
        break missingId;
      }

      // Example: with the nine earlier views present and tvRemarkValue absent, id now holds
      // R.id.tvRemarkValue, the break skips tvRoleBadge and tvUserId, and the exception names
      // tvRemarkValue.
      id = R.id.tvRemarkValue;
      TextView tvRemarkValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRemarkValue == null) {
        break missingId;
      }

      id = R.id.tvRoleBadge;
      TextView tvRoleBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleBadge == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // All twelve views exist at this point; the root is cast to FrameLayout to match getRoot.
      return new ActivityUserProfilePreviewBinding((FrameLayout) rootView, bgMain, btnSendMessage,
          rowRemark, toolbar, tvAvatarInitial, tvMobile, tvNickname, tvRealName, tvRegisteredAt,
          tvRemarkValue, tvRoleBadge, tvUserId);
    }
    // Only a break reaches this line, so bind either returns a complete binding or throws, and
    // never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
