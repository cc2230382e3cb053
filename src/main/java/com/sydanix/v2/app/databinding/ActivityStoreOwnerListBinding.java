/*
 * Holds typed references to the owner list screen's recycler view, empty-state text and toolbar
 * under a LinearLayout root. Both inflate overloads lead into bind, which looks up the three
 * children in a fixed order and builds the binding only when all are present. Every public field
 * is therefore non-null for the binding's whole lifetime.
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
import com.sydanix.v2.app.R;

/**
 * ViewBinding for activity_store_owner_list.xml
 */
public final class ActivityStoreOwnerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOwners;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityStoreOwnerListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOwners, @NonNull TextView textEmpty,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.rvOwners = rvOwners;
    this.textEmpty = textEmpty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreOwnerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreOwnerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here and handled by addView, so a true attachToParent still returns a
    // binding for the inflated layout root rather than for the parent.
    View root = inflater.inflate(R.layout.activity_store_owner_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreOwnerListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and the first null breaks out, so a layout missing both
    // textEmpty and toolbar reports only textEmpty.
    missingId: {
      id = R.id.rvOwners;
      RecyclerView rvOwners = ViewBindings.findChildViewById(rootView, id);
      if (rvOwners == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, the type getRoot returns.
      return new ActivityStoreOwnerListBinding((LinearLayout) rootView, rvOwners, textEmpty,
          toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
