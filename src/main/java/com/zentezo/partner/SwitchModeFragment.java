/*
 * Lets the driver switch between ready and not-ready, and shows the job queue while ready. The
 * READY and NOTREADY buttons update the server through Driver.setDriverStatus and start or stop
 * MyService, while onResume restores the button state from the static Driver.status. Queue data
 * arrives as "GPSLocationUpdates" local broadcasts, which mMessageReceiver parses into a
 * QueueAdapter for listQueue; tapping a row hands that job to MapsActivity. onActivityCreated must
 * run before onResume and before any click, because it creates serviceIntent and binds the buttons
 * that both use.
 */
package com.zentezo.partner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentezo.partner.util.DateUtil;
import com.zentezo.partner.util.LocationUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchModeFragment extends Fragment {
    View myView;
    Ringtone ringtone;
    JSONArray job_list;
    LocationUtil locationUtil;
    ListView listQueue;
    /**
     * Static, so every instance of this fragment shares it; the not-ready button cancels it and
     * clears task with it.
     */
    static Timer timer;
    ToggleButton activeBtn;
    ToggleButton standbyBtn;
    ToggleButton inactiveBtn;
    TextView recent_job;
    Activity thisActivity;
    TextView textviewNojob;
    TimerTask task = null;
    ArrayList<String> listTempJobId = new ArrayList<>();
    boolean isOnPause = false;
    Intent serviceIntent;
    int count_send_api = 0;
    int count_receive_api = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("on onCreateView");
        myView = inflater.inflate(R.layout.switch_mode_layout, container, false);
        thisActivity = getActivity();

        // Registered here and unregistered in onDestroyView, so broadcasts are received for as
        // long as this fragment's view exists, including while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("GPSLocationUpdates"));
        return myView;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        System.out.println("on Pause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        // Views are looked up again on each resume. The receiver checks textviewNojob for null,
        // which covers broadcasts that arrive before this first assignment.
        recent_job =  myView.findViewById(R.id.recent_job);
        textviewNojob = myView.findViewById(R.id.textviewNojob);
        // Driver.status is static state read across the app. READY starts the service again with
        // the "whenReady" action on every resume. A null status is treated as NOTREADY and written
        // back.
        if (Driver.status != null) {
            if (Driver.status.equals("READY")) {
                setIsChecked(activeBtn);

                textviewNojob.setText(thisActivity.getResources().getString(R.string.please_wait));
                textviewNojob.setVisibility(View.VISIBLE);
                serviceIntent.putExtra("action", "whenReady");
                getContext().startService(serviceIntent);
            }

            if (Driver.status.equals("NOTREADY")) {
                setIsChecked(inactiveBtn);
            }
        } else {
            Driver.status = "NOTREADY";
            recent_job.setVisibility(View.INVISIBLE);

            setIsChecked(inactiveBtn);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before onResume or any click handler runs, because the resume path and
        // both buttons start or stop the service with this intent.
        serviceIntent = new Intent(getContext(), MyService.class);
        System.out.println("on onActivityCreated");
        listQueue =  myView.findViewById(R.id.listQueue);

        // This local shadows the recent_job field. The not-ready click handler hides this view,
        // while onResume and the receiver use the field, which is looked up from the same id.
        TextView recent_job =  myView.findViewById(R.id.recent_job);
        activeBtn =  myView.findViewById(R.id.readyBtn);
        inactiveBtn =  myView.findViewById(R.id.inactiveBtn);

        activeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started before the server is asked, so it runs even if
                // setDriverStatus does not answer "READY". The UI only switches to ready, with the
                // please-wait text and an emptied list, when the answer is "READY".
                System.out.println("LocationUtil.locationManager : " + LocationUtil.locationManager);
                serviceIntent.putExtra("action", "whenReady");
                getContext().startService(serviceIntent);
                try {
                    Driver driver = new Driver(getActivity());
                    String res = driver.setDriverStatus("READY");
                    if (res.equals("READY")) {
                        setIsChecked(activeBtn);

                        textviewNojob.setText(thisActivity.getResources().getString(R.string.please_wait));
                        textviewNojob.setVisibility(View.VISIBLE);
                        listQueue.setAdapter(null);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        inactiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is stopped and the shared timer cancelled before the server call,
                // whatever the server answers. Location updates are removed and the queue hidden
                // only when the server confirms NOTREADY, and location updates only if the static
                // locationManager exists.
                Driver driver = new Driver(getActivity());
                getContext().stopService(serviceIntent);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    task = null;
                }
                try {
                    if (driver.setDriverStatus("NOTREADY").equals("NOTREADY")) {
                        if (LocationUtil.locationManager != null){
                            System.out.println("STOP locationManager");
                            locationUtil = new LocationUtil(thisActivity);
                            locationUtil.removeUpdates();
                        }
                        setIsChecked(inactiveBtn);
                        listQueue.setAdapter(null);
                        recent_job.setVisibility(View.INVISIBLE);
                        textviewNojob.setVisibility(View.INVISIBLE);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the two toggles act as a radio pair: both are cleared, then only the given one is
     * checked.
     */
    private void setIsChecked(ToggleButton currentBtn) {
        activeBtn.setChecked(false);
        inactiveBtn.setChecked(false);
        currentBtn.setChecked(true);
    }

    /**
     * Expects the "Status" extra to be a JSON object with a "success" field. On "true" it reads
     * "jobs" as the JSON text of an array and "count" as an integer string, and replaces job_list
     * on every broadcast. A count of 0 clears the list and shows the no-job text; a "false"
     * response changes nothing on screen, and a JSONException is only printed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String res = intent.getStringExtra("Status");
            try {
                JSONObject job_data = new JSONObject(res);
                if (job_data.getString("success").equals("true")) {
                    job_list = new JSONArray(job_data.getString("jobs"));
                    int job_count = Integer.parseInt(job_data.getString("count"));
                    QueueAdapter adapter = new QueueAdapter(job_list, getActivity());
                    if (job_count > 0) {
                        listQueue.setAdapter(adapter);
                        if (textviewNojob != null) {
                            textviewNojob.setVisibility(View.INVISIBLE);
                            recent_job.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listQueue.setAdapter(null);
                        if (textviewNojob != null) {
                            textviewNojob.setText(thisActivity.getResources().getString(R.string.textviewNojob));
                            textviewNojob.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (job_data.getString("success").equals("false")) {
                    String error = job_data.getString("error");
                    if (error.equals("Invalid token")){
                        // an invalid token is not handled here
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Renders a JSONArray of job objects for listQueue, one row per element. The row click reads
     * from the fragment's job_list, which holds the same array until the next broadcast replaces
     * it.
     */
    class QueueAdapter extends BaseAdapter {

        private JSONArray data;
        private Activity activity;

        QueueAdapter(JSONArray data, Activity activity) {
            this.data = data;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.data.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return this.data.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns 1 for any position that holds a JSON object and -1 otherwise, so the ids do
            // not tell rows apart.
            try {
                this.data.getJSONObject(position);
                return 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View row = getLayoutInflater().inflate(R.layout.queue_list_layout, null);

            TextView textViewQueueJobID = row.findViewById(R.id.textViewQueueJobID);
            TextView textViewLocNote = row.findViewById(R.id.textViewLocNote);
            TextView textViewQueueTime = row.findViewById(R.id.textViewQueueTime);
            TextView textViewDistance = row.findViewById(R.id.textViewDistance);
            TextView textViewService = row.findViewById(R.id.textViewService);
            TextView textViewCon = row.findViewById(R.id.textViewCon);
            JSONObject job;

            ConstraintLayout constraintLayout = row.findViewById(R.id.select_queue_list);

            try {
                job = this.data.getJSONObject(position);
                String jobId = job.getString("jobId");
                // A field holding a JSON null comes back as the text "null" and is replaced by an
                // empty string.
                String locNote = job.getString("locNote").equals("null") ? "" : job.getString("locNote");
                String serviceDesc  = !job.getString("serviceDesc").equals("null") ? job.getString("serviceDesc") : "";
                String con  = !job.getString("svcCon").equals("null") ? job.getString("svcCon") : "";
                textViewQueueJobID.setText(jobId);
                textViewLocNote.setText(locNote);
                textViewService.setText(serviceDesc);
                textViewCon.setText(con);

                textViewDistance.setText(job.getString("distKm") + " กม.");
                DateUtil dateUtil = new DateUtil();
                textViewQueueTime.setText(dateUtil.getThaiDatetime(job.getString("dtRequest")));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // getString on an array element that holds an object returns that object's
                        // JSON text, which MapsActivity receives under "selectedJob". The list and
                        // labels are cleared, the service stopped and the host activity finished
                        // before the map opens.
                        String selected_job = job_list.getString(position);
                        listQueue.setAdapter(null);
                        recent_job.setVisibility(View.INVISIBLE);
                        textviewNojob.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getContext(), MapsActivity.class);
                        intent.putExtra("selectedJob", selected_job);   // ส่งไปให้ maps activity
                        getContext().stopService(serviceIntent);
                        activity.finish();
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return row;
        }
    }
}
