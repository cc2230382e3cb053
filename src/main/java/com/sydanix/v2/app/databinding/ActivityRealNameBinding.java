/*
 * Binds the activity_real_name layout: a toolbar, the name and ID card fields and the submit
 * button.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.sydanix.v2.app.R;

/**
 * Wraps the root and four required views; bind creates the instance only after every id resolves,
 * and the constructor just stores the checked references.
 */
public final class ActivityRealNameBinding implements ViewBinding {
  /**
   * getRoot returns this object; the cast in bind is why a LinearLayout root is required.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  /**
   * Both input fields are TextInputEditText, so the caller reads the entered text through getText;
   * bind sets no input type or text.
   */
  @NonNull
  public final TextInputEditText etIdCard;

  @NonNull
  public final TextInputEditText etRealName;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityRealNameBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit,
      @NonNull TextInputEditText etIdCard, @NonNull TextInputEditText etRealName,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etIdCard = etIdCard;
    this.etRealName = etRealName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attach false leave the root detached, with no LayoutParams built from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes LayoutParams here; attaching happens through the addView
    // below.
    View root = inflater.inflate(R.layout.activity_real_name, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealNameBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Checks go btnSubmit, etIdCard, etRealName, toolbar, alphabetical by id; any null leaves the
    // block at once, so only the first missing view in that order is reported.
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etIdCard;
      // The assignment casts to TextInputEditText, so a plain EditText or other class under this
      // id throws ClassCastException.
      TextInputEditText etIdCard = ViewBindings.findChildViewById(rootView, id);
      if (etIdCard == null) {
        break missingId;
      }

      id = R.id.etRealName;
      TextInputEditText etRealName = ViewBindings.findChildViewById(rootView, id);
      if (etRealName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, even with all four
      // children present.
      return new ActivityRealNameBinding((LinearLayout) rootView, btnSubmit, etIdCard, etRealName,
          toolbar);
    }
    // Turns the id left by the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
