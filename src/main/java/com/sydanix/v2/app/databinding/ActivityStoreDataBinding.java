/*
 * Binds the store statistics screen. inflate expands R.layout.activity_store_data and passes its
 * root to bind, which resolves a back button, a progress bar, five tab views with their container,
 * and nine stat views. Each stat view is located as a plain View and then wrapped by
 * ItemStoreStatBinding.bind, so the public stat fields are nested bindings rather than raw views.
 * All lookups run in one fixed order, and the first missing ID aborts with an exception. Otherwise
 * the private constructor stores every result and getRoot exposes the LinearLayout root.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class ActivityStoreDataBinding implements ViewBinding {
  /**
   * The root given to bind, cast to LinearLayout. It is the only view not taken from a child
   * lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * One of nine fields of the same nested type. Each wraps the view found under a different ID, so
   * statPaid and statNet refer to separate views.
   */
  @NonNull
  public final ItemStoreStatBinding statMembers;

  @NonNull
  public final ItemStoreStatBinding statNet;

  @NonNull
  public final ItemStoreStatBinding statNewMembers;

  @NonNull
  public final ItemStoreStatBinding statOrders;

  @NonNull
  public final ItemStoreStatBinding statPaid;

  @NonNull
  public final ItemStoreStatBinding statRefundAmt;

  @NonNull
  public final ItemStoreStatBinding statRefundCnt;

  @NonNull
  public final ItemStoreStatBinding statUsers;

  @NonNull
  public final ItemStoreStatBinding statViewers;

  /**
   * The five tab views are looked up individually by ID, apart from tabContainer. Whether they sit
   * inside it is set by the layout, not here.
   */
  @NonNull
  public final TextView tabAll;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TextView tabLastMonth;

  @NonNull
  public final TextView tabMonth;

  @NonNull
  public final TextView tabToday;

  @NonNull
  public final TextView tabYesterday;

  /**
   * Private. bind is the sole caller and calls it only after every lookup succeeded, so no field
   * is ever null.
   */
  private ActivityStoreDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ProgressBar progressBar, @NonNull ItemStoreStatBinding statMembers,
      @NonNull ItemStoreStatBinding statNet, @NonNull ItemStoreStatBinding statNewMembers,
      @NonNull ItemStoreStatBinding statOrders, @NonNull ItemStoreStatBinding statPaid,
      @NonNull ItemStoreStatBinding statRefundAmt, @NonNull ItemStoreStatBinding statRefundCnt,
      @NonNull ItemStoreStatBinding statUsers, @NonNull ItemStoreStatBinding statViewers,
      @NonNull TextView tabAll, @NonNull LinearLayout tabContainer, @NonNull TextView tabLastMonth,
      @NonNull TextView tabMonth, @NonNull TextView tabToday, @NonNull TextView tabYesterday) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressBar = progressBar;
    this.statMembers = statMembers;
    this.statNet = statNet;
    this.statNewMembers = statNewMembers;
    this.statOrders = statOrders;
    this.statPaid = statPaid;
    this.statRefundAmt = statRefundAmt;
    this.statRefundCnt = statRefundCnt;
    this.statUsers = statUsers;
    this.statViewers = statViewers;
    this.tabAll = tabAll;
    this.tabContainer = tabContainer;
    this.tabLastMonth = tabLastMonth;
    this.tabMonth = tabMonth;
    this.tabToday = tabToday;
    this.tabYesterday = tabYesterday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout parameters while bind still
    // receives the inflated root. Attaching, if requested, follows by hand.
    View root = inflater.inflate(R.layout.activity_store_data, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreDataBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statMembers;
      // Typed as View because only the nested binding is kept. The ID lookup checks that the view
      // is present, and the view is then handed to ItemStoreStatBinding.bind.
      View statMembers = ViewBindings.findChildViewById(rootView, id);
      if (statMembers == null) {
        break missingId;
      }
      // Runs right after the presence check and before the next lookup, so stat bindings are
      // created in declaration order. Anything ItemStoreStatBinding.bind throws surfaces from
      // here, not through the missingId path.
      ItemStoreStatBinding binding_statMembers = ItemStoreStatBinding.bind(statMembers);

      id = R.id.statNet;
      View statNet = ViewBindings.findChildViewById(rootView, id);
      if (statNet == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statNet = ItemStoreStatBinding.bind(statNet);

      id = R.id.statNewMembers;
      View statNewMembers = ViewBindings.findChildViewById(rootView, id);
      if (statNewMembers == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statNewMembers = ItemStoreStatBinding.bind(statNewMembers);

      id = R.id.statOrders;
      View statOrders = ViewBindings.findChildViewById(rootView, id);
      if (statOrders == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statOrders = ItemStoreStatBinding.bind(statOrders);

      id = R.id.statPaid;
      View statPaid = ViewBindings.findChildViewById(rootView, id);
      if (statPaid == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statPaid = ItemStoreStatBinding.bind(statPaid);

      id = R.id.statRefundAmt;
      View statRefundAmt = ViewBindings.findChildViewById(rootView, id);
      if (statRefundAmt == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statRefundAmt = ItemStoreStatBinding.bind(statRefundAmt);

      id = R.id.statRefundCnt;
      View statRefundCnt = ViewBindings.findChildViewById(rootView, id);
      if (statRefundCnt == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statRefundCnt = ItemStoreStatBinding.bind(statRefundCnt);

      id = R.id.statUsers;
      View statUsers = ViewBindings.findChildViewById(rootView, id);
      if (statUsers == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statUsers = ItemStoreStatBinding.bind(statUsers);

      id = R.id.statViewers;
      View statViewers = ViewBindings.findChildViewById(rootView, id);
      if (statViewers == null) {
        break missingId;
      }
      ItemStoreStatBinding binding_statViewers = ItemStoreStatBinding.bind(statViewers);

      // The tab lookups come after all stat bindings, so a layout missing both a stat view and a
      // tab reports the stat view's ID.
      id = R.id.tabAll;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabLastMonth;
      TextView tabLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (tabLastMonth == null) {
        break missingId;
      }

      id = R.id.tabMonth;
      TextView tabMonth = ViewBindings.findChildViewById(rootView, id);
      if (tabMonth == null) {
        break missingId;
      }

      id = R.id.tabToday;
      TextView tabToday = ViewBindings.findChildViewById(rootView, id);
      if (tabToday == null) {
        break missingId;
      }

      id = R.id.tabYesterday;
      TextView tabYesterday = ViewBindings.findChildViewById(rootView, id);
      if (tabYesterday == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly. Many parameters share
      // the type ItemStoreStatBinding or TextView, so a swap would still compile.
      return new ActivityStoreDataBinding((LinearLayout) rootView, btnBack, progressBar,
          binding_statMembers, binding_statNet, binding_statNewMembers, binding_statOrders,
          binding_statPaid, binding_statRefundAmt, binding_statRefundCnt, binding_statUsers,
          binding_statViewers, tabAll, tabContainer, tabLastMonth, tabMonth, tabToday,
          tabYesterday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, without statRefundCnt the block stops there, id stays R.id.statRefundCnt, and
    // the message ends with id/statRefundCnt. The six stat bindings already built for earlier
    // views are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
