/*
 * Binds the item_console_section_header layout, whose root is itself a TextView, so the binding
 * has no child fields and getRoot is the only view it exposes. inflate builds the view, and bind
 * wraps it after a null check.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sydanix.v2.app.R;

public final class ItemConsoleSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemConsoleSectionHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsoleSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConsoleSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_console_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsoleSectionHeaderBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only validation bind performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ItemConsoleSectionHeaderBinding((TextView) rootView);
  }
}
