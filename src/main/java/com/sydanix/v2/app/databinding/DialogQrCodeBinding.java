/*
 * Binds the dialog_qr_code layout, an ImageView and a label TextView under a LinearLayout root.
 * inflate creates the tree, and bind checks both IDs and throws a NullPointerException naming the
 * first missing one. Otherwise bind returns a binding whose fields are all non-null.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class DialogQrCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final TextView tvQrLabel;

    private DialogQrCodeBinding(@NonNull LinearLayout rootView,
                                @NonNull ImageView ivQrCode,
                                @NonNull TextView tvQrLabel) {
        this.rootView = rootView;
        this.ivQrCode = ivQrCode;
        this.tvQrLabel = tvQrLabel;
    }

    @NonNull
    public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrCodeBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // parent supplies layout params only; the view is added manually below so the inflater
        // returns the LinearLayout itself, and a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.dialog_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrCodeBinding bind(@NonNull View root) {
        // The image is checked first, so if both IDs are missing only ivQrCode appears in the
        // error.
        int id = R.id.ivQrCode;
        ImageView ivQrCode = ViewBindings.findChildViewById(root, id);
        if (ivQrCode == null) {
            throw missingId(root, id);
        }

        id = R.id.tvQrLabel;
        TextView tvQrLabel = ViewBindings.findChildViewById(root, id);
        if (tvQrLabel == null) {
            throw missingId(root, id);
        }

        // Throws ClassCastException if the root is not a LinearLayout; this happens only after
        // both lookups have passed.
        return new DialogQrCodeBinding((LinearLayout) root, ivQrCode, tvQrLabel);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returned so bind can throw it explicitly and the compiler sees each failing branch end.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
