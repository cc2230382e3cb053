/*
 * Binds the activity_login layout, whose root is a FrameLayout, to fifteen typed view fields.
 * inflate builds the tree and delegates to bind. bind either finds every required ID below the
 * root and constructs the binding, or throws naming the first one that is absent. Each call yields
 * a new, independent instance whose fields never change afterwards.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydanix.v2.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Same object passed to bind, cast to FrameLayout there, and returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnForgotPassword;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSendSms;

  @NonNull
  public final MaterialButton btnSwitchMode;

  @NonNull
  public final MaterialButton btnWechatLogin;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etSmsCode;

  @NonNull
  public final LinearLayout layoutForgotPassword;

  /**
   * Typed TextInputLayout, unlike layoutForgotPassword and layoutSmsCode, which are LinearLayout.
   * Each type must match the element used in the layout, or bind fails with ClassCastException
   * instead of the missing-view message.
   */
  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutSmsCode;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvLoginError;

  /**
   * Stores references without checks. Six MaterialButton parameters come first in a row and three
   * TextInputEditText parameters follow, so the order must match the call in bind exactly or views
   * end up in the wrong fields while still compiling.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnForgotPassword, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnRegister, @NonNull MaterialButton btnSendSms,
      @NonNull MaterialButton btnSwitchMode, @NonNull MaterialButton btnWechatLogin,
      @NonNull CheckBox cbAgreement, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etPhone, @NonNull TextInputEditText etSmsCode,
      @NonNull LinearLayout layoutForgotPassword, @NonNull TextInputLayout layoutPassword,
      @NonNull LinearLayout layoutSmsCode, @NonNull TextView tvAgreement,
      @NonNull TextView tvLoginError) {
    this.rootView = rootView;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.btnSendSms = btnSendSms;
    this.btnSwitchMode = btnSwitchMode;
    this.btnWechatLogin = btnWechatLogin;
    this.cbAgreement = cbAgreement;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.layoutForgotPassword = layoutForgotPassword;
    this.layoutPassword = layoutPassword;
    this.layoutSmsCode = layoutSmsCode;
    this.tvAgreement = tvAgreement;
    this.tvLoginError = tvLoginError;
  }

  /**
   * Typed as FrameLayout so callers can use it without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root's layout_* attributes are not applied and the caller must attach getRoot()
   * itself.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so that inflate returns the layout's own root, which
    // bind needs, rather than parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Requires a non-null parent when true. The root is attached before bind, so it stays attached
    // if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // A break jumps past the return to the throw; the block itself always ends by returning.
    missingId: {
      id = R.id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSendSms;
      MaterialButton btnSendSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSendSms == null) {
        break missingId;
      }

      id = R.id.btnSwitchMode;
      MaterialButton btnSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchMode == null) {
        break missingId;
      }

      id = R.id.btnWechatLogin;
      MaterialButton btnWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatLogin == null) {
        break missingId;
      }

      // Example: if the six buttons are found but cbAgreement is absent, id stays
      // R.id.cbAgreement, the etPassword to tvLoginError lookups never run, and the message names
      // cbAgreement.
      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etSmsCode;
      TextInputEditText etSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etSmsCode == null) {
        break missingId;
      }

      id = R.id.layoutForgotPassword;
      LinearLayout layoutForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutForgotPassword == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutSmsCode;
      LinearLayout layoutSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsCode == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvLoginError;
      TextView tvLoginError = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginError == null) {
        break missingId;
      }

      // ClassCastException if the root is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, btnForgotPassword, btnLogin,
          btnRegister, btnSendSms, btnSwitchMode, btnWechatLogin, cbAgreement, etPassword, etPhone,
          etSmsCode, layoutForgotPassword, layoutPassword, layoutSmsCode, tvAgreement, tvLoginError);
    }
    // The name is resolved only when a view is missing, and the message ends with its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
