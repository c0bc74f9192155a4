/*
 * Walks a queued job through MapsActivity against the API server: opening from the queue,
 * accepting, reaching the caller, closing or towing, resuming a saved job and navigating.
 * driverReady binds V001 and grants location, openQueued fetches the ready-poll reply and opens
 * the map with the chosen row, and awaitTasks waits for background tasks on the serial executor
 * before running their main-thread callbacks. Private fields of MapsActivity (markers, route, map,
 * status) are read by reflection to check what was drawn. Each stage is judged by which fragment
 * sits in the map_action_bar slot and by the job's state on the server.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.zentezo.partner.util.LocationWebService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A queued job on the map: accepted, reached, finished (towing too), resumed, navigated to. */
public class MapsActivityTest extends AppTest {
    /**
     * The driver's position as set in driverReady and the J1002 job's position; tests compare
     * markers to these exactly and routes within 1e-9.
     */
    private static final LatLng DRIVER = new LatLng(13.73, 100.52), J1002 = new LatLng(13.7466, 100.5393);

    /** V001 bound, fine location granted, GPS on, and the driver's place as MyService's READY poll leaves it. */
    private static void driverReady() throws Exception {
        // A one-day token, so no refresh happens during a test.
        bindDevice("V001", 86400);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is reported as enabled so the map screen does not stop at a location-settings
        // prompt.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the static coordinates directly, as the ready poll would have left them.
        Driver.lat = "13.73";
        Driver.lng = "100.52";
    }

    private static LocationManager lm() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The READY poll's reply (count, jobs), as MyService broadcasts it to SwitchModeFragment. */
    private static String queue() throws Exception {
        // get() blocks for doInBackground's result; the onPostExecute token check is only queued
        // on the main looper.
        return new LocationWebService(app()).execute().get();
    }

    private static MapsActivity open(Intent intent) throws Exception {
        // Loading the map starts background fetches, which awaitTasks lets finish before the test
        // looks.
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        awaitTasks();
        return a;
    }

    /** MapsActivity with the job's queue row as "selectedJob", as a tap on the row opens it. */
    private static MapsActivity openQueued(String jobId) throws Exception {
        driverReady();
        JSONArray jobs = new JSONObject(queue()).getJSONArray("jobs");
        int i = 0;
        while (!jobs.getJSONObject(i).getString("jobId").equals(jobId)) i++;
        // getString returns the row as JSON text, which is what the queue row passes as
        // "selectedJob".
        return open(new Intent(app(), MapsActivity.class).putExtra("selectedJob", jobs.getString(i)));
    }

    private static MapsActivity accepted(String jobId) throws Exception {
        MapsActivity a = openQueued(jobId);
        // Accepting runs the accept request and its callback inside click.
        click(a, R.id.buttonAcceptJob);
        return a;
    }

    /** Waits for the AsyncTasks started with execute() (FetchURL), then runs their onPostExecute. */
    private static void awaitTasks() throws Exception {
        // A no-op task queued behind every earlier execute() task; its get returns once they have
        // run, or throws after 20 seconds.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(20, TimeUnit.SECONDS);
        // Runs the onPostExecute calls those tasks posted to the main looper.
        idle();
    }

    private static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idle();
        // Clicks often start background requests, so each click waits for them and their
        // callbacks.
        awaitTasks();
    }

    /** Clicks a button of the dialog shown last. */
    private static void dialogButton(int which) {
        // which is one of the AlertDialog button constants such as BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** The on-job bar's arrive button, the mileage typed into its dialog, confirmed. */
    private static void arrive(MapsActivity a, String mileage) throws Exception {
        click(a, R.id.buttonArriveDestination);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(mileage);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static Fragment bar(MapsActivity a) {
        // Null when no action bar fragment is shown, as for an unknown saved job.
        return a.getSupportFragmentManager().findFragmentById(R.id.map_action_bar);
    }

    private static Object field(MapsActivity a, String name) throws Exception {
        // The fields are private, so they are made accessible before reading.
        Field f = MapsActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    private static LatLng markerAt(MapsActivity a, String marker) throws Exception {
        return ((Marker) field(a, marker)).getPosition();
    }

    /** Asserts the route runs from one place to the other. */
    private static void route(MapsActivity a, LatLng from, LatLng to) throws Exception {
        List<LatLng> points = ((Polyline) field(a, "currentPolyline")).getPoints();
        // Compares the first point to the start and the last to the end, each coordinate within
        // 1e-9.
        for (LatLng[] p : new LatLng[][] {{from, points.get(0)}, {to, points.get(points.size() - 1)}}) {
            assertEquals(p[0].latitude, p[1].latitude, 1e-9);
            assertEquals(p[0].longitude, p[1].longitude, 1e-9);
        }
    }

    /** A GPS fix on the LocationManager that the map's listener is on. */
    private static void fix(LatLng at) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at.latitude);
        fix.setLongitude(at.longitude);
        fix.setTime(System.currentTimeMillis());
        // Delivered through the shadow LocationManager to any listener registered on it, then the
        // looper runs the callbacks.
        shadowOf(lm()).simulateLocation(fix);
        idle();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void queueRowOpensMapWithMarkersAndRoute() throws Exception {
        driverReady();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Hands the queue to SwitchModeFragment as a "GPSLocationUpdates" broadcast with the reply
        // under "Status".
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("GPSLocationUpdates").putExtra("Status", queue()));
        idle();
        ListView list = main.findViewById(R.id.listQueue);
        // Row 1 of the queue is J1002.
        list.getAdapter().getView(1, null, list).findViewById(R.id.select_queue_list).performClick();
        Intent intent = nextStarted();
        assertEquals(MapsActivity.class.getName(), started(intent));
        assertEquals("J1002", new JSONObject(intent.getStringExtra("selectedJob")).getString("jobId"));

        MapsActivity a = open(intent);
        assertEquals(DRIVER, markerAt(a, "mDriver"));
        assertEquals(J1002, markerAt(a, "mDestination"));
        // The route comes from the server's directions endpoint for the job.
        assertTrue(api.calls().contains("GET /directions/J1002"));
        route(a, DRIVER, J1002);
        // Before accepting, the bar offers accept and decline.
        assertTrue(bar(a) instanceof MapAcceptJobFragment);
    }

    @Test
    public void acceptTakesJobStartsServiceAndShowsOnJobBar() throws Exception {
        MapsActivity a = accepted("J1002");
        // Accepting puts the job ONPROCESS on V001 on the server and saves its id locally.
        assertEquals("ONPROCESS", api.job("J1002").getString("jobStatus"));
        assertEquals("V001", api.job("J1002").getString("vinId"));
        assertEquals("J1002", pref("onJobId"));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), started(service));
        // MyService is started in on-job mode with the job id.
        assertEquals("onJob", service.getStringExtra("action"));
        assertEquals("J1002", service.getStringExtra("onJobId"));
        assertTrue(bar(a) instanceof MapOnJobFragment);
        // Accepting keeps the user on the map.
        assertNull(nextStarted());
    }

    @Test
    public void declineOpensMainAndLeavesJobOpen() throws Exception {
        MapsActivity a = openQueued("J1003");
        click(a, R.id.buttonNotAcceptJob);
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        assertTrue(a.isFinishing());
        // Declining leaves the job OPEN on the server and saves no job id.
        assertEquals("OPEN", api.job("J1003").getString("jobStatus"));
        assertNull(pref("onJobId"));
    }

    @Test
    public void arriveSendsReachWithMileageAndEmptyMileageSendsNothing() throws Exception {
        MapsActivity a = accepted("J1002");
        int calls = api.calls().size();
        // An empty mileage sends no request and keeps the on-job bar.
        arrive(a, "");
        assertEquals(calls, api.calls().size());
        assertTrue(bar(a) instanceof MapOnJobFragment);

        arrive(a, "45210");
        // A mileage sets the reach time and the mileage on the server and moves to the caller
        // stage.
        assertFalse(api.job("J1002").isNull("dtReach"));
        assertEquals("45210", api.job("J1002").getString("mileage"));
        assertTrue(bar(a) instanceof MapOnCallerFragment);
    }

    @Test
    public void customerInfoShowsCustomerAndDialsValidNumberOnly() throws Exception {
        MapsActivity a = accepted("J1002");
        click(a, R.id.imageButton);
        // The customer dialog's message must contain each of these job fields.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        for (String s : new String[] {"J1002", "Malee Suksan", "0898765432", "Siam Square, Soi 3",
                "Battery jump start", "Free service call", "Grey sedan in the car park"})
            assertTrue(message, message.contains(s));
        // The negative button dials the customer's number.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0898765432", dial.getDataString());

        // A non-numeric phone number gives a toast and starts no dialer.
        api.job("J1002").put("cmTel", "abc");
        click(a, R.id.imageButton);
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Customer's phone number invalid!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void closingFinishesNonTowingJobAndOpensSummary() throws Exception {
        MapsActivity a = accepted("J1002");
        arrive(a, "45210");
        // After arrival the same button is relabelled as closing.
        assertEquals(a.getString(R.string.closing), ((TextView) a.findViewById(R.id.buttonArriveDestination)).getText().toString());
        click(a, R.id.buttonArriveDestination);
        // Confirming the close dialog closes the job and clears the saved id.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("CLOSED", api.job("J1002").getString("jobStatus"));
        assertNull(pref("onJobId"));
        Intent summary = nextStarted();
        assertEquals(SummaryJobActivity.class.getName(), started(summary));
        assertEquals("J1002", summary.getStringExtra("jobId"));
    }

    @Test
    public void towingMovesDestinationToTargetDrawsTowRouteAndFinishes() throws Exception {
        // J1001 is a towing job, so arrival is followed by a tow leg rather than a close.
        MapsActivity a = accepted("J1001");
        arrive(a, "45210");
        click(a, R.id.buttonArriveDestination);
        LatLng caller = new LatLng(13.7563, 100.5018), target = new LatLng(13.7367, 100.5231);
        // The destination marker moves from the caller to the tow target.
        assertEquals(target, markerAt(a, "mDestination"));
        assertTrue(api.calls().contains("GET /towingdirections/J1001"));
        // The tow route runs from the caller's place to the target.
        route(a, caller, target);
        assertTrue(bar(a) instanceof MapOnFinishFragment);

        // The finish button and its confirmation close the towing job.
        click(a, R.id.buttonFinish);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("CLOSED", api.job("J1001").getString("jobStatus"));
        assertNull(pref("onJobId"));
        assertEquals(SummaryJobActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void savedJobResumesAtItsStageAndUnknownJobIsCleared() throws Exception {
        driverReady();
        // Seeds a job in progress on the server and locally, as after an accept in an earlier
        // session.
        api.job("J1002").put("jobStatus", "ONPROCESS").put("vinId", "V001");
        api.vehicle("V001").put("onJobId", "J1002");
        app().getSharedPreferences("AspirePref", 0).edit().putString("onJobId", "J1002").commit();
        Intent intent = new Intent(app(), MapsActivity.class);
        assertTrue(bar(open(intent)) instanceof MapOnJobFragment);
        // Resuming a job also starts MyService in on-job mode.
        assertEquals("onJob", shadowOf(app()).getNextStartedService().getStringExtra("action"));

        // With a reach time set, the same saved job resumes at the caller stage instead.
        api.job("J1002").put("dtReach", "2024-06-01T09:00:00+0700");
        assertTrue(bar(open(intent)) instanceof MapOnCallerFragment);

        // An id the server does not know leaves no bar, clears the saved id and sets the status to
        // "available".
        app().getSharedPreferences("AspirePref", 0).edit().putString("onJobId", "J9999").commit();
        MapsActivity unknown = open(intent);
        assertNull(bar(unknown));
        assertNull(pref("onJobId"));
        assertEquals("available", field(unknown, "currentStatus"));
        // Still on the earlier job, a fix reaches this screen too, which drew no markers.
        fix(DRIVER);
        assertNull(field(unknown, "mDriver"));
    }

    @Test
    public void repliesOverSeveralLinesAreReadWhole() throws Exception {
        // The server replies over several lines; accepting and resuming must still parse them
        // whole.
        api.multiLine = true;
        MapsActivity a = accepted("J1002");
        assertEquals("ONPROCESS", api.job("J1002").getString("jobStatus"));
        assertTrue(bar(a) instanceof MapOnJobFragment);
        route(a, DRIVER, J1002);
        MapsActivity resumed = open(new Intent(app(), MapsActivity.class));
        // The resumed screen reads its status from the server's reply in lower case.
        assertEquals("onprocess", field(resumed, "currentStatus"));
        assertTrue(bar(resumed) instanceof MapOnJobFragment);
    }

    @Test
    public void locationGrantedAtThePromptDrawsRoute() throws Exception {
        driverReady();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Denied at first, so the map opens with the permission prompt pending.
        shadowOf(app()).denyPermissions(fine);
        Intent intent = new Intent(app(), MapsActivity.class)
                .putExtra("selectedJob", new JSONObject(queue()).getJSONArray("jobs").getString(1));
        // The map loads and the screen closes while the prompt is still open.
        ActivityController<MapsActivity> closed = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        idle();
        // Destroying this screen with the prompt still open must not break the next one.
        closed.destroy();

        MapsActivity a = open(intent);
        // Without the permission no driver marker is drawn.
        assertNull(field(a, "mDriver"));
        shadowOf(app()).grantPermissions(fine);
        // Request code 1 is delivered as the prompt's grant; the markers and route then follow.
        a.onRequestPermissionsResult(1, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        awaitTasks();
        assertEquals(DRIVER, markerAt(a, "mDriver"));
        assertEquals(J1002, markerAt(a, "mDestination"));
        route(a, DRIVER, J1002);
    }

    @Test
    public void navigateToJobAndCentreBackOnDriver() throws Exception {
        MapsActivity a = openQueued("J1002");
        GoogleMap map = (GoogleMap) field(a, "mMap");
        // Not on a job: the centre button frames the driver and the job again.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 5));
        click(a, R.id.imageButton2);
        // Not on a job, the button frames both places, centring on their midpoint: (13.73 +
        // 13.7466) / 2 = 13.7383 and (100.52 + 100.5393) / 2 = 100.52965.
        assertEquals((DRIVER.latitude + J1002.latitude) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((DRIVER.longitude + J1002.longitude) / 2, map.getCameraPosition().target.longitude, 1e-9);

        click(a, R.id.buttonAcceptJob);
        click(a, R.id.buttonNavigate);
        Intent nav = nextStarted();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The navigation intent targets the job's coordinates.
        assertEquals("google.navigation:q=13.7466,100.5393", nav.getDataString());

        // On the job the driver moves; after the user drags the map away, the button centres on the driver.
        LatLng moved = new LatLng(13.74, 100.53);
        // On a job, a GPS fix moves the driver marker.
        fix(moved);
        assertEquals(moved, markerAt(a, "mDriver"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 5));
        click(a, R.id.imageButton2);
        assertEquals(moved, map.getCameraPosition().target);
        // On a job the button centres on the driver's place at zoom 17.
        assertEquals(17, map.getCameraPosition().zoom, 0);
    }
}
