package com.zentezo.partner;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Vehicle calls made with the account token (Driver.accessToken), before a vehicle is bound.
 */
public class Vehicle {

    private Activity thisActivity;

    public Vehicle(Activity activity){
        thisActivity = activity;
    }

    /**
     * strings: vinId, driverName, driverMobile. The reply carries otpValue and otpReqNo.
     */
    class BindVehicleTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Start BindVehicleTask doInBackground");

            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                URL myUrl = new URL(SERVER + "bindvehdev");

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.addRequestProperty("Authorization", "Bearer "+ Driver.accessToken);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("vinId", strings[0]);
                jsonParam.put("driverName", strings[1]);
                jsonParam.put("mobile", strings[2]);

                System.out.println("BindVehicleTask Param : " + jsonParam.toString());

                // UTF-8, as OtpActivity writes, since the driver's name may be in Thai.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(jsonParam.toString());
                writer.flush();
                writer.close();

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
                System.out.println("ERROR BindVehicleTask : " + e.getMessage());
                result = "";
            }

            return result;
        }
    }

    /**
     * The reply carries the account's vehicles [{vinId, vinName, status}].
     */
    class VehicleListTask extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... v) {
            System.out.println("Start VehicleListTask doInBackground");

            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                URL myUrl = new URL(SERVER + "vehlist");

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.addRequestProperty("Authorization", "Bearer "+ Driver.accessToken);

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
                System.out.println("ERROR VehicleListTask : " + e.getMessage());
                result = "";
            }

            return result;
        }
    }
}
