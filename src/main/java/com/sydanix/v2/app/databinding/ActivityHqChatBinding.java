/*
 * Binds the chat list screen built from R.layout.activity_hq_chat, holding the FrameLayout root
 * and five child views: background, create button, conversation list, empty-state text and
 * toolbar. inflate passes the new tree to bind, which requires every id to be present before it
 * calls the private constructor. A missing id ends in an exception naming it.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * Fields are set once, in the constructor, and an instance exists only if all five views were
 * found.
 */
public final class ActivityHqChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgMain;

  /**
   * The field name is camelCase while the layout id is fab_create. bind performs the mapping by
   * looking up R.id.fab_create.
   */
  @NonNull
  public final FloatingActionButton fabCreate;

  @NonNull
  public final RecyclerView rvConversations;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Called only from bind, with the views in field order.
   */
  private ActivityHqChatBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgMain,
      @NonNull FloatingActionButton fabCreate, @NonNull RecyclerView rvConversations,
      @NonNull TextView textEmpty, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bgMain = bgMain;
    this.fabCreate = fabCreate;
    this.rvConversations = rvConversations;
    this.textEmpty = textEmpty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHqChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHqChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false so the returned view is the layout's root. A parent, when given,
    // supplies its layout params.
    View root = inflater.inflate(R.layout.activity_hq_chat, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the five ids in order and reports only the first one missing.
   */
  @NonNull
  public static ActivityHqChatBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // id is updated before each lookup so that the error path can name whichever view was not
      // found.
      id = R.id.bgMain;
      ImageView bgMain = ViewBindings.findChildViewById(rootView, id);
      if (bgMain == null) {
        break missingId;
      }

      // Ids from here to text_empty are snake_case in the layout, unlike bgMain and toolbar. Each
      // lookup must use the layout's spelling.
      id = R.id.fab_create;
      FloatingActionButton fabCreate = ViewBindings.findChildViewById(rootView, id);
      if (fabCreate == null) {
        break missingId;
      }

      id = R.id.rv_conversations;
      RecyclerView rvConversations = ViewBindings.findChildViewById(rootView, id);
      if (rvConversations == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the root is of another type.
      return new ActivityHqChatBinding((FrameLayout) rootView, bgMain, fabCreate, rvConversations,
          textEmpty, toolbar);
    }
    // getResourceName expands the failed id into its package:type/entry form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
