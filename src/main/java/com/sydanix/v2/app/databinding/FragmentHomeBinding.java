/*
 * Holds typed references to the views of the fragment_home layout, so callers can reach each
 * widget without doing their own ID lookups. An instance comes only from inflate or bind. inflate
 * builds the view tree from R.layout.fragment_home and hands its root to bind. bind finds 33
 * required children by ID and passes them, with the root, to the private constructor. Every
 * reference is final and set once, so a binding is a fixed snapshot of one inflated tree, and a
 * second inflate gives a separate binding over separate views. A missing child or a view of the
 * wrong class makes bind throw instead of returning a partial binding.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.sydanix.v2.app.R;

/**
 * Implementing ViewBinding lets getRoot narrow its return type to ScrollView. After binding, the
 * public fields are the only handles this class offers to the children.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the root it is given to ScrollView, so the layout's root
   * element must be a ScrollView or binding throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEnterLive;

  @NonNull
  public final FrameLayout btnHomeBell;

  @NonNull
  public final TextView btnMoreNews;

  @NonNull
  public final TextView btnMoreVideos;

  @NonNull
  public final LinearLayout cardHomeCoupon;

  @NonNull
  public final MaterialCardView cardHomeLive;

  @NonNull
  public final LinearLayout cardHomeOrder;

  @NonNull
  public final LinearLayout cardHomeService;

  @NonNull
  public final MaterialCardView cardHomeVideos;

  @NonNull
  public final LinearLayout cardHomeWallet;

  @NonNull
  public final ImageView ivHomeAvatar;

  @NonNull
  public final ImageView ivLiveCover;

  @NonNull
  public final LinearLayout layoutLiveBadge;

  @NonNull
  public final LinearLayout layoutNewsList;

  /**
   * No adapter is attached here, so the list shows nothing until the caller sets one.
   */
  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final LinearLayout statCoupons;

  @NonNull
  public final LinearLayout statPoints;

  @NonNull
  public final TextView textHomeBalance;

  @NonNull
  public final TextView textHomeCoupon;

  @NonNull
  public final TextView textHomeIdentity;

  @NonNull
  public final TextView textHomeNickname;

  @NonNull
  public final TextView textHomeSubtitle;

  @NonNull
  public final TextView tvHomeAvatarChar;

  @NonNull
  public final TextView tvLiveBadge;

  @NonNull
  public final TextView tvLiveHost;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvLiveViewers;

  @NonNull
  public final TextView tvNewsEmpty;

  @NonNull
  public final TextView tvVerifiedBadge;

  @NonNull
  public final TextView tvVideosEmpty;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewLiveDot;

  @NonNull
  public final View viewUnreadDot;

  @NonNull
  public final FrameLayout wrapHomeAvatar;

  /**
   * Private, so bind is the only producer. Many parameters share a type, so swapping two TextViews
   * in the call at the end of bind would still compile but bind the wrong views.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnEnterLive,
      @NonNull FrameLayout btnHomeBell, @NonNull TextView btnMoreNews,
      @NonNull TextView btnMoreVideos, @NonNull LinearLayout cardHomeCoupon,
      @NonNull MaterialCardView cardHomeLive, @NonNull LinearLayout cardHomeOrder,
      @NonNull LinearLayout cardHomeService, @NonNull MaterialCardView cardHomeVideos,
      @NonNull LinearLayout cardHomeWallet, @NonNull ImageView ivHomeAvatar,
      @NonNull ImageView ivLiveCover, @NonNull LinearLayout layoutLiveBadge,
      @NonNull LinearLayout layoutNewsList, @NonNull RecyclerView rvVideos,
      @NonNull LinearLayout statCoupons, @NonNull LinearLayout statPoints,
      @NonNull TextView textHomeBalance, @NonNull TextView textHomeCoupon,
      @NonNull TextView textHomeIdentity, @NonNull TextView textHomeNickname,
      @NonNull TextView textHomeSubtitle, @NonNull TextView tvHomeAvatarChar,
      @NonNull TextView tvLiveBadge, @NonNull TextView tvLiveHost, @NonNull TextView tvLiveTitle,
      @NonNull TextView tvLiveViewers, @NonNull TextView tvNewsEmpty,
      @NonNull TextView tvVerifiedBadge, @NonNull TextView tvVideosEmpty,
      @NonNull View viewLiveDot, @NonNull View viewUnreadDot,
      @NonNull FrameLayout wrapHomeAvatar) {
    // One-to-one copies of the arguments; no view is read, changed or given a listener here.
    this.rootView = rootView;
    this.btnEnterLive = btnEnterLive;
    this.btnHomeBell = btnHomeBell;
    this.btnMoreNews = btnMoreNews;
    this.btnMoreVideos = btnMoreVideos;
    this.cardHomeCoupon = cardHomeCoupon;
    this.cardHomeLive = cardHomeLive;
    this.cardHomeOrder = cardHomeOrder;
    this.cardHomeService = cardHomeService;
    this.cardHomeVideos = cardHomeVideos;
    this.cardHomeWallet = cardHomeWallet;
    this.ivHomeAvatar = ivHomeAvatar;
    this.ivLiveCover = ivLiveCover;
    this.layoutLiveBadge = layoutLiveBadge;
    this.layoutNewsList = layoutNewsList;
    this.rvVideos = rvVideos;
    this.statCoupons = statCoupons;
    this.statPoints = statPoints;
    this.textHomeBalance = textHomeBalance;
    this.textHomeCoupon = textHomeCoupon;
    this.textHomeIdentity = textHomeIdentity;
    this.textHomeNickname = textHomeNickname;
    this.textHomeSubtitle = textHomeSubtitle;
    this.tvHomeAvatarChar = tvHomeAvatarChar;
    this.tvLiveBadge = tvLiveBadge;
    this.tvLiveHost = tvLiveHost;
    this.tvLiveTitle = tvLiveTitle;
    this.tvLiveViewers = tvLiveViewers;
    this.tvNewsEmpty = tvNewsEmpty;
    this.tvVerifiedBadge = tvVerifiedBadge;
    this.tvVideosEmpty = tvVideosEmpty;
    this.viewLiveDot = viewLiveDot;
    this.viewUnreadDot = viewUnreadDot;
    this.wrapHomeAvatar = wrapHomeAvatar;
  }

  /**
   * Returns the ScrollView stored at construction, the same instance on every call. This is the
   * view to hand to whatever hosts the layout.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes from XML are not turned into
   * LayoutParams until some later parent adds the view.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, which still lets a non-null parent supply
    // LayoutParams for the root, then adds the view by hand. Inflating with true would return the
    // parent rather than the layout root, and bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, or calling addView on it throws
    // NullPointerException. The @Nullable on parent holds only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown while the inflated
    // root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any already-inflated view, not only one from inflate. findChildViewById looks through
   * rootView's children and their descendants. If an ID appears twice below the root, whichever
   * match the search reaches first is bound.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one aborts the binding.
    int id;
    // The labeled block lets every failed lookup jump past the return with id still holding the ID
    // that failed. Only a complete set of 33 children reaches the constructor call.
    missingId: {
      // Lookups run in this fixed order, so when several children are absent the error names the
      // earliest one. For example, a layout lacking both tvLiveHost and wrapHomeAvatar reports
      // tvLiveHost, after 24 successful lookups.
      id = R.id.btnEnterLive;
      // The generic result is cast to the declared type on assignment. A view that has this ID but
      // is of another class therefore throws ClassCastException rather than taking the
      // missing-view path.
      MaterialButton btnEnterLive = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterLive == null) {
        break missingId;
      }

      id = R.id.btnHomeBell;
      FrameLayout btnHomeBell = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeBell == null) {
        break missingId;
      }

      id = R.id.btnMoreNews;
      TextView btnMoreNews = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreNews == null) {
        break missingId;
      }

      id = R.id.btnMoreVideos;
      TextView btnMoreVideos = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreVideos == null) {
        break missingId;
      }

      id = R.id.cardHomeCoupon;
      LinearLayout cardHomeCoupon = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeCoupon == null) {
        break missingId;
      }

      id = R.id.cardHomeLive;
      MaterialCardView cardHomeLive = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeLive == null) {
        break missingId;
      }

      id = R.id.cardHomeOrder;
      LinearLayout cardHomeOrder = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeOrder == null) {
        break missingId;
      }

      id = R.id.cardHomeService;
      LinearLayout cardHomeService = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeService == null) {
        break missingId;
      }

      id = R.id.cardHomeVideos;
      MaterialCardView cardHomeVideos = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeVideos == null) {
        break missingId;
      }

      id = R.id.cardHomeWallet;
      LinearLayout cardHomeWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardHomeWallet == null) {
        break missingId;
      }

      id = R.id.ivHomeAvatar;
      ImageView ivHomeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeAvatar == null) {
        break missingId;
      }

      id = R.id.ivLiveCover;
      ImageView ivLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCover == null) {
        break missingId;
      }

      id = R.id.layoutLiveBadge;
      LinearLayout layoutLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveBadge == null) {
        break missingId;
      }

      id = R.id.layoutNewsList;
      LinearLayout layoutNewsList = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewsList == null) {
        break missingId;
      }

      id = R.id.rvVideos;
      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.statCoupons;
      LinearLayout statCoupons = ViewBindings.findChildViewById(rootView, id);
      if (statCoupons == null) {
        break missingId;
      }

      id = R.id.statPoints;
      LinearLayout statPoints = ViewBindings.findChildViewById(rootView, id);
      if (statPoints == null) {
        break missingId;
      }

      id = R.id.textHomeBalance;
      TextView textHomeBalance = ViewBindings.findChildViewById(rootView, id);
      if (textHomeBalance == null) {
        break missingId;
      }

      id = R.id.textHomeCoupon;
      TextView textHomeCoupon = ViewBindings.findChildViewById(rootView, id);
      if (textHomeCoupon == null) {
        break missingId;
      }

      id = R.id.textHomeIdentity;
      TextView textHomeIdentity = ViewBindings.findChildViewById(rootView, id);
      if (textHomeIdentity == null) {
        break missingId;
      }

      id = R.id.textHomeNickname;
      TextView textHomeNickname = ViewBindings.findChildViewById(rootView, id);
      if (textHomeNickname == null) {
        break missingId;
      }

      id = R.id.textHomeSubtitle;
      TextView textHomeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textHomeSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHomeAvatarChar;
      TextView tvHomeAvatarChar = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAvatarChar == null) {
        break missingId;
      }

      id = R.id.tvLiveBadge;
      TextView tvLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBadge == null) {
        break missingId;
      }

      id = R.id.tvLiveHost;
      TextView tvLiveHost = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHost == null) {
        break missingId;
      }

      id = R.id.tvLiveTitle;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tvLiveViewers;
      TextView tvLiveViewers = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveViewers == null) {
        break missingId;
      }

      id = R.id.tvNewsEmpty;
      TextView tvNewsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsEmpty == null) {
        break missingId;
      }

      id = R.id.tvVerifiedBadge;
      TextView tvVerifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedBadge == null) {
        break missingId;
      }

      id = R.id.tvVideosEmpty;
      TextView tvVideosEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvVideosEmpty == null) {
        break missingId;
      }

      id = R.id.viewLiveDot;
      View viewLiveDot = ViewBindings.findChildViewById(rootView, id);
      if (viewLiveDot == null) {
        break missingId;
      }

      id = R.id.viewUnreadDot;
      View viewUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadDot == null) {
        break missingId;
      }

      // Last lookup; only when it succeeds does control reach the constructor call.
      id = R.id.wrapHomeAvatar;
      FrameLayout wrapHomeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (wrapHomeAvatar == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all children are found. A wrong root type
      // therefore surfaces as ClassCastException, not as a missing-ID error.
      return new FragmentHomeBinding((ScrollView) rootView, btnEnterLive, btnHomeBell,
          btnMoreNews, btnMoreVideos, cardHomeCoupon, cardHomeLive, cardHomeOrder, cardHomeService,
          cardHomeVideos, cardHomeWallet, ivHomeAvatar, ivLiveCover, layoutLiveBadge,
          layoutNewsList, rvVideos, statCoupons, statPoints, textHomeBalance, textHomeCoupon,
          textHomeIdentity, textHomeNickname, textHomeSubtitle, tvHomeAvatarChar, tvLiveBadge,
          tvLiveHost, tvLiveTitle, tvLiveViewers, tvNewsEmpty, tvVerifiedBadge, tvVideosEmpty,
          viewLiveDot, viewUnreadDot, wrapHomeAvatar);
    }
    // Reached only through a break. getResourceName turns the saved int back into a name of the
    // form package:type/entry, such as com.sydanix.v2.app:id/tvLiveHost. It throws
    // Resources.NotFoundException itself for an ID the resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never holds a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
