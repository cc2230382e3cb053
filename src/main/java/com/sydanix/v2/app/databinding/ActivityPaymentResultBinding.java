/*
 * Binds the activity_payment_result layout: a progress spinner, the status icon and texts, and two
 * action buttons.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Wraps the root and seven required views, all found by id under the root in bind; the private
 * constructor only stores what bind has already checked for null.
 */
public final class ActivityPaymentResultBinding implements ViewBinding {
  /**
   * getRoot returns this object; bind's cast requires the layout's root element to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  /**
   * bind does not touch the spinner's visibility or progress; it is left as the layout inflated
   * it.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The icon is a TextView, so it shows whatever text is set on it, not an image resource.
   */
  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSub;

  private ActivityPaymentResultBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnSecondary,
      @NonNull ProgressBar progress, @NonNull MaterialToolbar toolbar, @NonNull TextView tvIcon,
      @NonNull TextView tvStatus, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.progress = progress;
    this.toolbar = toolbar;
    this.tvIcon = tvIcon;
    this.tvStatus = tvStatus;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attach false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams during inflation; attaching is done by
    // the explicit addView below.
    View root = inflater.inflate(R.layout.activity_payment_result, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    // If bind throws here, a root already added to parent stays in it.
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Checks run in alphabetical id order, btnPrimary first and tvSub last; reaching the return
    // means all seven were found, and any null skips straight to the error code.
    missingId: {
      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      MaterialButton btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.progress;
      // The assignment casts the found view to ProgressBar, so a different view class under this
      // id throws ClassCastException rather than breaking out.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // Requires the root itself to be a LinearLayout, otherwise the cast throws
      // ClassCastException after all seven lookups passed.
      return new ActivityPaymentResultBinding((LinearLayout) rootView, btnPrimary, btnSecondary,
          progress, toolbar, tvIcon, tvStatus, tvSub);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
