/*
 * Gives typed access to the five required children of the fragment_message layout, whose root must
 * be a CoordinatorLayout. inflate builds the tree and passes its root to bind, which finds each
 * child by ID. Only a full set reaches the private constructor; otherwise bind throws, naming the
 * first absent ID.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.sydanix.v2.app.R;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private, so it runs only from bind once every child has been found.
   */
  private FragmentMessageBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView emptyText,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull ShimmerFrameLayout shimmer, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.progress = progress;
    this.recycler = recycler;
    this.shimmer = shimmer;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the root by hand, so bind receives the CoordinatorLayout
    // itself rather than parent.
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one aborts the binding.
    int id;
    missingId: {
      // The layout ID is empty_text while the field is emptyText, so a text search for one name
      // will not find the other.
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only here, after all five lookups; a different root
      // type throws ClassCastException.
      return new FragmentMessageBinding((CoordinatorLayout) rootView, emptyText, progress, recycler,
          shimmer, tabs);
    }
    // Reached only through a break, with id naming the first absent child in the order empty_text,
    // progress, recycler, shimmer, tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
