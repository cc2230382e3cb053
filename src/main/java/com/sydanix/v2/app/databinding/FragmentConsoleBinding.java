/*
 * Binds the fragment_console layout: a RecyclerView and three TextViews beneath a LinearLayout
 * root. The layout IDs use snake_case (rv_console, text_role, text_role_hint, text_store_id_info)
 * while the fields use camelCase, and bind fixes the pairing between them. inflate creates the
 * tree and delegates to bind, which throws a NullPointerException on the first absent ID before
 * anything is constructed.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

/**
 * fragment_console 布局的视图绑定。
 */
public final class FragmentConsoleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvConsole;

    @NonNull
    public final TextView textRole;

    @NonNull
    public final TextView textRoleHint;

    @NonNull
    public final TextView textStoreIdInfo;

    /**
     * Three parameters are TextViews, so their order must match the call at the end of bind; a
     * swap would compile and show the role text in the store-ID view, for example.
     */
    private FragmentConsoleBinding(@NonNull LinearLayout rootView,
                                   @NonNull RecyclerView rvConsole,
                                   @NonNull TextView textRole,
                                   @NonNull TextView textRoleHint,
                                   @NonNull TextView textStoreIdInfo) {
        this.rootView = rootView;
        this.rvConsole = rvConsole;
        this.textRole = textRole;
        this.textRoleHint = textRoleHint;
        this.textStoreIdInfo = textStoreIdInfo;
    }

    @NonNull
    public static FragmentConsoleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConsoleBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflates against parent for layout params without attaching, so the LinearLayout itself
        // comes back for bind; attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.fragment_console, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConsoleBinding bind(@NonNull View root) {
        // The constant is R.id.rv_console, not R.id.rvConsole, because lookups use the layout's
        // snake_case ID; renaming an ID in the layout means changing the constant here, or the
        // build fails.
        int id = R.id.rv_console;
        RecyclerView rvConsole = ViewBindings.findChildViewById(root, id);
        if (rvConsole == null) {
            throw missingId(root, id);
        }

        id = R.id.text_role;
        TextView textRole = ViewBindings.findChildViewById(root, id);
        if (textRole == null) {
            throw missingId(root, id);
        }

        id = R.id.text_role_hint;
        TextView textRoleHint = ViewBindings.findChildViewById(root, id);
        if (textRoleHint == null) {
            throw missingId(root, id);
        }

        id = R.id.text_store_id_info;
        TextView textStoreIdInfo = ViewBindings.findChildViewById(root, id);
        if (textStoreIdInfo == null) {
            throw missingId(root, id);
        }

        return new FragmentConsoleBinding((LinearLayout) root, rvConsole,
                textRole, textRoleHint, textStoreIdInfo);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returned rather than thrown so each check in bind ends in an explicit throw that keeps the
     * locals definitely assigned afterwards.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        return new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
