/*
 * Binds the item_live_room layout, a MaterialCardView holding a cover image and text views for
 * host, status, title and viewer count. inflate builds the tree from the layout and hands it to
 * bind, and bind can also be called directly on a view that already exists. All five children are
 * required: bind looks each one up under the root in a fixed order and throws NullPointerException
 * naming the first id it cannot find. The result only holds references, and setting text or images
 * is left to the caller.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

public final class ItemLiveRoomBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViewers;

  private ItemLiveRoomBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvHost, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
      @NonNull TextView tvViewers) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvHost = tvHost;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.tvViewers = tvViewers;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not turned into layout params, so the
    // card's size comes from whatever container it is added to later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, yet parent still provides layout params, and
    // attaching then happens through addView below.
    View root = inflater.inflate(R.layout.item_live_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveRoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Five lookups in order ivCover, tvHost, tvStatus, tvTitle, tvViewers; with tvStatus and
    // tvTitle both missing, the error names only tvStatus.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvHost;
      TextView tvHost = ViewBindings.findChildViewById(rootView, id);
      if (tvHost == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvViewers;
      TextView tvViewers = ViewBindings.findChildViewById(rootView, id);
      if (tvViewers == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemLiveRoomBinding((MaterialCardView) rootView, ivCover, tvHost, tvStatus,
          tvTitle, tvViewers);
    }
    // id still holds the value set just before the lookup that failed, which is what makes the
    // reported name correct.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
