/*
 * Binds the activity_hq_group_manage layout. inflate builds the view tree and passes its root to
 * bind, which finds btnAddMember, rvMembers and toolbar by id. The instance is built only if all
 * three exist. Its fields are final and non-null once constructed, and the root must be a
 * LinearLayout.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ActivityHqGroupManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddMember;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityHqGroupManageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddMember, @NonNull RecyclerView rvMembers,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnAddMember = btnAddMember;
    this.rvMembers = rvMembers;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHqGroupManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHqGroupManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and calling addView separately means attachment happens
    // only when asked for. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.activity_hq_group_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHqGroupManageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves the id of the first missing view in it. For
    // example, it holds R.id.rvMembers if the button exists but the list does not.
    missingId: {
      id = R.id.btnAddMember;
      MaterialButton btnAddMember = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMember == null) {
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

      // The cast requires the root view to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new ActivityHqGroupManageBinding((LinearLayout) rootView, btnAddMember, rvMembers,
          toolbar);
    }
    // Turns the id into a readable resource name, so the NullPointerException message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
