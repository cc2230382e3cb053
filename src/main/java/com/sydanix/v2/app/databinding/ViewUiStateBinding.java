/*
 * Wraps a FrameLayout state container whose children cover three UI states: a loading ProgressBar,
 * an error section with text and a retry button, and an empty section with text and an action
 * button. Both inflate overloads lead into bind, which finds all seven children by id and fills
 * public final fields, so the binding only ever holds a complete set. Switching between states,
 * such as toggling the sections' visibility, is left to whoever holds the binding, since nothing
 * here changes any view.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ViewUiStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyAction;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textError;

  private ViewUiStateBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnEmptyAction, @NonNull MaterialButton btnRetry,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutError,
      @NonNull ProgressBar progressLoading, @NonNull TextView textEmpty,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.btnRetry = btnRetry;
    this.layoutEmpty = layoutEmpty;
    this.layoutError = layoutError;
    this.progressLoading = progressLoading;
    this.textEmpty = textEmpty;
    this.textError = textError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUiStateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUiStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the same bind path runs either
    // way; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_ui_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUiStateBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      // Children are checked in the order the fields are declared, buttons first, so with several
      // ids absent the error reports the first of them in this sequence.
      id = R.id.btn_empty_action;
      MaterialButton btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast.
      return new ViewUiStateBinding((FrameLayout) rootView, btnEmptyAction, btnRetry, layoutEmpty,
          layoutError, progressLoading, textEmpty, textError);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
