/*
 * Checks what MainActivity does at start from the saved token and the server's vehicle state. With
 * no token it hands over to LoginActivity; with one it shows SwitchModeFragment and the bound
 * vehicle in the drawer header, or JobHistoryFragment when "history" is given. An expired token is
 * refreshed once and the profile load retried, and a vehicle already on a job sends the user
 * straight to MapsActivity with that job id.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 6, job 4: the start screen. */
public class MainActivityTest extends AppTest {

    private static MainActivity start(Intent intent) {
        // A null intent starts the activity as from the launcher, with no extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets callbacks posted during startup run before the test inspects the screen.
        idle();
        return main;
    }

    private static Fragment content(MainActivity main) {
        // The fragment currently shown in the content frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void noTokenOpensLogin() {
        MainActivity main = start(null);
        // With no saved token the app opens login and finishes itself without calling the server.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(api.calls().isEmpty());
    }

    @Test
    public void tokenShowsSwitchModeAndVehicleInHeaderHistoryShowsHistory() throws Exception {
        bindDevice("V001", 3600);
        MainActivity main = start(null);
        assertTrue(content(main) instanceof SwitchModeFragment);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The header shows the vehicle's data from the server, with the vehicle id "V001" in the
        // licence view.
        assertEquals("AB-1234", ((TextView) nav.getHeaderView(0).findViewById(R.id.TextviewDriverName)).getText().toString());
        assertEquals("V001", ((TextView) nav.getHeaderView(0).findViewById(R.id.TextviewLicense)).getText().toString());
        // A bound vehicle with no job starts no other activity.
        assertNull(nextStarted());

        // "history" comes as 1 from one caller and as "1" from another.
        for (Intent history : new Intent[] {new Intent().putExtra("history", 1), new Intent().putExtra("history", "1")}) {
            main = start(history);
            assertTrue(content(main) instanceof JobHistoryFragment);
            ListView list = main.findViewById(R.id.listHistory);
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) { // let its syncjob call finish
                Thread.sleep(50);
                idle();
            }
        }
    }

    @Test
    public void expiredTokenIsRefreshedOnce() throws Exception {
        // A one-second token, followed by a wait just past its expiry.
        bindDevice("V001", 1);
        Thread.sleep(1100);
        String old = pref("longAccessToken");
        MainActivity main = start(null);
        assertNull(nextStarted());
        // The expired token is refreshed exactly once during startup.
        assertEquals(1, Collections.frequency(api.calls(), "POST /refreshtoken"));
        assertNotEquals(old, pref("longAccessToken"));
        // Driver.vinId is only set once the profile request succeeds with the refreshed token.
        assertEquals("V001", Driver.vinId); // the retry with the new token loaded the profile

        // Expired again: a new Driver refreshes once more and reports it.
        Thread.sleep(1100);
        // updateDriverProfile reports "refresh_success" when it had to refresh first; the call
        // count rises to two.
        assertEquals("refresh_success", new Driver(main).updateDriverProfile());
        assertEquals(2, Collections.frequency(api.calls(), "POST /refreshtoken"));
    }

    @Test
    public void vehicleOnJobOpensMaps() throws Exception {
        bindDevice("V001", 3600);
        // A plain activity is enough as the context for the Job helper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // acceptJob returns the text "true" on success and marks V001 as on job J1002 on the
        // server.
        assertEquals("true", new Job(activity).acceptJob("J1002", "ACCEPT"));
        start(null);
        Intent maps = nextStarted();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        // The job id is passed to the map as "onJobId".
        assertEquals("J1002", maps.getStringExtra("onJobId"));
    }
}
