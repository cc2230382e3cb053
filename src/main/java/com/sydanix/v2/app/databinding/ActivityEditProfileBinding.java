/*
 * Binds the activity_edit_profile layout: avatar with its pick button, nickname field, read-only
 * mobile and points, and the save button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.sydanix.v2.app.R;

/**
 * Holds typed references to the seven views of the edit-profile layout so callers skip repeated
 * lookups. Every instance comes from bind, and both inflate overloads end in bind.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * The top view of the inflated tree. It stays private and is handed out through getRoot as the
   * LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPickAvatar;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etNickname;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvPoints;

  /**
   * The constructor is private, so an instance exists only after bind has found all seven views
   * non-null. The public fields therefore never start out null.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPickAvatar, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText etNickname, @NonNull ShapeableImageView ivAvatar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvMobile, @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.btnPickAvatar = btnPickAvatar;
    this.btnSave = btnSave;
    this.etNickname = etNickname;
    this.ivAvatar = ivAvatar;
    this.toolbar = toolbar;
    this.tvMobile = tvMobile;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root. Passing
    // false makes inflate return the layout's own top view rather than the parent, and that top
    // view is what bind searches.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      // Callers must supply a non-null parent whenever attachToParent is true, because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Ids are checked in alphabetical order of their names. If btnSave and tvPoints are both
    // absent, the error names btnSave.
    missingId: {
      id = R.id.btnPickAvatar;
      MaterialButton btnPickAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnPickAvatar == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etNickname;
      TextInputEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A layout whose root is not a
      // LinearLayout fails here with a ClassCastException instead of the missing-view message.
      return new ActivityEditProfileBinding((LinearLayout) rootView, btnPickAvatar, btnSave,
          etNickname, ivAvatar, toolbar, tvMobile, tvPoints);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, for example
    // com.sydanix.v2.app:id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the NonNull contract of bind and of every
    // public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
