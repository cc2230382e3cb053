/*
 * Holds the views of the item_chat_room_card layout: a MaterialCardView root with one ImageView
 * and three TextViews for cover, hint, status and title. inflate builds the tree and passes it to
 * bind. bind finds each child in turn and constructs the binding once all four exist. Because bind
 * either succeeds completely or throws, a caller never sees a binding with a null field.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemChatRoomCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView roomCardCover;

  @NonNull
  public final TextView roomCardHint;

  @NonNull
  public final TextView roomCardStatus;

  @NonNull
  public final TextView roomCardTitle;

  private ItemChatRoomCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView roomCardCover, @NonNull TextView roomCardHint,
      @NonNull TextView roomCardStatus, @NonNull TextView roomCardTitle) {
    this.rootView = rootView;
    this.roomCardCover = roomCardCover;
    this.roomCardHint = roomCardHint;
    this.roomCardStatus = roomCardStatus;
    this.roomCardTitle = roomCardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatRoomCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and no layout params from a parent are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatRoomCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_room_card, parent, false);
    // Attaching happens after inflation, so inflate still returns the card itself for bind; a null
    // parent here throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatRoomCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // id is updated before every lookup so the code after the block knows which child failed;
      // for example, a missing room_card_status leaves id at R.id.room_card_status.
      id = R.id.room_card_cover;
      ImageView roomCardCover = ViewBindings.findChildViewById(rootView, id);
      if (roomCardCover == null) {
        break missingId;
      }

      id = R.id.room_card_hint;
      TextView roomCardHint = ViewBindings.findChildViewById(rootView, id);
      if (roomCardHint == null) {
        break missingId;
      }

      id = R.id.room_card_status;
      TextView roomCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (roomCardStatus == null) {
        break missingId;
      }

      id = R.id.room_card_title;
      TextView roomCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomCardTitle == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root.
      return new ItemChatRoomCardBinding((MaterialCardView) rootView, roomCardCover, roomCardHint,
          roomCardStatus, roomCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
