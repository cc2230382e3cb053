/*
 * Binds the item_console_backend layout, a MaterialCardView root with a single TextView,
 * text_backend, to a holder object. inflate creates the tree, and bind finds text_backend before
 * constructing the holder, throwing if it is absent.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemConsoleBackendBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textBackend;

  private ItemConsoleBackendBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textBackend) {
    this.rootView = rootView;
    this.textBackend = textBackend;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsoleBackendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsoleBackendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and returned as is; attachToParent alone decides whether it
    // is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.item_console_backend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsoleBackendBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.text_backend;
      TextView textBackend = ViewBindings.findChildViewById(rootView, id);
      if (textBackend == null) {
        break missingId;
      }

      // text_backend is found below the root, not on it, and the root must be a MaterialCardView
      // for this cast to succeed.
      return new ItemConsoleBackendBinding((MaterialCardView) rootView, textBackend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
