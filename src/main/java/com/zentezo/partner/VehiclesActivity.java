/*
 * Loads the account's vehicles from the server and shows them as a tappable list. onCreate runs
 * VehicleListTask and blocks on get() until its JSON reply arrives, and a reply with success
 * "true" hands its vehicles array to VehicleAdapter. Any other reply, a JSON error or an
 * interrupted wait falls through to a long toast. Tapping a row sends that vehicle's vinId to
 * OtpActivity.
 */
package com.zentezo.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the account's vehicles; tapping one opens OtpActivity to bind this device to it.
 */
public class VehiclesActivity extends AppCompatActivity {

    /**
     * Stays null when loading fails, and the list then gets no adapter.
     */
    JSONArray vehicleList;
    ListView listVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles);
        listVehicle = findViewById(R.id.listVehicle);

        try {
            // A failed call gives "" or "false : <code>", which makes the JSONObject constructor
            // below throw JSONException.
            String result = new Vehicle(this).new VehicleListTask().execute().get();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("success").equals("true")) {
                vehicleList = jsonObject.getJSONArray("vehicles");
                listVehicle.setAdapter(new VehicleAdapter(vehicleList, this));
                // Returning here skips the toast, which the failing paths reach.
                return;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.cannot_load_list_vehicle, Toast.LENGTH_LONG).show();
    }

    class VehicleAdapter extends BaseAdapter {

        private JSONArray data;
        private Activity activity;

        VehicleAdapter(JSONArray data, Activity activity) {
            this.data = data;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.data.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the vehicle object at position, or null when the element there is not a JSON
            // object.
            try {
                return this.data.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call; convertView is not used.
            View row = getLayoutInflater().inflate(R.layout.custom_list_layout, null);

            TextView textViewLicense = row.findViewById(R.id.textViewLicense);
            TextView textViewVehicleStatus = row.findViewById(R.id.textViewVehicleStatus);
            ConstraintLayout constraintLayout = row.findViewById(R.id.select_vehicle_list);

            // If the element is not an object or lacks vinId, this stays null and a tap sends a
            // null extra.
            String vinId = null;
            try {
                JSONObject vehicle = this.data.getJSONObject(position);
                vinId = vehicle.getString("vinId");
                textViewLicense.setText(vehicle.getString("vinName"));
                // Only the exact status "AVAILABLE" shows as available; any other status shows as
                // in use.
                textViewVehicleStatus.setText(vehicle.getString("status").equals("AVAILABLE")
                        ? R.string.vehicle_available : R.string.vehicle_in_used);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Copied into a final local so the anonymous listener can capture it.
            final String selectedVinId = vinId;
            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OtpActivity.class);
                    intent.putExtra("vinId", selectedVinId);
                    startActivity(intent);
                }
            });

            return row;
        }
    }
}
