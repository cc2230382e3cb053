/*
 * Wraps the inflated group chat layout, holding the FrameLayout root and a direct reference to
 * each of 27 id-tagged child views. Instances come only from the static factories: inflate builds
 * the tree from R.layout.activity_group_chat and hands it to bind, which looks up every required
 * id and only then calls the private constructor. If any lookup fails, bind throws instead of
 * returning, so every binding that exists has all of its fields filled. getRoot returns the top of
 * the tree, and the public fields are used to reach the individual views.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Immutable after construction: every field is final and assigned once, and bind, called directly
 * or through inflate, is the only way to get an instance.
 */
public final class ActivityGroupChatBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it receives to FrameLayout, so the layout's root
   * must be one or the cast throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below holds the view with the matching id in the layout. The fields are
   * exposed directly rather than through getters, and bind ensures none of them is null.
   */
  @NonNull
  public final LinearLayout bannerVoiceCall;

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
  public final ImageView btnActionRelay;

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
  public final LinearLayout inputBar;

  @NonNull
  public final LinearLayout panelActions;

  @NonNull
  public final RecyclerView rvEmojis;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvJoinCall;

  @NonNull
  public final TextView tvMuteOverlay;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final LinearLayout wrapCall;

  @NonNull
  public final LinearLayout wrapLive;

  @NonNull
  public final LinearLayout wrapProduct;

  @NonNull
  public final LinearLayout wrapRedPacket;

  @NonNull
  public final LinearLayout wrapRelay;

  /**
   * Private so that no instance can exist with an unchecked view. bind is its only caller and
   * passes the views in the same order the fields are declared.
   */
  private ActivityGroupChatBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bannerVoiceCall, @NonNull ImageView btnActionAlbum,
      @NonNull ImageView btnActionCall, @NonNull ImageView btnActionLive,
      @NonNull ImageView btnActionPhoto, @NonNull ImageView btnActionProduct,
      @NonNull ImageView btnActionRedPacket, @NonNull ImageView btnActionRelay,
      @NonNull ImageView btnEmoji, @NonNull MaterialButton btnHoldToTalk,
      @NonNull ImageView btnPlus, @NonNull MaterialButton btnSend, @NonNull ImageView btnVoice,
      @NonNull EditText etMessage, @NonNull LinearLayout inputBar,
      @NonNull LinearLayout panelActions, @NonNull RecyclerView rvEmojis,
      @NonNull RecyclerView rvMessages, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvJoinCall, @NonNull TextView tvMuteOverlay, @NonNull TextView tvNotice,
      @NonNull LinearLayout wrapCall, @NonNull LinearLayout wrapLive,
      @NonNull LinearLayout wrapProduct, @NonNull LinearLayout wrapRedPacket,
      @NonNull LinearLayout wrapRelay) {
    this.rootView = rootView;
    this.bannerVoiceCall = bannerVoiceCall;
    this.btnActionAlbum = btnActionAlbum;
    this.btnActionCall = btnActionCall;
    this.btnActionLive = btnActionLive;
    this.btnActionPhoto = btnActionPhoto;
    this.btnActionProduct = btnActionProduct;
    this.btnActionRedPacket = btnActionRedPacket;
    this.btnActionRelay = btnActionRelay;
    this.btnEmoji = btnEmoji;
    this.btnHoldToTalk = btnHoldToTalk;
    this.btnPlus = btnPlus;
    this.btnSend = btnSend;
    this.btnVoice = btnVoice;
    this.etMessage = etMessage;
    this.inputBar = inputBar;
    this.panelActions = panelActions;
    this.rvEmojis = rvEmojis;
    this.rvMessages = rvMessages;
    this.toolbar = toolbar;
    this.tvJoinCall = tvJoinCall;
    this.tvMuteOverlay = tvMuteOverlay;
    this.tvNotice = tvNotice;
    this.wrapCall = wrapCall;
    this.wrapLive = wrapLive;
    this.wrapProduct = wrapProduct;
    this.wrapRedPacket = wrapRedPacket;
    this.wrapRelay = wrapRelay;
  }

  /**
   * Satisfies ViewBinding by returning the same FrameLayout that bind received, not a fresh
   * lookup.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and stays detached
   * until the caller places it.
   */
  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching so that inflate returns the layout's own root rather than
    // parent. A non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_group_chat, parent, false);
    // Attaching after inflation adds root as the last child of parent, using the params computed
    // above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Routes through bind so inflated trees get the same lookup and validation as trees passed to
    // bind directly.
    return bind(root);
  }

  /**
   * Validates an already inflated tree by looking up each required id in a fixed order, and builds
   * the binding only if all 27 are found.
   */
  @NonNull
  public static ActivityGroupChatBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // id is set before every lookup so that, when a break leaves the block, it still names the
      // view that was not found.
      id = R.id.bannerVoiceCall;
      // findChildViewById returns null rather than throwing when nothing under rootView has the
      // id. Its generic result is cast to the local's type, so a view of another class under this
      // id fails here with ClassCastException.
      LinearLayout bannerVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (bannerVoiceCall == null) {
        break missingId;
      }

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

      id = R.id.btnActionRelay;
      ImageView btnActionRelay = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRelay == null) {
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

      id = R.id.inputBar;
      LinearLayout inputBar = ViewBindings.findChildViewById(rootView, id);
      if (inputBar == null) {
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

      // Only the first missing id is reported. If both btnEmoji and toolbar were absent, the
      // exception would name btnEmoji, because its check runs earlier and breaks out first.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvJoinCall;
      TextView tvJoinCall = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinCall == null) {
        break missingId;
      }

      id = R.id.tvMuteOverlay;
      TextView tvMuteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteOverlay == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.wrapCall;
      LinearLayout wrapCall = ViewBindings.findChildViewById(rootView, id);
      if (wrapCall == null) {
        break missingId;
      }

      id = R.id.wrapLive;
      LinearLayout wrapLive = ViewBindings.findChildViewById(rootView, id);
      if (wrapLive == null) {
        break missingId;
      }

      id = R.id.wrapProduct;
      LinearLayout wrapProduct = ViewBindings.findChildViewById(rootView, id);
      if (wrapProduct == null) {
        break missingId;
      }

      id = R.id.wrapRedPacket;
      LinearLayout wrapRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (wrapRedPacket == null) {
        break missingId;
      }

      // This is the last required check. Getting past it means no break was taken and every local
      // holds a non-null view.
      id = R.id.wrapRelay;
      LinearLayout wrapRelay = ViewBindings.findChildViewById(rootView, id);
      if (wrapRelay == null) {
        break missingId;
      }

      // The root's type is checked only here. A root that is not a FrameLayout throws
      // ClassCastException even though all children were found.
      return new ActivityGroupChatBinding((FrameLayout) rootView, bannerVoiceCall, btnActionAlbum,
          btnActionCall, btnActionLive, btnActionPhoto, btnActionProduct, btnActionRedPacket,
          btnActionRelay, btnEmoji, btnHoldToTalk, btnPlus, btnSend, btnVoice, etMessage, inputBar,
          panelActions, rvEmojis, rvMessages, toolbar, tvJoinCall, tvMuteOverlay, tvNotice,
          wrapCall, wrapLive, wrapProduct, wrapRedPacket, wrapRelay);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing a NullPointerException that carries the view's name means the caller never receives
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
