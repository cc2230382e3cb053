/*
 * Binds the bottom_sheet_products layout, whose LinearLayout root must contain a RecyclerView with
 * ID rvProducts. inflate builds the tree and hands it to bind, which checks that view and wraps
 * both in a holder with final fields.
 */
package com.sydanix.v2.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydanix.v2.app.R;

public final class BottomSheetProductsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvProducts;

    private BottomSheetProductsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvProducts) {
        this.rootView = rootView;
        this.rvProducts = rvProducts;
    }

    @NonNull
    public static BottomSheetProductsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetProductsBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // parent is used only to resolve layout params, and attachment happens below so the
        // returned root stays the LinearLayout that bind casts; a true flag with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.bottom_sheet_products, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetProductsBinding bind(@NonNull View root) {
        int id = R.id.rvProducts;
        RecyclerView rv = ViewBindings.findChildViewById(root, id);
        // With only one required view, this and the LinearLayout cast below are the only failure
        // points; the message carries the resource name of rvProducts.
        if (rv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(id));
        }
        return new BottomSheetProductsBinding((LinearLayout) root, rv);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
