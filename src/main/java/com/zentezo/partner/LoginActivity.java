/*
 * Validates the email and password fields on the main thread, then posts them as JSON to the login
 * endpoint on a background thread through UserLoginTask. The task's string result returns to
 * onPostExecute on the main thread, which parses it. A success flag of "true" stores the token and
 * opens the vehicle list; a parsed reply without it marks the password field; text that is not
 * JSON is only logged. Validation and the request share only the two EditText fields, which
 * onCreate binds before any click can arrive.
 */
package com.zentezo.partner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Account sign-in. A successful login keeps the account token in Driver.accessToken and opens
 * the vehicle list.
 */
public class LoginActivity extends AppCompatActivity {

    // UI references.
    private EditText vEmail;
    private EditText vPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        vEmail = findViewById(R.id.email);
        vPassword = findViewById(R.id.password);

        // The button is the only way into attemptLogin, and the field references are set above it
        // because attemptLogin reads them.
        Button signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    /**
     * Clears old errors, checks both fields, and then either focuses the field at fault or starts
     * the request.
     */
    private void attemptLogin() {
        vEmail.setError(null);
        vPassword.setError(null);

        String email = vEmail.getText().toString();
        String password = vPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            vPassword.setError(getString(R.string.error_field_required));
            focusView = vPassword;
            cancel = true;
        }

        // The email check runs after the password check, so when both fail the email field takes
        // focus: both empty sets both errors and focusView ends as vEmail.
        if (TextUtils.isEmpty(email)) {
            vEmail.setError(getString(R.string.error_field_required));
            focusView = vEmail;
            cancel = true;
        } else if (!email.contains("@")) {
            vEmail.setError(getString(R.string.error_invalid_email));
            focusView = vEmail;
            cancel = true;
        }

        // focusView is non-null here whenever cancel is true, because each branch that sets cancel
        // also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // params[0] is the email and params[1] the password, the order doInBackground reads
            // them in.
            new UserLoginTask().execute(email, password);
        }
    }

    class UserLoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            System.out.println("Start UserLoginTask doInBackground");
            try {
                String apiUrl = getResources().getString(R.string.api_url);
                // The api_url resource is joined straight to "login" with no separator added
                // between them.
                URL obj = new URL(apiUrl + "login");
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                // A timeout throws into the catch below, which returns "".
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                JSONObject dataToSend = new JSONObject();
                dataToSend.put("email", params[0]);
                dataToSend.put("password", params[1]);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
                writer.write(dataToSend.toString());
                writer.flush();
                // Closing the writer before getResponseCode finishes sending the request body.
                writer.close();

                int responseCode = con.getResponseCode();
                // Only 200 reads the body; other codes return text such as "false : 401", which is
                // not JSON and fails to parse in onPostExecute.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    return sb.toString();
                } else {
                    return ("false : " + responseCode);
                }
            } catch (Exception e) {
                System.out.println("ERROR UserLoginTask : " + e.getMessage());
                return new String("");
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            System.out.println("UserLoginTask Result : " + result);
            try {
                // An empty string or a "false : <code>" reply throws here and is caught below, so
                // those failures only log and leave the screen unchanged.
                JSONObject e = new JSONObject(result);
                // A missing "success" or "token" key also throws into the catch.
                if (e.getString("success").equals("true")) {
                    // The token goes into the static field before the vehicle list opens, because
                    // Vehicle's calls put it in their Authorization header.
                    Driver.accessToken = e.getString("token");
                    startActivity(new Intent(getApplicationContext(), VehiclesActivity.class));
                } else {
                    // Every parsed reply whose success is not "true" is shown as a wrong password,
                    // whatever the server's reason.
                    vPassword.setError(getString(R.string.error_incorrect_password));
                    vPassword.requestFocus();
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
            }
        }
    }
}
