/*
 * Binds R.layout.item_barrage, a LinearLayout root with two TextViews, to typed fields. inflate
 * builds the tree and passes its root to bind. bind requires both views and throws, naming the
 * missing ID, if either is absent, so a returned binding never holds null.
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

import com.sydanix.v2.app.R;

public final class ItemBarrageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBarrage;

  @NonNull
  public final TextView tvBarrageLevel;

  private ItemBarrageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBarrage,
      @NonNull TextView tvBarrageLevel) {
    this.rootView = rootView;
    this.tvBarrage = tvBarrage;
    this.tvBarrageLevel = tvBarrageLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBarrageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBarrageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives this layout's own root. A non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_barrage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBarrageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvBarrage is checked first. If both views are missing, the error names tvBarrage, because
      // id holds that value when the block is left.
      id = R.id.tvBarrage;
      TextView tvBarrage = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrage == null) {
        break missingId;
      }

      id = R.id.tvBarrageLevel;
      TextView tvBarrageLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvBarrageLevel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws even when both children were found.
      return new ItemBarrageBinding((LinearLayout) rootView, tvBarrage, tvBarrageLevel);
    }
    // Resolves the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
