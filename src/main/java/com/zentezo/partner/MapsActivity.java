/*
 * Shows a map for a single job and moves a driver through its stages: accept, arrive, next
 * destination and finish. onCreate takes the job id from the "AspirePref" preference "onJobId", or
 * else from the intent. It then either loads the active job, starts MyService and picks an
 * action-bar fragment, or reads a "selectedJob" extra and offers it for acceptance. With location
 * permission, onMapReady sets up a location manager and listener, and the map-loaded callback
 * calls createDirection. createDirection registers for updates, places driver and destination
 * markers, frames both and starts a FetchURL route request whose polyline is drawn by onTaskDone.
 * The click handlers share the stored "onJobId" and the static Job flags; finishing clears them
 * and opens the summary screen.
 */
package com.zentezo.partner;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zentezo.partner.directionhelpers.FetchURL;
import com.zentezo.partner.directionhelpers.SetUrl;
import com.zentezo.partner.directionhelpers.TaskLoadedCallback;
import com.zentezo.partner.util.LocationUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the getMapAsync call in onCreate leads to onMapReady, and
 * TaskLoadedCallback so a FetchURL built with this activity can hand back route results;
 * onTaskDone expects the first value to be a PolylineOptions.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, TaskLoadedCallback {

    SetUrl url = new SetUrl();
    /**
     * Null until onMapReady runs; onTaskDone, the marker code and the camera helpers all rely on
     * it having been set.
     */
    private GoogleMap mMap;
    /**
     * Set only once a job is active, in onCreate or after acceptance; onDestroy uses it to stop
     * the same service it started.
     */
    Intent jobServiceIntent;
    boolean isGpsEnabled = false;
    LocationManager locationManager;
    /**
     * Filled from checkJobStatus in onCreate and only logged.
     */
    private String currentStatus;
    /**
     * Id of the accepted job; stays null while the activity only offers a job, whose id is kept in
     * waitAcceptJobID until acceptance copies it here.
     */
    public String jobId;
    public String waitAcceptJobID;
    public String serviceType;
    /**
     * Kept so onTaskDone can remove the previous route before drawing a new one, leaving at most
     * one route line from these callbacks.
     */
    private Polyline currentPolyline;
    LocationListener locationListener;
    private Marker mDestination;
    private Marker mDriver;

    /**
     * Set true only by gesture-driven camera moves; while true, location fixes stop re-centering
     * the camera, and onCenterLocationIconClick sets it back to false.
     */
    private boolean isUserMoveCamera = false;
    /**
     * Last framing built by createDirection (both points) or moveToDriverLocation (driver only);
     * null before either runs, in which case moveToCenterLocation's catch swallows the failure.
     */
    private CameraUpdate currentCenter;

    /**
     * Set at the end of a createDirection call that got past the job-location check, so
     * onProviderEnabled does not rebuild a route that already exists.
     */
    private boolean isCreateDirection = false;

    /**
     * When true, the next location fix calls createDirection, which clears it again.
     */
    private boolean requestRecreateDirection = false;
    private boolean forceTest = false;
    /**
     * Makes onProviderDisabled show the GPS dialog at most once per activity instance, since
     * nothing in this class sets it back to false.
     */
    private boolean isShowAlertLocation = false;
    /**
     * 0.0 means the job location is unknown; createDirection refuses to draw anything if either
     * coordinate is exactly 0.0.
     */
    private double jobLat =0.0;
    private double jobLng =0.0;

    /**
     * Used by the click handlers; onCreate works with its own local Job instead.
     */
    private Job job = new Job(this);
    /**
     * All stage changes replace the fragment in R.id.map_action_bar through this manager, so only
     * one stage's controls show at a time.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    public void onStop() {
        // call the superclass method first
        super.onStop();
        System.out.println("onStop");
    }

    @Override
    public void onResume() {
        // call the superclass method first
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

        // Stops MyService only if the ActivityManager reports it running and this instance holds
        // the intent that started it.
        if(isMyServiceRunning(MyService.class)){
            System.out.println("stopService OnJob");
            if(jobServiceIntent!=null) {
                stopService(jobServiceIntent);
            }
        }

        // Both are set only when the permission was there at map-ready.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();  // always call the superclass method first
        System.out.println("onPause");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
        // Keeps the screen on while the map is in front, for use while driving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The callback runs on the main thread after onCreate returns, so the job coordinates read
        // below are already set when createDirection uses them.
        mapFragment.getMapAsync(this);

        // This local instance shadows the job field for the status, detail and accept calls made
        // in onCreate.
        Job job = new Job(this);

        //check onJobId
        SharedPreferences pref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
        String onJobIdFromPref = pref.getString("onJobId",null);
        String onJobId ;

        // The stored id wins over the intent extra, so an ongoing job resumes even when the
        // activity is relaunched without the extra.
        if(onJobIdFromPref != null) {
            Log.d("actionLog", "onJobIdFromPref != null = " + onJobIdFromPref);
            onJobId = onJobIdFromPref;
        }
        else {
            Log.d("actionLog", "onJobIdFromPref == null");
            onJobId = getIntent().getStringExtra("onJobId");
        }

        if(onJobId != null){
            Log.d("actionLog","onJobId != null");
            try {
                currentStatus = job.checkJobStatus(onJobId);
                Log.d("actionLog",onJobId +  "onJobId : " +currentStatus);
                JSONObject objJobDetail = new JSONObject(job.getJobDetail(onJobId));
                // The server's success flag is compared as the string "true", not as a JSON
                // boolean.
                if(objJobDetail.getString("success").equals("true")){
                    Log.d("actionLog","objJobDetail success true");
                    jobLat = Double.parseDouble(objJobDetail.getJSONObject("jobInfo").getString("cmLat"));
                    jobLng = Double.parseDouble(objJobDetail.getJSONObject("jobInfo").getString("cmLng"));
                    serviceType = objJobDetail.getJSONObject("jobInfo").getString("serviceType");
                    jobId = objJobDetail.getJSONObject("jobInfo").getString("jobId");

                    // Turns on camera-following in the location listener and the driver-only
                    // centering in onCenterLocationIconClick.
                    Job.isOnJob = true;

                    // Writes back the id the server returned so the later handlers, which read
                    // "onJobId" from preferences, use it.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("onJobId", jobId);
                    editor.apply();

                    jobServiceIntent = new Intent(getApplicationContext(), MyService.class);
                    jobServiceIntent.putExtra("action","onJob");
                    jobServiceIntent.putExtra("onJobId",jobId);
                    startService(jobServiceIntent);

                    // The stage is chosen by which timestamps hold the literal string "null". Not
                    // reached yet gives MapOnJobFragment; reached but not completed gives
                    // MapOnCallerFragment; with both set, no fragment is placed.
                    if(objJobDetail.getJSONObject("jobInfo").getString("dtReach").equals("null")){
                        Log.d("actionLog","dtReach null");
                        fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapOnJobFragment()).commit();
                    }else if (objJobDetail.getJSONObject("jobInfo").getString("dtComplete").equals("null")){
                        Log.d("actionLog","dtComplete null");
                        fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapOnCallerFragment()).commit();
                    }
                }else {
                    // A failed lookup drops the stored id, so the next launch falls back to the
                    // intent extra.
                    Log.d("actionLog","objJobDetail success false");
                    SharedPreferences.Editor editor = pref.edit();
                    editor.remove("onJobId");
                    editor.apply();
                }

            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Log.d("actionLog","onJobId == null");
            //Not on job page waiting for accept or not
            try {
                // The offered job's id goes to waitAcceptJobID, not jobId, so jobId stays null
                // until onAcceptJobClick succeeds.
                JSONObject objSelectJob = new JSONObject(getIntent().getStringExtra("selectedJob"));
                waitAcceptJobID = objSelectJob.getString("jobId");
                jobLat = Double.parseDouble(objSelectJob.getString("lat"));
                jobLng = Double.parseDouble(objSelectJob.getString("lng"));
                serviceType = objSelectJob.getString("serviceType");
                fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapAcceptJobFragment()).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Clearing removes markers and any route drawn before, which matters when
        // onRequestPermissionsResult runs this method a second time.
        mMap = googleMap;

        LatLng bangkok = new LatLng(13.7379375, 100.5255449);
        mMap.clear();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bangkok, 9));

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Only user gestures stop the camera from following; moves started by the code
                // itself, like the animateCamera below, do not.
                if(i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
                    isUserMoveCamera = true;
                }

            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            System.out.println("Accessed Permission");

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider state is checked once here to offer the settings dialog, and again
            // in onMapLoaded before the route is built.
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!isGpsEnabled)askForOpenLocation();

            // The listener is only created here; createDirection registers it, so no callbacks
            // arrive before createDirection has run.
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {

                    // Stored as strings; createDirection parses these same fields back into the
                    // driver position it draws.
                    Driver.lat = Double.toString(location.getLatitude());
                    Driver.lng = Double.toString(location.getLongitude());

                    if(requestRecreateDirection)
                        createDirection();

                    // The driver marker and camera follow the fix only during an active job;
                    // before acceptance only Driver.lat and Driver.lng change.
                    if (Job.isOnJob) {
                        if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            System.out.println("on job : " + jobId + ",lat : " + Driver.lat + ",lng : " + Driver.lng);

                            Driver.currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // No marker yet when createDirection could not read the job location.
                            if (mDriver != null) {
                                mDriver.setPosition(Driver.currentLatLng);
                            }

                            // Recenters at street-level zoom 17 on each fix unless the user has
                            // panned since the last center tap.
                            if(!isUserMoveCamera){
                                CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                        .target(Driver.currentLatLng)
                                        .zoom(17)
                                        .build());
                                mMap.animateCamera(center);
                            }


                        }
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {}

                // Because the listener is registered only inside createDirection, this retries it
                // when an earlier call returned before setting isCreateDirection, for example when
                // the job location was still 0.0.
                public void onProviderEnabled(String provider) {
                    System.out.println("onProviderEnabled");
                    if(!isCreateDirection) {
                        createDirection();
                    }
                }

                // Fires when the user turns location off after updates started; the flag keeps
                // repeated disables from stacking dialogs.
                public void onProviderDisabled(String provider) {
                    System.out.println("onProviderDisabled");
                    if(!isShowAlertLocation){
                        System.out.println("dcdc");
                        isShowAlertLocation = true;
                        askForOpenLocation();
                    }
                }
            };

        } else {
            System.out.println("Not Access");
            // Request code 1. onRequestPermissionsResult does not check the code, so any granted
            // first result sets the map up again, and with it the route.
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},1);

        }


        // Runs when the map finishes loading, after the user may have answered the GPS dialog, so
        // GPS is read again here instead of reusing the value from map-ready.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //check permission here
                // No manager yet without the permission at map-ready; onRequestPermissionsResult
                // sets the map up again once it is granted.
                if (locationManager == null) return;
                isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // With forceTest set, the route is built even while GPS is reported off.
                if(forceTest) isGpsEnabled = true;
                System.out.println("isGpsEnabled"+isGpsEnabled);

                if(isGpsEnabled) {
                    if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        createDirection();


                    }
                }
            }
        });

    }

    @Override
    public void onTaskDone(Object... values) {
        // Removes the old line first, so a repeated route request replaces the drawn route instead
        // of adding to it.
        if (currentPolyline != null)
            currentPolyline.remove();
        currentPolyline = mMap.addPolyline((PolylineOptions) values[0]);
    }


    public void onAcceptJobClick(View view) throws ExecutionException, InterruptedException {

        Log.d("actionLog","Accept job");
        // Sends the offered job's id with the "ACCEPT" action; the result is a string compared to
        // "true".
        String objJobAccept = job.acceptJob(waitAcceptJobID,"ACCEPT");

        if(objJobAccept.equals("true")){

            Job.isOnJob = true;
            jobId = waitAcceptJobID;
            SharedPreferences pref = getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            System.out.println("pref.jobId : "+jobId);
            editor.putString("onJobId", jobId);
            // commit writes synchronously, so the read-back logged below and the service started
            // next see the stored id.
            editor.commit();

            jobServiceIntent = new Intent(getApplicationContext(), MyService.class);
            jobServiceIntent.putExtra("action","onJob");
            jobServiceIntent.putExtra("onJobId",jobId);

            startService(jobServiceIntent);
            System.out.println("pref.getString(\"onJobId\",null) : "+pref.getString("onJobId",null));

            // If LocationUtil's static manager is set, a fresh LocationUtil is used to remove
            // those updates once the job is accepted.
            if(LocationUtil.locationManager!= null) {
                System.out.println("STOP locationManager");
                LocationUtil location = new LocationUtil(this);
                location.removeUpdates();
            }

            fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapOnJobFragment()).commit();
            // Centers on Driver.currentLatLng, which createDirection or a location fix set
            // earlier.
            moveToDriverLocation();
        }else {
            // A refused acceptance sends the driver back to MainActivity; finish comes first so
            // this activity is not left on the back stack.
            Intent i = new Intent(this, MainActivity.class);
            finish();
            startActivity(i);
        }


    }

    /**
     * Declining makes no server call and simply returns to MainActivity.
     */
    public void onNoAcceptJobClick(View view) {

        Intent i = new Intent(this, MainActivity.class);
        finish();
        startActivity(i);

    }

    public void moveToCenterLocation(){
        try {
            // Any exception, such as from a null currentCenter, is logged and leaves the camera
            // where it is.
            mMap.moveCamera(currentCenter);
        } catch (Exception e) {
            System.out.println("moveToCenterLocation error " + e);
        }

    }

    public void moveToDriverLocation(){
        // Also replaces currentCenter, so a later off-job center tap returns to the driver rather
        // than the two-point framing.
        currentCenter = CameraUpdateFactory.newLatLngZoom(Driver.currentLatLng, 17);
        moveToCenterLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, matching the single permission asked for in onMapReady.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Sets up locationManager and locationListener, which createDirection needs; the
                // map-loaded callback then builds the route when GPS is on.
                onMapReady(mMap);

            }
        }
    }

    public void onCenterLocationIconClick(View view) {
        // During a job the center button snaps to the driver at zoom 17; otherwise it restores the
        // last saved framing. Either way, following is turned back on.
        if(Job.isOnJob) {
            moveToDriverLocation();
            Log.i("info","isOnJob");
        }else {
            moveToCenterLocation();
            Log.i("info","notOnJob");
        }
        isUserMoveCamera = false;
    }

    public void onNavigateClick(View view) {
        // Builds "lat,lng" from Job.jobLatLng, set by createDirection; for 1.5 and 2.25 the URI
        // becomes google.navigation:q=1.5,2.25. setPackage limits the intent to the Google Maps
        // app.
        String latLng = Double.toString(Job.jobLatLng.latitude) + "," + Double.toString(Job.jobLatLng.longitude);
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latLng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Needs locationManager and locationListener from onMapReady, plus a nonzero job location; it
     * can run again from the map-loaded callback, provider-enabled events or
     * requestRecreateDirection.
     */
    public void createDirection (){

        System.out.println("createDirection started");

        if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            System.out.println("createDirection started 2");

            Location lastKnowLocationGps;
            Location lastKnowLocationNetwork;

            // Asks for GPS fixes every 5000 ms with no minimum distance; network updates are added
            // only when GPS has no last known fix.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
            lastKnowLocationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(lastKnowLocationGps == null){

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
                lastKnowLocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(lastKnowLocationNetwork != null){
                    System.out.println("lastKnowLocationNetwork : " + lastKnowLocationNetwork);
                    Toast.makeText(this, "use location from Network", Toast.LENGTH_LONG).show();
                }

            }else {

                // The last-known fixes only choose which toast to show; the driver position used
                // below comes from Driver.lat and Driver.lng.
                System.out.println("lastKnowLocationGps : " + lastKnowLocationGps);
                Toast.makeText(this, "use location from GPS", Toast.LENGTH_LONG).show();
            }


            double driverLat = Double.parseDouble(Driver.lat);
            double driverLng = Double.parseDouble(Driver.lng);

            // Clears the recreate request before drawing, so only a new request triggers another
            // rebuild from the listener.
            requestRecreateDirection = false;
            Driver.currentLatLng = new LatLng(driverLat, driverLng);

            // Returns before isCreateDirection is set, which leaves room for onProviderEnabled to
            // try again.
            if(jobLat == 0.0 || jobLng == 0.0){
                Toast.makeText(this, "Error cant get Job location", Toast.LENGTH_LONG).show();
                return;
            }else {

                Job.jobLatLng = new LatLng(jobLat, jobLng);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(Driver.currentLatLng).include(Job.jobLatLng);

                // Frames both points with 200 px of padding; with the driver at (1,1) and the job
                // at (2,3), the view spans latitudes 1 to 2 and longitudes 1 to 3 plus the margin.
                currentCenter = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
                moveToCenterLocation();

                Bitmap driverBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.m1)).getBitmap();
                // Both marker images are scaled to 150×150 px without filtering.
                Bitmap driverIcon = Bitmap.createScaledBitmap(driverBitmap, 150, 150, false);
                Bitmap destinationBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.m2)).getBitmap();
                Bitmap destinationIcon = Bitmap.createScaledBitmap(destinationBitmap, 150, 150, false);

                mDriver = mMap.addMarker(new MarkerOptions().position(Driver.currentLatLng).icon(BitmapDescriptorFactory.fromBitmap(driverIcon)).title("Your location"));
                // Tags 0 and 1 tell the driver marker from the destination marker.
                mDriver.setTag(0);
                mDestination = mMap.addMarker(new MarkerOptions().position(Job.jobLatLng).icon(BitmapDescriptorFactory.fromBitmap(destinationIcon)).title("Destination"));
                mDestination.setTag(1);

                // Uses the accepted job id when there is one, and otherwise the offered job's id,
                // so the route also shows before acceptance.
                String jobToGetDirection = jobId;
                if (jobToGetDirection == null) {
                    if (waitAcceptJobID != null) {
                        jobToGetDirection = waitAcceptJobID;
                    }
                }

                // Request the route; the polyline arrives in onTaskDone
                new FetchURL(MapsActivity.this).execute(jobToGetDirection, "directions");

            }

            // Reached only after the job-location check passed.
            isCreateDirection = true;
        }else {
            System.out.println("No permission");
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and its job state
        // survive a back press.
        moveTaskToBack (true);
    }

    public void askForOpenLocation (){


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        System.out.println("askForOpenLocation");
        builder.setTitle("GPS is settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                // Opens the system location settings; onProviderEnabled and onMapLoaded pick up
                // the change afterwards.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }


    public void showKeyboard(){
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so showKeyboard and closeKeyboard give the
        // named result only when it starts in the opposite state.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    public void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    public void onArriveCallerClicked(View view) throws ExecutionException, InterruptedException {

        //Dialog Input Mileage
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.input_customer_mileage);
        final EditText input = new EditText(this);
        // Number-only input for the customer mileage, which goes out with the "REACH" action.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        input.requestFocus();
        showKeyboard();
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mileage = input.getText().toString();
                closeKeyboard();
                // An empty entry closes the dialog without any server call or stage change.
                if(!mileage.equals("")) {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                    String onJobIdFromPref = pref.getString("onJobId", null);
                    Log.d("info", "onArriveCallerClicked onJobIdFromPref " + onJobIdFromPref);
                    try {
                        // The mileage is set on the shared job object before the "REACH" call is
                        // made.
                        job.mileage = mileage;
                        String responseAcceptJob = job.acceptJob(onJobIdFromPref, "REACH");
                        if (responseAcceptJob.equals("true")) {

                            // Only a "true" response records the arrival and moves to the caller
                            // stage; other responses leave the current fragment in place.
                            Job.isArriveCaller = true;

                            fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapOnCallerFragment()).commit();
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Resolves the job id the same way as onCreate, loads fresh job details and then decides
     * whether a second leg exists.
     */
    public void onNextDestination() throws JSONException, ExecutionException, InterruptedException {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
        String onJobIdFromPref = pref.getString("onJobId",null);
        String onJobId;

        if(onJobIdFromPref != null) {
            Log.d("actionLog", "onJobIdFromPref != null = " + onJobIdFromPref);
            onJobId = onJobIdFromPref;
        }
        else {
            Log.d("actionLog", "onJobIdFromPref == null");
            onJobId = getIntent().getStringExtra("onJobId");
        }

        if (onJobId != null) {
            JSONObject objJobDetail = new JSONObject(job.getJobDetail(onJobId));
            objJobDetail = objJobDetail.getJSONObject("jobInfo");
            String vinId = objJobDetail.getString("vinId");
            String targetLat = objJobDetail.getString("targetLat");
            String targetLng = objJobDetail.getString("targetLng");

            // When both target coordinates are the string "null", there is no next leg, so only a
            // note is shown. When both are present, the destination marker moves there with the m3
            // icon and a "towingdirections" route is requested; mixed values do neither.
            if(vinId != null && targetLat.equals("null") && targetLng.equals("null")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.txt_start_journey_description)
                        .setTitle(R.string.note)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.create().show();

            }else if (vinId != null && !targetLat.equals("null") && !targetLng.equals("null")){
                Double lat = Double.parseDouble(targetLat);
                Double lng = Double.parseDouble(targetLng);
                Job.serviceCarLatLng = new LatLng(lat, lng);

                Bitmap towingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.m3)).getBitmap();
                Bitmap towingIcon = Bitmap.createScaledBitmap(towingBitmap, 150, 150, false);

                // Reuses the destination marker created by createDirection rather than adding a
                // new one.
                mDestination.setPosition(Job.serviceCarLatLng);
                mDestination.setIcon(BitmapDescriptorFactory.fromBitmap(towingIcon));

                new FetchURL(MapsActivity.this).execute(onJobId, "towingdirections");
            }
            //change state job to on finish job
            fragmentManager.beginTransaction().replace(R.id.map_action_bar, new MapOnFinishFragment()).commit();

        }
    }

    public void onbuttonSnapClicked(View view) {
        Intent intent = new Intent(this,PhotoActivity.class);
        // Passes the accepted job id, which is null if no job was accepted in this instance.
        intent.putExtra("currentJobid",jobId);
        startActivity(intent);

    }

    public void onCustomerInfoClick(View view) throws ExecutionException, InterruptedException, JSONException {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
        String onJobIdFromPref = pref.getString("onJobId",null);
        String onJobId;

        if(onJobIdFromPref != null) {
            Log.d("actionLog", "onJobIdFromPref != null = " + onJobIdFromPref);
            onJobId = onJobIdFromPref;
        }
        else {
            Log.d("actionLog", "onJobIdFromPref == null");
            onJobId = getIntent().getStringExtra("onJobId");
        }

        if (onJobId != null) {
            JSONObject objJobDetail = new JSONObject(job.getJobDetail(onJobId));
            objJobDetail = objJobDetail.getJSONObject("jobInfo");
            // Each field is read with getString, so a missing key throws JSONException out of this
            // handler.
            final String contactNumber = objJobDetail.getString("cmTel");
            String customerName = objJobDetail.getString("cmName");
            String note = objJobDetail.getString("note");
            String serviceDesc = objJobDetail.getString("serviceDesc");
            String termsOfService= objJobDetail.getString("svcCon");
            String incidentLocation = objJobDetail.getString("locNote");

            String messageCustomerInfo = getString(R.string.job_number)+" : " + onJobId +
                    "\n"+getString(R.string.customer_name)+" : " +
                    customerName +
                    "\n"+getString(R.string.contact_number)+" : " + contactNumber+
                    "\n"+getString(R.string.incident_location)+" : " + incidentLocation+
                    "\n"+getString(R.string.service_type)+" : " + serviceDesc+
                    "\n"+getString(R.string.temrs_of_service)+" : " + termsOfService+
                    "\n"+getString(R.string.note)+" : " + note;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(messageCustomerInfo)
                    .setTitle(R.string.customer_information)
                    .setPositiveButton(R.string.turn_off, (dialog, which) ->{

                    })
                    .setNegativeButton(R.string.phone_call, (dialog, which) -> {
                        // Dials only numbers that are non-empty and match Patterns.PHONE;
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call.
                        if(!contactNumber.isEmpty() && Patterns.PHONE.matcher(contactNumber).matches()) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + contactNumber));
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "Customer's phone number invalid!", Toast.LENGTH_LONG).show();
                        }
                    });
            builder.create().show();
        }
    }

    public void onFinishJob() {

        Log.d("info", "Finish job clicked");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //check service type to set message string desc
        String serviceType = getServiceType();
        // A "TOWING" job gets the finish confirmation text; every other service type gets the
        // finish-job description.
        builder.setMessage(serviceType.equals("TOWING") ? getResources().getString(R.string.confirm_finish_job): getString(R.string.txt_finish_job_description))
                .setTitle(R.string.confirm_finish_job_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            SharedPreferences pref = getApplicationContext().getSharedPreferences("AspirePref", Context.MODE_PRIVATE);
                            String onJobIdFromPref = pref.getString("onJobId", null);

                            Log.d("info", "onFinishJobClicked onJobId" + onJobIdFromPref);
                            // Sends the stored id with the "COMPLETE" action; anything other than
                            // "true" keeps the activity as it is.
                            String responseAcceptJob = job.acceptJob(onJobIdFromPref, "COMPLETE");
                            if (responseAcceptJob.equals("true")) {

                                // Drops the active-job keys and keeps the finished id as
                                // "lastJobID", so the next onCreate finds no job to resume.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.remove("onJobId");
                                editor.putString("lastJobID", jobId);
                                editor.remove("onJobState");
                                editor.apply();

                                // Resets the static job state that the listener and center button
                                // read, so following stops.
                                Job.isOnJob = false;
                                Job.selectedJob = null;
                                Job.jobID = null;

                                // Stops the location updates registered by createDirection before
                                // the activity closes.
                                locationManager.removeUpdates(locationListener);
                                 Intent summaryIntent = new Intent(getApplicationContext(), SummaryJobActivity.class);
                                 summaryIntent.putExtra("jobId",jobId);

                                // finish comes before startActivity, so back from the summary does
                                // not return to this map.
                                finish();
                                startActivity(summaryIntent);


                            }
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lists all running services, and the class name is compared with each
        // one's component name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getServiceType (){
        // Returns the value set in onCreate from the job details or the selected-job extra; it is
        // null if neither set it.
        return serviceType;
    }

}
