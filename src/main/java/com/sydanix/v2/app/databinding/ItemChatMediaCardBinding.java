/*
 * Holds the views of the item_chat_media_card layout: a MaterialCardView root with an ImageView,
 * media_thumb, and a TextView, media_type_badge. inflate creates the tree and forwards it to bind.
 * bind resolves both children and only then builds the instance, so callers can use the two fields
 * without null checks.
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

public final class ItemChatMediaCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView mediaThumb;

  @NonNull
  public final TextView mediaTypeBadge;

  private ItemChatMediaCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView mediaThumb, @NonNull TextView mediaTypeBadge) {
    this.rootView = rootView;
    this.mediaThumb = mediaThumb;
    this.mediaTypeBadge = mediaTypeBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMediaCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMediaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but with attachToRoot false lets the root take its layout params
    // from that parent while it is still returned alone for bind.
    View root = inflater.inflate(R.layout.item_chat_media_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMediaCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The lookup order is media_thumb, then media_type_badge; if both are absent, only
      // media_thumb is reported.
      id = R.id.media_thumb;
      ImageView mediaThumb = ViewBindings.findChildViewById(rootView, id);
      if (mediaThumb == null) {
        break missingId;
      }

      id = R.id.media_type_badge;
      TextView mediaTypeBadge = ViewBindings.findChildViewById(rootView, id);
      if (mediaTypeBadge == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemChatMediaCardBinding((MaterialCardView) rootView, mediaThumb, mediaTypeBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
