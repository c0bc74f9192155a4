/*
 * Runs as a foreground location service that polls the server for jobs. onCreate posts an ongoing
 * notification, registers a "stop" receiver and asks for high-accuracy fixes every 5 s on a
 * background looper. Each start command sets the mode ("whenReady" or "onJob") and a job id. Each
 * fix is stored in Driver's static fields and then either fetches waiting jobs or reports the
 * on-job position. In the waiting mode, new jobs raise an alert with sound while the app is in the
 * background, and the raw response is broadcast locally. A "stop" broadcast or stopping the
 * service ends it, and onDestroy removes updates, quits the thread and stops any alert sound.
 */
package com.zentezo.partner;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentezo.partner.util.LocationOnJobWebService;
import com.zentezo.partner.util.LocationWebService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
    private static final String TAG = "MyService";
    FusedLocationProviderClient client;
    HandlerThread locationThread;
    /**
     * Keeps the last job alert sound so a later start command or onDestroy can stop it while it
     * still plays.
     */
    public Ringtone ringtone;
    /**
     * Replaced by every start command. The location callback acts only on "whenReady" or "onJob",
     * and for any other value a fix is just stored in Driver.
     */
    public String serviceAction;
    /**
     * Sent with on-job position reports. While it is null, on-job fixes are stored in Driver but
     * not sent.
     */
    public String onJobId;
    /**
     * Assigned in onStartCommand and used by the location callback for the background check and
     * the job notifications.
     */
    Context mContext;
    /**
     * Registered in buildNotification for the "stop" action. It unregisters itself before
     * stopSelf, which leads to onDestroy.
     */
    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Location", "onReceive STOP");
            unregisterReceiver(stopReceiver);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Location", "onStartCommand");
        System.out.println("Ringtone : " + ringtone);
        // Any new start command silences a job alert that is still ringing.
        if(ringtone!=null){
            ringtone.stop();
        }
        // A sticky restart after the process died brings no intent, so no action: stop until the
        // app starts the service again.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // onCreate runs once per instance, but these are read on every start. A later start can
        // therefore switch a running service between modes without recreating it.
        serviceAction = intent.getExtras().getString("action");
        onJobId = intent.getExtras().getString("onJobId");
        mContext = this;
        Toast.makeText(this, serviceAction, Toast.LENGTH_SHORT).show();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground notification is set up before any location work starts.
        // requestLocationUpdates also assigns the client, so removeLocationUpdates has one to use.
        buildNotification();
        requestLocationUpdates();
        client = LocationServices.getFusedLocationProviderClient(this);
    }

    private void buildNotification() {
        // The three-argument form with RECEIVER_NOT_EXPORTED lets only this app's own broadcasts
        // reach the stop receiver. Versions before API 26 use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, new IntentFilter("stop"), Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(stopReceiver, new IntentFilter("stop"), Context.RECEIVER_NOT_EXPORTED);

        }else{
            registerReceiver(stopReceiver, new IntentFilter("stop"));
        }

        PendingIntent.getBroadcast(this, 0,
                new Intent("stop"), PendingIntent.FLAG_IMMUTABLE);

        String channelId = "";
        NotificationCompat.Builder builder;
        // Channels exist only from API 26. Older versions get the same id string, which
        // NotificationCompat ignores there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Ready service running";
            String notificationConfig = "com.example.roadside";
            // Low importance shows the ongoing notice without sound.
            NotificationChannel notificationChannel = new NotificationChannel(notificationConfig, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            channelId = notificationConfig;
        }else
            channelId = "com.example.roadside";

        Intent resultIntent = new Intent(this, MainActivity.class);

        // Tapping the notification opens MainActivity through a built back stack.
        PendingIntent resultPendingIntent = TaskStackBuilder.create(this).addNextIntent(resultIntent)
                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

        builder = new NotificationCompat.Builder(this,channelId)
                .setContentTitle(getString(R.string.app_name) + " " + getString(R.string.currently_working))
                .setSmallIcon(R.drawable.ic_directions_car_white_24dp)
                .setContentText(getString(R.string.tap_to_view_details))
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(resultPendingIntent);

        Notification notification = builder.build();

        // Replaces the builder's flags with ongoing plus no-clear, so the user cannot swipe or
        // clear the notice away while the service runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;

        // The fixed id 2 ties this notification to the service. From API 33 the call also declares
        // a location foreground type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(2, notification);
        }else {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
    }

    @Override
    public void onDestroy() {
        // Everything sits in one try, so a failing step skips the steps after it, but
        // super.onDestroy is still reached.
        try {
            if(ringtone!=null){
                ringtone.stop();
            }
            if(stopReceiver!=null){
                Log.e("Location", "removeLocationUpdates");
            }
            // Updates are removed before the thread quits, so no further fixes are sent to its
            // looper.
            removeLocationUpdates();
            if (locationThread != null) {
                locationThread.quit();
            }
            // If the stop receiver has already unregistered itself, this throws. The catch absorbs
            // that exception.
            unregisterReceiver(stopReceiver);

        }catch(Exception e){
        }
        super.onDestroy();
    }

    /**
     * Runs on locationThread's looper, so the blocking get() calls below hold only that thread.
     * Each fix is handled after the previous one finishes.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The most recent fix in the delivered batch.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                Log.e("Location", location.toString());
                // Stored as strings in Driver's static fields for the rest of the app and the web
                // service calls. Accuracy is in metres.
                Driver.lat = Double.toString(location.getLatitude());
                Driver.lng = Double.toString(location.getLongitude());
                Log.e("Location", Driver.lat+" "+Driver.lng);
                Driver.locationAccuracy = String.valueOf(location.getAccuracy());
                try {
                    if(serviceAction.equals("whenReady")) {
                        // get() waits until the ready service returns its response text. Text that
                        // is not JSON throws JSONException, which skips the rest of this fix,
                        // including the broadcast.
                        String readyRes = new LocationWebService(getApplicationContext()).execute().get();
                        JSONObject jobJsonObject = new JSONObject(readyRes);
                        // Success, count and jobs are all read as strings. "jobs" holds array text
                        // that is parsed again here.
                        if (jobJsonObject.getString("success").equals("true")) {
                            JSONArray jobs = new JSONArray(jobJsonObject.getString("jobs"));
                            int count = Integer.parseInt(jobJsonObject.getString("count"));
                            // The count gates the loop. A count of "0" skips every job even if the
                            // array has entries.
                            if (count > 0) {

                                for (int i = 0; i < jobs.length(); i++) {
                                    JSONObject jobEntries = new JSONObject(jobs.getString(i));

                                    String jobId = jobEntries.getString("jobId");
                                    String serviceDesc = jobEntries.getString("serviceDesc");
                                    String locNote = "";
                                    // org.json returns a JSON null as the text "null", so that
                                    // case becomes an empty note.
                                    if (!jobEntries.getString("locNote").equals("null")) {
                                        locNote = jobEntries.getString("locNote");
                                    }
                                    // A job id is recorded the first time it is seen, in both
                                    // foreground and background. A job first seen while the app is
                                    // in the foreground is therefore never notified later.
                                    if (!Job.listTempJobId.contains(jobId)) {
                                        Job.listTempJobId.add(jobId);
                                        System.out.println("Nof Alert Pause jobId : " + jobId);
                                        if(isAppIsInBackground(mContext)) {
                                            String channelId = "";
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                String channelName = "incoming job";
                                                String notificationConfig = "com.example.roadside.newjob";
                                                // Default importance lets the alert make noise,
                                                // unlike the low-importance ongoing channel.
                                                NotificationChannel notificationChannel = new NotificationChannel(notificationConfig, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                                                notificationChannel.setLightColor(Color.BLUE);
                                                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                                                notificationManager.createNotificationChannel(notificationChannel);
                                                channelId = notificationConfig;
                                            } else
                                                channelId = "com.example.roadside.newjob";

                                            Intent resultIntent = new Intent(mContext, MainActivity.class);
                                            PendingIntent resultPendingIntent = TaskStackBuilder.create(mContext)
                                                    .addNextIntent(resultIntent).getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

                                            // Content text joins id, description and note with
                                            // spaces. For example, id "J1", description "Tow" and
                                            // an empty note give "J1 Tow ".
                                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,channelId)
                                                    .setContentTitle(getString(R.string.app_name) + " " + getString(R.string.job_coming))
                                                    .setSmallIcon(R.drawable.ic_build_white_24dp)
                                                    .setPriority(Notification.PRIORITY_LOW)
                                                    .setContentText(jobId + " " + serviceDesc + " " + locNote)
                                                    .setAutoCancel(true)
                                                    .setContentIntent(resultPendingIntent);
                                            // The sound is played through a Ringtone kept in the
                                            // field, not by the notification. If playback fails,
                                            // the error is printed and the notification is still
                                            // posted.
                                            try {
                                                Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.roadside_sound);
                                                ringtone = RingtoneManager.getRingtone(mContext, soundUri);
                                                ringtone.play();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                            // The id's hash is the notification id, so each job
                                            // gets its own entry.
                                            notificationManager.notify(jobId.hashCode(), builder.build());
                                        }
                                    }
                                }
                            }
                        }

                        // Reached only after the response has parsed, whether or not it reported
                        // success.
                        sendMessageToActivity(location,readyRes);
                    }else if(serviceAction.equals("onJob")){
                        // In on-job mode, fixes are reported against the current job, and get()
                        // waits for the call to finish.
                        if(onJobId!=null) {
                            new LocationOnJobWebService(getApplicationContext()).execute(onJobId).get();
                        }
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Both intervals are 5000 ms, so fixes come about every 5 s. Each one triggers a server call
     * in the whenReady and onJob modes.
     */
    private void requestLocationUpdates() {
        LocationRequest request = new LocationRequest();
        Log.e("Location", "Start requestLocationUpdates");
        request.setFastestInterval(5000);
        request.setInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        client = LocationServices.getFusedLocationProviderClient(this);

        // Without fine location permission, nothing is requested and locationThread stays null.
        // This is why onDestroy checks it before quitting.
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission == PackageManager.PERMISSION_GRANTED) { // Only request updates once fine location is granted
            // Each fix waits for a network call, so fixes arrive on a thread of their own, not the
            // main one.
            locationThread = new HandlerThread(TAG);
            locationThread.start();
            client.requestLocationUpdates(request, mLocationCallback, locationThread.getLooper());
        }
    }

    private void removeLocationUpdates() {
        // Uses the client assigned in requestLocationUpdates and the same callback instance that
        // was registered.
        client.removeLocationUpdates(mLocationCallback);
    }

    // Broadcasts the ready-service response locally under "GPSLocationUpdates".
    private void sendMessageToActivity(Location l, String readyRes) {
        Intent intent = new Intent("GPSLocationUpdates");
        // Only the raw response text is attached, under the "Status" extra.
        intent.putExtra("Status", readyRes);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns false only when a process at foreground importance lists this package. For example,
     * if the app's activity is on screen, its process is at foreground importance and the result
     * is false. With no matching process, it stays true.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        System.out.println("isAppIsInBackground : " + isInBackground);
        return isInBackground;
    }
}
