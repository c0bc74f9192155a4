/*
 * Robolectric tests of OtpActivity for vehicle V001: requesting an OTP, then submitting it. The
 * happy path checks the reference label, the prefilled code, the two API calls, the stored keys
 * and the switch to MainActivity. The refusal path checks, in turn, an empty driver name, a wrong
 * code and a missing account token, and expects each to be turned away. open() must run first,
 * since both tests use the otp, name and input fields it sets.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, job 3: binding the device to a vehicle by OTP. */
public class OtpActivityTest extends AppTest {
    /**
     * Set by open(): the screen, then its driver-name and OTP input fields.
     */
    private OtpActivity otp;
    private EditText name, input;

    private void open() {
        otp = Robolectric.buildActivity(OtpActivity.class, new Intent(app(), OtpActivity.class).putExtra("vinId", "V001"))
                .setup().get();
        name = otp.findViewById(R.id.driverName);
        input = otp.findViewById(R.id.otpInput);
    }

    /**
     * Polls up to 200 times at 50 ms (about 10 s), idling the main looper each round, because the
     * submit's outcome arrives from a background request. Returns null if nothing has started by
     * then.
     */
    private Intent started() throws InterruptedException {
        Intent next = nextStarted();
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = nextStarted();
        }
        return next;
    }

    @Test
    public void requestShowsReferenceAndOtpSubmitStoresTokensAndOpensMain() throws Exception {
        // The account token is set so the OTP request is authorised.
        Driver.accessToken = api.accountToken();
        open();
        name.setText("Somsak");
        ((EditText) otp.findViewById(R.id.mobile)).setText("0811111111");
        // Up navigation leads back to the vehicle list.
        assertEquals(VehiclesActivity.class.getName(), otp.getParentActivityIntent().getComponent().getClassName());
        otp.findViewById(R.id.otpRequestButton).performClick();
        TextView label = otp.findViewById(R.id.textViewLabelOtp);
        // The label must be the insert_otp text, a space, a newline and the reference prefix, then
        // a 4-character reference drawn from A-Z and 2-9 and a closing parenthesis, such as
        // "K7Q2)".
        assertTrue(label.getText().toString(), label.getText().toString().matches(
                Pattern.quote(otp.getString(R.string.insert_otp) + " \n(เลขอ้างอิง : ") + "[A-Z2-9]{4}\\)"));
        // The request fills a six-digit code into the input.
        assertTrue(input.getText().toString().matches("\\d{6}"));
        for (int id : new int[] {R.id.textViewLabelOtp, R.id.otpInput, R.id.submitOtp})
            assertEquals(View.VISIBLE, otp.findViewById(id).getVisibility());

        otp.findViewById(R.id.submitOtp).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(otp.isFinishing());
        // Exactly one request and one confirm reach the server.
        assertEquals(Arrays.asList("POST /bindvehdev", "POST /confirmvehdev"), api.calls());
        assertNotNull(pref("refreshKey"));
        assertNotNull(pref("revokeKey"));
        // The stored access token is this vehicle's device token.
        assertEquals("access", new Driver(otp).updateDriverProfile());
        // Driver.vinId is checked only after the main looper has run.
        idle();
        assertEquals("V001", Driver.vinId);
    }

    @Test
    public void emptyNameWrongOtpAndNoAccessTokenAreRefused() throws Exception {
        Driver.accessToken = api.accountToken();
        open();
        otp.findViewById(R.id.otpRequestButton).performClick();
        String good = input.getText().toString();
        View submit = otp.findViewById(R.id.submitOtp);
        submit.performClick();
        // The empty name puts the error on the name field only, and no confirm call is made.
        assertEquals(otp.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertNull(input.getError());
        assertEquals(Arrays.asList("POST /bindvehdev"), api.calls());

        name.setText("Somsak");
        // A wrong code is chosen so it always differs from the real one: "111111" when the real
        // code is "000000", otherwise "000000".
        input.setText(good.equals("000000") ? "111111" : "000000");
        submit.performClick();
        // Same 10 s bounded wait as started(), here for the toast from the background confirm.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(otp.getString(R.string.otp_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Without an account token the confirm is still sent (the third call), but it leads to
        // LoginActivity and no longAccessToken is stored.
        Driver.accessToken = null;
        input.setText(good);
        submit.performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(Arrays.asList("POST /bindvehdev", "POST /confirmvehdev", "POST /confirmvehdev"), api.calls());
        assertNull(pref("longAccessToken"));
    }
}
