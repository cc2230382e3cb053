/*
 * Binds the activity_bind_store layout: a toolbar, the store code field and the scan and bind
 * buttons.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

/**
 * Holds the store binding screen's four views, found once by bind; the private constructor keeps
 * every instance fully populated.
 */
public final class ActivityBindStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBind;

  @NonNull
  public final MaterialButton btnScan;

  /**
   * A plain EditText, unlike the TextInputEditText fields of the address form, so code written for
   * those field types does not apply here unchanged.
   */
  @NonNull
  public final EditText etStoreCode;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityBindStoreBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBind,
      @NonNull MaterialButton btnScan, @NonNull EditText etStoreCode,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.btnScan = btnScan;
    this.etStoreCode = etStoreCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached and adds the view itself when attachToParent is true, so bind gets
   * the layout root; a null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static ActivityBindStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bind_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnBind, btnScan, etStoreCode and toolbar in that order and throws on the first one not
   * found.
   */
  @NonNull
  public static ActivityBindStoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break names the first missing one.
    int id;
    missingId: {
      id = R.id.btnBind;
      MaterialButton btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.etStoreCode;
      EditText etStoreCode = ViewBindings.findChildViewById(rootView, id);
      if (etStoreCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a LinearLayout for this cast
      // to succeed.
      return new ActivityBindStoreBinding((LinearLayout) rootView, btnBind, btnScan, etStoreCode,
          toolbar);
    }
    // Converts the int id of the missing view into its resource name for the message, e.g. one
    // ending in id/btnScan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
