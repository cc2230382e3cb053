/*
 * Binds the dialog_privacy_consent layout: two MaterialButtons, an intro TextView and a WebView
 * under a LinearLayout root. inflate creates the tree, bind resolves and checks each ID in turn,
 * and the private constructor stores the results. Callers reach the views only through the final
 * fields and getRoot.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sydanix.v2.app.R;

public final class DialogPrivacyConsentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnAgree;

    @NonNull
    public final MaterialButton btnReject;

    @NonNull
    public final TextView tvConsentIntro;

    /**
     * Only the widget is bound here; nothing in this class loads content into it or changes its
     * settings, so that is left to the caller after bind returns.
     */
    @NonNull
    public final WebView wvPrivacy;

    /**
     * btnAgree and btnReject share a type, so swapping their positions in the call from bind would
     * compile and reverse the two buttons' roles.
     */
    private DialogPrivacyConsentBinding(@NonNull LinearLayout rootView,
                                        @NonNull MaterialButton btnAgree,
                                        @NonNull MaterialButton btnReject,
                                        @NonNull TextView tvConsentIntro,
                                        @NonNull WebView wvPrivacy) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnReject = btnReject;
        this.tvConsentIntro = tvConsentIntro;
        this.wvPrivacy = wvPrivacy;
    }

    @NonNull
    public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Layout params come from parent while the returned root stays the LinearLayout bind
        // needs; attachToParent true requires a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.dialog_privacy_consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyConsentBinding bind(@NonNull View root) {
        int id = R.id.btnAgree;
        MaterialButton btnAgree = ViewBindings.findChildViewById(root, id);
        if (btnAgree == null) {
            throw missingId(root, id);
        }

        id = R.id.btnReject;
        MaterialButton btnReject = ViewBindings.findChildViewById(root, id);
        if (btnReject == null) {
            throw missingId(root, id);
        }

        id = R.id.tvConsentIntro;
        TextView tvConsentIntro = ViewBindings.findChildViewById(root, id);
        if (tvConsentIntro == null) {
            throw missingId(root, id);
        }

        // Looked up last, so a missing button or intro text is reported before a missing WebView.
        id = R.id.wvPrivacy;
        WebView wvPrivacy = ViewBindings.findChildViewById(root, id);
        if (wvPrivacy == null) {
            throw missingId(root, id);
        }

        return new DialogPrivacyConsentBinding((LinearLayout) root, btnAgree, btnReject,
                tvConsentIntro, wvPrivacy);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returned rather than thrown, so bind's checks end in an explicit throw that the compiler can
     * follow.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
