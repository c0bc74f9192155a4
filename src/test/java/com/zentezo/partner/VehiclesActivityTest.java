/*
 * Checks that VehiclesActivity lists both vehicles with their license and status, V002 shown as in
 * use because a device is bound to it. It also checks that tapping the first row opens OtpActivity
 * with vinId V001.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 6, job 2: the vehicle list and the choice of one. */
public class VehiclesActivityTest extends AppTest {

    @Test
    public void listsSeedVehiclesWithStatusTapOpensOtp() throws Exception {
        bindDevice("V002", 3600); // a device bound to V002 puts it in use
        // The account token set after binding, so the vehicle list request is authorised.
        Driver.accessToken = api.accountToken();
        VehiclesActivity a = Robolectric.buildActivity(VehiclesActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listVehicle);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter, with the list as parent, instead of
            // reading on-screen children.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textViewLicense)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewVehicleStatus)).getText());
        }
        // Order and status together: AB-1234 available first, then CD-5678 in use.
        assertEquals(Arrays.asList("AB-1234 " + a.getString(R.string.vehicle_available),
                "CD-5678 " + a.getString(R.string.vehicle_in_used)), rows);

        // The tap goes to the row's select control, not the row itself.
        adapter.getView(0, null, list).findViewById(R.id.select_vehicle_list).performClick();
        Intent next = nextStarted();
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V001", next.getStringExtra("vinId"));
    }
}
