/*
 * Binds the activity_address_edit layout: a toolbar, six address fields, the default switch and the
 * save button.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.sydanix.v2.app.R;

/**
 * Gives the address edit screen typed references to its form views, each looked up once in bind so
 * callers read fields instead of searching the tree; the private constructor means instances come
 * only from bind or inflate.
 */
public final class ActivityAddressEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etCity;

  @NonNull
  public final TextInputEditText etDetail;

  @NonNull
  public final TextInputEditText etDistrict;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etProvince;

  /**
   * The only field here that is not a text field, yet bind requires it in the same way, so a
   * layout without it fails binding.
   */
  @NonNull
  public final SwitchMaterial switchDefault;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so every instance has passed bind's null checks, which is what makes the NonNull
   * annotations on the fields hold.
   */
  private ActivityAddressEditBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSave, @NonNull TextInputEditText etCity,
      @NonNull TextInputEditText etDetail, @NonNull TextInputEditText etDistrict,
      @NonNull TextInputEditText etName, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etProvince, @NonNull SwitchMaterial switchDefault,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etCity = etCity;
    this.etDetail = etDetail;
    this.etDistrict = etDistrict;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etProvince = etProvince;
    this.switchDefault = switchDefault;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view bind received, typed as LinearLayout rather than View so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * the returned view is attached to nothing.
   */
  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false and adds the view afterwards, because inflating with
   * attach true would return the parent instead of the layout root that bind needs; passing
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityAddressEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the nine views in the order their fields are named and builds the binding only when
   * every lookup found a view; the first lookup that returns null leaves the labeled block and
   * throws.
   */
  @NonNull
  public static ActivityAddressEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    // A break from this block skips the constructor call and falls through to the throw below with
    // id still set to the view that was not found.
    missingId: {
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etCity;
      TextInputEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etDetail;
      TextInputEditText etDetail = ViewBindings.findChildViewById(rootView, id);
      if (etDetail == null) {
        break missingId;
      }

      id = R.id.etDistrict;
      TextInputEditText etDistrict = ViewBindings.findChildViewById(rootView, id);
      if (etDistrict == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etProvince;
      TextInputEditText etProvince = ViewBindings.findChildViewById(rootView, id);
      if (etProvince == null) {
        break missingId;
      }

      id = R.id.switchDefault;
      SwitchMaterial switchDefault = ViewBindings.findChildViewById(rootView, id);
      if (switchDefault == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all nine checks passed, so every NonNull field gets a real view; the
      // cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAddressEditBinding((LinearLayout) rootView, btnSave, etCity, etDetail,
          etDistrict, etName, etPhone, etProvince, switchDefault, toolbar);
    }
    // getResourceName turns the int id back into a package:type/name string, so a missing etCity
    // gives a message ending in id/etCity; if both etCity and toolbar are missing, only etCity is
    // named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
