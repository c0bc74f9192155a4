/*
 * Inflates the accept and decline bar into its container and, once the host activity exists, gives
 * both buttons the Prompt Light font.
 */
package com.zentezo.partner;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

/**
 * The accept / decline bar. The buttons reach MapsActivity's onAcceptJobClick and
 * onNoAcceptJobClick through the layout's android:onClick.
 */
public class MapAcceptJobFragment extends Fragment {

    /**
     * Kept from onCreateView so onActivityCreated can find the buttons; it is null before
     * inflation.
     */
    View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.map_action_accept_job, root, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The font is loaded each time the activity is created, and both buttons share that one
        // Typeface.
        Typeface promptLight = ResourcesCompat.getFont(myView.getContext(), R.font.prompt_light);
        Button buttonAcceptJob = myView.findViewById(R.id.buttonAcceptJob);
        buttonAcceptJob.setTypeface(promptLight);

        Button buttonNotAcceptJob = myView.findViewById(R.id.buttonNotAcceptJob);
        buttonNotAcceptJob.setTypeface(promptLight);

    }
}
