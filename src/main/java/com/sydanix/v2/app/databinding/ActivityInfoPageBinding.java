/*
 * Binds the activity_info_page layout, which holds a ScrollView, a TextView, a WebView and a
 * toolbar. inflate builds the tree and calls bind, which finds the four views by id and throws if
 * any is missing. The root must be a LinearLayout.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.sydanix.v2.app.R;

public final class ActivityInfoPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvContent;

  /**
   * Both webView and tvContent are required, and bind throws if either is absent. A layout that
   * drops one of them cannot be bound.
   */
  @NonNull
  public final WebView webView;

  private ActivityInfoPageBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView scrollContent, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvContent, @NonNull WebView webView) {
    this.rootView = rootView;
    this.scrollContent = scrollContent;
    this.toolbar = toolbar;
    this.tvContent = tvContent;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches only via addView below. attachToParent true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.activity_info_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups stop at the first missing view, and id keeps that view's id. For example, id stays
    // at R.id.tvContent when scrollContent and toolbar exist but tvContent does not.
    missingId: {
      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root view is a LinearLayout.
      return new ActivityInfoPageBinding((LinearLayout) rootView, scrollContent, toolbar,
          tvContent, webView);
    }
    // Builds the error message from the resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
