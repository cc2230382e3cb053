/*
 * Binds the activity_voice_call layout, whose root is a RelativeLayout, to typed references for
 * the call screen's avatar views, three layout areas, three buttons and their labels and status
 * texts. inflate creates the tree and forwards its root to bind. bind resolves every child by ID
 * in a fixed order and constructs the instance only when all fifteen are found; otherwise it
 * throws with the missing view's resource name. All fields are final, so an instance always refers
 * to exactly the views found during that one bind call.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ActivityVoiceCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View avatarRing;

  @NonNull
  public final View avatarRingOuter;

  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final MaterialButton btnHangup;

  @NonNull
  public final MaterialButton btnMute;

  @NonNull
  public final MaterialButton btnSpeaker;

  @NonNull
  public final LinearLayout centerArea;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout topArea;

  @NonNull
  public final TextView tvCallStatus;

  @NonNull
  public final TextView tvCallTimer;

  @NonNull
  public final TextView tvCallTitle;

  @NonNull
  public final TextView tvMuteLabel;

  @NonNull
  public final TextView tvParticipants;

  @NonNull
  public final TextView tvSpeakerLabel;

  private ActivityVoiceCallBinding(@NonNull RelativeLayout rootView, @NonNull View avatarRing,
      @NonNull View avatarRingOuter, @NonNull LinearLayout bottomArea,
      @NonNull MaterialButton btnHangup, @NonNull MaterialButton btnMute,
      @NonNull MaterialButton btnSpeaker, @NonNull LinearLayout centerArea,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout topArea, @NonNull TextView tvCallStatus,
      @NonNull TextView tvCallTimer, @NonNull TextView tvCallTitle, @NonNull TextView tvMuteLabel,
      @NonNull TextView tvParticipants, @NonNull TextView tvSpeakerLabel) {
    this.rootView = rootView;
    this.avatarRing = avatarRing;
    this.avatarRingOuter = avatarRingOuter;
    this.bottomArea = bottomArea;
    this.btnHangup = btnHangup;
    this.btnMute = btnMute;
    this.btnSpeaker = btnSpeaker;
    this.centerArea = centerArea;
    this.ivAvatar = ivAvatar;
    this.topArea = topArea;
    this.tvCallStatus = tvCallStatus;
    this.tvCallTimer = tvCallTimer;
    this.tvCallTitle = tvCallTitle;
    this.tvMuteLabel = tvMuteLabel;
    this.tvParticipants = tvParticipants;
    this.tvSpeakerLabel = tvSpeakerLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent. The XML root's layout_ attributes then have no container to produce
    // LayoutParams from, so they are not applied until the root is added somewhere, for example
    // through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout's own root rather than
    // the parent, which bind relies on for its cast. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so at any break it holds the ID that came back null.
    // With btnMute and tvCallTimer both absent, the btnMute check breaks first, and the message
    // names btnMute alone; later views are never searched.
    missingId: {
      id = R.id.avatarRing;
      View avatarRing = ViewBindings.findChildViewById(rootView, id);
      if (avatarRing == null) {
        break missingId;
      }

      id = R.id.avatarRingOuter;
      View avatarRingOuter = ViewBindings.findChildViewById(rootView, id);
      if (avatarRingOuter == null) {
        break missingId;
      }

      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btnHangup;
      MaterialButton btnHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnHangup == null) {
        break missingId;
      }

      id = R.id.btnMute;
      MaterialButton btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      MaterialButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.centerArea;
      LinearLayout centerArea = ViewBindings.findChildViewById(rootView, id);
      if (centerArea == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.topArea;
      LinearLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView tvCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tvCallTimer;
      TextView tvCallTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTimer == null) {
        break missingId;
      }

      id = R.id.tvCallTitle;
      TextView tvCallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTitle == null) {
        break missingId;
      }

      id = R.id.tvMuteLabel;
      TextView tvMuteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteLabel == null) {
        break missingId;
      }

      id = R.id.tvParticipants;
      TextView tvParticipants = ViewBindings.findChildViewById(rootView, id);
      if (tvParticipants == null) {
        break missingId;
      }

      id = R.id.tvSpeakerLabel;
      TextView tvSpeakerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakerLabel == null) {
        break missingId;
      }

      // The cast assumes the bound root is a RelativeLayout. A different root type that still
      // contains all fifteen IDs fails here with ClassCastException rather than with the
      // missing-view message.
      return new ActivityVoiceCallBinding((RelativeLayout) rootView, avatarRing, avatarRingOuter,
          bottomArea, btnHangup, btnMute, btnSpeaker, centerArea, ivAvatar, topArea, tvCallStatus,
          tvCallTimer, tvCallTitle, tvMuteLabel, tvParticipants, tvSpeakerLabel);
    }
    // Only reachable by a break from the labelled block, since a complete lookup returns above.
    // getResourceName turns the stored numeric ID into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
