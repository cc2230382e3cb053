/*
 * Binds the item_message_in layout, a LinearLayout row that holds every content shape a message
 * can take: text, image, video thumbnail, voice clip and four embedded cards. All eighteen
 * children are required, so bind either returns a fully populated object or throws, and this class
 * itself sets no visibility or content. The four card fields are bindings in their own right,
 * built by handing each card's root view to that card type's bind, so one call also wires up the
 * nested layouts. Apart from tvSender and wrapAvatar, its members match ItemMessageOutBinding,
 * which has tvStatus in their place.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Instances come only from bind, because the constructor is private and both inflate overloads end
 * in bind.
 */
public final class ItemMessageInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardImage;

  /**
   * Holds a binding rather than a view: the card's own children are reached through it, and
   * cardProduct.getRoot() gives the card view itself.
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
  public final TextView tvSender;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVoiceDuration;

  @NonNull
  public final TextView tvVoiceWave;

  @NonNull
  public final FrameLayout wrapAvatar;

  /**
   * Takes the four card bindings already built, not their raw views, so a half-bound card can
   * never reach this constructor.
   */
  private ItemMessageInBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardImage, @NonNull ItemChatProductCardBinding cardProduct,
      @NonNull ItemChatRedPacketCardBinding cardRedPacket, @NonNull ItemChatRoomCardBinding cardRoom,
      @NonNull ItemChatUserCardBinding cardUser, @NonNull MaterialCardView cardVideo,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivImage,
      @NonNull ImageView ivVideoThumb, @NonNull ImageView ivVoicePlay,
      @NonNull LinearLayout layoutVoice, @NonNull TextView tvAvatar, @NonNull TextView tvContent,
      @NonNull TextView tvSender, @NonNull TextView tvTime, @NonNull TextView tvVoiceDuration,
      @NonNull TextView tvVoiceWave, @NonNull FrameLayout wrapAvatar) {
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
    this.tvSender = tvSender;
    this.tvTime = tvTime;
    this.tvVoiceDuration = tvVoiceDuration;
    this.tvVoiceWave = tvVoiceWave;
    this.wrapAvatar = wrapAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes produce no layout params until the row
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; when attachToParent is true, addView below does it,
    // and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Eighteen lookups run in field order, with each card bound right after its view is found, and
    // the block is left at the first missing id.
    missingId: {
      id = R.id.cardImage;
      MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardProduct;
      // Found as a plain View because only its presence is checked here; typed access comes from
      // the card binding built next.
      View cardProduct = ViewBindings.findChildViewById(rootView, id);
      if (cardProduct == null) {
        break missingId;
      }
      // Any exception thrown by the card's own bind leaves this method at once, before the lookups
      // that follow are tried.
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

      id = R.id.tvSender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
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

      id = R.id.wrapAvatar;
      FrameLayout wrapAvatar = ViewBindings.findChildViewById(rootView, id);
      if (wrapAvatar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root to be a
      // LinearLayout, matching getRoot.
      return new ItemMessageInBinding((LinearLayout) rootView, cardImage, binding_cardProduct,
          binding_cardRedPacket, binding_cardRoom, binding_cardUser, cardVideo, ivAvatar, ivImage,
          ivVideoThumb, ivVoicePlay, layoutVoice, tvAvatar, tvContent, tvSender, tvTime,
          tvVoiceDuration, tvVoiceWave, wrapAvatar);
    }
    // id still holds the value set before the failed lookup, so a missing wrapAvatar, the last one
    // checked, is reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
