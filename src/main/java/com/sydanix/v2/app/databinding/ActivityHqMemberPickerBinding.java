/*
 * Binds the activity_hq_member_picker layout to eight typed fields: a confirm button, a user list,
 * four TextView tabs, a toolbar and tvSelectedCount. inflate creates the tree from the layout and
 * calls bind. bind looks each view up by id in a fixed order and throws on the first one not
 * found. On success every field is final and non-null, and the root is held as a LinearLayout.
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

public final class ActivityHqMemberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final RecyclerView rvUsers;

  /**
   * tabAreaMgr, tabBoss, tabHqStaff and tabOwner are all plain TextViews. The binding keeps no
   * grouping or selection state among them.
   */
  @NonNull
  public final TextView tabAreaMgr;

  @NonNull
  public final TextView tabBoss;

  @NonNull
  public final TextView tabHqStaff;

  @NonNull
  public final TextView tabOwner;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only the reference is stored; the binding never writes a count into it.
   */
  @NonNull
  public final TextView tvSelectedCount;

  private ActivityHqMemberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull RecyclerView rvUsers,
      @NonNull TextView tabAreaMgr, @NonNull TextView tabBoss, @NonNull TextView tabHqStaff,
      @NonNull TextView tabOwner, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.rvUsers = rvUsers;
    this.tabAreaMgr = tabAreaMgr;
    this.tabBoss = tabBoss;
    this.tabHqStaff = tabHqStaff;
    this.tabOwner = tabOwner;
    this.toolbar = toolbar;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHqMemberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHqMemberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflated root. Adding the root to the parent
    // is done by addView below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hq_member_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHqMemberPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the listed order and stop at the first null, and id always holds the id last
    // searched, so the error names exactly the missing view. For example, if tabHqStaff is absent,
    // btnConfirm, rvUsers, tabAreaMgr and tabBoss are found, then the break leaves id equal to
    // R.id.tabHqStaff.
    missingId: {
      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rvUsers;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.tabAreaMgr;
      TextView tabAreaMgr = ViewBindings.findChildViewById(rootView, id);
      if (tabAreaMgr == null) {
        break missingId;
      }

      id = R.id.tabBoss;
      TextView tabBoss = ViewBindings.findChildViewById(rootView, id);
      if (tabBoss == null) {
        break missingId;
      }

      id = R.id.tabHqStaff;
      TextView tabHqStaff = ViewBindings.findChildViewById(rootView, id);
      if (tabHqStaff == null) {
        break missingId;
      }

      id = R.id.tabOwner;
      TextView tabOwner = ViewBindings.findChildViewById(rootView, id);
      if (tabOwner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout; otherwise the cast throws ClassCastException.
      return new ActivityHqMemberPickerBinding((LinearLayout) rootView, btnConfirm, rvUsers,
          tabAreaMgr, tabBoss, tabHqStaff, tabOwner, toolbar, tvSelectedCount);
    }
    // Converts the id into its full resource name, so the thrown message identifies the view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
