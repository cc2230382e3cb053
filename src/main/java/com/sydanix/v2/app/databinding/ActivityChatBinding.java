/*
 * Inflates R.layout.activity_chat and resolves sixteen of its child views by ID into public final
 * fields, so callers reach them without lookups of their own. Either inflate overload hands the
 * inflated root to bind, which checks each ID in a fixed order and only then calls the private
 * constructor. A missing ID stops the lookups and throws NullPointerException naming that ID, so
 * any instance that exists holds every view.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Every field is final and assigned once in the constructor; instances hold view references only
 * and share nothing with each other.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field points into rootView's tree at the view whose R.id has the same name, and is
   * never null because bind refuses to build the binding otherwise.
   */
  @NonNull
  public final ImageView btnActionAlbum;

  @NonNull
  public final ImageView btnActionCall;

  @NonNull
  public final ImageView btnActionLive;

  @NonNull
  public final ImageView btnActionPhoto;

  @NonNull
  public final ImageView btnActionProduct;

  @NonNull
  public final ImageView btnActionRedPacket;

  @NonNull
  public final ImageView btnEmoji;

  @NonNull
  public final MaterialButton btnHoldToTalk;

  @NonNull
  public final ImageView btnPlus;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final ImageView btnVoice;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final LinearLayout panelActions;

  @NonNull
  public final RecyclerView rvEmojis;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only caller; it stores views that bind has already checked for null.
   */
  private ActivityChatBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnActionAlbum,
      @NonNull ImageView btnActionCall, @NonNull ImageView btnActionLive,
      @NonNull ImageView btnActionPhoto, @NonNull ImageView btnActionProduct,
      @NonNull ImageView btnActionRedPacket, @NonNull ImageView btnEmoji,
      @NonNull MaterialButton btnHoldToTalk, @NonNull ImageView btnPlus,
      @NonNull MaterialButton btnSend, @NonNull ImageView btnVoice, @NonNull EditText etMessage,
      @NonNull LinearLayout panelActions, @NonNull RecyclerView rvEmojis,
      @NonNull RecyclerView rvMessages, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnActionAlbum = btnActionAlbum;
    this.btnActionCall = btnActionCall;
    this.btnActionLive = btnActionLive;
    this.btnActionPhoto = btnActionPhoto;
    this.btnActionProduct = btnActionProduct;
    this.btnActionRedPacket = btnActionRedPacket;
    this.btnEmoji = btnEmoji;
    this.btnHoldToTalk = btnHoldToTalk;
    this.btnPlus = btnPlus;
    this.btnSend = btnSend;
    this.btnVoice = btnVoice;
    this.etMessage = etMessage;
    this.panelActions = panelActions;
    this.rvEmojis = rvEmojis;
    this.rvMessages = rvMessages;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type so callers can use FrameLayout methods on the root without
   * a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and attachToParent false, so the
   * returned root sits in no view hierarchy.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater derive layout params from parent
    // without attaching; attachment happens separately below.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing-view failure throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * The cast at construction needs rootView to be a FrameLayout, else ClassCastException; a view
   * found under an ID but of another class fails its typed assignment the same way.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id always holds the last ID tried, so after a break it names the missing view, and later IDs
    // are never looked up.
    missingId: {
      // Example: if btnActionAlbum is found but btnActionCall is not, the block is left with id
      // equal to R.id.btnActionCall and that resource name ends up in the message.
      id = R.id.btnActionAlbum;
      ImageView btnActionAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAlbum == null) {
        break missingId;
      }

      id = R.id.btnActionCall;
      ImageView btnActionCall = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCall == null) {
        break missingId;
      }

      id = R.id.btnActionLive;
      ImageView btnActionLive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLive == null) {
        break missingId;
      }

      id = R.id.btnActionPhoto;
      ImageView btnActionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPhoto == null) {
        break missingId;
      }

      id = R.id.btnActionProduct;
      ImageView btnActionProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnActionProduct == null) {
        break missingId;
      }

      id = R.id.btnActionRedPacket;
      ImageView btnActionRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRedPacket == null) {
        break missingId;
      }

      id = R.id.btnEmoji;
      ImageView btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btnHoldToTalk;
      MaterialButton btnHoldToTalk = ViewBindings.findChildViewById(rootView, id);
      if (btnHoldToTalk == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      ImageView btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVoice;
      ImageView btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.panelActions;
      LinearLayout panelActions = ViewBindings.findChildViewById(rootView, id);
      if (panelActions == null) {
        break missingId;
      }

      id = R.id.rvEmojis;
      RecyclerView rvEmojis = ViewBindings.findChildViewById(rootView, id);
      if (rvEmojis == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded.
      return new ActivityChatBinding((FrameLayout) rootView, btnActionAlbum, btnActionCall,
          btnActionLive, btnActionPhoto, btnActionProduct, btnActionRedPacket, btnEmoji,
          btnHoldToTalk, btnPlus, btnSend, btnVoice, etMessage, panelActions, rvEmojis, rvMessages,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
