/*
 * Renews the stored API tokens by posting the saved refresh key to the server's refreshtoken
 * endpoint on a background thread, then saving the returned tokens on the main thread. Both phases
 * share the "AspirePref" preferences: the background step reads longAccessToken and refreshKey,
 * and the post step overwrites them and also sets revokeKey. Stored state changes only when the
 * reply is JSON with success equal to "true".
 */
package com.zentezo.partner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zentezo.partner.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TokenUtil {

    private Context mContext;

    public TokenUtil(Context context){
        mContext = context;
    }

    /**
     * Non-static inner class, so each task uses the enclosing instance's context for resources and
     * preferences.
     */
    class RefreshTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            System.out.println("Start RefreshTokenTask doInBackground");

            try
            {
                String apiUrl = mContext.getResources().getString(R.string.api_url);

                // api_url is joined without a separator, so it must end with one, e.g. ".../api/"
                // gives ".../api/refreshtoken".
                URL url = new URL(apiUrl + "refreshtoken");

                SharedPreferences pref = mContext.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                String longAccessToken = pref.getString("longAccessToken", "empty_util");
                String refreshKey = pref.getString("refreshKey", "empty_util");

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The current access token goes in the header, while the body carries the refresh
                // key.
                conn.addRequestProperty("Authorization", "Bearer " + longAccessToken);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("refreshKey", refreshKey);

                System.out.println("RefreshTokenTask Param prepared");

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                wr.flush();
                wr.close();

                // Sends the request and blocks until a status arrives or a 15 s timeout throws
                // into the catch below.
                int response_code = conn.getResponseCode();

                if(response_code == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");

                    String line;
                    while((line = in.readLine()) != null)
                    {
                        sb.append(line);
                    }

                    in.close();

                    return sb.toString();
                }
                else
                {
                    // This marker, e.g. "false : 401", is not JSON, so parsing in onPostExecute
                    // throws and stored tokens stay unchanged.
                    return "false : " + response_code;
                }

            }
            catch(Exception e)
            {
                System.out.println("ERROR RefreshTokenTask : " + e.getMessage());
                return "";
            }


        }

        @Override
        protected void onPostExecute(String result) {

            try
            {
                // An empty or marker result throws here, and the empty catch swallows it.
                JSONObject jsonObject = new JSONObject(result);
                String refreshCheck = jsonObject.getString("success");

                if(refreshCheck.equals("true"))
                {
                    // All three fields are read before the editor opens, so a missing one stores
                    // nothing.
                    JSONObject jsonObjectToken = jsonObject.getJSONObject("token");
                    String accessKey = jsonObjectToken.getString("accessToken");
                    String refreshKey = jsonObjectToken.getString("refreshKey");
                    String revokeKey = jsonObjectToken.getString("revokeKey");

                    SharedPreferences pref = mContext.getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("longAccessToken", accessKey);
                    edit.putString("refreshKey", refreshKey);
                    edit.putString("revokeKey", revokeKey);
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously.
                    edit.apply();
                }
            }
            catch(Throwable e)
            {

            }


        }

    }



}
