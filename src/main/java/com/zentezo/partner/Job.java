/*
 * Sends job actions and the driver's position to the server at the api_url string resource, and
 * reads a job's state back. acceptJob and checkJobStatus start an inner AsyncTask and block on
 * get() for its string. They then turn "success" and the job fields into a short word, or return
 * the raw string when it cannot be parsed. updateJobLocation starts its task without waiting. Each
 * request reads the Bearer token through a new Driver and the position from Driver.lat and
 * Driver.lng. The latest job JSON is kept in the static currentJob, which every Job instance
 * shares.
 */
package com.zentezo.partner;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class Job {

    private Activity thisActivity;
    /**
     * Optional mileage sent with the next DriverUpdateJobTask request; it is set back to null only
     * after a reply with jobInfo parses, so after any other reply it is sent again next time.
     */
    public String mileage;
    /**
     * Static job state shared by every Job; this class writes only currentJob and isOnJob.
     */
    static JSONObject currentJob;
    static String lastJobState;
    static boolean isOnJob = false;
    static String jobID;
    static LatLng jobLatLng;
    static LatLng serviceCarLatLng;
    static boolean isArriveCaller = false;
    static ArrayList<String> listTempJobId = new ArrayList<>();
    static String selectedJob;

    public void takeJob(){
        isOnJob = true;
    }

    Job(Activity activity){
        thisActivity = activity;
    }

    /*
    * @return "true" : accept success
    * @return "error" : reject / fail
    * @return raw response : request failed or response not parsable
    * */
    public String acceptJob(String jobID,String jobActionStatus) throws ExecutionException, InterruptedException {

        // jobID goes into the URL and the body, and jobActionStatus becomes jobAction. Example:
        // HTTP 403 gives "false : 403", which is not JSON, so it is returned as is.
        String result =  new DriverUpdateJobTask().execute(jobID,jobActionStatus).get();

        try {
             JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("success").equals("false")) {
                    return "error";
                }

                if (jsonObject.getString("success").equals("true")) {
                    return "true";
                }

        }catch (Throwable t) {
            return result;
        }
        return result;
    }

    public void updateJobLocation(String jobID){
        // Not awaited: this returns once the task is queued, and the reply is dropped.
        new DriverUpdateJobLocationTask().execute(jobID);
    }

    /*
    * @return "available" : job available
    * @return "reached" : job status onprocess && dtReach not null("mechanic reached")
    * @return "onprocess" : job status onprocess && dtReach null("mechanic not reach")
    * */
    public String checkJobStatus(String jobID) throws ExecutionException, InterruptedException {
        // Example: success "true" with jobStatus "ONPROCESS" and a null dtReach stores jobInfo in
        // currentJob and returns "onprocess"; any status other than CLOSED or ONPROCESS falls
        // through, and the whole body is returned.
        String result = new CheckJobStatusTask().execute(jobID).get();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // success is checked first, as a failed reply may carry no jobInfo.
            if (jsonObject.getString("success").equals("false")) {
                return "available";
            }
            // jobInfo is read as a string and parsed again, so it may be a nested object or JSON
            // text; a missing jobInfo throws, and the raw body is returned.
            JSONObject jobInfo = new JSONObject(jsonObject.getString("jobInfo"));

            if (jsonObject.getString("success").equals("true") && jobInfo.getString("jobStatus").equals("CLOSED")) {
                return "available";
            }
            if (jsonObject.getString("success").equals("true") && jobInfo.getString("jobStatus").equals("ONPROCESS")) {
                currentJob = jobInfo;

                // A JSON null dtReach reads back as the text "null".
                if(jobInfo.getString("dtReach").equals("null")) {
                    return "onprocess";
                }else {
                    return "reached";
                }


            }

        }catch (Throwable t) {
            return result;
        }

        return result;
    }

    public String getJobDetail(String jobID) throws ExecutionException, InterruptedException {
        // Same GET as checkJobStatus, but the body, "false : <code>" or "" is returned unparsed
        // and currentJob is left alone.
        return new CheckJobStatusTask().execute(jobID).get();
    }

    /**
     * Posts the action to "job/<jobId>", the same path CheckJobStatusTask reads with GET.
     */
    class DriverUpdateJobTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Start DriverUpdateJobTask doInBackground");
            String result;
            String inputLine;



            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                URL myUrl = new URL(SERVER + "job/" + strings[0]);

                String token = (String) new Driver(thisActivity).getPrefToken().get("longAccessToken");

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.addRequestProperty("Authorization", "Bearer "+ token);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("jobId", strings[0]);
                jsonParam.put("jobAction", strings[1]);

                if(mileage != null){
                    jsonParam.put("mileage", mileage);
                }

                // Only the "COMPLETE" action adds distanceKm, fixed at "0".
                if(strings[1].equals("COMPLETE")){
                    jsonParam.put("distanceKm", "0");
                }

                // Driver.lat and Driver.lng start null, and JSONObject.put with null drops the
                // key, so no position is sent until one is stored.
                jsonParam.put("lat", Driver.lat);
                jsonParam.put("lng", Driver.lng);

                System.out.println("DriverUpdateJobTask Param : " + jsonParam.toString());

                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                os.flush();
                os.close();


                int HttpResult =connection.getResponseCode();
                if(HttpResult == HttpURLConnection.HTTP_OK){
                    //Create a new InputStreamReader
                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader and String Builder
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    //Check if the line we are reading is not null
                    while((inputLine = reader.readLine()) != null){
                        stringBuilder.append(inputLine);
                    }
                    //Close our InputStream and Buffered reader
                    reader.close();
                    streamReader.close();
                    //Set our result equal to our stringBuilder
                    result = stringBuilder.toString();
                }else{
                    result = "false : "+HttpResult;
                }
            }catch(Exception e){
                System.out.println("ERROR DriverUpdateJobTask : " + e.getMessage());
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                JSONObject jsonObject = new JSONObject(result);
                // Runs on the UI thread after get() has handed the result to acceptJob, so
                // currentJob may still hold the previous job when acceptJob returns.
                JSONObject jobInfo = new JSONObject(jsonObject.getString("jobInfo"));
                currentJob = jobInfo;
                mileage = null;

            }catch (Throwable t) {
                Toast.makeText(thisActivity, "Could not parse malformed JSON: \"" + result + "\"", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Posts dtSync, lat and lng to "whenonjob/<jobId>"; nothing reads the result, since
     * onPostExecute is empty and updateJobLocation never calls get().
     */
    class DriverUpdateJobLocationTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {

            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                URL myUrl = new URL(SERVER + "whenonjob/" + strings[0]);

                String token = (String) new Driver(thisActivity).getPrefToken().get("longAccessToken");

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.addRequestProperty("Authorization", "Bearer "+ token);


                // Only the day in yyyy-MM-dd form, using the device's default time zone and
                // locale; no time of day is sent.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("dtSync", timeStamp);
                jsonParam.put("lat", Driver.lat);
                jsonParam.put("lng", Driver.lng);


                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                os.flush();
                os.close();


                int HttpResult =connection.getResponseCode();
                if(HttpResult == HttpURLConnection.HTTP_OK){
                    //Create a new InputStreamReader
                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader and String Builder
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    //Check if the line we are reading is not null
                    while((inputLine = reader.readLine()) != null){
                        stringBuilder.append(inputLine);
                    }
                    //Close our InputStream and Buffered reader
                    reader.close();
                    streamReader.close();
                    //Set our result equal to our stringBuilder
                    result = stringBuilder.toString();
                }else{
                    result = "false : "+HttpResult;
                }
            }catch(Exception e){
                System.out.println("ERROR DriverUpdateJobLocationTask : " + e.getMessage());
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * GETs "job/<jobId>" with no body and yields the body on 200, "false : <code>" on any other
     * code, or "" on an exception.
     */
    class CheckJobStatusTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Start CheckJobStatusTask doInBackground");
            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                URL myUrl = new URL(SERVER + "job/" + strings[0]);

                String token = (String) new Driver(thisActivity).getPrefToken().get("longAccessToken");

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.addRequestProperty("Authorization", "Bearer "+ token);

                int HttpResult =connection.getResponseCode();
                if(HttpResult == HttpURLConnection.HTTP_OK){
                    //Create a new InputStreamReader
                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader and String Builder
                    BufferedReader reader = new BufferedReader(streamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    //Check if the line we are reading is not null
                    while((inputLine = reader.readLine()) != null){
                        stringBuilder.append(inputLine);
                    }
                    //Close our InputStream and Buffered reader
                    reader.close();
                    streamReader.close();
                    //Set our result equal to our stringBuilder
                    result = stringBuilder.toString();
                }else{
                    result = "false : "+HttpResult;
                }
            }catch(Exception e){
                System.out.println("ERROR CheckJobStatusTask : " + e.getMessage());
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println("CheckJobStatusTask Result : " + result);
            try {

                // only checks that the response is valid JSON
                new JSONObject(result);

            }catch (Throwable t) {
                // Non-200 codes and network failures land here too, as those results are not JSON.
                Toast.makeText(thisActivity, "CheckJobStatusTask"+"Could not parse malformed JSON: \"" + result + "\"", Toast.LENGTH_LONG).show();
            }

        }
    }


}
