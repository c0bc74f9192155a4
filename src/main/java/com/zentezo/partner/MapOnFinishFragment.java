/*
 * Shows the finish and navigate buttons for the last step of a job. Both buttons get the light
 * font, but only the finish button gets a click action.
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

public class MapOnFinishFragment extends Fragment {

    View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.map_action_on_finish, root, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Typeface promptLight = ResourcesCompat.getFont(myView.getContext(), R.font.prompt_light);
        Button buttonFinish = myView.findViewById(R.id.buttonFinish);
        buttonFinish.setTypeface(promptLight);

        Button buttonNavigate = myView.findViewById(R.id.buttonNavigate);
        buttonNavigate.setTypeface(promptLight);

        // The host is captured once and cast to MapsActivity. The click below calls its
        // onFinishJob directly.
        final MapsActivity activity = (MapsActivity) getActivity();

        buttonFinish.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                activity.onFinishJob();

            }
        });
    }
}
