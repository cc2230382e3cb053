/*
 * Binds the activity_register layout: the SMS/password mode toggle, the phone, code, password and
 * nickname fields, the agreement and the buttons.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sydanix.v2.app.R;

/**
 * ActivityRegisterBinding holds the activity_register views so callers use typed fields instead of
 * looking each view up themselves; instances come only from bind, either directly or through one
 * of the two inflate methods.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The root is kept private and read through getRoot. bind fills it by casting the view it was
   * given, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSendSms;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final TextInputEditText etNickname;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etSmsCode;

  @NonNull
  public final TextInputLayout layoutNickname;

  @NonNull
  public final TextInputLayout layoutPassword;

  /**
   * layoutSmsCode is typed as a plain LinearLayout, not a TextInputLayout like the nickname and
   * password wrappers, so it has no setError or hint methods of its own.
   */
  @NonNull
  public final LinearLayout layoutSmsCode;

  @NonNull
  public final MaterialButtonToggleGroup toggleRegMode;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Private, so instances come only from bind, directly or through either inflate. It stores the
   * views without checking them, because bind has already rejected any null.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRegister, @NonNull MaterialButton btnSendSms,
      @NonNull CheckBox cbAgreement, @NonNull TextInputEditText etNickname,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etSmsCode, @NonNull TextInputLayout layoutNickname,
      @NonNull TextInputLayout layoutPassword, @NonNull LinearLayout layoutSmsCode,
      @NonNull MaterialButtonToggleGroup toggleRegMode, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.btnSendSms = btnSendSms;
    this.cbAgreement = cbAgreement;
    this.etNickname = etNickname;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
    this.layoutNickname = layoutNickname;
    this.layoutPassword = layoutPassword;
    this.layoutSmsCode = layoutSmsCode;
    this.toggleRegMode = toggleRegMode;
    this.toolbar = toolbar;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so it can build
    // LayoutParams for the root. Attaching is done by the addView below, so the returned view is
    // the inflated root and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws while the root is already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // Each lookup either falls through to the next or breaks out of this block. Only a complete
    // set of views reaches the constructor call at the end.
    missingId: {
      // Lookups run in the order of the constructor's arguments. If both etPhone and toolbar are
      // missing, the break happens at etPhone and only that id is reported.
      id = R.id.btnRegister;
      // findChildViewById searches below rootView and returns null, rather than throwing, when no
      // view has the id.
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSendSms;
      MaterialButton btnSendSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSendSms == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etNickname;
      TextInputEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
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

      id = R.id.layoutNickname;
      TextInputLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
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

      id = R.id.toggleRegMode;
      MaterialButtonToggleGroup toggleRegMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleRegMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded. A root of another type then throws
      // ClassCastException instead of the missing-view error.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnRegister, btnSendSms,
          cbAgreement, etNickname, etPassword, etPhone, etSmsCode, layoutNickname, layoutPassword,
          layoutSmsCode, toggleRegMode, toolbar, tvAgreement);
    }
    // Reached only through a break, so id still holds the id that failed. getResourceName turns it
    // into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, is what lets the return type stay @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
