/*
 * Wraps the inflated store members screen with typed references to its search field, search
 * button, broadcast button, member list, empty and summary texts, and toolbar. Callers either
 * inflate the layout through one of the inflate overloads or pass an existing root view to bind.
 * Both paths end in bind, which finds every child by id before it calls the private constructor. A
 * binding therefore never exists with a view missing, and its fields never change after
 * construction.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydanix.v2.app.R;

/**
 * ViewBinding for activity_store_members.xml
 */
public final class ActivityStoreMembersBinding implements ViewBinding {
  /**
   * Root container returned by getRoot; bind casts the view it is given to LinearLayout, so a root
   * of any other type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final FloatingActionButton fabBroadcast;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSummary;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityStoreMembersBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSearch,
      @NonNull EditText editSearch, @NonNull FloatingActionButton fabBroadcast,
      @NonNull RecyclerView rvMembers, @NonNull TextView textEmpty,
      @NonNull TextView textSummary, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.editSearch = editSearch;
    this.fabBroadcast = fabBroadcast;
    this.rvMembers = rvMembers;
    this.textEmpty = textEmpty;
    this.textSummary = textSummary;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root is not attached to anything and gets no
    // layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the parent only supplies layout
    // parameters and the addView call below does the attaching. When attachToParent is true, a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_store_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreMembersBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below, while id still
    // holds the id that was not found.
    missingId: {
      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.edit_search;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.fab_broadcast;
      FloatingActionButton fabBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (fabBroadcast == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_summary;
      TextView textSummary = ViewBindings.findChildViewById(rootView, id);
      if (textSummary == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityStoreMembersBinding((LinearLayout) rootView, btnSearch, editSearch,
          fabBroadcast, rvMembers, textEmpty, textSummary, toolbar);
    }
    // Reached only by a break. For example, if btn_search is found but edit_search is not, id
    // equals R.id.edit_search and the message carries that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
