/*
 * Gives every Robolectric test class here a fresh partner API server state and cleared app statics
 * before each test, plus helpers for the common steps. Tests bind the device with a server-issued
 * token, read saved preferences, run queued main-looper work with idle, and take the next activity
 * the app started. Driver and Job hold their state in static fields, so the reset clears them
 * explicitly; one test's job, token or position would otherwise carry into the next.
 */
package com.zentezo.partner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import partnerapi.PartnerApiServer;

/** Runs each test against a fresh partner-API stand-in state and a fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static PartnerApiServer api;

    @Before
    public void resetState() throws Exception {
        // start() then reset() leaves the server's data and its call log as at first seeding, so
        // call counts in a test start from zero.
        api = PartnerApiServer.start();
        api.reset();
        Driver.onJobId = Driver.vinId = Driver.vinName = Driver.status = null;
        Driver.lat = Driver.lng = Driver.accessToken = null;
        Driver.currentLatLng = null;
        Job.isOnJob = Job.isArriveCaller = false;
        Job.currentJob = null;
        Job.jobLatLng = Job.serviceCarLatLng = null;
        // Cleared in place because the list is kept in a static field.
        Job.listTempJobId.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds the device to a vehicle as OtpActivity does: the token triple goes into AspirePref. */
    static void bindDevice(String vinId, long expInSec) throws Exception {
        // The server issues the token triple for that vehicle with the given lifetime in seconds;
        // a lifetime of 1 lets a test wait past expiry.
        JSONObject token = api.deviceToken(vinId, expInSec);
        app().getSharedPreferences("AspirePref", Context.MODE_PRIVATE).edit()
                .putString("longAccessToken", token.getString("accessToken"))
                .putString("refreshKey", token.getString("refreshKey"))
                .putString("revokeKey", token.getString("revokeKey"))
                .commit();
    }

    /**
     * Returns null when the key was never written or has been removed.
     */
    static String pref(String key) {
        return app().getSharedPreferences("AspirePref", Context.MODE_PRIVATE).getString(key, null);
    }

    static void idle() {
        // Runs everything posted to the main looper so far, such as AsyncTask onPostExecute
        // callbacks and click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Each call consumes one started intent; it returns null when nothing more was started.
        return shadowOf(app()).getNextStartedActivity();
    }
}
