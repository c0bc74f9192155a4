/*
 * Lists past jobs, choosing the source once when the activity is created. With no connected
 * network it shows the history cached by DBHelper; otherwise LoadHistoryJobTask posts a syncjob
 * request and shows the server's list. After a good reply, one SyncHistoryTask per job writes that
 * job's JSON and the reply's dtSync time through DBHelper, refreshing the cache used offline. The
 * adapter turns each JSON job into a row with date, amount, location, service type and a coloured
 * payment badge, and a tap opens JobHistoryDetailActivity for that job id. The fields syncTime and
 * mHelper are shared between the fragment and its tasks.
 */
package com.zentezo.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zentezo.partner.util.DBHelper;
import com.zentezo.partner.util.DateUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobHistoryFragment extends Fragment {

    /**
     * Server list from the last good sync; it backs the adapter on the online path.
     */
    JSONArray historyJobList;
    ListView listHistory;
    View myView;
    DBHelper mHelper;
    /**
     * dtSync from the last server reply, set in onPostExecute before the SyncHistoryTask runs that
     * read it.
     */
    String syncTime;

    /**
     * Cached history read from DBHelper; only the offline path shows it.
     */
    JSONArray historyJob = null;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // The list view is found here, but its adapter is set later, in onActivityCreated or after
        // the network reply.
        myView = inflater.inflate(R.layout.job_history_layout, container, false );

        listHistory = myView.findViewById(R.id.listHistory);

        System.out.println("onCreateView");

        return myView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");

        // The cache is always read first, even when the network path will replace what is shown.
        mHelper = new DBHelper(getContext());

        try {
            historyJob = mHelper.getJobHistoryList();
        } catch (JSONException e) {
            // A cache that cannot be read as JSON shows as an empty list.
            historyJob = new JSONArray();
            e.printStackTrace();
        }

        // Connectivity is checked once; if the server call later fails, the list stays without an
        // adapter rather than falling back to the cache.
        if(!isNetworkAvailable()) { // offline: show the history cached in SQLite
            JobHistoryAdapter jobHistoryAdapter = new JobHistoryAdapter(historyJob, getActivity());

            listHistory.setAdapter( jobHistoryAdapter );
            System.out.println("Data From Sqlite " + historyJob);
        } else {
            LoadHistoryJobTask loadJobTask = new LoadHistoryJobTask(getActivity());
            loadJobTask.execute();
            System.out.println("Data From API");
        }

    }


    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected; no request is made
        // to see whether the server answers.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads rows straight from the JSONArray reference it was given.
     */
    class JobHistoryAdapter extends BaseAdapter {

        private JSONArray data;
        private Activity activity;

        JobHistoryAdapter( JSONArray data, Activity act ) {
            this.data = data;
            this.activity = act;
        }

        @Override
        public int getCount() {
            return data.length();
        }

        public Object getItem(int position) {
            try {
                return data.getJSONObject( position );
            }
            catch( JSONException e ) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Returns 1 for every row that can be read and -1 otherwise, so the ids do not tell rows
         * apart.
         */
        public long getItemId(int position) {
            try {
                data.getJSONObject(position);
                return 1;
            }
            catch( JSONException e ) {
                e.printStackTrace();
                return -1;
            }
        }

        public View getView( int position, View view, ViewGroup parent ) {
            // A fresh row is inflated on every call and the recycled view argument is not used;
            // inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            View viewNewItem = getLayoutInflater().inflate(R.layout.history_list_layout, null);

            TextView textViewHistoryJobID = viewNewItem.findViewById(R.id.textViewHistoryJobID);
            TextView textViewHistoryStatus = viewNewItem.findViewById(R.id.textViewHistoryStatus);

            TextView textViewHistoryJobDate = viewNewItem.findViewById(R.id.textViewHistoryJobDate);
            TextView textViewHistoryAmount = viewNewItem.findViewById(R.id.textViewHistoryAmount);

            TextView textViewServiceType = viewNewItem.findViewById(R.id.textViewServiceType);
            TextView textViewLocNote = viewNewItem.findViewById(R.id.textViewLocNote);

            ConstraintLayout select_history_list = viewNewItem.findViewById(R.id.select_history_list);

            try {
                JSONObject hist = data.getJSONObject( position );

                textViewHistoryJobID.setText(hist.getString("jobId"));

                DateUtil dateUtil = new DateUtil();
                // Rows format the completion time as dd-MM-yyyy H:mm, with the hour written
                // without a leading zero.
                dateUtil.setPattern("dd-MM-yyyy H:mm");


                // JSON nulls arrive as the text null and are shown as an empty field here, not as
                // "-" as on the detail screen.
                if (!hist.getString("dtComplete").equals("null")) {
                    textViewHistoryJobDate.setText(dateUtil.getThaiDatetime(hist.getString("dtComplete")));
                } else {
                    textViewHistoryJobDate.setText("");
                }


                Double gopAMT = null;
                if ( !hist.getString("gopAmt").equals("null")) {
                    gopAMT = Double.parseDouble( hist.getString("gopAmt") );
                    // Two decimals with grouping but no currency suffix: 1500 shows as 1,500.00.
                    textViewHistoryAmount.setText(String.format("%,.2f", gopAMT));
                } else {
                    textViewHistoryAmount.setText("");
                }

                if (!hist.getString("locNote").equals("null")) {
                    textViewLocNote.setText(hist.getString("locNote"));
                } else {
                    textViewLocNote.setText("");
                }


                if (!hist.getString("payItmDescTh").equals("null")) {
                    textViewServiceType.setText(hist.getString("payItmDescTh"));
                } else {
                    textViewServiceType.setText("");
                }

                hist.getString("dtPaid");

                // Same first-match order as the detail screen's badge: payItmCode null, NONE,
                // WAIT, then gopAmt null, zero, then dtPaid null or set. A JSONException from a
                // missing key skips the rest of this row's fields, and the partly filled row is
                // still returned.
                if(hist.getString("payItmCode").equals("null")) {
                    textViewHistoryStatus.setText("-");
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

                } else if(hist.getString("payItmCode").equals("NONE")) {
                    textViewHistoryStatus.setText(getString(R.string.no_payment_required));
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

                } else if(hist.getString("payItmCode").equals("WAIT")) {
                    textViewHistoryStatus.setText(getString(R.string.loading));
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#039be5"));

                } else if(hist.getString("gopAmt").equals("null")) {
                    textViewHistoryStatus.setText("-");
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

                } else if( gopAMT != null && gopAMT == 0 ) {
                    textViewHistoryStatus.setText(getString(R.string.no_payment_due));
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#4caf50"));

                } else if(hist.getString("dtPaid").equals("null")) {
                    textViewHistoryStatus.setText(R.string.history_waiting);
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#039be5"));

                } else if(!hist.getString("dtPaid").equals("null")) {
                    textViewHistoryStatus.setText(R.string.history_paid);
                    textViewHistoryStatus.setBackgroundColor(Color.parseColor("#4caf50"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // position is captured from this call, so a tap reads the row again from data and
            // sends its jobId as the string extra the detail screen reads.
            select_history_list.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {

                        JSONObject hist = data.getJSONObject( position );

                        String jobId = hist.getString("jobId");

                        Intent sendintent = new Intent( getActivity(), JobHistoryDetailActivity.class);
                        sendintent.putExtra("jobId", jobId);
                        startActivity(sendintent);

                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }

                }
            });

            return viewNewItem;
        }
    }

    /**
     * Runs the sync request off the main thread and fills the list in onPostExecute, which runs on
     * the main thread.
     */
    class LoadHistoryJobTask extends AsyncTask<Void, Void, String> {

        private final Activity activeActivity;

        LoadHistoryJobTask( Activity activity ) {
            this.activeActivity = activity;
        }

        @Override
        protected String doInBackground(Void... voids) {
            System.out.println("Start LoadHistoryJobTask  doInBackground");
            String result = "";
            try {

                // The endpoint is the api_url resource with syncjob appended directly, so api_url
                // must end with the path separator.
                String apiUrl = getResources().getString(R.string.api_url);
                String apiRequest = "syncjob";

                URL url = new URL( apiUrl + apiRequest );
                Driver driver = new Driver(getActivity());
                // The token is the longAccessToken entry of driver.getPrefToken(), sent as a
                // Bearer header; a null entry would be sent as the text null.
                String token = (String) driver.getPrefToken().get("longAccessToken");

                HttpURLConnection connJobHist = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15000 ms; a timeout lands in the catch
                // below, which leaves the result empty.
                connJobHist.setReadTimeout(15000);
                connJobHist.setConnectTimeout(15000);
                connJobHist.setRequestMethod("POST");
                connJobHist.setDoInput(true);
                connJobHist.setDoOutput(true);

                connJobHist.addRequestProperty("Authorization", "Bearer " + token);

                // Current device time with its zone offset, ending in a form such as +0700, sent
                // as dtSync together with syncMode DESC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

                String strdtSync = dateFormat.format(new Date());

                JSONObject objParam = new JSONObject();


                objParam.put("syncMode", "DESC");
                objParam.put("dtSync", strdtSync );

                System.out.println("LoadJobTask Param : " + objParam.toString() );

                DataOutputStream printout = new DataOutputStream( connJobHist.getOutputStream() );
                // writeBytes sends one byte per char, keeping its low eight bits, with no charset
                // conversion.
                printout.writeBytes( objParam.toString() );
                printout.flush();
                printout.close();

                int responseCode = connJobHist.getResponseCode();
                if ( responseCode == HttpURLConnection.HTTP_OK ) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(connJobHist.getInputStream()));

                    StringBuffer sb = new StringBuffer("");
                    String line;
                    // Lines are joined without their line breaks, which leaves a JSON body
                    // parseable.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    result = sb.toString();
                } else {
                    // A non-200 reply becomes text like "false : 401", which is not JSON, so
                    // onPostExecute logs it and leaves the list untouched; an exception's empty
                    // result ends the same way.
                    result = "false : " + responseCode;
                }

            } catch (Exception e) {
                System.out.println("ERROR LoadHistoryJobTask : " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("LoadHistoryJobTask Result : " + result);

                JSONObject jsonObject = new JSONObject(result);

                // syncTime is set before the loop so each SyncHistoryTask stores this reply's
                // dtSync; tasks started with execute run one after another on a single background
                // thread.
                syncTime = jsonObject.getString("dtSync");

                historyJobList = jsonObject.getJSONArray("jobs");
                for (int i = 0; i < historyJobList.length(); i++) {
                    // Each task gets the job id and the job's JSON text as its two string
                    // arguments.
                    new SyncHistoryTask().execute(historyJobList.getJSONObject(i).getString("jobId"), historyJobList.getJSONObject(i).toString());
                }

                // The list shows the server's array directly, not what the tasks write to the
                // cache.
                JobHistoryAdapter jobHistoryAdapter = new JobHistoryAdapter( historyJobList, getActivity() );

                listHistory.setAdapter(jobHistoryAdapter);

            } catch ( Throwable tx ) {
                // Any failure here, including a result that is not JSON or lacks dtSync or jobs,
                // is only logged.
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
            }


        }
    }

    /**
     * Writes one job to the cache; strings[0] must be the job id and strings[1] its JSON text.
     */
    class SyncHistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            JobHistory jobHistory = new JobHistory();
            // Replaces the fragment's mHelper with a new DBHelper on each run.
            mHelper = new DBHelper( getActivity() );

            jobHistory.setJobId( strings[0] );
            jobHistory.setJobData( strings[1] );

            // syncTime is read when the task runs, not when it was started.
            jobHistory.setJobSyncTime(syncTime);
            mHelper.updatejob(jobHistory);
            return null;

        }
    }
}
