/*
 * Talks to the server named by the api_url string resource on the driver's behalf: it sets the
 * driver status, refreshes the stored tokens and loads the vehicle profile. Each public method
 * starts one of the inner AsyncTasks and blocks on get() for its string. It then reads the JSON
 * "success" field and maps it to a short word, or hands back the raw string when that string is
 * not JSON. Tokens live in the "AspirePref" shared preferences: getPrefToken reads them for the
 * Bearer header and refreshToken rewrites them. Server values are also copied into the public
 * static fields, and Job reads lat and lng from there.
 */
package com.zentezo.partner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class Driver {
    private Activity thisActivity;
    /**
     * Goes from 0 to 1 in updateDriverProfile and is never reset in this class, so one Driver
     * instance tries a token refresh at most once.
     */
    private int refreshTokenAttempt = 0;
    /**
     * These statics are shared by every Driver; onJobId, vinId, vinName, status, lat and lng are
     * filled here from server replies, and until then they stay null.
     */
    public static String onJobId;
    public static String vinId;
    public static String vinName;
    public static String status;
    public static String lat;
    public static String lng;
    public static String accessToken;
    public static String refreshKey;
    public static String revokeKey;
    public static LatLng currentLatLng;
    public static String testRes;
    public static String locationAccuracy = "";
    public static String otpCode;


    public Driver(Activity activity){
        thisActivity = activity;
    }

    /**
     * Returns the static accessToken field as it stands; this class never assigns it, and the
     * requests below use the token from shared preferences instead.
     */
    public String CheckExpireAndGetToken(){
        return accessToken;
    }

    /*
    * @return status : set completed
    * @return "false : http code" : set failed
    * @return "error" ; server reported failure
    * */
    public String setDriverStatus(String s) throws ExecutionException, InterruptedException {

        // get() waits for doInBackground, so the caller blocks for up to the 15 s connect plus 15
        // s read timeouts; onPostExecute runs afterwards on the UI thread, so the static status
        // may not be set yet when this returns.
        String result =  new SetStatusTask().execute(s).get();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "success" key makes getString throw, so the raw body is returned from the
            // catch. Example: HTTP 500 gives "false : 500", which is not JSON, so it comes back
            // unchanged, as does "" after a network exception.
            if(jsonObject.getString("success").equals("false")) {
                return "error";
            }

            if(jsonObject.getString("success").equals("true")){
                return jsonObject.getString("status");
            }


        }catch (Throwable t) {
            return result;
        }

        // Reached when success is neither "true" nor "false"; the whole body is returned.
        return result;
    }

    /**
     * Posts {"status": s} to api_url + "devstatus" and yields the body on HTTP 200, "false :
     * <code>" on any other code, or "" when any step throws.
     */
    class SetStatusTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Start SetStatusTask doInBackground"+BuildConfig.VERSION_NAME);

            String result;
            String inputLine;


            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                String STATUS = "devstatus";
                URL myUrl = new URL(SERVER + STATUS);

                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // getPrefToken gives null for a missing token, and string concatenation then sends
                // "Bearer null".
                connection.addRequestProperty("Authorization", "Bearer "+ getPrefToken().get("longAccessToken"));


                JSONObject jsonParam = new JSONObject();
                jsonParam.put("status", strings[0]);

                System.out.println("SetStatusTask Param : " + jsonParam.toString());

                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                os.flush();
                os.close();


                int HttpResult =connection.getResponseCode();
                // Only 200 counts; a 201 or 204 is also reported as "false : <code>".
                if(HttpResult ==HttpURLConnection.HTTP_OK){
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
                System.out.println("ERROR SetStatusTask : " + e.getMessage());
                // The empty string makes the caller's JSON parse fail, so setDriverStatus returns
                // "".
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("SetStatusTask Result : " + result);
            try {
                // On "success" "false" this shows the server's error text, and on "true" it stores
                // the new status; "" and "false : <code>" cannot be parsed and show the
                // malformed-JSON toast.
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("success").equals("false")){
                    Toast.makeText(thisActivity, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                }
                if(jsonObject.getString("success").equals("true")){
                    status = jsonObject.getString("status");
                }


            }catch (Throwable t) {
                Toast.makeText(thisActivity, "Could not parse malformed JSON: \"" + result + "\"", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
    * @return "success" : refresh token completed / \token is set
    * @return "false : http code" : refresh token failed / \token not set
    * @return "error" ; server reported failure / \token not set
    * */
    public String refreshToken() throws ExecutionException, InterruptedException {

        String result =  new RefreshTokenTask().execute().get();

        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getString("success").equals("false")) {
                return "error";
            }

            if(jsonObject.getString("success").equals("true")){


                // The token object must carry accessToken, refreshKey and revokeKey; a missing one
                // throws before apply(), so nothing is saved and the raw body is returned.
                JSONObject jsonToken = jsonObject.getJSONObject("token");

                // Written under the keys that getPrefToken and RefreshTokenTask read, so later
                // requests use the new token; apply() updates the in-memory preferences at once
                // and writes to disk later.
                SharedPreferences spPref = thisActivity.getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                SharedPreferences.Editor spPrefEditor = spPref.edit();
                spPrefEditor.putString("longAccessToken",jsonToken.getString("accessToken"));
                spPrefEditor.putString("refreshKey",jsonToken.getString("refreshKey"));
                spPrefEditor.putString("revokeKey",jsonToken.getString("revokeKey"));
                spPrefEditor.apply();
                return "success";
            }


        }catch (Throwable t) {
            return result;
        }

        return result;
    }

    /**
     * Posts {"refreshKey": ...} to "refreshtoken?v=" plus VERSION_NAME, authorised with the access
     * token currently stored.
     */
    class RefreshTokenTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Start RefreshTokenTask doInBackground");

            String result;
            String inputLine;


            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                String STATUS = "refreshtoken?v=" + BuildConfig.VERSION_NAME;
                URL myUrl = new URL(SERVER + STATUS);


                SharedPreferences spPref = thisActivity.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                // Missing keys fall back to the literal "empty_driver_class", so the request is
                // still sent.
                String token = spPref.getString("longAccessToken", "empty_driver_class");
                String refreshKey = spPref.getString("refreshKey", "empty_driver_class");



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
                jsonParam.put("refreshKey", refreshKey);

                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                os.flush();
                os.close();


                int HttpResult =connection.getResponseCode();
                if(HttpResult ==HttpURLConnection.HTTP_OK){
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
                System.out.println("ERROR RefreshTokenTask : " + e.getMessage());
                result = "";
            }

            return result;
        }

        /**
         * Empty because refreshToken takes the result through get().
         */
        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Raw map of the three token keys, each null when not stored; callers cast the value to
     * String.
     */
    public HashMap getPrefToken () {

        HashMap<String, String> hm=new HashMap<>();
        SharedPreferences spPref = thisActivity.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);

        String longAccessToken = spPref.getString("longAccessToken", null);
        String refreshKey = spPref.getString("refreshKey", null);
        String revokeKey = spPref.getString("revokeKey", null);
        hm.put("longAccessToken",longAccessToken);
        hm.put("refreshKey",refreshKey);
        hm.put("revokeKey",revokeKey);
        return hm;
    }


    /*
    * @return "access" : token not expired
    * @return "refresh_success" : token was refreshed and the profile requested again
    * @return "false : http code" : request failed
    * @return "error" : refresh token failed or already attempted
    * */
    public String updateDriverProfile() throws ExecutionException, InterruptedException {

        String result =  new GetProfileTask().execute().get();


        try {
            JSONObject jsonObject = new JSONObject(result);
            // Example: a first failure with refresh "success" fetches the profile again and
            // returns "refresh_success" whatever that second call gives; a later failure in the
            // same instance skips the refresh and returns "error".
            if(jsonObject.getString("success").equals("false")){

                // only one refresh attempt per instance
                if(refreshTokenAttempt == 0) {
                    refreshTokenAttempt = 1;
                    Log.i("TAG", "Start : refreshTokenAttempt");
                    // refreshToken blocks on its own task, so this thread waits for both requests
                    // in turn.
                    String refreshResult = refreshToken();

                    if (refreshResult.equals("success")) {
                        Log.i("TAG", "refreshResult Success : refreshTokenAttempt");
                        updateDriverProfile();
                        return "refresh_success";
                    }
                }
                return "error";


            }

            if(jsonObject.getString("success").equals("true")){
                // vehInfo must be a JSON object here; GetProfileTask's onPostExecute parses the
                // same reply separately to fill vinId, status and the rest.
                JSONObject jsonVehInfo = jsonObject.getJSONObject("vehInfo");
                onJobId = jsonVehInfo.getString("onJobId");


                // A JSON null onJobId reads back from getString as the text "null", which is what
                // this compares against.
                if (!onJobId.equals("null")) {
                    Log.i("TAG", "111");
                    Toast.makeText(thisActivity,"On Job ID + "+ onJobId,Toast.LENGTH_LONG).show();
                } else {
                    Log.i("TAG", "222");
                    SharedPreferences spPref = thisActivity.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spPrefEditor = spPref.edit();
                    spPrefEditor.remove("onJobId");
                    spPrefEditor.apply();
                }

                return "access";

            }



        }catch (Throwable t) {
            return result;
        }

        return result;
    }

    /**
     * GETs "vehinfo?v=" plus VERSION_NAME with no body; the result convention is the same as
     * SetStatusTask's.
     */
    class GetProfileTask extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... v) {
            System.out.println("Start GetProfileTask doInBackground");

            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                String SERVER = thisActivity.getResources().getString(R.string.api_url);
                String STATUS = "vehinfo?v=" + BuildConfig.VERSION_NAME;
                URL myUrl = new URL(SERVER + STATUS);


                //Create a connection
                HttpURLConnection connection =(HttpURLConnection)
                        myUrl.openConnection();

                //Set methods and timeouts
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.addRequestProperty("Authorization", "Bearer "+ getPrefToken().get("longAccessToken"));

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
                System.out.println("GetProfileTask ERROR : " + e.getMessage());
                result = "";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("GetProfileTask Result : " + result);
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("success").equals("false")){
                    Toast.makeText(thisActivity, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                }
                if(jsonObject.getString("success").equals("true")){

                    // vehInfo is read as a string and parsed again, so it may be a nested object
                    // or JSON text.
                    JSONObject jsonProfile = new JSONObject(jsonObject.getString("vehInfo"));
                    // Assigned in order: if a key is missing, getString throws, the fields before
                    // it are already overwritten and the rest keep their old values.
                    vinId = jsonProfile.getString("vinId");
                    vinName = jsonProfile.getString("vinName");
                    status = jsonProfile.getString("status");
                    onJobId = jsonProfile.getString("onJobId");
                    lat = jsonProfile.getString("lat");
                    lng = jsonProfile.getString("lng");
                }

            }catch (Throwable t) {
                // Parse failures are only logged here, with no toast.
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
            }


        }
    }

}
