/*
 * Inflates item_store_member into a MaterialCardView root and keeps its eleven TextView children
 * in final fields. inflate always ends in bind, which checks every child in a fixed order. It
 * builds the binding only when all eleven exist, so no field is ever null. A caller that already
 * holds an inflated view can call bind directly; bind itself never inflates anything.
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
 * The class is final and its constructor private, so instances come only from bind. Each field is
 * assigned once and never changes.
 */
public final class ItemStoreMemberBinding implements ViewBinding {
  /**
   * This is returned through getRoot with the narrower MaterialCardView type, instead of the plain
   * View that ViewBinding declares.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnChat;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textBadgeMember;

  @NonNull
  public final TextView textBadgeRealname;

  @NonNull
  public final TextView textCoupons;

  @NonNull
  public final TextView textFragments;

  @NonNull
  public final TextView textLiveInfo;

  @NonNull
  public final TextView textNickname;

  @NonNull
  public final TextView textPhoneTime;

  @NonNull
  public final TextView textPoints;

  @NonNull
  public final TextView textSpent;

  private ItemStoreMemberBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnChat,
      @NonNull TextView textAvatar, @NonNull TextView textBadgeMember,
      @NonNull TextView textBadgeRealname, @NonNull TextView textCoupons,
      @NonNull TextView textFragments, @NonNull TextView textLiveInfo,
      @NonNull TextView textNickname, @NonNull TextView textPhoneTime,
      @NonNull TextView textPoints, @NonNull TextView textSpent) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.textAvatar = textAvatar;
    this.textBadgeMember = textBadgeMember;
    this.textBadgeRealname = textBadgeRealname;
    this.textCoupons = textCoupons;
    this.textFragments = textFragments;
    this.textLiveInfo = textLiveInfo;
    this.textNickname = textNickname;
    this.textPhoneTime = textPhoneTime;
    this.textPoints = textPoints;
    this.textSpent = textSpent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from for the root, and the
    // result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the inflated root itself. With true it would return
    // the parent, and bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.item_store_member, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreMemberBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The label sends every failed lookup to one shared error path, with id still holding the ID
    // that failed. A full pass returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.btn_chat;
      TextView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.text_avatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      // Example: if btn_chat and text_avatar are found but text_badge_member is not, id equals
      // R.id.text_badge_member at the break. That name goes into the message, and the later IDs
      // are never checked.
      id = R.id.text_badge_member;
      TextView textBadgeMember = ViewBindings.findChildViewById(rootView, id);
      if (textBadgeMember == null) {
        break missingId;
      }

      id = R.id.text_badge_realname;
      TextView textBadgeRealname = ViewBindings.findChildViewById(rootView, id);
      if (textBadgeRealname == null) {
        break missingId;
      }

      id = R.id.text_coupons;
      TextView textCoupons = ViewBindings.findChildViewById(rootView, id);
      if (textCoupons == null) {
        break missingId;
      }

      id = R.id.text_fragments;
      TextView textFragments = ViewBindings.findChildViewById(rootView, id);
      if (textFragments == null) {
        break missingId;
      }

      id = R.id.text_live_info;
      TextView textLiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (textLiveInfo == null) {
        break missingId;
      }

      id = R.id.text_nickname;
      TextView textNickname = ViewBindings.findChildViewById(rootView, id);
      if (textNickname == null) {
        break missingId;
      }

      id = R.id.text_phone_time;
      TextView textPhoneTime = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneTime == null) {
        break missingId;
      }

      id = R.id.text_points;
      TextView textPoints = ViewBindings.findChildViewById(rootView, id);
      if (textPoints == null) {
        break missingId;
      }

      id = R.id.text_spent;
      TextView textSpent = ViewBindings.findChildViewById(rootView, id);
      if (textSpent == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a MaterialCardView.
      return new ItemStoreMemberBinding((MaterialCardView) rootView, btnChat, textAvatar,
          textBadgeMember, textBadgeRealname, textCoupons, textFragments, textLiveInfo, textNickname,
          textPhoneTime, textPoints, textSpent);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
