package com.zentezo.partner.directionhelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the route of job strings[0] in mode strings[1] (see SetUrl) and hands it, as PolylineOptions,
 * to the context's onTaskDone on the main thread. A failed call hands nothing.
 */
public class FetchURL extends AsyncTask<String, Void, PolylineOptions> {

    private Context mContext;

    public FetchURL(Context context){
        mContext = context;
    }

    @Override
    protected PolylineOptions doInBackground(String... strings) {
        System.out.println("Start FetchURL doInBackground");

        String result;
        String inputLine;

        try {
            //Create a URL object holding our url
            URL myUrl = new URL(new SetUrl().getUrl(mContext, strings[0], strings[1]));

            SharedPreferences pref = mContext.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
            String token = pref.getString("longAccessToken", "empty_util");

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
            System.out.println("ERROR FetchURL : " + e.getMessage());
            result = "";
        }

        System.out.println("FetchURL Result : " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getString("success").equals("true")){
                JSONArray route = jsonObject.getJSONArray("route");
                List<LatLng> points = new ArrayList<>();
                for (int i = 0; i < route.length(); i++) {
                    JSONObject point = route.getJSONObject(i);
                    points.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
                }
                return new PolylineOptions().addAll(points);
            }
        }catch (Throwable t) {
            System.out.println("FetchURL Could not parse malformed JSON: \"" + result + "\"");
        }
        return null;
    }

    @Override
    protected void onPostExecute(PolylineOptions options) {
        if(options != null){
            ((TaskLoadedCallback) mContext).onTaskDone(options);
        }
    }
}
