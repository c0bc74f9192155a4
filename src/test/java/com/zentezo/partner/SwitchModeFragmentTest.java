/*
 * Robolectric tests of the ready and not-ready toggles on MainActivity, of MainActivity ignoring
 * queue broadcasts once destroyed, and of the values Driver.setDriverStatus returns. The toggle
 * test follows one click each way, checking the server status, the started or stopped MyService,
 * both buttons' checked state and the no-job text. The last test walks setDriverStatus through
 * four replies in turn: a multi-line reply, an unknown token, an HTTP 503, and no server at all.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.zentezo.partner.util.LocationUtil;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import partnerapi.PartnerApiServer;

public class SwitchModeFragmentTest extends AppTest {

    @Test
    public void readyStartsServiceAndNotReadyStopsIt() throws Exception {
        bindDevice("V001", 86400);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ToggleButton ready = main.findViewById(R.id.readyBtn), inactive = main.findViewById(R.id.inactiveBtn);
        TextView noJob = main.findViewById(R.id.textviewNojob);
        // The screen opens in the not-ready state.
        assertTrue(inactive.isChecked());

        ready.performClick();
        idle();
        assertEquals("READY", api.vehicle("V001").getString("status"));
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        assertEquals("whenReady", started.getStringExtra("action"));
        assertTrue(ready.isChecked() && !inactive.isChecked());
        // please_wait stays shown until the service's first poll fills the list.
        assertEquals(main.getString(R.string.please_wait), noJob.getText().toString());
        assertEquals(View.VISIBLE, noJob.getVisibility());

        // The static LocationUtil updates are stopped too when they run.
        LocationUtil.locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        inactive.performClick();
        idle();
        // The not-ready click cleared LocationUtil's manager.
        assertNull(LocationUtil.locationManager);
        assertEquals("NOTREADY", api.vehicle("V001").getString("status"));
        // The stop request is for MyService.
        assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(inactive.isChecked() && !ready.isChecked());
        assertEquals(View.INVISIBLE, noJob.getVisibility());
    }

    @Test
    public void closedScreenNoLongerTakesQueueBroadcasts() throws Exception {
        bindDevice("V001", 86400);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ListView list = main.get().findViewById(R.id.listQueue);
        // Once the activity is destroyed, a broadcast carrying one job, J1002, leaves the list
        // with no adapter.
        main.destroy();
        // The queue message is the "GPSLocationUpdates" action with the JSON reply in the "Status"
        // extra.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("GPSLocationUpdates")
                .putExtra("Status", "{\"success\":true,\"count\":1,\"jobs\":[{\"jobId\":\"J1002\"}]}"));
        idle();
        assertNull(list.getAdapter());
    }

    @Test
    public void setDriverStatusErrorAndRawReplies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Driver driver = new Driver(activity);
        // A reply over several lines is read whole.
        bindDevice("V001", 86400);
        // multiLine changes the reply format; it is switched back so the later calls get the
        // normal reply.
        api.multiLine = true;
        assertEquals("NOTREADY", driver.setDriverStatus("NOTREADY"));
        api.multiLine = false;
        // A token the server does not know: "error", the server's reason in a toast, status unchanged.
        bindDevice("V001", 0);
        assertEquals("error", driver.setDriverStatus("READY"));
        idle();
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        assertEquals("NOTREADY", api.vehicle("V001").getString("status"));

        // Another HTTP code: "false : <code>"; no server at all: "".
        api.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", PartnerApiServer.PORT), 0);
        // Every path answers 503 with no body (length -1).
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        try {
            assertEquals("false : 503", driver.setDriverStatus("READY"));
        } finally {
            // Stopped in finally so the port is free; the next call then finds nothing listening
            // and gets "".
            down.stop(0);
        }
        assertEquals("", driver.setDriverStatus("READY"));
    }
}
