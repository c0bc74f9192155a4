/*
 * Wraps the inflated R.layout.history_list_layout tree in a holder whose public final fields point
 * at its root ConstraintLayout and six named TextViews. Callers either inflate the layout through
 * one of the two inflate overloads or pass an existing view to bind. Both inflate paths end in
 * bind, which looks up every view once and builds the holder through the private constructor. A
 * holder therefore exists only when every required view was found; otherwise bind throws a
 * NullPointerException naming the first absent id.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

/**
 * Instances come only from bind, so each field is non-null, set once, and needs no later lookup.
 */
public final class HistoryListLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, because bind casts the root itself and passes it for
     * both.
     */
    @NonNull
    public final ConstraintLayout selectHistoryList;

    @NonNull
    public final TextView textViewHistoryAmount;

    @NonNull
    public final TextView textViewHistoryJobDate;

    @NonNull
    public final TextView textViewHistoryJobID;

    @NonNull
    public final TextView textViewHistoryStatus;

    @NonNull
    public final TextView textViewLocNote;

    @NonNull
    public final TextView textViewServiceType;

    /**
     * Only bind calls this, and only after every lookup has succeeded.
     */
    private HistoryListLayoutBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout selectHistoryList, @NonNull TextView textViewHistoryAmount,
                                     @NonNull TextView textViewHistoryJobDate, @NonNull TextView textViewHistoryJobID,
                                     @NonNull TextView textViewHistoryStatus, @NonNull TextView textViewLocNote,
                                     @NonNull TextView textViewServiceType) {
        this.rootView = rootView;
        this.selectHistoryList = selectHistoryList;
        this.textViewHistoryAmount = textViewHistoryAmount;
        this.textViewHistoryJobDate = textViewHistoryJobDate;
        this.textViewHistoryJobID = textViewHistoryJobID;
        this.textViewHistoryStatus = textViewHistoryStatus;
        this.textViewLocNote = textViewLocNote;
        this.textViewServiceType = textViewServiceType;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the parentless shortcut: the root takes no layout params from a parent and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build the root's layout params from the
        // parent without adding it. The add then happens only when asked for, and attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.history_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HistoryListLayoutBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
            // ClassCastException rather than the missing-view message.
            ConstraintLayout selectHistoryList = (ConstraintLayout) rootView;

            // id is set before each lookup so that, after a break, it still holds the id whose
            // lookup returned null.
            id = R.id.textViewHistoryAmount;
            TextView textViewHistoryAmount = ViewBindings.findChildViewById(rootView, id);
            if (textViewHistoryAmount == null) {
                break missingId;
            }

            id = R.id.textViewHistoryJobDate;
            TextView textViewHistoryJobDate = ViewBindings.findChildViewById(rootView, id);
            if (textViewHistoryJobDate == null) {
                break missingId;
            }

            id = R.id.textViewHistoryJobID;
            TextView textViewHistoryJobID = ViewBindings.findChildViewById(rootView, id);
            if (textViewHistoryJobID == null) {
                break missingId;
            }

            id = R.id.textViewHistoryStatus;
            TextView textViewHistoryStatus = ViewBindings.findChildViewById(rootView, id);
            if (textViewHistoryStatus == null) {
                break missingId;
            }

            id = R.id.textViewLocNote;
            TextView textViewLocNote = ViewBindings.findChildViewById(rootView, id);
            if (textViewLocNote == null) {
                break missingId;
            }

            id = R.id.textViewServiceType;
            TextView textViewServiceType = ViewBindings.findChildViewById(rootView, id);
            if (textViewServiceType == null) {
                break missingId;
            }

            // This is reached only when all six lookups returned views, and the root is cast again
            // for the rootView field.
            return new HistoryListLayoutBinding((ConstraintLayout) rootView, selectHistoryList,
                    textViewHistoryAmount, textViewHistoryJobDate, textViewHistoryJobID,
                    textViewHistoryStatus, textViewLocNote, textViewServiceType);
        }
        // id holds the first lookup that failed. Lookups run in field order, so when several views
        // are missing only the earliest is named, e.g.
        // "com.zentezo.partner:id/textViewHistoryAmount".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
