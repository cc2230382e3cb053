/*
 * Binds the item_group row: group name, member count and announcement.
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

/**
 * ItemGroupBinding wraps one item_group row. bind looks up its three TextViews and returns them in
 * an instance, or throws for the first one missing.
 */
public final class ItemGroupBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout; bind fills it by casting the view it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Three final, non-null TextViews; none can be absent once an instance exists.
   */
  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvName;

  /**
   * Private; bind is the only caller.
   */
  private ItemGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAnnouncement,
      @NonNull TextView tvMemberCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvAnnouncement = tvAnnouncement;
    this.tvMemberCount = tvMemberCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.tvAnnouncement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. A non-LinearLayout root throws
      // ClassCastException here.
      return new ItemGroupBinding((LinearLayout) rootView, tvAnnouncement, tvMemberCount, tvName);
    }
    // For a layout missing only tvMemberCount, id holds R.id.tvMemberCount here and the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
