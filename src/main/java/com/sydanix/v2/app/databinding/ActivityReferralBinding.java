/*
 * Binds the activity_referral layout: a toolbar, the referral code and its copy button.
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
import com.sydanix.v2.app.R;

/**
 * Wraps the root and three required views; bind, reached directly or through either inflate
 * method, builds an instance only after every lookup has succeeded.
 */
public final class ActivityReferralBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires a LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopy;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * bind sets no text here; the code shown on screen and the text the copy button works with come
   * from the caller.
   */
  @NonNull
  public final TextView tvCode;

  private ActivityReferralBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCopy,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCode) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.toolbar = toolbar;
    this.tvCode = tvCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams; the root joins it only through the
    // addView below.
    View root = inflater.inflate(R.layout.activity_referral, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferralBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Lookups run btnCopy, toolbar, tvCode in alphabetical id order; the first null jumps to the
    // error code below, naming that id alone.
    missingId: {
      id = R.id.btnCopy;
      // The found view is cast to MaterialButton on assignment, so another class under this id
      // throws ClassCastException.
      MaterialButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all three views
      // were found.
      return new ActivityReferralBinding((LinearLayout) rootView, btnCopy, toolbar, tvCode);
    }
    // Names the id stored at the break in package:type/entry form for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
