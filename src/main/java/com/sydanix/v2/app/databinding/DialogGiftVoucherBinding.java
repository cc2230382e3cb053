/*
 * Binds the dialog_gift_voucher layout, a LinearLayout root holding one MaterialButton and four
 * TextViews. inflate builds the tree with the given LayoutInflater and delegates to bind. bind
 * finds each ID in turn and throws a NullPointerException naming the first absent one. It creates
 * the binding only after all five lookups pass, so every public field is non-null from
 * construction on.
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

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class DialogGiftVoucherBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnGiftOk;

    /**
     * Declared as TextView, so a TextView or any subclass in the layout satisfies the lookup, and
     * only TextView methods are reachable through this field.
     */
    @NonNull
    public final TextView btnGiftView;

    @NonNull
    public final TextView tvGiftCount;

    @NonNull
    public final TextView tvGiftMessage;

    @NonNull
    public final TextView tvGiftTitle;

    /**
     * Four of the parameters are TextViews; the order must match the call at the end of bind, or
     * the count, message and title land in the wrong fields without a compile error.
     */
    private DialogGiftVoucherBinding(@NonNull LinearLayout rootView,
                                     @NonNull MaterialButton btnGiftOk,
                                     @NonNull TextView btnGiftView,
                                     @NonNull TextView tvGiftCount,
                                     @NonNull TextView tvGiftMessage,
                                     @NonNull TextView tvGiftTitle) {
        this.rootView = rootView;
        this.btnGiftOk = btnGiftOk;
        this.btnGiftView = btnGiftView;
        this.tvGiftCount = tvGiftCount;
        this.tvGiftMessage = tvGiftMessage;
        this.tvGiftTitle = tvGiftTitle;
    }

    @NonNull
    public static DialogGiftVoucherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGiftVoucherBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater resolves layout params against parent but never attaches, so the root stays
        // the LinearLayout bind casts; attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.dialog_gift_voucher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGiftVoucherBinding bind(@NonNull View root) {
        // The layout must hold a MaterialButton under this ID. findChildViewById returns a
        // generically typed result, so a plain Button there would fail this assignment with
        // ClassCastException rather than the missing-ID error.
        int id = R.id.btnGiftOk;
        MaterialButton btnGiftOk = ViewBindings.findChildViewById(root, id);
        if (btnGiftOk == null) {
            throw missingId(root, id);
        }

        id = R.id.btnGiftView;
        TextView btnGiftView = ViewBindings.findChildViewById(root, id);
        if (btnGiftView == null) {
            throw missingId(root, id);
        }

        id = R.id.tvGiftCount;
        TextView tvGiftCount = ViewBindings.findChildViewById(root, id);
        if (tvGiftCount == null) {
            throw missingId(root, id);
        }

        id = R.id.tvGiftMessage;
        TextView tvGiftMessage = ViewBindings.findChildViewById(root, id);
        if (tvGiftMessage == null) {
            throw missingId(root, id);
        }

        id = R.id.tvGiftTitle;
        TextView tvGiftTitle = ViewBindings.findChildViewById(root, id);
        if (tvGiftTitle == null) {
            throw missingId(root, id);
        }

        return new DialogGiftVoucherBinding((LinearLayout) root, btnGiftOk, btnGiftView,
                tvGiftCount, tvGiftMessage, tvGiftTitle);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returned, not thrown, so each check in bind reads throw missingId(root, id) and the compiler
     * sees that branch end.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
