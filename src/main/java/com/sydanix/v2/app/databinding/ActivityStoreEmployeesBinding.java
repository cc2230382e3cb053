/*
 * Binds the store employee list screen. inflate expands R.layout.activity_store_employees and
 * hands the root to bind, which finds a floating add button, a RecyclerView, two TextViews and a
 * toolbar before calling the private constructor. The binding is all-or-nothing, and getRoot
 * returns the LinearLayout that bind was given.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydanix.v2.app.R;

public final class ActivityStoreEmployeesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  /**
   * Only the RecyclerView widget is bound here. This class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rvEmployees;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textSummary;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityStoreEmployeesBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull RecyclerView rvEmployees,
      @NonNull TextView textEmpty, @NonNull TextView textSummary,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.rvEmployees = rvEmployees;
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
  public static ActivityStoreEmployeesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreEmployeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout parameters at inflation. The manual addView below
    // does the attaching, and it throws when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.activity_store_employees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreEmployeesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // The IDs here are snake_case (fab_add, rv_employees, text_empty, text_summary) while the
      // fields are camelCase, so failure messages show the ID spelling.
      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.rv_employees;
      RecyclerView rvEmployees = ViewBindings.findChildViewById(rootView, id);
      if (rvEmployees == null) {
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

      // The cast assumes the layout's top view is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivityStoreEmployeesBinding((LinearLayout) rootView, fabAdd, rvEmployees,
          textEmpty, textSummary, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if text_empty were missing, fab_add and rv_employees would already be found but
    // discarded, and the message would end with id/text_empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
