/*
 * Binds the sub-group assignment screen: a random batch action text, a confirm button, a
 * select-all checkbox, a loading progress bar, the member list, the toolbar, a title text and an
 * unassigned hint text, all inside a LinearLayout root. Instances are built only through bind.
 * Callers reach bind directly with an existing view, or through either inflate overload after the
 * layout is inflated. bind finds all eight children in a fixed sequence and the private
 * constructor simply stores them, so every instance has all its views and its fields never change.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * ViewBinding for activity_sub_group_assign.xml
 */
public final class ActivitySubGroupAssignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind looks this view up with the TextView type, so the layout element with this id must be a
   * TextView or a subclass of it; otherwise the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final TextView btnBatchRandom;

  @NonNull
  public final MaterialButton btnConfirmAssign;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAssignTitle;

  @NonNull
  public final TextView tvUnassignedHint;

  private ActivitySubGroupAssignBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBatchRandom, @NonNull MaterialButton btnConfirmAssign,
      @NonNull CheckBox cbSelectAll, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView rvMembers, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAssignTitle, @NonNull TextView tvUnassignedHint) {
    this.rootView = rootView;
    this.btnBatchRandom = btnBatchRandom;
    this.btnConfirmAssign = btnConfirmAssign;
    this.cbSelectAll = cbSelectAll;
    this.progressLoading = progressLoading;
    this.rvMembers = rvMembers;
    this.toolbar = toolbar;
    this.tvAssignTitle = tvAssignTitle;
    this.tvUnassignedHint = tvUnassignedHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubGroupAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubGroupAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the inflated root layout parameters that
    // match the parent. The root stays detached until the addView call, which runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_sub_group_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubGroupAssignBinding bind(@NonNull View rootView) {
    int id;
    // Eight checks in a row. For example, if btnBatchRandom, btnConfirmAssign and cbSelectAll are
    // found but progressLoading is absent, control breaks out at the fourth check and the
    // remaining four ids are never searched.
    missingId: {
      id = R.id.btnBatchRandom;
      TextView btnBatchRandom = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchRandom == null) {
        break missingId;
      }

      id = R.id.btnConfirmAssign;
      MaterialButton btnConfirmAssign = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAssign == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAssignTitle;
      TextView tvAssignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignTitle == null) {
        break missingId;
      }

      id = R.id.tvUnassignedHint;
      TextView tvUnassignedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUnassignedHint == null) {
        break missingId;
      }

      return new ActivitySubGroupAssignBinding((LinearLayout) rootView, btnBatchRandom,
          btnConfirmAssign, cbSelectAll, progressLoading, rvMembers, toolbar, tvAssignTitle,
          tvUnassignedHint);
    }
    // getResourceName turns the stored id into its full resource name for the message. This path
    // always throws, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
