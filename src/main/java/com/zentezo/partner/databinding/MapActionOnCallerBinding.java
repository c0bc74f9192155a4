/*
 * Binds R.layout.map_action_on_caller to a holder with its root ConstraintLayout and two Buttons,
 * buttonArriveDestination and buttonSnap. Both inflate overloads pass the inflated root to bind.
 * bind finds both buttons in that order and either returns the holder or throws a
 * NullPointerException naming the first absent one.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

/**
 * The private constructor sets the fields once, and only bind calls it, after both lookups
 * succeed.
 */
public final class MapActionOnCallerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonArriveDestination;

    @NonNull
    public final Button buttonSnap;

    private MapActionOnCallerBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull Button buttonArriveDestination, @NonNull Button buttonSnap) {
        this.rootView = rootView;
        this.buttonArriveDestination = buttonArriveDestination;
        this.buttonSnap = buttonSnap;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapActionOnCallerBinding inflate(@NonNull LayoutInflater inflater) {
        // This parentless form takes no layout params from a parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapActionOnCallerBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent without attaching, then added only when asked;
        // attaching with a null parent is not allowed.
        View root = inflater.inflate(R.layout.map_action_on_caller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapActionOnCallerBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // This lookup runs first, so if both buttons are missing the message names
            // buttonArriveDestination, not buttonSnap.
            id = R.id.buttonArriveDestination;
            Button buttonArriveDestination = ViewBindings.findChildViewById(rootView, id);
            if (buttonArriveDestination == null) {
                break missingId;
            }

            id = R.id.buttonSnap;
            Button buttonSnap = ViewBindings.findChildViewById(rootView, id);
            if (buttonSnap == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes after the lookups, so a wrong root type shows up as
            // ClassCastException only once both buttons exist.
            return new MapActionOnCallerBinding((ConstraintLayout) rootView,
                    buttonArriveDestination, buttonSnap);
        }
        // Names the first missing button, e.g. "com.zentezo.partner:id/buttonSnap" when only that
        // one is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
