/*
 * Binds the activity_feedback layout: a toolbar, the feedback input with its submit button and the
 * list of past feedback.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binds the four views of the feedback screen for typed access. Only bind creates instances.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Top view of the layout, handed out by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final RecyclerView rvFeedbacks;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reachable only from bind, so all four fields are set to views that were actually found.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit,
      @NonNull EditText etContent, @NonNull RecyclerView rvFeedbacks,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.rvFeedbacks = rvFeedbacks;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not sized against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, so bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call fails, so a parent is required in
      // that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Lookup order is btnSubmit, etContent, rvFeedbacks, toolbar. With both etContent and toolbar
    // missing, the message names etContent.
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.rvFeedbacks;
      RecyclerView rvFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (rvFeedbacks == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after every view is found. A root of another type raises
      // ClassCastException here.
      return new ActivityFeedbackBinding((LinearLayout) rootView, btnSubmit, etContent, rvFeedbacks,
          toolbar);
    }
    // Produces a readable id such as com.sydanix.v2.app:id/btnSubmit for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
