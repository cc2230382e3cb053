/*
 * Binds the group management layout: the FrameLayout root plus 21 child views covering the header,
 * setting rows, member list, toggles and the leave and disband actions. inflate creates the tree
 * from R.layout.activity_group_manage and passes it to bind. bind checks each required id before
 * the private constructor runs. A tree missing any of them produces an exception rather than a
 * binding, so the public final fields are never null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.sydanix.v2.app.R;

/**
 * Every view is found once, in bind, and kept in a final field, so later reads cost no tree
 * search.
 */
public final class ActivityGroupManageBinding implements ViewBinding {
  /**
   * Holds the root that bind received. It is typed FrameLayout because bind casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgMain;

  /**
   * btnDisband and btnLeave are typed as TextView, so only TextView members are reachable without
   * a cast, whatever styling the layout gives them.
   */
  @NonNull
  public final TextView btnDisband;

  @NonNull
  public final TextView btnLeave;

  @NonNull
  public final MaterialCardView cardSubGroups;

  @NonNull
  public final ImageView ivGroupAvatar;

  @NonNull
  public final LinearLayout rowAddAllCustomers;

  @NonNull
  public final LinearLayout rowAddPlanOwners;

  @NonNull
  public final LinearLayout rowAnnouncement;

  @NonNull
  public final LinearLayout rowGroupAvatar;

  @NonNull
  public final LinearLayout rowGroupMute;

  @NonNull
  public final LinearLayout rowGroupName;

  @NonNull
  public final LinearLayout rowInvite;

  @NonNull
  public final LinearLayout rowSubGroupManage;

  @NonNull
  public final RecyclerView rvMembers;

  /**
   * Three separate SwitchMaterial fields, each bound to its own id. bind fails if any one of the
   * three ids is absent from the layout.
   */
  @NonNull
  public final SwitchMaterial switchGroupMute;

  @NonNull
  public final SwitchMaterial switchMute;

  @NonNull
  public final SwitchMaterial switchPin;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvMemberCount;

  /**
   * Only bind calls this, and only after all 21 lookups succeed. The argument order mirrors the
   * field declarations.
   */
  private ActivityGroupManageBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgMain,
      @NonNull TextView btnDisband, @NonNull TextView btnLeave,
      @NonNull MaterialCardView cardSubGroups, @NonNull ImageView ivGroupAvatar,
      @NonNull LinearLayout rowAddAllCustomers, @NonNull LinearLayout rowAddPlanOwners,
      @NonNull LinearLayout rowAnnouncement, @NonNull LinearLayout rowGroupAvatar,
      @NonNull LinearLayout rowGroupMute, @NonNull LinearLayout rowGroupName,
      @NonNull LinearLayout rowInvite, @NonNull LinearLayout rowSubGroupManage,
      @NonNull RecyclerView rvMembers, @NonNull SwitchMaterial switchGroupMute,
      @NonNull SwitchMaterial switchMute, @NonNull SwitchMaterial switchPin,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvAnnouncement,
      @NonNull TextView tvGroupName, @NonNull TextView tvMemberCount) {
    this.rootView = rootView;
    this.bgMain = bgMain;
    this.btnDisband = btnDisband;
    this.btnLeave = btnLeave;
    this.cardSubGroups = cardSubGroups;
    this.ivGroupAvatar = ivGroupAvatar;
    this.rowAddAllCustomers = rowAddAllCustomers;
    this.rowAddPlanOwners = rowAddPlanOwners;
    this.rowAnnouncement = rowAnnouncement;
    this.rowGroupAvatar = rowGroupAvatar;
    this.rowGroupMute = rowGroupMute;
    this.rowGroupName = rowGroupName;
    this.rowInvite = rowInvite;
    this.rowSubGroupManage = rowSubGroupManage;
    this.rvMembers = rvMembers;
    this.switchGroupMute = switchGroupMute;
    this.switchMute = switchMute;
    this.switchPin = switchPin;
    this.toolbar = toolbar;
    this.tvAnnouncement = tvAnnouncement;
    this.tvGroupName = tvGroupName;
    this.tvMemberCount = tvMemberCount;
  }

  /**
   * Returns the stored root, the same object bind was given.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, leaving the root detached until the caller places
   * it.
   */
  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true a non-null parent is required, since it is used for addView.
   */
  @NonNull
  public static ActivityGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout's root itself. A non-null
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_group_manage, parent, false);
    // Adding the view here, instead of letting the inflater attach it, keeps root as the value
    // handed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated by any means and walks the required ids in declaration order, stopping
   * at the first one that is missing.
   */
  @NonNull
  public static ActivityGroupManageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Assigning id before each lookup keeps it pointing at the view being searched for, which is
      // what the error path after the block reports.
      id = R.id.bgMain;
      ImageView bgMain = ViewBindings.findChildViewById(rootView, id);
      if (bgMain == null) {
        break missingId;
      }

      id = R.id.btnDisband;
      TextView btnDisband = ViewBindings.findChildViewById(rootView, id);
      if (btnDisband == null) {
        break missingId;
      }

      id = R.id.btnLeave;
      TextView btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.cardSubGroups;
      MaterialCardView cardSubGroups = ViewBindings.findChildViewById(rootView, id);
      if (cardSubGroups == null) {
        break missingId;
      }

      id = R.id.ivGroupAvatar;
      ImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.rowAddAllCustomers;
      LinearLayout rowAddAllCustomers = ViewBindings.findChildViewById(rootView, id);
      if (rowAddAllCustomers == null) {
        break missingId;
      }

      id = R.id.rowAddPlanOwners;
      LinearLayout rowAddPlanOwners = ViewBindings.findChildViewById(rootView, id);
      if (rowAddPlanOwners == null) {
        break missingId;
      }

      id = R.id.rowAnnouncement;
      LinearLayout rowAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (rowAnnouncement == null) {
        break missingId;
      }

      id = R.id.rowGroupAvatar;
      LinearLayout rowGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rowGroupAvatar == null) {
        break missingId;
      }

      id = R.id.rowGroupMute;
      LinearLayout rowGroupMute = ViewBindings.findChildViewById(rootView, id);
      if (rowGroupMute == null) {
        break missingId;
      }

      id = R.id.rowGroupName;
      LinearLayout rowGroupName = ViewBindings.findChildViewById(rootView, id);
      if (rowGroupName == null) {
        break missingId;
      }

      id = R.id.rowInvite;
      LinearLayout rowInvite = ViewBindings.findChildViewById(rootView, id);
      if (rowInvite == null) {
        break missingId;
      }

      id = R.id.rowSubGroupManage;
      LinearLayout rowSubGroupManage = ViewBindings.findChildViewById(rootView, id);
      if (rowSubGroupManage == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.switchGroupMute;
      // A view found under this id must be a SwitchMaterial. Any other class throws
      // ClassCastException at this assignment instead of producing a null result.
      SwitchMaterial switchGroupMute = ViewBindings.findChildViewById(rootView, id);
      if (switchGroupMute == null) {
        break missingId;
      }

      id = R.id.switchMute;
      SwitchMaterial switchMute = ViewBindings.findChildViewById(rootView, id);
      if (switchMute == null) {
        break missingId;
      }

      id = R.id.switchPin;
      SwitchMaterial switchPin = ViewBindings.findChildViewById(rootView, id);
      if (switchPin == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAnnouncement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      // Final check. Passing it means all 21 locals are non-null and the constructor can run.
      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, which throws if the layout's top element is some other
      // type, even when every child was present.
      return new ActivityGroupManageBinding((FrameLayout) rootView, bgMain, btnDisband, btnLeave,
          cardSubGroups, ivGroupAvatar, rowAddAllCustomers, rowAddPlanOwners, rowAnnouncement,
          rowGroupAvatar, rowGroupMute, rowGroupName, rowInvite, rowSubGroupManage, rvMembers,
          switchGroupMute, switchMute, switchPin, toolbar, tvAnnouncement, tvGroupName,
          tvMemberCount);
    }
    // Only a break reaches this line. getResourceName gives the id's full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a mismatch between the layout and this class with a NullPointerException whose text
    // names the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
