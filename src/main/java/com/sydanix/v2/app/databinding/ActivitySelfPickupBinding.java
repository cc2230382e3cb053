/*
 * Binds the activity_self_pickup layout: store name, progress, empty state, the pickup order list
 * and the select-all bottom bar.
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
 * ActivitySelfPickupBinding gives typed access to the activity_self_pickup views. It is built only
 * by bind, which either finds all ten views or throws naming the first one absent.
 */
public final class ActivitySelfPickupBinding implements ViewBinding {
  /**
   * getRoot returns this private root. bind obtains it by casting, so activity_self_pickup must
   * have a LinearLayout at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All ten public views are final and never null once constructed, since bind refuses to build
   * the object while any lookup fails.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Exposed as a bare RecyclerView. This class sets neither its adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyMsg;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvStoreName;

  /**
   * Reachable only from bind, which hands over views already checked for null.
   */
  private ActivitySelfPickupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull MaterialButton btnConfirm, @NonNull CheckBox cbSelectAll,
      @NonNull LinearLayout layoutEmpty, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvOrders, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmptyMsg, @NonNull TextView tvSelectedCount,
      @NonNull TextView tvStoreName) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnConfirm = btnConfirm;
    this.cbSelectAll = cbSelectAll;
    this.layoutEmpty = layoutEmpty;
    this.progressBar = progressBar;
    this.rvOrders = rvOrders;
    this.toolbar = toolbar;
    this.tvEmptyMsg = tvEmptyMsg;
    this.tvSelectedCount = tvSelectedCount;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, and bind needs
    // that root as its argument.
    View root = inflater.inflate(R.layout.activity_self_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfPickupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      // bottomBar is checked first. For a root missing only tvStoreName, nine lookups succeed and
      // the error names tvStoreName.
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cbSelectAll;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmptyMsg;
      TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tvStoreName;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      // rootView is cast here, after the lookups, so a wrong root type fails with
      // ClassCastException rather than the missing-view message.
      return new ActivitySelfPickupBinding((LinearLayout) rootView, bottomBar, btnConfirm,
          cbSelectAll, layoutEmpty, progressBar, rvOrders, toolbar, tvEmptyMsg, tvSelectedCount,
          tvStoreName);
    }
    // id is the last value assigned before the break, which is the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
