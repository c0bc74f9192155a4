/*
 * Drives LoginActivity through its sign-in form against the API server. signIn builds a fresh
 * activity, fills email and password and clicks the sign-in button; the tests then poll the main
 * looper until the asynchronous result appears. A seeded account reaches the vehicle list with a
 * saved access token, an empty password is refused locally with no call, and a wrong password
 * comes back from the server as an incorrect-password error with nothing started.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 6, job 1: the account sign-in. */
public class LoginActivityTest extends AppTest {
    private LoginActivity login;
    private EditText password;

    private void signIn(String email, String pw) {
        // A new activity per call, so the password field kept below always belongs to the latest
        // attempt.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        password = login.findViewById(R.id.password);
        password.setText(pw);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void seedAccountOpensVehicles() throws Exception {
        // Credentials of the account the server seeds; the result arrives after the background
        // login call.
        signIn("driver@example.com", "secret123");
        Intent next = nextStarted();
        // Polls about 10 seconds for the next activity, running queued main-looper work each time.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = nextStarted();
        }
        assertEquals(VehiclesActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Driver.accessToken);
        // Exactly one login call and nothing else.
        assertEquals(Arrays.asList("POST /login"), api.calls());
    }

    @Test
    public void emptyPasswordCallsNothingWrongPasswordIsRefused() throws Exception {
        signIn("driver@example.com", "");
        // The empty password is caught before any request; getError is wrapped in String.valueOf
        // so a missing error compares as "null".
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(password.getError()));
        assertTrue(api.calls().isEmpty());

        signIn("driver@example.com", "wrong");
        // The server's refusal arrives asynchronously, so this waits until the error is set.
        for (int i = 0; i < 200 && password.getError() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(login.getString(R.string.error_incorrect_password), String.valueOf(password.getError()));
        // The call list holds only the wrong-password attempt, since the empty one made none.
        assertEquals(Arrays.asList("POST /login"), api.calls());
        assertNull(nextStarted());
        // A refused login leaves the static token unset.
        assertNull(Driver.accessToken);
    }
}
