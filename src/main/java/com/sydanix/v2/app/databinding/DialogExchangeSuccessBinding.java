/*
 * Wraps the dialog_exchange_success layout: inflate creates the LinearLayout tree, bind finds the
 * exchange-code and product-name TextViews, and the result exposes them as final fields. Both
 * views are required, and bind throws before constructing anything if either is absent.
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

public final class DialogExchangeSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvExchangeCode;

    @NonNull
    public final TextView tvProductName;

    /**
     * Both view arguments are TextViews, so swapping them in the call from bind would compile and
     * put the code where the name belongs.
     */
    private DialogExchangeSuccessBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView tvExchangeCode,
                                         @NonNull TextView tvProductName) {
        this.rootView = rootView;
        this.tvExchangeCode = tvExchangeCode;
        this.tvProductName = tvProductName;
    }

    @NonNull
    public static DialogExchangeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExchangeSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflates against parent without attaching so layout params resolve while the return
        // value stays the LinearLayout; attaching with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_exchange_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExchangeSuccessBinding bind(@NonNull View root) {
        // tvExchangeCode is checked first, so when both IDs are missing the error names only this
        // one.
        int id = R.id.tvExchangeCode;
        TextView tvExchangeCode = ViewBindings.findChildViewById(root, id);
        if (tvExchangeCode == null) {
            throw missingId(root, id);
        }

        id = R.id.tvProductName;
        TextView tvProductName = ViewBindings.findChildViewById(root, id);
        if (tvProductName == null) {
            throw missingId(root, id);
        }

        return new DialogExchangeSuccessBinding((LinearLayout) root, tvExchangeCode, tvProductName);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the exception rather than throwing it, so bind can write throw missingId(...). The
     * compiler then knows the branch ends there and treats the local as definitely assigned and
     * non-null afterwards.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
