/*
 * Sends the driver's current coordinates and today's date to the server while a job is in
 * progress, authenticated with the long access token kept in shared preferences. doInBackground
 * builds the URL from the api_url resource plus the job id, writes a JSON body read from the
 * static Driver fields, and hands back the reply text. A 200 reply yields the body, any other
 * status yields "false : " plus the code, and any exception yields an empty string. There is no
 * onPostExecute, so a caller that wants the reply must read the task's result itself.
 */
package com.zentezo.partner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zentezo.partner.Driver;
import com.zentezo.partner.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Posts the driver's place on the job strings[0] to whenonjob, as Job's DriverUpdateJobLocationTask does.
 */
public class LocationOnJobWebService extends AsyncTask<String, Void, String> {

    /**
     * Needed off the main thread to reach resources and shared preferences.
     */
    private Context mContext;

    public LocationOnJobWebService(Context context){
        mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        System.out.println("Start LocationOnJobWebService doInBackground");

        String result;
        String inputLine;

        try {
            //Create a URL object holding our url
            String SERVER = mContext.getResources().getString(R.string.api_url);
            // The job id is appended as a path segment; called with no argument, strings[0]
            // throws, the catch below turns that into an empty result, and no request is sent.
            URL myUrl = new URL(SERVER + "whenonjob/" + strings[0]);

            SharedPreferences pref = mContext.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
            // With no token saved, the header still goes out, as "Bearer empty_util".
            String token = pref.getString("longAccessToken", "empty_util");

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

            // Only year-month-day in the device's default time zone, with no time of day.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("dtSync", timeStamp);
            // Driver.lat and Driver.lng are strings; while one is null, org.json's put removes the
            // key, so the body then lacks that coordinate.
            jsonParam.put("lat", Driver.lat);
            jsonParam.put("lng", Driver.lng);

            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            os.writeBytes(jsonParam.toString());
            os.flush();
            os.close();

            // Reading the status completes the exchange; the body has already been written and
            // closed above.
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
                    // readLine drops line breaks, so a reply over several lines comes back joined
                    // into one string with no separators.
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            }else{
                // For example, a 401 reply gives "false : 401", which callers can tell apart from
                // a JSON body.
                result = "false : "+HttpResult;
            }
        }catch(Exception e){
            System.out.println("ERROR LocationOnJobWebService : " + e.getMessage());
            // An empty string marks a failure to connect, write or read, as opposed to an HTTP
            // error status.
            result = "";
        }

        return result;
    }
}
