/*
 * Checks the job history list in MainActivity, first from the server and then from the local cache
 * while offline. The first load lists the closed jobs newest first and queues SyncHistoryTasks
 * that write them to the database; the test waits behind those tasks on the serial executor before
 * reading the cache. With no active network the list is rebuilt from that cache without another
 * syncjob call, a row's tap opens the job's detail, and a cached entry holding broken JSON leaves
 * the list empty.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.partner.util.DBHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Issue 6, job 16: the history list, online and from the cache, and a row's tap. */
public class JobHistoryFragmentTest extends AppTest {

    /** MainActivity with "history" shows JobHistoryFragment; waits for its list. */
    private static ListView historyList() throws Exception {
        // The "history" extra makes MainActivity show JobHistoryFragment, whose list fills
        // asynchronously.
        ListView list = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("history", "1"))
                .setup().get().findViewById(R.id.listHistory);
        // Polls up to 200 times at 50 ms, about 10 seconds, running main-looper work between polls
        // until an adapter is set.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return list;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so the reads do
            // not depend on recycled views.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textViewHistoryJobID)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewHistoryStatus)).getText());
        }
        return rows;
    }

    @Test
    public void onlineListsAndCachesClosedJobsOfflineListsTheCacheRowOpensDetail() throws Exception {
        bindDevice("V001", 3600);
        // Expected rows, newest job first, each as job id plus its status text; J0901 shows "-"
        // for its status.
        List<String> newestFirst = Arrays.asList("J0906 " + app().getString(R.string.history_waiting),
                "J0905 " + app().getString(R.string.history_paid), "J0904 " + app().getString(R.string.no_payment_due),
                "J0903 " + app().getString(R.string.loading), "J0902 " + app().getString(R.string.no_payment_required),
                "J0901 -");
        assertEquals(newestFirst, rows(historyList()));

        // SyncHistoryTasks write the cache on AsyncTask's serial executor: wait behind them.
        CountDownLatch synced = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so this countdown only fires after the sync tasks
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(synced::countDown);
        // await's false return on timeout is ignored; a slow sync then shows up as a wrong cache
        // below.
        synced.await(10, TimeUnit.SECONDS);
        JSONArray cache = new DBHelper(app()).getJobHistoryList();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < cache.length(); i++) {
            ids.add(cache.getJSONObject(i).getString("jobId"));
        }
        // The cache must hold the same six jobs in the same newest-first order.
        assertEquals(Arrays.asList("J0906", "J0905", "J0904", "J0903", "J0902", "J0901"), ids);

        // With no active network info, the app takes the offline path and reads the cache.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView offline = historyList();
        assertEquals(newestFirst, rows(offline));
        // The offline list makes no second syncjob call, so the count stays at the one from the
        // online load.
        assertEquals(1, Collections.frequency(api.calls(), "POST /syncjob"));

        // Row 1 is J0905 in the newest-first order.
        offline.getAdapter().getView(1, null, offline).findViewById(R.id.select_history_list).performClick();
        Intent detail = nextStarted();
        assertEquals(JobHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("J0905", detail.getStringExtra("jobId"));

        // A cached row that is not JSON: offline, the list shows empty.
        JobHistory broken = new JobHistory();
        broken.setJobId("J0907");
        broken.setJobData("{\"jobId\":");
        // updatejob stores the malformed JSON text as the cached row for J0907.
        new DBHelper(app()).updatejob(broken);
        // Offline again, one unparseable cached row gives an adapter with zero rows, not a partial
        // list.
        assertEquals(0, historyList().getAdapter().getCount());
    }
}
