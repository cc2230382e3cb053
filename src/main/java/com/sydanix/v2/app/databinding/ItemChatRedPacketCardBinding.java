/*
 * Wraps the item_chat_red_packet_card layout, whose MaterialCardView root contains two TextViews,
 * red_packet_card_hint and red_packet_card_title. Both inflate overloads build the tree and end in
 * bind, which fills the two final fields or throws if a child id is missing.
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

public final class ItemChatRedPacketCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView redPacketCardHint;

  @NonNull
  public final TextView redPacketCardTitle;

  private ItemChatRedPacketCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView redPacketCardHint, @NonNull TextView redPacketCardTitle) {
    this.rootView = rootView;
    this.redPacketCardHint = redPacketCardHint;
    this.redPacketCardTitle = redPacketCardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatRedPacketCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatRedPacketCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself rather than parent, because attachToRoot is false; attaching,
    // if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.item_chat_red_packet_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatRedPacketCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.red_packet_card_hint;
      TextView redPacketCardHint = ViewBindings.findChildViewById(rootView, id);
      if (redPacketCardHint == null) {
        break missingId;
      }

      // Reached only once the hint view is found, so a layout missing both children reports the
      // hint id.
      id = R.id.red_packet_card_title;
      TextView redPacketCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (redPacketCardTitle == null) {
        break missingId;
      }

      return new ItemChatRedPacketCardBinding((MaterialCardView) rootView, redPacketCardHint,
          redPacketCardTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text
    // names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
