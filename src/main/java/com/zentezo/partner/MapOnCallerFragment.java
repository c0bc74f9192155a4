/*
 * Shows the driver's map action buttons while a job is at the caller. It inflates its layout in
 * onCreateView and styles the buttons in onActivityCreated. It then asks the host MapsActivity for
 * the service type to decide what the arrive-destination button says and does.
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

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class MapOnCallerFragment extends Fragment {

    /**
     * Set in onCreateView, and read in onActivityCreated, which runs after it, so the view exists
     * there.
     */
    View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.map_action_on_caller, root, false);
        return myView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Typeface promptLight = ResourcesCompat.getFont(myView.getContext(), R.font.prompt_light);
        Button buttonSnap = myView.findViewById(R.id.buttonSnap);
        buttonSnap.setTypeface(promptLight);

        Button buttonArriveDestination = myView.findViewById(R.id.buttonArriveDestination);
        buttonArriveDestination.setTypeface(promptLight);
        // The outer catch swallows any failure. If the host is not a MapsActivity, or the service
        // type is null, the button keeps its font but gets no click listener.
        try {
            final MapsActivity activity = (MapsActivity) getActivity();
            final String serviceType = activity.getServiceType();
            // Any type other than "TOWING" makes this the closing button. For example, "REPAIR"
            // relabels it and a click finishes the job.
            if(!serviceType.equals("TOWING")) {
                buttonArriveDestination.setText(R.string.closing);
            }

            buttonArriveDestination.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // The type captured when the view was set up decides the action. A towing
                        // job moves on to the next destination instead of finishing.
                        if(!serviceType.equals("TOWING")) {
                            activity.onFinishJob();
                        }else{
                            activity.onNextDestination();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch(Exception ignored){
        }
    }
}
