/*
 * Exposes the views of the item_chat_user_card layout: a MaterialCardView root holding five
 * TextViews, one of them userCardAvatar, which is a TextView and not an image view. The inflate
 * overloads create the tree and hand it to bind. bind resolves action, avatar, mobile, name and
 * reason by id, in that order, and builds the instance only when all five are present. Every field
 * is final and is set once in the private constructor.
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

public final class ItemChatUserCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView userCardAction;

  @NonNull
  public final TextView userCardAvatar;

  @NonNull
  public final TextView userCardMobile;

  @NonNull
  public final TextView userCardName;

  @NonNull
  public final TextView userCardReason;

  private ItemChatUserCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView userCardAction, @NonNull TextView userCardAvatar,
      @NonNull TextView userCardMobile, @NonNull TextView userCardName,
      @NonNull TextView userCardReason) {
    this.rootView = rootView;
    this.userCardAction = userCardAction;
    this.userCardAvatar = userCardAvatar;
    this.userCardMobile = userCardMobile;
    this.userCardName = userCardName;
    this.userCardReason = userCardReason;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false flag: the root is returned detached, with no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the card root, not parent; if parent were
    // returned, bind would search and cast the parent instead.
    View root = inflater.inflate(R.layout.item_chat_user_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatUserCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The first missing child, in the order written, ends the search, and the ids after it are
      // not checked.
      id = R.id.user_card_action;
      TextView userCardAction = ViewBindings.findChildViewById(rootView, id);
      if (userCardAction == null) {
        break missingId;
      }

      id = R.id.user_card_avatar;
      TextView userCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userCardAvatar == null) {
        break missingId;
      }

      id = R.id.user_card_mobile;
      TextView userCardMobile = ViewBindings.findChildViewById(rootView, id);
      if (userCardMobile == null) {
        break missingId;
      }

      id = R.id.user_card_name;
      TextView userCardName = ViewBindings.findChildViewById(rootView, id);
      if (userCardName == null) {
        break missingId;
      }

      id = R.id.user_card_reason;
      TextView userCardReason = ViewBindings.findChildViewById(rootView, id);
      if (userCardReason == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; a root that is not a MaterialCardView fails the
      // cast.
      return new ItemChatUserCardBinding((MaterialCardView) rootView, userCardAction, userCardAvatar,
          userCardMobile, userCardName, userCardReason);
    }
    // The message carries the resource name of the one id that failed, not a list of every absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
