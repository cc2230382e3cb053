/*
 * Binds the activity_admin_list layout shared by the admin list screens: toolbar, pull-to-refresh
 * list, empty text and an optional add button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydanix.v2.app.R;

/**
 * Binds one layout reused by several list screens; each screen gets the same five views, so a
 * change to this layout's ids affects all of them at once.
 */
public final class ActivityAdminListBinding implements ViewBinding {
  /**
   * The root is a CoordinatorLayout rather than the LinearLayout used by the other screens, and
   * getRoot returns that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyText;

  /**
   * Required by bind like every other view here, so the layout must always contain it.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Checked after recycler in bind's order, so a layout missing both is reported as missing
   * recycler.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAdminListBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView emptyText,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.fab = fab;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the view itself when asked, keeping bind's argument the
   * layout root; attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ActivityAdminListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up emptyText, fab, recycler, swipeRefresh and toolbar in that order, returning a binding
   * only when all five exist.
   */
  @NonNull
  public static ActivityAdminListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached once all five lookups succeeded; a root that is not a CoordinatorLayout fails
      // this cast with ClassCastException.
      return new ActivityAdminListBinding((CoordinatorLayout) rootView, emptyText, fab, recycler,
          swipeRefresh, toolbar);
    }
    // The exception text carries the full resource name of the first view that was not found, such
    // as one ending in id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
