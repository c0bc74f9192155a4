/*
 * Robolectric tests of how MyService reacts to GPS fixes. Each test binds the device to a vehicle
 * through AppTest helpers and starts the service with an "action" extra. It then feeds fixes and
 * checks the calls and vehicle fields recorded by `api`, plus the resulting list, notifications or
 * stored token. startService has to run before fix, because fix idles the looper of the service
 * instance that startService stored. awaitTasks is needed only where the work runs on AsyncTask
 * instead of the location thread.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyServiceTest extends AppTest {
    /**
     * Clock for the simulated fixes, starting at zero for each test instance and moved 60 s ahead
     * on every fix, so each fix is newer than the last: the first is stamped 60_000_000_000 ns,
     * the second 120_000_000_000 ns.
     */
    private long fixNanos;
    /**
     * Set by startService and read by fix, so calling fix before any service has started throws a
     * NullPointerException.
     */
    private MyService service;

    /** Starts MyService with the given intent, with fine location granted and GPS on, as the app would. */
    private MyService startService(Intent intent) {
        // The permission and the enabled GPS provider are set before the service is built, so they
        // are already in place when create() and startCommand() run.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // startCommand(0, 1) passes flags 0 and start id 1. The field is assigned as well as
        // returned so that fix can reach this service's location thread.
        return service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * The "action" extra selects "whenReady" or "onJob", and "onJobId" names the job for "onJob".
     * Tests that do not need a job pass null.
     */
    private static Intent serviceIntent(String action, String onJobId) {
        return new Intent(app(), MyService.class).putExtra("action", action).putExtra("onJobId", onJobId);
    }

    /**
     * A GPS fix on the application's LocationManager, which the fused-location stand-in listens on;
     * returns once the service's location thread has handled it, with the main looper held.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The compound assignment stores and uses the advanced value, so the first fix is already
        // 60 s past zero.
        location.setElapsedRealtimeNanos(fixNanos += 60_000_000_000L);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the location thread's looper makes the service handle the fix before this
        // returns. The main looper is not idled here, so UI updates wait for the test's own
        // idle().
        shadowOf(service.locationThread.getLooper()).idle();
    }

    /** Waits for the fire-and-forget AsyncTasks so far (they run one at a time), then runs their onPostExecute. */
    private static void awaitTasks() throws Exception {
        // A no-op task queued behind every task already on SERIAL_EXECUTOR; that executor runs
        // tasks in order, so when this one completes all earlier ones have finished.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // The 20 s limit turns a stuck task into a TimeoutException instead of a hung test.
        done.get(20, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so it only runs on this idle.
        idle();
    }

    private static String row(ListAdapter adapter, int position, int viewId) {
        // Inflates a fresh row with no convertView and no parent; viewId picks which TextView's
        // text is returned.
        return ((TextView) adapter.getView(position, null, null).findViewById(viewId)).getText().toString();
    }

    @Test
    public void readyFixListsOpenJobsOrNoJob() throws Exception {
        bindDevice("V001", 86400);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.readyBtn).performClick();
        idle();
        // The ready click only records a service start; the test takes that intent and starts the
        // service itself.
        MyService service = startService(shadowOf(app()).getNextStartedService());
        assertEquals("whenReady", service.serviceAction);

        // The poll is made off the main thread, while the main looper is held.
        fix(13.74, 100.53);
        // fix returning is enough for the POST to be recorded; the list below fills only after the
        // next idle().
        assertTrue(api.calls().contains("POST /whenready"));
        assertEquals(13.74, api.vehicle("V001").getDouble("lat"), 1e-9);
        idle();
        ListView list = main.findViewById(R.id.listQueue);
        ListAdapter adapter = list.getAdapter();
        // Rows keep the server's order rather than sorting by distance: J1001 at 3.5, then J1002
        // at 1.2, then J1003 at 1.5.
        assertEquals(3, adapter.getCount());
        String[][] rows = {{"J1001", "3.5 กม."}, {"J1002", "1.2 กม."}, {"J1003", "1.5 กม."}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], row(adapter, i, R.id.textViewQueueJobID));
            assertEquals(rows[i][1], row(adapter, i, R.id.textViewDistance));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.recent_job).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textviewNojob).getVisibility());
        // The app is in the foreground: no new-job notification.
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("J1003".hashCode()));

        // Every open job taken by another vehicle: the list empties and the no-job text shows.
        for (String id : new String[] {"J1001", "J1002", "J1003"})
            api.job(id).put("jobStatus", "ONPROCESS").put("vinId", "V002");
        // A new poll whose reply now holds no open job.
        fix(13.74, 100.53);
        idle();
        // The emptied list has its adapter set to null, not to an empty adapter.
        assertNull(list.getAdapter());
        TextView noJob = main.findViewById(R.id.textviewNojob);
        assertEquals(View.VISIBLE, noJob.getVisibility());
        assertEquals(main.getString(R.string.textviewNojob), noJob.getText().toString());
    }

    @Test
    public void readyFixInBackgroundNotifiesNewJobs() throws Exception {
        bindDevice("V001", 86400);
        // Started straight from an intent, with no activity open.
        MyService service = startService(serviceIntent("whenReady", null));
        // Robolectric reports the app's process as IMPORTANCE_FOREGROUND; send it to the background.
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses())
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;

        fix(13.74, 100.53);
        // The notification id is the job id's hashCode, so J1003's notification is looked up by
        // "J1003".hashCode().
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("J1003".hashCode());
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("J1003 Flat tire change"));
        // All three polled job ids are recorded after this one fix.
        assertEquals(3, Job.listTempJobId.size());
    }

    @Test
    public void stickyRestartWithoutIntentStops() {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // A null intent, as on a sticky restart, gets START_NOT_STICKY back and the service stops
        // itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void invalidTokenOnReadyPollRefreshesToken() throws Exception {
        bindDevice("V001", 0);
        // Read before the service runs so the assertion at the end can show the token was
        // replaced.
        String expired = pref("longAccessToken");
        startService(serviceIntent("whenReady", null));
        fix(13.74, 100.53);
        idle();
        // idle() runs what the poll posted to the main looper, then awaitTasks waits on the
        // AsyncTask queue; the last recorded call must be the token refresh.
        awaitTasks();
        // The message argument prints the whole call log if the assertion fails.
        assertEquals(api.calls().toString(), "POST /refreshtoken", api.calls().get(api.calls().size() - 1));
        assertNotEquals(expired, pref("longAccessToken"));
    }

    @Test
    public void onJobPlaceIsPostedByServiceAndByJob() throws Exception {
        bindDevice("V001", 86400);
        startService(serviceIntent("onJob", "J1002"));
        fix(13.75, 100.54);
        assertTrue(api.calls().contains("POST /whenonjob/J1002"));
        assertEquals(13.75, api.vehicle("V001").getDouble("lat"), 1e-9);
        assertEquals(100.54, api.vehicle("V001").getDouble("lng"), 1e-9);

        // Job.updateJobLocation posts these static Driver values rather than a fix, so the vehicle
        // ends at 13.7466/100.5393 instead of the earlier 13.75/100.54.
        Driver.lat = "13.7466";
        Driver.lng = "100.5393";
        // Job is built on a bare Activity; its post runs as an AsyncTask, hence the awaitTasks
        // that follows.
        new Job(Robolectric.buildActivity(Activity.class).setup().get()).updateJobLocation("J1003");
        awaitTasks();
        assertTrue(api.calls().contains("POST /whenonjob/J1003"));
        assertEquals(13.7466, api.vehicle("V001").getDouble("lat"), 1e-9);
        assertEquals(100.5393, api.vehicle("V001").getDouble("lng"), 1e-9);
    }
}
