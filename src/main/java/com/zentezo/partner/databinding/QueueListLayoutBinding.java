/*
 * Binds R.layout.queue_list_layout to a holder with its root ConstraintLayout, one ImageView and
 * six TextViews. Both inflate overloads end in bind, which looks up the views in field order. It
 * builds the holder through the private constructor only when all are found; otherwise it throws a
 * NullPointerException with the first missing id. selectQueueList is not looked up at all, because
 * it is the root itself.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

public final class QueueListLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView2;

    /**
     * This is the same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final ConstraintLayout selectQueueList;

    @NonNull
    public final TextView textViewCon;

    @NonNull
    public final TextView textViewDistance;

    @NonNull
    public final TextView textViewLocNote;

    @NonNull
    public final TextView textViewQueueJobID;

    @NonNull
    public final TextView textViewQueueTime;

    @NonNull
    public final TextView textViewService;

    /**
     * Only bind calls this, after every lookup succeeded, and rootView and selectQueueList receive
     * the same view.
     */
    private QueueListLayoutBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ImageView imageView2, @NonNull ConstraintLayout selectQueueList,
                                   @NonNull TextView textViewCon, @NonNull TextView textViewDistance,
                                   @NonNull TextView textViewLocNote, @NonNull TextView textViewQueueJobID,
                                   @NonNull TextView textViewQueueTime, @NonNull TextView textViewService) {
        this.rootView = rootView;
        this.imageView2 = imageView2;
        this.selectQueueList = selectQueueList;
        this.textViewCon = textViewCon;
        this.textViewDistance = textViewDistance;
        this.textViewLocNote = textViewLocNote;
        this.textViewQueueJobID = textViewQueueJobID;
        this.textViewQueueTime = textViewQueueTime;
        this.textViewService = textViewService;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QueueListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are taken from one and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QueueListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent without attaching, so it takes the parent's layout
        // params. It is added only on request, and then parent must be non-null.
        View root = inflater.inflate(R.layout.queue_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QueueListLayoutBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // imageView2 is looked up before the root cast, so a missing image is reported by
            // NullPointerException even when the root is not a ConstraintLayout.
            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            // The cast runs after the first lookup, so a root of another type that does contain
            // imageView2 fails here with ClassCastException before the text views are checked.
            ConstraintLayout selectQueueList = (ConstraintLayout) rootView;

            // Each remaining lookup sets id first, so a break leaves id at the view that was not
            // found.
            id = R.id.textViewCon;
            TextView textViewCon = ViewBindings.findChildViewById(rootView, id);
            if (textViewCon == null) {
                break missingId;
            }

            id = R.id.textViewDistance;
            TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
            if (textViewDistance == null) {
                break missingId;
            }

            id = R.id.textViewLocNote;
            TextView textViewLocNote = ViewBindings.findChildViewById(rootView, id);
            if (textViewLocNote == null) {
                break missingId;
            }

            id = R.id.textViewQueueJobID;
            TextView textViewQueueJobID = ViewBindings.findChildViewById(rootView, id);
            if (textViewQueueJobID == null) {
                break missingId;
            }

            id = R.id.textViewQueueTime;
            TextView textViewQueueTime = ViewBindings.findChildViewById(rootView, id);
            if (textViewQueueTime == null) {
                break missingId;
            }

            id = R.id.textViewService;
            TextView textViewService = ViewBindings.findChildViewById(rootView, id);
            if (textViewService == null) {
                break missingId;
            }

            // This is reached only when all seven lookups succeed, and the root is cast again for
            // the rootView field.
            return new QueueListLayoutBinding((ConstraintLayout) rootView, imageView2,
                    selectQueueList, textViewCon, textViewDistance, textViewLocNote, textViewQueueJobID,
                    textViewQueueTime, textViewService);
        }
        // id holds the first lookup that failed, in order from imageView2 to textViewService, e.g.
        // "com.zentezo.partner:id/textViewCon".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
