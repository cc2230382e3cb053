/*
 * Binds the activity_address_list layout: a toolbar, the address list and the add button.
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

/**
 * Holds the address list screen's three views, found by bind; the constructor is private, so a
 * binding only exists once all three were found.
 */
public final class ActivityAddressListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddAddress;

  /**
   * Bind checks only that the view exists; any adapter or layout manager has to be set by the
   * caller.
   */
  @NonNull
  public final RecyclerView rvAddresses;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityAddressListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddAddress, @NonNull RecyclerView rvAddresses,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnAddAddress = btnAddAddress;
    this.rvAddresses = rvAddresses;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches manually so the value passed to bind is the layout root, not
   * the parent; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnAddAddress, rvAddresses, then toolbar, and throws on the first one not found under
   * rootView.
   */
  @NonNull
  public static ActivityAddressListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.btnAddAddress;
      MaterialButton btnAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAddress == null) {
        break missingId;
      }

      id = R.id.rvAddresses;
      RecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast matches the root type stored in rootView and returned by getRoot.
      return new ActivityAddressListBinding((LinearLayout) rootView, btnAddAddress, rvAddresses,
          toolbar);
    }
    // Names the missing view by its resource name, e.g. a layout lacking rvAddresses is reported
    // as id/rvAddresses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
