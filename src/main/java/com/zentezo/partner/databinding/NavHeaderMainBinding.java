/*
 * Binds R.layout.nav_header_main to a holder whose root is a LinearLayout, exposing four TextViews
 * and a nested LinearLayout. Both inflate overloads pass the inflated root to bind. bind looks up
 * the five views in field order and returns the holder only if all are found; otherwise it throws
 * a NullPointerException with the first missing id. Unlike the ConstraintLayout holders, getRoot
 * here returns a LinearLayout.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

public final class NavHeaderMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView TextviewDriverName;

    @NonNull
    public final TextView TextviewLicense;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView txtServices;

    /**
     * This is a descendant found by R.id.wrapDriverService and is a separate view from the root
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout wrapDriverService;

    /**
     * Only bind calls this, once every lookup has returned a view.
     */
    private NavHeaderMainBinding(@NonNull LinearLayout rootView,
                                 @NonNull TextView TextviewDriverName, @NonNull TextView TextviewLicense,
                                 @NonNull TextView textView, @NonNull TextView txtServices,
                                 @NonNull LinearLayout wrapDriverService) {
        this.rootView = rootView;
        this.TextviewDriverName = TextviewDriverName;
        this.TextviewLicense = TextviewLicense;
        this.textView = textView;
        this.txtServices = txtServices;
        this.wrapDriverService = wrapDriverService;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        // This parentless inflate takes no layout params from a parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent without attaching, so it gets its layout params from
        // the parent. The add happens only on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.nav_header_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavHeaderMainBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            id = R.id.TextviewDriverName;
            TextView TextviewDriverName = ViewBindings.findChildViewById(rootView, id);
            if (TextviewDriverName == null) {
                break missingId;
            }

            id = R.id.TextviewLicense;
            TextView TextviewLicense = ViewBindings.findChildViewById(rootView, id);
            if (TextviewLicense == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The resource id is txt_services while the field is txtServices, so a missing view
            // here is reported under "txt_services".
            id = R.id.txt_services;
            TextView txtServices = ViewBindings.findChildViewById(rootView, id);
            if (txtServices == null) {
                break missingId;
            }

            id = R.id.wrapDriverService;
            // findChildViewById's result takes its type from the assignment, so a view of another
            // type with this id would fail with ClassCastException rather than a null.
            LinearLayout wrapDriverService = ViewBindings.findChildViewById(rootView, id);
            if (wrapDriverService == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all five lookups.
            return new NavHeaderMainBinding((LinearLayout) rootView, TextviewDriverName,
                    TextviewLicense, textView, txtServices, wrapDriverService);
        }
        // Names the first missing view, e.g. "com.zentezo.partner:id/TextviewDriverName".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
