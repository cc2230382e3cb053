/*
 * Binds the activity_voice_call_picker layout to typed references for a member-selection screen.
 * It covers a back button, select-all, deselect-all, invert and start-call buttons, the member
 * list and two texts. inflate creates the tree and passes its root to bind. bind looks up all
 * eight children by ID and constructs the instance only when none is missing; otherwise it throws
 * naming the first absent view. Callers attach the root from getRoot and reach the children
 * through the final fields.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ActivityVoiceCallPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnDeselectAll;

  @NonNull
  public final MaterialButton btnInvert;

  @NonNull
  public final MaterialButton btnSelectAll;

  @NonNull
  public final MaterialButton btnStartCall;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvTitle;

  private ActivityVoiceCallPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnDeselectAll,
      @NonNull MaterialButton btnInvert, @NonNull MaterialButton btnSelectAll,
      @NonNull MaterialButton btnStartCall, @NonNull RecyclerView rvMembers,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDeselectAll = btnDeselectAll;
    this.btnInvert = btnInvert;
    this.btnSelectAll = btnSelectAll;
    this.btnStartCall = btnStartCall;
    this.rvMembers = rvMembers;
    this.tvSelectedCount = tvSelectedCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceCallPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment. The root's layout_ attributes then go unused
    // until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCallPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root, not the parent. Attaching
    // is done separately below, which is why parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_voice_call_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCallPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, writing each ID to id first. The first null exits the block with
    // id pointing at that view: if btnInvert and tvTitle were both absent, only btnInvert is
    // reported.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDeselectAll;
      MaterialButton btnDeselectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeselectAll == null) {
        break missingId;
      }

      id = R.id.btnInvert;
      MaterialButton btnInvert = ViewBindings.findChildViewById(rootView, id);
      if (btnInvert == null) {
        break missingId;
      }

      id = R.id.btnSelectAll;
      MaterialButton btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.btnStartCall;
      MaterialButton btnStartCall = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCall == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityVoiceCallPickerBinding((LinearLayout) rootView, btnBack, btnDeselectAll,
          btnInvert, btnSelectAll, btnStartCall, rvMembers, tvSelectedCount, tvTitle);
    }
    // Reached only after a break, with id set to the failed lookup's ID, which getResourceName
    // renders as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
