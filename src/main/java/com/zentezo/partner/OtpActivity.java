/*
 * Binds the driver to a vehicle by one-time password and stores the issued tokens. requestOTP
 * sends vehicle, name and mobile through Vehicle's bind task and waits for it. On success it
 * reveals the OTP field pre-filled with the returned value, and the label shows the reference
 * number. confirmOTP checks the name and OTP, then runs ConfirmVehicleTask, which POSTs them with
 * the vehicle id and a bearer token. On success the task saves the new tokens and moves to
 * MainActivity. A missing-token error sends the user to login, and other failures show a toast or
 * are only logged.
 */
package com.zentezo.partner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.zentezo.partner.util.KeyboardUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity {

    // UI references.
    private EditText vDriverName;
    /**
     * Stays hidden until a bind request succeeds, then is filled with the returned OTP.
     */
    private EditText vOtpInput;
    private EditText vDriverMobile;
    /**
     * Non-null while a confirm request is running. It blocks a second submit until onPostExecute
     * clears it.
     */
    private ConfirmVehicleTask confirmVehicleTask = null;
    /**
     * The label's original text, captured once, so each new request adds its reference number to
     * the base text only.
     */
    private String textViewLabelOtpTxt;
    private String otpValue;
    /**
     * Read from the launching intent and sent with both the bind and the confirm requests.
     */
    private String vinId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otp);
        vDriverName = findViewById(R.id.driverName);
        vOtpInput = findViewById(R.id.otpInput);
        vDriverMobile = findViewById(R.id.mobile);

        ActionBar actionBar = this.getSupportActionBar();
        // A custom TextView replaces the title so it can use the colorFont color.
        TextView tv = new TextView(getApplicationContext());
        int colorFont = ResourcesCompat.getColor(getResources(),
                R.color.colorFont, null);
        tv.setTextColor(colorFont);
        tv.setText(actionBar.getTitle());
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display options. The up arrow is then
        // turned back on by the next calls.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(tv);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        vinId = getIntent().getStringExtra("vinId");
        Log.e("My App", vinId);

        vOtpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key, so both the keyboard's done action and Enter
                // confirm.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    confirmOTP();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Hides the keyboard first, then waits on get() for the bind response. A response that is not
     * JSON throws JSONException to the caller.
     */
    public void requestOTP(View view) throws ExecutionException, InterruptedException, JSONException {
        KeyboardUtil keyboardUtil = new KeyboardUtil();
        keyboardUtil.closeKeyboard(this);

        String driverName = vDriverName.getText().toString();
        String driverMobile = vDriverMobile.getText().toString();

        Vehicle vehicle = new Vehicle(this);
        // Arguments go in the order vehicle id, driver name, mobile.
        String result = vehicle.new BindVehicleTask().execute(vinId, driverName, driverMobile).get();
        JSONObject jsonObject = new JSONObject(result);
        // On any other success value, the screen is left unchanged.
        if(jsonObject.getString("success").equals("true")){
            otpValue = jsonObject.getString("otpValue");
            String otpReqNo = jsonObject.getString("otpReqNo");
            TextView textViewLabelOtp = findViewById(R.id.textViewLabelOtp);
            // On the second request the cached base text is used. Without the cache, the label
            // would gain a second reference suffix.
            if(textViewLabelOtpTxt == null)
                textViewLabelOtpTxt = textViewLabelOtp.getText().toString();
            textViewLabelOtp.setText(textViewLabelOtpTxt + " \n(เลขอ้างอิง : " + otpReqNo + ")");
            textViewLabelOtp.setVisibility(View.VISIBLE);
            vOtpInput.setVisibility(View.VISIBLE);
            // The returned OTP is filled in for the driver, who can submit it or edit it.
            vOtpInput.setText(otpValue);
            Button submitOtp = findViewById(R.id.submitOtp);
            submitOtp.setVisibility(View.VISIBLE);
        }
    }

    public void submitOTP(View view) {
        confirmOTP();
    }

    private void confirmOTP() {
        // Returns at once while an earlier confirm is still in flight.
        if (confirmVehicleTask != null) {
            return;
        }

        // Reset errors.
        vDriverName.setError(null);
        vDriverMobile.setError(null);
        vOtpInput.setError(null);

        // Store values at the time of the confirm attempt.
        String driverName = vDriverName.getText().toString();
        String vOtpInputNo = vOtpInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Both driver name and OTP are required.
        if (TextUtils.isEmpty(driverName)) {
            vDriverName.setError(getString(R.string.error_field_required));
            focusView = vDriverName;
            cancel = true;
        }

        // Checked after the name, so if both fields are empty the focus ends on the OTP field.
        if (TextUtils.isEmpty(vOtpInputNo)) {
            vOtpInput.setError(getString(R.string.error_field_required));
            focusView = vOtpInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the last form field with an error.
            focusView.requestFocus();
        } else {
            // The parameters reach doInBackground as name first, then OTP.
            confirmVehicleTask = new ConfirmVehicleTask();
            confirmVehicleTask.execute(driverName, vOtpInputNo);

        }
    }

    /**
     * Returns one of three kinds of text: the response body on HTTP 200, "false : " plus the code
     * otherwise, or an empty string on any exception.
     */
    class ConfirmVehicleTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            System.out.println("Start ConfirmVehicleTask doInBackground");
            try{
                String apiUrl = getResources().getString(R.string.api_url);
                // The endpoint name is appended to the configured API base URL.
                URL url = new URL(apiUrl + "confirmvehdev");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                JSONObject dataToSend = new JSONObject();

                dataToSend.put("vinName", params[0]);
                dataToSend.put("otp", params[1]);
                dataToSend.put("vinId", vinId);
                dataToSend.put("tokenExpInSec", "86400"); //24 Hours

                Driver driver = new Driver(OtpActivity.this);
                // The token comes from Driver's check, which may refresh it. It is sent as a
                // bearer token.
                String at = driver.CheckExpireAndGetToken();
                con.addRequestProperty("Authorization", "Bearer " + at);

                Log.i("JSON POST", "vinId : " + vinId);
                // The JSON body is written as UTF-8 and closed before the response code is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                writer.write(dataToSend.toString());

                // Clean up
                writer.flush();
                writer.close();

                int responseCode=con.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in=new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";
                    while((line = in.readLine()) != null) {

                        sb.append(line);
                    }

                    in.close();
                    return sb.toString();

                }
                else {
                    // For example, a 500 response returns "false : 500". That is not JSON, so
                    // onPostExecute logs it and shows nothing.
                    return ("false : "+responseCode);
                }

            }catch(Exception e){
                System.out.println("ERROR ConfirmVehicleTask : "+e.getMessage());
                return "";
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            // Cleared before parsing, so the user can retry even if parsing fails.
            confirmVehicleTask = null;
            try {
                System.out.println("VH Result received");
                JSONObject jsonObject = new JSONObject(result);

                // Missing access token: send the user back to login
                if (jsonObject.getString("success").equals("false")) {
                    String error = jsonObject.getString("error");
                    if (error.equals("No access token")) {
                        // The login screen is opened without finishing this one.
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                }

                // Only a success value of "true" stores tokens. Any other value, including a
                // "false" with a different error, shows the incorrect-OTP toast.
                if(jsonObject.getString("success").equals("true")){
                    JSONObject tokenObj = new JSONObject(jsonObject.getString("token"));
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The access, refresh and revoke values are saved in the private preferences
                    // and written asynchronously by apply().
                    editor.putString("longAccessToken", tokenObj.getString("accessToken"));
                    editor.putString("refreshKey", tokenObj.getString("refreshKey"));
                    editor.putString("revokeKey", tokenObj.getString("revokeKey"));
                    editor.apply();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // This screen is finished, so going back from MainActivity does not return to
                    // the OTP form.
                    finish();
                }else{
                    Toast.makeText(OtpActivity.this, R.string.otp_incorrect, Toast.LENGTH_LONG).show();
                }
            } catch (Throwable t) {
                // This also catches the empty and "false : <code>" results, which are not JSON, so
                // those failures are only logged.
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
            }
        }
    }
}
