/*
 * Turns the bottom_sheet_live_checkout layout into a typed holder for its nineteen child views
 * plus the LinearLayout root. Callers either pass a LayoutInflater to one of the inflate
 * overloads, which build the view tree and then delegate to bind, or pass an existing root
 * straight to bind. bind looks up every required ID and throws a NullPointerException naming the
 * first one that is absent. It calls the private constructor only after every lookup succeeds, so
 * an instance never exists with a null field. All fields are final, so the object stays tied to
 * one inflated tree, and inflating again yields a new, unrelated binding.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.sydanix.v2.app.R;

/**
 * 直播间结算面板的视图绑定类。
 */
public final class BottomSheetLiveCheckoutBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, which meets the ViewBinding contract; bind fills
     * it by casting the root it was given.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView chkBody;

    @NonNull
    public final ImageView ivChkCover;

    @NonNull
    public final LinearLayout layoutChkDelivery;

    @NonNull
    public final LinearLayout layoutChkSkus;

    @NonNull
    public final ProgressBar chkLoading;

    @NonNull
    public final RadioButton rbChkDelivery;

    @NonNull
    public final RadioButton rbChkPickup;

    @NonNull
    public final RadioGroup rgChkDelivery;

    @NonNull
    public final LinearLayout rowChkCoupon;

    @NonNull
    public final TextView btnChkMinus;

    @NonNull
    public final TextView btnChkPay;

    @NonNull
    public final TextView btnChkPlus;

    @NonNull
    public final ChipGroup chipChkSkus;

    @NonNull
    public final TextView tvChkCoupon;

    @NonNull
    public final TextView tvChkName;

    @NonNull
    public final TextView tvChkPrice;

    @NonNull
    public final TextView tvChkQty;

    @NonNull
    public final TextView tvChkSpec;

    @NonNull
    public final TextView tvChkTitle;

    /**
     * Only bind calls this, after every lookup has succeeded. The parameters are positional and
     * nine of them are TextViews, so reordering them here or in the call at the end of bind would
     * still compile but would wire, for example, tvChkName to the price view. The order in which
     * the fields are declared differs from this order and has no effect.
     */
    private BottomSheetLiveCheckoutBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnChkMinus,
            @NonNull TextView btnChkPay,
            @NonNull TextView btnChkPlus,
            @NonNull ChipGroup chipChkSkus,
            @NonNull ScrollView chkBody,
            @NonNull ProgressBar chkLoading,
            @NonNull ImageView ivChkCover,
            @NonNull LinearLayout layoutChkDelivery,
            @NonNull LinearLayout layoutChkSkus,
            @NonNull RadioButton rbChkDelivery,
            @NonNull RadioButton rbChkPickup,
            @NonNull RadioGroup rgChkDelivery,
            @NonNull LinearLayout rowChkCoupon,
            @NonNull TextView tvChkCoupon,
            @NonNull TextView tvChkName,
            @NonNull TextView tvChkPrice,
            @NonNull TextView tvChkQty,
            @NonNull TextView tvChkSpec,
            @NonNull TextView tvChkTitle) {
        this.rootView = rootView;
        this.btnChkMinus = btnChkMinus;
        this.btnChkPay = btnChkPay;
        this.btnChkPlus = btnChkPlus;
        this.chipChkSkus = chipChkSkus;
        this.chkBody = chkBody;
        this.chkLoading = chkLoading;
        this.ivChkCover = ivChkCover;
        this.layoutChkDelivery = layoutChkDelivery;
        this.layoutChkSkus = layoutChkSkus;
        this.rbChkDelivery = rbChkDelivery;
        this.rbChkPickup = rbChkPickup;
        this.rgChkDelivery = rgChkDelivery;
        this.rowChkCoupon = rowChkCoupon;
        this.tvChkCoupon = tvChkCoupon;
        this.tvChkName = tvChkName;
        this.tvChkPrice = tvChkPrice;
        this.tvChkQty = tvChkQty;
        this.tvChkSpec = tvChkSpec;
        this.tvChkTitle = tvChkTitle;
    }

    /**
     * With a null parent the inflater resolves no layout params from a container and attaches
     * nothing, so the caller decides where getRoot() goes.
     */
    @NonNull
    public static BottomSheetLiveCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater so the root's layout_ attributes are resolved against it, but
     * always passes false for attaching and adds the view itself afterwards. With attachToRoot
     * true the inflater would return the parent instead of the inflated LinearLayout, which bind
     * needs as its root.
     */
    @NonNull
    public static BottomSheetLiveCheckoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_live_checkout, parent, false);
        // Precondition: attachToParent true needs a non-null parent; otherwise addView is called
        // on null and throws NullPointerException before any binding is made.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a LinearLayout and that contains all nineteen IDs,
     * whether freshly inflated or obtained elsewhere. ViewBindings.findChildViewById searches
     * below the root, not the root itself. Lookups run in a fixed order and the first missing one
     * aborts the method, so the error names only that ID even if several are absent.
     */
    @NonNull
    public static BottomSheetLiveCheckoutBinding bind(@NonNull View root) {
        // One int is reused for every lookup so the failure message can turn the current ID back
        // into its name; getResourceName gives the package:type/entry form, e.g. one ending in
        // id/btnChkMinus.
        int id = R.id.btnChkMinus;
        TextView btnChkMinus = ViewBindings.findChildViewById(root, id);
        if (btnChkMinus == null) {
            // An unchecked exception, so callers need no try block; a missing view means the
            // layout and this class disagree, and the mismatch shows up on the first bind.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.btnChkPay;
        TextView btnChkPay = ViewBindings.findChildViewById(root, id);
        if (btnChkPay == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.btnChkPlus;
        TextView btnChkPlus = ViewBindings.findChildViewById(root, id);
        if (btnChkPlus == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.chipChkSkus;
        ChipGroup chipChkSkus = ViewBindings.findChildViewById(root, id);
        if (chipChkSkus == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.chkBody;
        ScrollView chkBody = ViewBindings.findChildViewById(root, id);
        if (chkBody == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.chkLoading;
        ProgressBar chkLoading = ViewBindings.findChildViewById(root, id);
        if (chkLoading == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.ivChkCover;
        ImageView ivChkCover = ViewBindings.findChildViewById(root, id);
        if (ivChkCover == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.layoutChkDelivery;
        LinearLayout layoutChkDelivery = ViewBindings.findChildViewById(root, id);
        if (layoutChkDelivery == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.layoutChkSkus;
        LinearLayout layoutChkSkus = ViewBindings.findChildViewById(root, id);
        if (layoutChkSkus == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.rbChkDelivery;
        RadioButton rbChkDelivery = ViewBindings.findChildViewById(root, id);
        if (rbChkDelivery == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.rbChkPickup;
        RadioButton rbChkPickup = ViewBindings.findChildViewById(root, id);
        if (rbChkPickup == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.rgChkDelivery;
        RadioGroup rgChkDelivery = ViewBindings.findChildViewById(root, id);
        if (rgChkDelivery == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.rowChkCoupon;
        LinearLayout rowChkCoupon = ViewBindings.findChildViewById(root, id);
        if (rowChkCoupon == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkCoupon;
        TextView tvChkCoupon = ViewBindings.findChildViewById(root, id);
        if (tvChkCoupon == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkName;
        TextView tvChkName = ViewBindings.findChildViewById(root, id);
        if (tvChkName == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkPrice;
        TextView tvChkPrice = ViewBindings.findChildViewById(root, id);
        if (tvChkPrice == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkQty;
        TextView tvChkQty = ViewBindings.findChildViewById(root, id);
        if (tvChkQty == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkSpec;
        TextView tvChkSpec = ViewBindings.findChildViewById(root, id);
        if (tvChkSpec == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        id = R.id.tvChkTitle;
        TextView tvChkTitle = ViewBindings.findChildViewById(root, id);
        if (tvChkTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast throws ClassCastException if the root is not a LinearLayout, for instance when
        // another layout's root is passed in. It runs only after all nineteen lookups pass, so a
        // missing ID is reported ahead of a wrong root type.
        return new BottomSheetLiveCheckoutBinding((LinearLayout) root,
                btnChkMinus, btnChkPay, btnChkPlus,
                chipChkSkus, chkBody, chkLoading, ivChkCover,
                layoutChkDelivery, layoutChkSkus, rbChkDelivery, rbChkPickup, rgChkDelivery,
                rowChkCoupon, tvChkCoupon, tvChkName, tvChkPrice, tvChkQty, tvChkSpec, tvChkTitle);
    }

    /**
     * Returns the same LinearLayout on every call; this is the view to place on screen or to add
     * to a container when inflate was called without attaching.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
