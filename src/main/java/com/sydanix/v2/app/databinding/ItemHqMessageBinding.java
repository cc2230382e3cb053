/*
 * Binds the item_hq_message layout, a LinearLayout row with content, sender and time text views,
 * to typed final fields. inflate creates the tree and passes it to bind, while bind alone serves
 * views that already exist. bind either returns an object with every field set or throws, so
 * callers never check the fields for null.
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

public final class ItemHqMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textSender;

  @NonNull
  public final TextView textTime;

  private ItemHqMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView textContent,
      @NonNull TextView textSender, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.textContent = textContent;
    this.textSender = textSender;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHqMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHqMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that the attachToParent branch below can call addView
    // itself, which fails on a null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_hq_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHqMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in field order, and the block is left at the first failure, so only that one id
    // is reported even when several children are missing.
    missingId: {
      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_sender;
      TextView textSender = ViewBindings.findChildViewById(rootView, id);
      if (textSender == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The cast ties this class to a layout whose root is a LinearLayout, matching the return
      // type of getRoot.
      return new ItemHqMessageBinding((LinearLayout) rootView, textContent, textSender, textTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
