/*
 * Binds R.layout.map_action_on_job to a holder with its root ConstraintLayout and the Buttons
 * buttonArriveDestination and buttonNavigate. Each inflate overload ends in bind, which finds both
 * buttons in that order. It builds the holder only when both are found and otherwise throws a
 * NullPointerException with the missing id.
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
 * The private constructor assigns the holder's fields once, and only bind calls it.
 */
public final class MapActionOnJobBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonArriveDestination;

    @NonNull
    public final Button buttonNavigate;

    private MapActionOnJobBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull Button buttonArriveDestination, @NonNull Button buttonNavigate) {
        this.rootView = rootView;
        this.buttonArriveDestination = buttonArriveDestination;
        this.buttonNavigate = buttonNavigate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapActionOnJobBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are taken from one and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapActionOnJobBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, then added only on request; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.map_action_on_job, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapActionOnJobBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // This is the first lookup, so a layout missing both buttons reports
            // buttonArriveDestination.
            id = R.id.buttonArriveDestination;
            Button buttonArriveDestination = ViewBindings.findChildViewById(rootView, id);
            if (buttonArriveDestination == null) {
                break missingId;
            }

            id = R.id.buttonNavigate;
            Button buttonNavigate = ViewBindings.findChildViewById(rootView, id);
            if (buttonNavigate == null) {
                break missingId;
            }

            // The cast runs last, so a root that is not a ConstraintLayout but holds both buttons
            // throws ClassCastException here.
            return new MapActionOnJobBinding((ConstraintLayout) rootView, buttonArriveDestination,
                    buttonNavigate);
        }
        // The failed id becomes a "package:id/name" string for the message, for example for
        // R.id.buttonNavigate.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
