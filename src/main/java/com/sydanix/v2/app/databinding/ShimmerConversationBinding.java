/*
 * Binds the shimmer conversation layout, which exposes only its LinearLayout root and no child
 * views; inflate hands the inflated view to bind as the other bindings do.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydanix.v2.app.R;

public final class ShimmerConversationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerConversationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerConversationBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail first, so this check is what stops a null root
    // from producing a binding, since casting null would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new ShimmerConversationBinding((LinearLayout) rootView);
  }
}
