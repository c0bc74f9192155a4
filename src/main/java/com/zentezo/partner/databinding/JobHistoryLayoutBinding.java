/*
 * Binds R.layout.job_history_layout to a holder that exposes its root ConstraintLayout and one
 * ListView. Both inflate overloads lead into bind, which either finds the list or throws a
 * NullPointerException naming its id.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

public final class JobHistoryLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ListView listHistory;

    private JobHistoryLayoutBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ListView listHistory) {
        this.rootView = rootView;
        this.listHistory = listHistory;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JobHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are taken from a parent and the root is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JobHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, against parent, to get layout params. Adding it is left
        // to the flag, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.job_history_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JobHistoryLayoutBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        // There is only one lookup, so the labeled block can only break on listHistory.
        missingId: {
            id = R.id.listHistory;
            ListView listHistory = ViewBindings.findChildViewById(rootView, id);
            if (listHistory == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, and it
            // runs only after the list was found.
            return new JobHistoryLayoutBinding((ConstraintLayout) rootView, listHistory);
        }
        // The message names the resource, e.g. "Missing required view with ID:
        // com.zentezo.partner:id/listHistory".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
