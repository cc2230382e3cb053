/*
 * Binds the settings screen layout to typed fields. inflate builds the view tree from
 * R.layout.activity_settings and hands it to bind. bind finds nine required child views by ID and
 * passes them, with the root, to the private constructor. Every instance therefore holds non-null
 * references, and callers reach the tree itself through getRoot. If a required view is absent,
 * bind stops at the first one in its fixed lookup order and throws rather than returning a partial
 * binding.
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
import com.sydanix.v2.app.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot. bind casts it to LinearLayout, so
   * a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemChangePassword;

  @NonNull
  public final LinearLayout itemCheckUpdate;

  @NonNull
  public final LinearLayout itemClearCache;

  @NonNull
  public final LinearLayout itemDeleteAccount;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCacheSize;

  @NonNull
  public final TextView tvIcp;

  @NonNull
  public final TextView tvUpdateStatus;

  @NonNull
  public final TextView tvVersion;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemChangePassword, @NonNull LinearLayout itemCheckUpdate,
      @NonNull LinearLayout itemClearCache, @NonNull LinearLayout itemDeleteAccount,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvCacheSize, @NonNull TextView tvIcp,
      @NonNull TextView tvUpdateStatus, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.itemChangePassword = itemChangePassword;
    this.itemCheckUpdate = itemCheckUpdate;
    this.itemClearCache = itemClearCache;
    this.itemDeleteAccount = itemDeleteAccount;
    this.toolbar = toolbar;
    this.tvCacheSize = tvCacheSize;
    this.tvIcp = tvIcp;
    this.tvUpdateStatus = tvUpdateStatus;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, so this overload fixes attachToParent to
    // false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so the parent only
    // supplies layout parameters. Attaching is done by hand below, which means bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      id = R.id.itemChangePassword;
      LinearLayout itemChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (itemChangePassword == null) {
        break missingId;
      }

      id = R.id.itemCheckUpdate;
      LinearLayout itemCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckUpdate == null) {
        break missingId;
      }

      id = R.id.itemClearCache;
      LinearLayout itemClearCache = ViewBindings.findChildViewById(rootView, id);
      if (itemClearCache == null) {
        break missingId;
      }

      id = R.id.itemDeleteAccount;
      LinearLayout itemDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (itemDeleteAccount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvIcp;
      TextView tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      id = R.id.tvUpdateStatus;
      TextView tvUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateStatus == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, itemChangePassword, itemCheckUpdate,
          itemClearCache, itemDeleteAccount, toolbar, tvCacheSize, tvIcp, tvUpdateStatus, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if tvIcp were absent, id would still be R.id.tvIcp and the message would end
    // with id/tvIcp. The six views found before it are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
