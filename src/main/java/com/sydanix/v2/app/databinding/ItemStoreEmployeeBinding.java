/*
 * Inflates the item_store_employee layout and keeps its four text views in final fields, so
 * callers reach them without repeated lookups. Both inflate overloads end in bind, which finds
 * each child by ID and only then builds the object, so a binding never holds a null view. The root
 * must be a LinearLayout, because bind casts it.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class ItemStoreEmployeeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRemove;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView textNickname;

  private ItemStoreEmployeeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRemove,
      @NonNull TextView textAvatar, @NonNull TextView textInfo, @NonNull TextView textNickname) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.textAvatar = textAvatar;
    this.textInfo = textInfo;
    this.textNickname = textNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreEmployeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreEmployeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when attachToParent is false so the inflater can build layout
    // params that suit the parent's type; the next lines do any attaching by hand.
    View root = inflater.inflate(R.layout.item_store_employee, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreEmployeeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_remove;
      TextView btnRemove = ViewBindings.findChildViewById(rootView, id);
      // If a view with this ID exists but is not a TextView, a ClassCastException is thrown at the
      // assignment above, before this null check.
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.text_avatar;
      TextView textAvatar = ViewBindings.findChildViewById(rootView, id);
      if (textAvatar == null) {
        break missingId;
      }

      id = R.id.text_info;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.text_nickname;
      TextView textNickname = ViewBindings.findChildViewById(rootView, id);
      if (textNickname == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root handed to bind is not a LinearLayout.
      return new ItemStoreEmployeeBinding((LinearLayout) rootView, btnRemove, textAvatar, textInfo,
          textNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
