/*
 * Binds the activity_order_list layout: a store filter, status tabs, a pull-to-refresh order list
 * with its empty text, and the verify button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.android.material.tabs.TabLayout;
import com.sydanix.v2.app.R;

/**
 * Binds the eight views of the order-list layout. Unlike the other layouts here, its root is a
 * CoordinatorLayout.
 */
public final class ActivityOrderListBinding implements ViewBinding {
  /**
   * Root is typed CoordinatorLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A floating action button looked up under the root like the other views. Nothing here fixes
   * where it sits.
   */
  @NonNull
  public final FloatingActionButton fabVerify;

  /**
   * A LinearLayout found by id, separate from the spinner inside or beside it. Each is looked up
   * on its own from the root.
   */
  @NonNull
  public final LinearLayout layoutStoreFilter;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final Spinner spinnerStore;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabStatus;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private and called only from bind, so all eight fields hold views that were found.
   */
  private ActivityOrderListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabVerify, @NonNull LinearLayout layoutStoreFilter,
      @NonNull RecyclerView rvOrders, @NonNull Spinner spinnerStore,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabStatus,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.fabVerify = fabVerify;
    this.layoutStoreFilter = layoutStoreFilter;
    this.rvOrders = rvOrders;
    this.spinnerStore = spinnerStore;
    this.swipeRefresh = swipeRefresh;
    this.tabStatus = tabStatus;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the CoordinatorLayout root itself. The parent is used only to build
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_order_list, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Lookup order is fabVerify, layoutStoreFilter, rvOrders, spinnerStore, swipeRefresh,
    // tabStatus, toolbar, tvEmpty. With spinnerStore and tvEmpty both absent, the message names
    // spinnerStore.
    missingId: {
      id = R.id.fabVerify;
      FloatingActionButton fabVerify = ViewBindings.findChildViewById(rootView, id);
      if (fabVerify == null) {
        break missingId;
      }

      id = R.id.layoutStoreFilter;
      LinearLayout layoutStoreFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutStoreFilter == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.spinnerStore;
      // A plain Spinner. The binding gives access to it but sets no adapter or selection.
      Spinner spinnerStore = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStore == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabStatus;
      TabLayout tabStatus = ViewBindings.findChildViewById(rootView, id);
      if (tabStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Cast to CoordinatorLayout only after all eight lookups pass. Inflating a layout with
      // another root type throws ClassCastException here.
      return new ActivityOrderListBinding((CoordinatorLayout) rootView, fabVerify,
          layoutStoreFilter, rvOrders, spinnerStore, swipeRefresh, tabStatus, toolbar, tvEmpty);
    }
    // Turns the failing id into a name such as com.sydanix.v2.app:id/fabVerify for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps bind's NonNull result and the NonNull fields true
    // for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
