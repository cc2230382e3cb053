/*
 * Binds the views of the activity_hq_chat_room layout to typed fields. inflate builds the view
 * tree from that layout and hands its root to bind. bind looks up eleven child views by id and
 * fails at the first one that is absent. A successful bind returns an instance whose fields are
 * final and non-null, so callers use them directly without further lookups. The root must be a
 * FrameLayout, because bind casts it to that type.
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

public final class ActivityHqChatRoomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnActionAlbum;

  @NonNull
  public final ImageView btnActionPhoto;

  @NonNull
  public final ImageView btnActionRedPacket;

  @NonNull
  public final MaterialButton btnHoldToTalk;

  @NonNull
  public final ImageView btnPlus;

  /**
   * Looked up with the layout id btn_send, so the field name is the camel-case form of that id;
   * etMessage and rvMessages follow the same rule with et_message and rv_messages.
   */
  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final ImageView btnVoice;

  @NonNull
  public final EditText etMessage;

  /**
   * Held like the other fields: the binding only stores the reference and sets no visibility or
   * state on the panel.
   */
  @NonNull
  public final LinearLayout panelActions;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityHqChatRoomBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnActionAlbum, @NonNull ImageView btnActionPhoto,
      @NonNull ImageView btnActionRedPacket, @NonNull MaterialButton btnHoldToTalk,
      @NonNull ImageView btnPlus, @NonNull MaterialButton btnSend, @NonNull ImageView btnVoice,
      @NonNull EditText etMessage, @NonNull LinearLayout panelActions,
      @NonNull RecyclerView rvMessages, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnActionAlbum = btnActionAlbum;
    this.btnActionPhoto = btnActionPhoto;
    this.btnActionRedPacket = btnActionRedPacket;
    this.btnHoldToTalk = btnHoldToTalk;
    this.btnPlus = btnPlus;
    this.btnSend = btnSend;
    this.btnVoice = btnVoice;
    this.etMessage = etMessage;
    this.panelActions = panelActions;
    this.rvMessages = rvMessages;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHqChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHqChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view itself below. The parent, when
    // given, still supplies the root's layout params. If attachToParent is true, parent must not
    // be null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_hq_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHqChatRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id in id before searching. When a break leaves the block, id therefore
    // names the first missing view, and the views after it are never searched.
    missingId: {
      id = R.id.btnActionAlbum;
      ImageView btnActionAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAlbum == null) {
        break missingId;
      }

      id = R.id.btnActionPhoto;
      ImageView btnActionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPhoto == null) {
        break missingId;
      }

      id = R.id.btnActionRedPacket;
      ImageView btnActionRedPacket = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRedPacket == null) {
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

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVoice;
      ImageView btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.panelActions;
      LinearLayout panelActions = ViewBindings.findChildViewById(rootView, id);
      if (panelActions == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // root view is not a FrameLayout.
      return new ActivityHqChatRoomBinding((FrameLayout) rootView, btnActionAlbum, btnActionPhoto,
          btnActionRedPacket, btnHoldToTalk, btnPlus, btnSend, btnVoice, etMessage, panelActions,
          rvMessages, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. For
    // example, a layout lacking btnVoice fails here after the six earlier lookups succeed, with id
    // still equal to R.id.btnVoice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
