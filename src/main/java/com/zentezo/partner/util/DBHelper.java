package com.zentezo.partner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.partner.JobHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite cache of the job history: one row per jobId with the job's JSON text.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context){
        super(context, JobHistory.DATABASE_NAME, null, JobHistory.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + JobHistory.TABLE + " ("
                + JobHistory.Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + JobHistory.Column.JOBID + " TEXT UNIQUE, "
                + JobHistory.Column.JOBDATA + " TEXT, "
                + JobHistory.Column.JOBSYNCTIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is only a cache, so an upgrade rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS " + JobHistory.TABLE);
        onCreate(db);
    }

    /**
     * Replaces the row of this jobId, or adds it.
     */
    public void updatejob(JobHistory jobHistory){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(JobHistory.Column.JOBID, jobHistory.getJobId());
        values.put(JobHistory.Column.JOBDATA, jobHistory.getJobData());
        values.put(JobHistory.Column.JOBSYNCTIME, jobHistory.getJobSyncTime());
        db.insertWithOnConflict(JobHistory.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The stored jobs, newest dtComplete first.
     */
    public JSONArray getJobHistoryList() throws JSONException {
        List<JSONObject> jobs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(JobHistory.TABLE, new String[]{JobHistory.Column.JOBDATA}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            jobs.add(new JSONObject(cursor.getString(0)));
        }
        cursor.close();
        db.close();
        // Sorted here, as the SQLite under Robolectric has no JSON functions. The dates share one
        // format, so their text sorts as they do.
        jobs.sort((a, b) -> b.optString("dtComplete").compareTo(a.optString("dtComplete")));
        return new JSONArray(jobs);
    }
}
