/*
 * Binds the sub-group management screen, giving typed access to a create button, a stats card, the
 * sub-group list, the toolbar, and four texts for counts and the empty state, all under a
 * LinearLayout root. Either inflate overload inflates the layout, may attach it, and passes the
 * root to bind; bind may also be called with a root obtained another way. bind searches for each
 * of the eight ids in order and stops at the first miss with a NullPointerException. Otherwise it
 * passes all the views to the private constructor.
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
import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

/**
 * ViewBinding for activity_sub_group_manage.xml
 */
public final class ActivitySubGroupManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCreateSubGroup;

  @NonNull
  public final MaterialCardView cardStats;

  @NonNull
  public final RecyclerView rvSubGroups;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAssignedCount;

  @NonNull
  public final TextView tvEmptySubGroups;

  @NonNull
  public final TextView tvTotalMembers;

  @NonNull
  public final TextView tvUnassignedCount;

  /**
   * Private, so only bind can create instances, which means every argument has already been found
   * and checked for null.
   */
  private ActivitySubGroupManageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCreateSubGroup, @NonNull MaterialCardView cardStats,
      @NonNull RecyclerView rvSubGroups, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAssignedCount, @NonNull TextView tvEmptySubGroups,
      @NonNull TextView tvTotalMembers, @NonNull TextView tvUnassignedCount) {
    this.rootView = rootView;
    this.btnCreateSubGroup = btnCreateSubGroup;
    this.cardStats = cardStats;
    this.rvSubGroups = rvSubGroups;
    this.toolbar = toolbar;
    this.tvAssignedCount = tvAssignedCount;
    this.tvEmptySubGroups = tvEmptySubGroups;
    this.tvTotalMembers = tvTotalMembers;
    this.tvUnassignedCount = tvUnassignedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for activity content: there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_sub_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubGroupManageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup reassigns id before searching; the throw at the end reads this shared local.
      id = R.id.btnCreateSubGroup;
      MaterialButton btnCreateSubGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateSubGroup == null) {
        break missingId;
      }

      id = R.id.cardStats;
      // cardStats is bound as a MaterialCardView, so the layout element with this id must be one,
      // or the assignment fails with a ClassCastException.
      MaterialCardView cardStats = ViewBindings.findChildViewById(rootView, id);
      if (cardStats == null) {
        break missingId;
      }

      id = R.id.rvSubGroups;
      RecyclerView rvSubGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvSubGroups == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAssignedCount;
      TextView tvAssignedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedCount == null) {
        break missingId;
      }

      id = R.id.tvEmptySubGroups;
      TextView tvEmptySubGroups = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySubGroups == null) {
        break missingId;
      }

      id = R.id.tvTotalMembers;
      TextView tvTotalMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMembers == null) {
        break missingId;
      }

      id = R.id.tvUnassignedCount;
      TextView tvUnassignedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnassignedCount == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root is cast to LinearLayout, the type
      // getRoot exposes.
      return new ActivitySubGroupManageBinding((LinearLayout) rootView, btnCreateSubGroup, cardStats,
          rvSubGroups, toolbar, tvAssignedCount, tvEmptySubGroups, tvTotalMembers, tvUnassignedCount);
    }
    // Example: a layout that lacks tvEmptySubGroups but has the five views before it throws with
    // that id's resource name, because id was set to R.id.tvEmptySubGroups just before the failed
    // lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
