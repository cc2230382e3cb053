/*
 * Binds the activity_exchange_record layout: type tabs, a voucher balance card, and a pull-to-
 * refresh record list with its empty text.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.sydanix.v2.app.R;

/**
 * Binds seven views of the exchange-record screen: the type tabs, the voucher balance card and its
 * text, the refresh wrapper, the record list and the empty-state text. bind is the only place
 * instances are made.
 */
public final class ActivityExchangeRecordBinding implements ViewBinding {
  /**
   * Top view of the layout. It is private and exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardVoucherBalance;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabType;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvVoucherBalance;

  /**
   * Stores the found views unchanged. Being private, the constructor runs only after bind has
   * proved each view present.
   */
  private ActivityExchangeRecordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardVoucherBalance, @NonNull RecyclerView rvRecords,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabType,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty,
      @NonNull TextView tvVoucherBalance) {
    this.rootView = rootView;
    this.cardVoucherBalance = cardVoucherBalance;
    this.rvRecords = rvRecords;
    this.swipeRefresh = swipeRefresh;
    this.tabType = tabType;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvVoucherBalance = tvVoucherBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters come from the layout alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate hands back the layout root itself, which is what
    // bind casts and searches.
    View root = inflater.inflate(R.layout.activity_exchange_record, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Views are checked in the order cardVoucherBalance, rvRecords, swipeRefresh, tabType,
    // toolbar, tvEmpty, tvVoucherBalance. The first one absent ends the block, and later ones are
    // not checked.
    missingId: {
      id = R.id.cardVoucherBalance;
      MaterialCardView cardVoucherBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardVoucherBalance == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Each view is searched for from the root, like every other lookup here. The refresh layout
      // is found however deep it sits under the root, and its being found says nothing about which
      // views it wraps.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabType;
      TabLayout tabType = ViewBindings.findChildViewById(rootView, id);
      if (tabType == null) {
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

      id = R.id.tvVoucherBalance;
      TextView tvVoucherBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucherBalance == null) {
        break missingId;
      }

      // The cast is reached only once all seven views exist. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityExchangeRecordBinding((LinearLayout) rootView, cardVoucherBalance,
          rvRecords, swipeRefresh, tabType, toolbar, tvEmpty, tvVoucherBalance);
    }
    // Converts the failing id into its resource name, for example com.sydanix.v2.app:id/tabType,
    // so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
