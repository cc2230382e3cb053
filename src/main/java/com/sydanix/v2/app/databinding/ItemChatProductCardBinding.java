/*
 * Gives typed access to the item_chat_product_card layout, a MaterialCardView root holding one
 * ImageView and three TextViews. Either inflate overload produces the view tree and routes it to
 * bind. bind looks up all four children by id and constructs the binding only when every one is
 * found. A missing child makes bind throw a NullPointerException whose message carries the
 * resource name of that id.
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

public final class ItemChatProductCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView productCardCover;

  @NonNull
  public final TextView productCardHint;

  @NonNull
  public final TextView productCardName;

  @NonNull
  public final TextView productCardPrice;

  private ItemChatProductCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView productCardCover, @NonNull TextView productCardHint,
      @NonNull TextView productCardName, @NonNull TextView productCardPrice) {
    this.rootView = rootView;
    this.productCardCover = productCardCover;
    this.productCardHint = productCardHint;
    this.productCardName = productCardName;
    this.productCardPrice = productCardPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root is detached and lacks parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_product_card, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatProductCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Checked in the order cover, hint, name, price; the first absent one ends the block, so the
      // ids after it go unchecked.
      id = R.id.product_card_cover;
      ImageView productCardCover = ViewBindings.findChildViewById(rootView, id);
      if (productCardCover == null) {
        break missingId;
      }

      id = R.id.product_card_hint;
      TextView productCardHint = ViewBindings.findChildViewById(rootView, id);
      if (productCardHint == null) {
        break missingId;
      }

      id = R.id.product_card_name;
      TextView productCardName = ViewBindings.findChildViewById(rootView, id);
      if (productCardName == null) {
        break missingId;
      }

      id = R.id.product_card_price;
      TextView productCardPrice = ViewBindings.findChildViewById(rootView, id);
      if (productCardPrice == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView.
      return new ItemChatProductCardBinding((MaterialCardView) rootView, productCardCover,
          productCardHint, productCardName, productCardPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
