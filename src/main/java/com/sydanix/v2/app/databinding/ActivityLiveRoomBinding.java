/*
 * Wraps the activity_live_room layout so callers reach its views through typed final fields
 * instead of repeated ID lookups. Control enters through an inflate overload, which builds the
 * view tree and hands its root to bind. It can also enter through bind directly when a tree
 * already exists. bind looks up every required ID under that root in a fixed order and either
 * builds an instance holding all of them or throws when one is absent, so a constructed binding
 * never carries a null view. Instances keep no state beyond these references and are not changed
 * after construction.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class ActivityLiveRoomBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, already cast to LinearLayout there; getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field refers to a descendant of rootView found by its ID in bind, so the declared
   * type must match the view class used in the layout for that ID.
   */
  @NonNull
  public final MaterialButton btnBenefits;

  @NonNull
  public final MaterialButton btnBuyProduct;

  @NonNull
  public final MaterialButton btnEventAction;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final ImageView btnLuckyBag;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final MaterialButton btnSendComment;

  @NonNull
  public final ImageView btnShoppingCart;

  @NonNull
  public final MaterialButton btnStoreManager;

  @NonNull
  public final LinearLayout cardEventOverlay;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final LinearLayout explainBar;

  @NonNull
  public final LinearLayout hotBanner;

  @NonNull
  public final ImageView ivEventIcon;

  @NonNull
  public final ImageView ivProductImage;

  @NonNull
  public final LinearLayout layoutCommentBar;

  @NonNull
  public final LinearLayout layoutEventIcons;

  @NonNull
  public final FrameLayout layoutEventOverlay;

  @NonNull
  public final LinearLayout layoutLiveTopBar;

  @NonNull
  public final FrameLayout layoutLiveView;

  @NonNull
  public final LinearLayout layoutLuckyBagOverlay;

  @NonNull
  public final LinearLayout layoutProductCard;

  @NonNull
  public final LinearLayout layoutRoomList;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView rvBarrage;

  @NonNull
  public final RecyclerView rvRooms;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEventDesc;

  @NonNull
  public final TextView tvEventTitle;

  @NonNull
  public final TextView tvExplainBars;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvHotSale;

  @NonNull
  public final TextView tvLuckyBagTitle;

  @NonNull
  public final TextView tvLuckyBagWinners;

  @NonNull
  public final TextView tvNoStream;

  @NonNull
  public final TextView tvOrderPopup;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductStatus;

  @NonNull
  public final TextView tvRoomTitle;

  @NonNull
  public final TextView tvViewerCount;

  /**
   * Only stores references and checks nothing, so it relies on bind having rejected any missing
   * view. The argument order must match the call in bind exactly: many parameters share a type
   * (fourteen are TextView), so a swap would still compile but wire the wrong view into a field.
   */
  private ActivityLiveRoomBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBenefits, @NonNull MaterialButton btnBuyProduct,
      @NonNull MaterialButton btnEventAction, @NonNull MaterialButton btnLike,
      @NonNull ImageView btnLuckyBag, @NonNull TextView btnReport,
      @NonNull MaterialButton btnSendComment, @NonNull ImageView btnShoppingCart,
      @NonNull MaterialButton btnStoreManager, @NonNull LinearLayout cardEventOverlay,
      @NonNull EditText etComment, @NonNull LinearLayout explainBar,
      @NonNull LinearLayout hotBanner, @NonNull ImageView ivEventIcon,
      @NonNull ImageView ivProductImage, @NonNull LinearLayout layoutCommentBar,
      @NonNull LinearLayout layoutEventIcons, @NonNull FrameLayout layoutEventOverlay,
      @NonNull LinearLayout layoutLiveTopBar, @NonNull FrameLayout layoutLiveView,
      @NonNull LinearLayout layoutLuckyBagOverlay, @NonNull LinearLayout layoutProductCard,
      @NonNull LinearLayout layoutRoomList, @NonNull PlayerView playerView,
      @NonNull RecyclerView rvBarrage, @NonNull RecyclerView rvRooms,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEventDesc,
      @NonNull TextView tvEventTitle, @NonNull TextView tvExplainBars, @NonNull TextView tvHostName,
      @NonNull TextView tvHotSale, @NonNull TextView tvLuckyBagTitle,
      @NonNull TextView tvLuckyBagWinners, @NonNull TextView tvNoStream,
      @NonNull TextView tvOrderPopup, @NonNull TextView tvProductName,
      @NonNull TextView tvProductPrice, @NonNull TextView tvProductStatus,
      @NonNull TextView tvRoomTitle, @NonNull TextView tvViewerCount) {
    this.rootView = rootView;
    this.btnBenefits = btnBenefits;
    this.btnBuyProduct = btnBuyProduct;
    this.btnEventAction = btnEventAction;
    this.btnLike = btnLike;
    this.btnLuckyBag = btnLuckyBag;
    this.btnReport = btnReport;
    this.btnSendComment = btnSendComment;
    this.btnShoppingCart = btnShoppingCart;
    this.btnStoreManager = btnStoreManager;
    this.cardEventOverlay = cardEventOverlay;
    this.etComment = etComment;
    this.explainBar = explainBar;
    this.hotBanner = hotBanner;
    this.ivEventIcon = ivEventIcon;
    this.ivProductImage = ivProductImage;
    this.layoutCommentBar = layoutCommentBar;
    this.layoutEventIcons = layoutEventIcons;
    this.layoutEventOverlay = layoutEventOverlay;
    this.layoutLiveTopBar = layoutLiveTopBar;
    this.layoutLiveView = layoutLiveView;
    this.layoutLuckyBagOverlay = layoutLuckyBagOverlay;
    this.layoutProductCard = layoutProductCard;
    this.layoutRoomList = layoutRoomList;
    this.playerView = playerView;
    this.rvBarrage = rvBarrage;
    this.rvRooms = rvRooms;
    this.toolbar = toolbar;
    this.tvEventDesc = tvEventDesc;
    this.tvEventTitle = tvEventTitle;
    this.tvExplainBars = tvExplainBars;
    this.tvHostName = tvHostName;
    this.tvHotSale = tvHotSale;
    this.tvLuckyBagTitle = tvLuckyBagTitle;
    this.tvLuckyBagWinners = tvLuckyBagWinners;
    this.tvNoStream = tvNoStream;
    this.tvOrderPopup = tvOrderPopup;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.tvProductStatus = tvProductStatus;
    this.tvRoomTitle = tvRoomTitle;
    this.tvViewerCount = tvViewerCount;
  }

  /**
   * Declared as LinearLayout rather than the View of the ViewBinding interface, so callers can use
   * LinearLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no parent to produce
   * LayoutParams from and nothing is attached; the caller must add getRoot() to a container or
   * window itself.
   */
  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A supplied parent is used to build the root's LayoutParams even when nothing is attached. When
   * attachToParent is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attaching, because LayoutInflater.inflate with attach
    // true returns the parent instead of the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_live_room, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws for a missing view, the root
      // stays attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated tree whose root is a LinearLayout with all 41 IDs somewhere
   * beneath it. ViewBindings.findChildViewById searches the root's descendants, so how deeply a
   * view is nested does not matter.
   */
  @NonNull
  public static ActivityLiveRoomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // Any break leaves this labelled block and falls through to the throw below. Running off the
    // end of the block cannot happen, because its last statement returns.
    missingId: {
      id = R.id.btnBenefits;
      // findChildViewById is generic, so the declared local type acts as an unchecked cast. A view
      // of another class carrying this ID raises ClassCastException here, not the missing-view
      // error.
      MaterialButton btnBenefits = ViewBindings.findChildViewById(rootView, id);
      if (btnBenefits == null) {
        break missingId;
      }

      id = R.id.btnBuyProduct;
      MaterialButton btnBuyProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyProduct == null) {
        break missingId;
      }

      id = R.id.btnEventAction;
      MaterialButton btnEventAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEventAction == null) {
        break missingId;
      }

      // Example: if btnBenefits, btnBuyProduct and btnEventAction are found but btnLike is absent,
      // id is left holding R.id.btnLike, none of the later IDs are looked up, and the thrown
      // message names btnLike.
      id = R.id.btnLike;
      MaterialButton btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btnLuckyBag;
      ImageView btnLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (btnLuckyBag == null) {
        break missingId;
      }

      id = R.id.btnReport;
      TextView btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnSendComment;
      MaterialButton btnSendComment = ViewBindings.findChildViewById(rootView, id);
      if (btnSendComment == null) {
        break missingId;
      }

      id = R.id.btnShoppingCart;
      ImageView btnShoppingCart = ViewBindings.findChildViewById(rootView, id);
      if (btnShoppingCart == null) {
        break missingId;
      }

      id = R.id.btnStoreManager;
      MaterialButton btnStoreManager = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreManager == null) {
        break missingId;
      }

      id = R.id.cardEventOverlay;
      LinearLayout cardEventOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cardEventOverlay == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.explainBar;
      LinearLayout explainBar = ViewBindings.findChildViewById(rootView, id);
      if (explainBar == null) {
        break missingId;
      }

      id = R.id.hotBanner;
      LinearLayout hotBanner = ViewBindings.findChildViewById(rootView, id);
      if (hotBanner == null) {
        break missingId;
      }

      id = R.id.ivEventIcon;
      ImageView ivEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEventIcon == null) {
        break missingId;
      }

      id = R.id.ivProductImage;
      ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.layoutCommentBar;
      LinearLayout layoutCommentBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentBar == null) {
        break missingId;
      }

      id = R.id.layoutEventIcons;
      LinearLayout layoutEventIcons = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventIcons == null) {
        break missingId;
      }

      id = R.id.layoutEventOverlay;
      FrameLayout layoutEventOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventOverlay == null) {
        break missingId;
      }

      id = R.id.layoutLiveTopBar;
      LinearLayout layoutLiveTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveTopBar == null) {
        break missingId;
      }

      id = R.id.layoutLiveView;
      FrameLayout layoutLiveView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveView == null) {
        break missingId;
      }

      id = R.id.layoutLuckyBagOverlay;
      LinearLayout layoutLuckyBagOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutLuckyBagOverlay == null) {
        break missingId;
      }

      id = R.id.layoutProductCard;
      LinearLayout layoutProductCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductCard == null) {
        break missingId;
      }

      id = R.id.layoutRoomList;
      LinearLayout layoutRoomList = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomList == null) {
        break missingId;
      }

      // The field type is the Media3 PlayerView, so the layout element with this ID must be that
      // class for the assignment to succeed.
      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvBarrage;
      RecyclerView rvBarrage = ViewBindings.findChildViewById(rootView, id);
      if (rvBarrage == null) {
        break missingId;
      }

      id = R.id.rvRooms;
      RecyclerView rvRooms = ViewBindings.findChildViewById(rootView, id);
      if (rvRooms == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEventDesc;
      TextView tvEventDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDesc == null) {
        break missingId;
      }

      id = R.id.tvEventTitle;
      TextView tvEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventTitle == null) {
        break missingId;
      }

      id = R.id.tvExplainBars;
      TextView tvExplainBars = ViewBindings.findChildViewById(rootView, id);
      if (tvExplainBars == null) {
        break missingId;
      }

      id = R.id.tvHostName;
      TextView tvHostName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostName == null) {
        break missingId;
      }

      id = R.id.tvHotSale;
      TextView tvHotSale = ViewBindings.findChildViewById(rootView, id);
      if (tvHotSale == null) {
        break missingId;
      }

      id = R.id.tvLuckyBagTitle;
      TextView tvLuckyBagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyBagTitle == null) {
        break missingId;
      }

      id = R.id.tvLuckyBagWinners;
      TextView tvLuckyBagWinners = ViewBindings.findChildViewById(rootView, id);
      if (tvLuckyBagWinners == null) {
        break missingId;
      }

      id = R.id.tvNoStream;
      TextView tvNoStream = ViewBindings.findChildViewById(rootView, id);
      if (tvNoStream == null) {
        break missingId;
      }

      id = R.id.tvOrderPopup;
      TextView tvOrderPopup = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPopup == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductStatus;
      TextView tvProductStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProductStatus == null) {
        break missingId;
      }

      id = R.id.tvRoomTitle;
      TextView tvRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 41 views were found non-null.
      id = R.id.tvViewerCount;
      TextView tvViewerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a root that is not a LinearLayout,
      // for example a tree inflated from a different layout that happens to contain these IDs.
      return new ActivityLiveRoomBinding((LinearLayout) rootView, btnBenefits, btnBuyProduct,
          btnEventAction, btnLike, btnLuckyBag, btnReport, btnSendComment, btnShoppingCart,
          btnStoreManager, cardEventOverlay, etComment, explainBar, hotBanner, ivEventIcon,
          ivProductImage, layoutCommentBar, layoutEventIcons, layoutEventOverlay, layoutLiveTopBar,
          layoutLiveView, layoutLuckyBagOverlay, layoutProductCard, layoutRoomList, playerView,
          rvBarrage, rvRooms, toolbar, tvEventDesc, tvEventTitle, tvExplainBars, tvHostName,
          tvHotSale, tvLuckyBagTitle, tvLuckyBagWinners, tvNoStream, tvOrderPopup, tvProductName,
          tvProductPrice, tvProductStatus, tvRoomTitle, tvViewerCount);
    }
    // The resource name is resolved only on the failure path, so a successful bind performs no
    // name lookups. getResourceName gives the full package:type/entry form, ending in id/btnLike
    // in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract. The message is the
    // fixed prefix followed by the resolved name of the first missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
