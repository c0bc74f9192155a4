/*
 * Binds R.layout.map_action_accept_job to a holder with its root ConstraintLayout and two Buttons.
 * Both inflate overloads end in bind, which looks up buttonAcceptJob and then buttonNotAcceptJob.
 * It builds the holder only when both exist and otherwise throws a NullPointerException with the
 * first missing id.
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
 * The class is final and its constructor private, so every instance comes from bind and its fields
 * are fixed at bind time.
 */
public final class MapActionAcceptJobBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button buttonAcceptJob;

    @NonNull
    public final Button buttonNotAcceptJob;

    private MapActionAcceptJobBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull Button buttonAcceptJob, @NonNull Button buttonNotAcceptJob) {
        this.rootView = rootView;
        this.buttonAcceptJob = buttonAcceptJob;
        this.buttonNotAcceptJob = buttonNotAcceptJob;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MapActionAcceptJobBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the same as inflating with a null parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapActionAcceptJobBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never passed to the inflater; the root is added by hand after
        // inflation, and true requires a non-null parent.
        View root = inflater.inflate(R.layout.map_action_accept_job, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapActionAcceptJobBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // The order of these two lookups decides which id the exception names when both
            // buttons are absent: buttonAcceptJob.
            id = R.id.buttonAcceptJob;
            Button buttonAcceptJob = ViewBindings.findChildViewById(rootView, id);
            if (buttonAcceptJob == null) {
                break missingId;
            }

            id = R.id.buttonNotAcceptJob;
            Button buttonNotAcceptJob = ViewBindings.findChildViewById(rootView, id);
            if (buttonNotAcceptJob == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a ConstraintLayout but holds both
            // buttons raises ClassCastException.
            return new MapActionAcceptJobBinding((ConstraintLayout) rootView, buttonAcceptJob,
                    buttonNotAcceptJob);
        }
        // getResourceName turns the int id back into "package:type/name" form, e.g.
        // "com.zentezo.partner:id/buttonNotAcceptJob".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
