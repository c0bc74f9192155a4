/*
 * Checks the closed-job screens in the Bangkok time zone against the seeded jobs J0901 to J0906.
 * Each screen fills one LinearLayout with TextViews that alternate label and value, and rows reads
 * them in order so whole screens can be compared. The first test pins every row of a paid job,
 * then requires the summary and history-detail screens to agree for every seeded payment state,
 * including a null excess amount. The second test follows each screen's buttons to the activity
 * they start and the extras they carry.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Issue 6, job 15: the summary and the history detail of a closed job. */
public class JobDetailScreensTest extends AppTest {

    private static Activity open(Class<? extends Activity> screen, String jobId) {
        // setup() drives the activity through create, start and resume, so the rows exist when
        // this returns.
        return Robolectric.buildActivity(screen, new Intent().putExtra("jobId", jobId)).setup().get();
    }

    private static List<String> rows(Class<? extends Activity> screen, String jobId) {
        // Every child of wrap_job_detail is cast to TextView, so the layout must hold only text
        // rows, alternating label then value.
        LinearLayout wrap = open(screen, jobId).findViewById(R.id.wrap_job_detail);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < wrap.getChildCount(); i++) {
            texts.add(((TextView) wrap.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String s(int id) {
        return app().getString(id);
    }

    @Test
    public void closedJobRowsAndPaymentStatusRulesOnBothScreens() throws Exception {
        bindDevice("V001", 3600);
        TimeZone zone = TimeZone.getDefault();
        // Times are rendered in the default zone, so the expected strings only hold with this zone
        // set; the finally restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        try {
            // J0905: paid, with every amount set; dates in the Buddhist era (2024 + 543).
            int[] labels = {R.string.job_number, R.string.service_date, R.string.customer_name,
                    R.string.incident_location, R.string.distance, R.string.service_type, R.string.total_fee,
                    R.string.other_value, R.string.what_aspire_pay, R.string.customer_pay, R.string.payment_status,
                    R.string.payment_date, R.string.when_requesting_service, R.string.on_going,
                    R.string.closing_time, R.string.cancellation_time};
            String[] values = {"J0905 CLOSED", "09/05/2567 12:00", "Niran Boonmee", "Rama III Rd", "12.5 กม.",
                    "Towing within 50 km", "2,500.00 บาท", "150.50 บาท", "2,350.50 บาท", "150.00 บาท",
                    s(R.string.history_paid), "20/05/2567", "09/05/2567 12:00", "09/05/2567 12:35",
                    "09/05/2567 13:40", "-"};
            // Interleaves each label with its value, so 16 labels give 32 rows in screen order.
            List<String> paid = new ArrayList<>();
            for (int i = 0; i < labels.length; i++) {
                paid.add(s(labels[i]));
                paid.add(values[i]);
            }
            // The full-row check runs on the history detail only; the loop below ties the summary
            // to it.
            assertEquals(paid, rows(JobHistoryDetailActivity.class, "J0905"));

            // The status chain over the seed's payment states, each screen the same rows;
            // the payment date row only for the paid job.
            String[][] cases = {{"J0901", "-"}, {"J0902", s(R.string.no_payment_required)},
                    {"J0903", s(R.string.loading)}, {"J0904", s(R.string.no_payment_due)},
                    {"J0905", s(R.string.history_paid)}, {"J0906", s(R.string.history_waiting)}};
            for (String[] c : cases) {
                // The payment status value is the row right after its label, hence indexOf plus
                // one.
                List<String> detail = rows(JobHistoryDetailActivity.class, c[0]);
                assertEquals(c[0], detail, rows(SummaryJobActivity.class, c[0]));
                assertEquals(c[0], c[1], detail.get(detail.indexOf(s(R.string.payment_status)) + 1));
                // The payment date row must be present for J0905 and absent for the other five
                // jobs.
                assertEquals(c[0], c[0].equals("J0905"), detail.contains(s(R.string.payment_date)));
            }
            // Asserts that the server received a fetch of the single job J0906.
            assertTrue(api.calls().contains("GET /job/J0906"));

            // No excess amount (JSON null): the customer's share shows "-" on both screens.
            api.job("J0904").put("excessAmt", JSONObject.NULL);
            List<String> detail = rows(JobHistoryDetailActivity.class, "J0904");
            assertEquals(detail, rows(SummaryJobActivity.class, "J0904"));
            // With excessAmt null, the value after the customer_pay label is "-".
            assertEquals("-", detail.get(detail.indexOf(s(R.string.customer_pay)) + 1));
        } finally {
            // Restores the zone even when an assertion fails, since the default is process-wide.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void summaryButtonOpensMainDetailButtonsOpenPhotosAndHistory() throws Exception {
        bindDevice("V001", 3600);
        Activity summary = open(SummaryJobActivity.class, "J0905");
        // The summary's parent activity is MainActivity, so up navigation returns to the start
        // screen.
        assertEquals(MainActivity.class.getName(), summary.getParentActivityIntent().getComponent().getClassName());
        summary.findViewById(R.id.buttonTakeJob).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The take-job button both starts MainActivity and finishes the summary.
        assertTrue(summary.isFinishing());

        Activity detail = open(JobHistoryDetailActivity.class, "J0905");
        detail.findViewById(R.id.buttonAddPhoto).performClick();
        Intent photos = nextStarted();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The photo screen gets the job id under "jobFromHistory", not "jobId".
        assertEquals("J0905", photos.getStringExtra("jobFromHistory"));
        detail.findViewById(R.id.buttonBack).performClick();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from the detail opens MainActivity with "history", which makes it show the history
        // list again.
        assertTrue(back.hasExtra("history"));
    }
}
