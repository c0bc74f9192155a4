/*
 * Binds R.layout.photo_row to a holder with its root ConstraintLayout and one ImageView, jobPhoto.
 * Both inflate overloads end in bind, which returns the holder when jobPhoto is found and
 * otherwise throws a NullPointerException naming it.
 */
package com.zentezo.partner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentezo.partner.R;

public final class PhotoRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView jobPhoto;

    private PhotoRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView jobPhoto) {
        this.rootView = rootView;
        this.jobPhoto = jobPhoto;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoRowBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the shortcut with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhotoRowBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent only for layout params, then added only if
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.photo_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhotoRowBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with its id when the view is missing.
        int id;
        missingId: {
            // There is a single lookup, so jobPhoto's id is the only one that can be reported.
            id = R.id.jobPhoto;
            ImageView jobPhoto = ViewBindings.findChildViewById(rootView, id);
            if (jobPhoto == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException
            // after the image was found.
            return new PhotoRowBinding((ConstraintLayout) rootView, jobPhoto);
        }
        // Message form: "Missing required view with ID: com.zentezo.partner:id/jobPhoto".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
