/*
 * Binds R.layout.map_action_on_finish to a holder with its root ConstraintLayout and the Buttons
 * buttonFinish and buttonNavigate. Both inflate overloads hand the inflated root to bind. bind
 * finds buttonFinish, then buttonNavigate, and returns the holder only when both are present.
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

public final class MapActionOnFinishBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonFinish;

    @NonNull
    public final Button buttonNavigate;

    private MapActionOnFinishBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull Button buttonFinish, @NonNull Button buttonNavigate) {
        this.rootView = rootView;
        this.buttonFinish = buttonFinish;
        this.buttonNavigate = buttonNavigate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapActionOnFinishBinding inflate(@NonNull LayoutInflater inflater) {
        // This is equivalent to passing a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapActionOnFinishBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false so it only uses the parent for layout params. The explicit add
        // follows and needs a non-null parent.
        View root = inflater.inflate(R.layout.map_action_on_finish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapActionOnFinishBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // This button is looked up first, so it is the one named when both buttons are
            // missing.
            id = R.id.buttonFinish;
            Button buttonFinish = ViewBindings.findChildViewById(rootView, id);
            if (buttonFinish == null) {
                break missingId;
            }

            id = R.id.buttonNavigate;
            Button buttonNavigate = ViewBindings.findChildViewById(rootView, id);
            if (buttonNavigate == null) {
                break missingId;
            }

            // The cast runs last, so a root of another type that holds both buttons fails with
            // ClassCastException.
            return new MapActionOnFinishBinding((ConstraintLayout) rootView, buttonFinish,
                    buttonNavigate);
        }
        // id still holds the failed lookup's id, for example R.id.buttonNavigate when only that
        // button is absent. getResourceName turns it into its "package:id/name" string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
