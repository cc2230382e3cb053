/*
 * Binds the item_message_out layout, a LinearLayout row with slots for text, image, video
 * thumbnail, voice clip and four embedded cards. Its members match ItemMessageInBinding except
 * that tvStatus replaces tvSender and there is no wrapAvatar, so seventeen children are required.
 * inflate builds the tree and passes it to bind, and bind also accepts a view that already exists.
 * Each card view is wrapped by its own card binding as soon as it is found, so the returned object
 * gives typed access to the nested layouts. bind either returns with every field set or throws
 * NullPointerException naming the first missing id.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.sydanix.v2.app.R;

/**
 * Instances come only through bind, since the constructor is private.
 */
public final class ItemMessageOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardImage;

  /**
   * Typed as the card's binding, so the card's children are read through it and the card view
   * itself through getRoot().
   */
  @NonNull
  public final ItemChatProductCardBinding cardProduct;

  @NonNull
  public final ItemChatRedPacketCardBinding cardRedPacket;

  @NonNull
  public final ItemChatRoomCardBinding cardRoom;

  @NonNull
  public final ItemChatUserCardBinding cardUser;

  @NonNull
  public final MaterialCardView cardVideo;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVideoThumb;

  @NonNull
  public final ImageView ivVoicePlay;

  @NonNull
  public final LinearLayout layoutVoice;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVoiceDuration;

  @NonNull
  public final TextView tvVoiceWave;

  /**
   * Accepts the card bindings already built, so a card is never stored before its own bind has
   * returned.
   */
  private ItemMessageOutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardImage, @NonNull ItemChatProductCardBinding cardProduct,
      @NonNull ItemChatRedPacketCardBinding cardRedPacket, @NonNull ItemChatRoomCardBinding cardRoom,
      @NonNull ItemChatUserCardBinding cardUser, @NonNull MaterialCardView cardVideo,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivImage,
      @NonNull ImageView ivVideoThumb, @NonNull ImageView ivVoicePlay,
      @NonNull LinearLayout layoutVoice, @NonNull TextView tvAvatar, @NonNull TextView tvContent,
      @NonNull TextView tvStatus, @NonNull TextView tvTime, @NonNull TextView tvVoiceDuration,
      @NonNull TextView tvVoiceWave) {
    this.rootView = rootView;
    this.cardImage = cardImage;
    this.cardProduct = cardProduct;
    this.cardRedPacket = cardRedPacket;
    this.cardRoom = cardRoom;
    this.cardUser = cardUser;
    this.cardVideo = cardVideo;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.ivVideoThumb = ivVideoThumb;
    this.ivVoicePlay = ivVoicePlay;
    this.layoutVoice = layoutVoice;
    this.tvAvatar = tvAvatar;
    this.tvContent = tvContent;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvVoiceDuration = tvVoiceDuration;
    this.tvVoiceWave = tvVoiceWave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no layout params until the row is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view separately means attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_message_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups follow field order, and each card is bound right after its view is found; the first
    // missing id ends the block and is the only one reported.
    missingId: {
      id = R.id.cardImage;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardProduct;
      // Kept as a plain View, because the typed wrapper is the card binding created on the next
      // step.
      View cardProduct = ViewBindings.findChildViewById(rootView, id);
      if (cardProduct == null) {
        break missingId;
      }
      // An exception from the card's bind propagates straight out, so the lookups after it never
      // run.
      ItemChatProductCardBinding binding_cardProduct = ItemChatProductCardBinding.bind(cardProduct);

      id = R.id.cardRedPacket;
      View cardRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (cardRedPacket == null) {
        break missingId;
      }
      ItemChatRedPacketCardBinding binding_cardRedPacket = ItemChatRedPacketCardBinding.bind(cardRedPacket);

      id = R.id.cardRoom;
      View cardRoom = ViewBindings.findChildViewById(rootView, id);
      if (cardRoom == null) {
        break missingId;
      }
      ItemChatRoomCardBinding binding_cardRoom = ItemChatRoomCardBinding.bind(cardRoom);

      id = R.id.cardUser;
      View cardUser = ViewBindings.findChildViewById(rootView, id);
      if (cardUser == null) {
        break missingId;
      }
      ItemChatUserCardBinding binding_cardUser = ItemChatUserCardBinding.bind(cardUser);

      id = R.id.cardVideo;
      MaterialCardView cardVideo = ViewBindings.findChildViewById(rootView, id);
      if (cardVideo == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivVideoThumb;
      ImageView ivVideoThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumb == null) {
        break missingId;
      }

      id = R.id.ivVoicePlay;
      ImageView ivVoicePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVoicePlay == null) {
        break missingId;
      }

      id = R.id.layoutVoice;
      LinearLayout layoutVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoice == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVoiceDuration;
      TextView tvVoiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceDuration == null) {
        break missingId;
      }

      id = R.id.tvVoiceWave;
      TextView tvVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceWave == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, the type getRoot promises to callers.
      return new ItemMessageOutBinding((LinearLayout) rootView, cardImage, binding_cardProduct,
          binding_cardRedPacket, binding_cardRoom, binding_cardUser, cardVideo, ivAvatar, ivImage,
          ivVideoThumb, ivVoicePlay, layoutVoice, tvAvatar, tvContent, tvStatus, tvTime,
          tvVoiceDuration, tvVoiceWave);
    }
    // The id of the lookup that failed is turned into its resource name, so a missing tvStatus is
    // reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
