/*
 * Shows one past job in full. The job id arrives as the "jobId" intent extra, the record is
 * fetched through Job.getJobDetail and parsed as JSON, and each field is added to the
 * wrap_job_detail layout as a styled label view followed by a value view. Money and distance
 * values are formatted with grouping, JSON nulls become "-", and a coloured payment-status badge
 * is derived from payItmCode, gopAmt and dtPaid in a fixed order. Two buttons lead to the photo
 * screen for this job and to the main screen, and the back key and the action bar's Up button both
 * start the main screen with a "history" extra.
 */
package com.zentezo.partner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;

import com.zentezo.partner.util.DateUtil;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond jobId, and every view in the detail list is built in code inside onCreate
 * rather than declared in the layout file.
 */
public class JobHistoryDetailActivity extends AppCompatActivity {
    /**
     * Read once in onCreate from the intent and may be null if the extra is absent; string
     * concatenation then shows the text null in the title, and null is passed on to the photo
     * screen.
     */
    private String jobId;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_job_history_detail );

        jobId = getIntent().getStringExtra("jobId");

        // getSupportActionBar returns null when the theme has no action bar, so the calls below
        // rely on the activity theme providing one.
        final ActionBar actionBar = getSupportActionBar();
        // The title is a custom TextView so its colour can come from the colorFont resource; it
        // reads the work_history string, a space, then the job id.
        TextView textView = new TextView( getApplicationContext() );
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFont, null));
        textView.setText(getString(R.string.work_history) + " " + jobId);

        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, which
        // hides the default title; it must run before the Up flag below is set, or that flag would
        // be cleared again.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView( textView );

        // Show the Up/Home button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Button btnAddPhoto = findViewById(R.id.buttonAddPhoto);
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                // The job id is passed under the key jobFromHistory, not under jobId.
                Intent sendintent = new Intent(getApplicationContext(), PhotoActivity.class);

                sendintent.putExtra("jobFromHistory", jobId );
                startActivity(sendintent);

            }
        });

        Button btnBack = findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // The main screen receives "history" as the int 1 from this button.
                Intent sendintent = new Intent(getApplicationContext(), MainActivity.class);
                sendintent.putExtra("history", 1 );
                startActivity(sendintent);
            }
        });

        // No setPattern call is made on this DateUtil, unlike the history list rows, which set
        // their own pattern.
        Job job = new Job(this);
        DateUtil dateUtil = new DateUtil();


        try {
            // getJobDetail declares ExecutionException and InterruptedException, which the catches
            // below handle, and its reply must be a JSON object whose jobInfo member holds every
            // key read below. getString throws JSONException on a missing key, and since views are
            // added as they are built, a missing key leaves the fields before it on screen and
            // drops the rest.
            JSONObject jsonResp = new JSONObject(job.getJobDetail( jobId ));
            JSONObject jobInfo = jsonResp.getJSONObject("jobInfo");

            LinearLayout layout = findViewById(R.id.wrap_job_detail);

            // The ContextThemeWrapper applies the jobStatusLabel or jobStatusValue style as the
            // view's theme, and a defStyleAttr of 0 means no default TextView style attribute is
            // looked up; every label and value pair below is built this way.
            TextView textLabelJobId = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelJobId.setText(R.string.job_number);
            layout.addView(textLabelJobId);

            TextView textValueJobId = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // Job number and job status share one value line, separated by a space.
            textValueJobId.setText(jobInfo.getString("jobId") + " " + jobInfo.getString("jobStatus") );
            layout.addView(textValueJobId);

            TextView textLabelDTRequest = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelDTRequest.setText(R.string.service_date);
            layout.addView(textLabelDTRequest);

            TextView textValueDTRequest = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // The request time is shown twice: here as the service date and again further down as
            // the request time.
            textValueDTRequest.setText(dateUtil.getThaiDatetime(jobInfo.getString("dtRequest")));
            layout.addView(textValueDTRequest);

            TextView textLabelCM = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelCM.setText(R.string.customer_name);
            layout.addView(textLabelCM);

            TextView textValueCM = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValueCM.setText(jobInfo.getString("cmName"));
            layout.addView(textValueCM);

            TextView textLabelLoc = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelLoc.setText(R.string.incident_location);
            layout.addView(textLabelLoc);

            TextView textValueLoc = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValueLoc.setText(jobInfo.getString("locNote"));
            layout.addView(textValueLoc);

            TextView textLabelDistance = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelDistance.setText(R.string.distance);
            layout.addView(textLabelDistance);

            TextView textValueDistance = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // Android's JSONObject.getString turns a JSON null into the text null, so that text
            // marks a missing value; here the "-" branch is tested first, while the amount checks
            // below test the negation.
            if ( jobInfo.getString("distanceKm").equals("null") ) {
                textValueDistance.setText("-");
            } else {
                double d = Double.parseDouble( jobInfo.getString("distanceKm") );
                // Example: a distanceKm of 1234.56 formats as 1,234.6, one decimal with a grouping
                // comma, then the unit suffix; String.format uses the default locale, so the
                // separators follow the device's language.
                String sFormat = String.format("%,.1f", d) + " กม.";
                textValueDistance.setText(sFormat);
            }
            layout.addView(textValueDistance);

            TextView textLabelService = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelService.setText(R.string.service_type);
            layout.addView(textLabelService);

            TextView textValueService = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValueService.setText(jobInfo.getString("payItmDescTh"));
            layout.addView(textValueService);

            TextView textLabelTotalAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelTotalAMT.setText(R.string.total_fee);
            layout.addView(textLabelTotalAMT);

            TextView textValueTotalAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // Same null rule as distance but with two decimals: a totalAmt of 1500 becomes
            // 1,500.00 followed by the currency suffix. Any other non-numeric text throws
            // NumberFormatException, which none of the catch clauses handle, so it propagates out
            // of onCreate.
            if ( !jobInfo.getString("totalAmt").equals("null")) {
                double d = Double.parseDouble( jobInfo.getString("totalAmt") );
                String sFormat = String.format("%,.2f", d) + " บาท";
                textValueTotalAMT.setText(sFormat);
            } else {
                textValueTotalAMT.setText("-");
            }

            layout.addView(textValueTotalAMT);

            TextView textLabelOtherAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelOtherAMT.setText(R.string.other_value);
            layout.addView(textLabelOtherAMT);

            TextView textValueOtherAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // otherAmt follows the same null rule and two-decimal format as totalAmt.
            if ( !jobInfo.getString("otherAmt").equals("null")) {
                double d = Double.parseDouble( jobInfo.getString("otherAmt") );
                String sFormat = String.format("%,.2f", d) + " บาท";
                textValueOtherAMT.setText(sFormat);
            } else {
                textValueOtherAMT.setText("-");
            }
            layout.addView(textValueOtherAMT);

            TextView textLabelGopAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelGopAMT.setText(R.string.what_aspire_pay);
            layout.addView(textLabelGopAMT);

            TextView textValueGopAMT = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);

            // Stays null when gopAmt is a JSON null; the payment-status chain and the payment-date
            // condition below both test it, so it must be set before them.
            Double gopAMT = null;

            System.out.println(" gopAmt : " + jobInfo.getString("gopAmt") );
            if ( !jobInfo.getString("gopAmt").equals("null")) {
                gopAMT = Double.parseDouble( jobInfo.getString("gopAmt") );
                String sFormat = String.format("%,.2f", gopAMT) + " บาท";
                textValueGopAMT.setText(sFormat);
            } else {
                textValueGopAMT.setText("-");
            }
            layout.addView(textValueGopAMT);

            TextView textLabelCustomerPay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelCustomerPay.setText(R.string.customer_pay);
            layout.addView(textLabelCustomerPay);

            TextView textValueCustomerPay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // Only the exact text "true" shows GOP. Otherwise a JSON null excessAmt shows "-", and
            // any other value goes through parseDouble.
            if ( jobInfo.getString("gopAmt").equals("true") ){
                textValueCustomerPay.setText("GOP");
            } else if ( jobInfo.getString("excessAmt").equals("null") ) {
                textValueCustomerPay.setText("-");
            } else {
                String sFormat = String.format("%,.2f", Double.parseDouble( jobInfo.getString("excessAmt") ) ) + " บาท";
                textValueCustomerPay.setText(sFormat);
            }

            layout.addView(textValueCustomerPay);


            TextView textLabelPaymentStatus = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelPaymentStatus.setText(R.string.payment_status);
            layout.addView(textLabelPaymentStatus);

            // The status badge uses its own style, pixel padding of 20 left and right and 10 top
            // and bottom, and a red, blue or green background chosen below.
            TextView textValuePaymentStatus = new TextView(new ContextThemeWrapper(this, R.style.CustomTextAppearance), null, 0);
            textValuePaymentStatus.setPadding(20, 10, 20, 10);


            // Kept for the payment-date condition further down; the status chain reads the same
            // key again.
            String dtPaid = jobInfo.getString("dtPaid");


            /*
                ด้านล่างเป็น Logic ทำให้ Text เปลี่ยนไป ยอดค้างชำระ หรือ รอการชำระ
             */
            if ( jobInfo.getString("payItmCode").equals("null")){
                // Branches are tested in this order and the first match wins, so payItmCode is
                // checked before any amount: a NONE or WAIT code sets the badge even when gopAmt
                // is zero or dtPaid is set. Example: a code that is neither null, NONE nor WAIT, a
                // gopAmt of 250.00 and a JSON-null dtPaid reach the history_waiting branch in
                // blue.
                textValuePaymentStatus.setText("-");
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

            } else if ( jobInfo.getString("payItmCode").equals("NONE")) {
                textValuePaymentStatus.setText(R.string.no_payment_required);
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

            } else if ( jobInfo.getString("payItmCode").equals("WAIT")) {
                textValuePaymentStatus.setText(R.string.loading);
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#039be5"));

            } else if ( jobInfo.getString("gopAmt").equals("null")){
                // Reached only with a real payItmCode; a JSON-null gopAmt then shows "-" in red,
                // which also means gopAMT is non-null in every later branch.
                textValuePaymentStatus.setText("-");
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));

            } else if( gopAMT != null && gopAMT == 0 ) {
                // กรณี gopAMT == 0
                textValuePaymentStatus.setText(R.string.no_payment_due);
                // A gopAmt of 0 or 0.00 is treated as nothing owed, whatever dtPaid holds.
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#4caf50"));

            } else if( jobInfo.getString("dtPaid").equals("null")) {
                // รอการชำระ
                textValuePaymentStatus.setText(R.string.history_waiting);
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#039be5"));

            } else if ( !jobInfo.getString("dtPaid").equals("null")) {
                // การชำระเสร็จสิ้น
                textValuePaymentStatus.setText(R.string.history_paid);
                // This test is the negation of the one before, so once the chain gets this far one
                // of the last two branches always applies.
                textValuePaymentStatus.setBackgroundColor(Color.parseColor("#4caf50"));

            }

            // Explicit WRAP_CONTENT width and height keep the coloured background to the size of
            // the text instead of the layout's default width.
            layout.addView(textValuePaymentStatus, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));



            // The date is shown when dtPaid is set, gopAmt is a non-zero number and the code is
            // neither NONE nor WAIT; that matches the history_paid badge, and also a JSON-null
            // payItmCode with the "-" badge.
            if (     !dtPaid.equals("null")
                    && gopAMT != null
                    && gopAMT != 0
                    && !jobInfo.getString("payItmCode").equals("NONE")
                    && !jobInfo.getString("payItmCode").equals("WAIT")  ) {

                TextView textLabelPaymentDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
                textLabelPaymentDate.setText(R.string.payment_date);
                layout.addView(textLabelPaymentDate);

                TextView textValuePaymentDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
                // Uses getThaiDate here, while every other timestamp on this screen goes through
                // getThaiDatetime.
                textValuePaymentDate.setText(dateUtil.getThaiDate(jobInfo.getString("dtPaid")));
                layout.addView(textValuePaymentDate);

            }


            TextView textLabelPaymentRequest = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelPaymentRequest.setText(R.string.when_requesting_service);
            layout.addView(textLabelPaymentRequest);

            TextView textValuePaymentRequest = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValuePaymentRequest.setText(dateUtil.getThaiDatetime(jobInfo.getString("dtRequest")));
            layout.addView(textValuePaymentRequest);


            TextView textLabelPaymentOnGoing = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelPaymentOnGoing.setText(R.string.on_going);
            layout.addView(textLabelPaymentOnGoing);

            TextView textValuePaymentOnGoing = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            // dtReach, dtComplete and dtCancel go to getThaiDatetime without the null check used
            // for the amounts, so what a JSON-null timestamp shows depends on DateUtil.
            textValuePaymentOnGoing.setText(dateUtil.getThaiDatetime(jobInfo.getString("dtReach")));
            layout.addView(textValuePaymentOnGoing);

            TextView textLabelPaymentClosingTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelPaymentClosingTime.setText(R.string.closing_time);
            layout.addView(textLabelPaymentClosingTime);

            TextView textValuePaymentClosingTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValuePaymentClosingTime.setText(dateUtil.getThaiDatetime(jobInfo.getString("dtComplete")));
            layout.addView(textValuePaymentClosingTime);

            TextView textLabelCancellationTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
            textLabelCancellationTime.setText(R.string.cancellation_time);
            layout.addView(textLabelCancellationTime);

            TextView textValueCancellationTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
            textValueCancellationTime.setText(dateUtil.getThaiDatetime(jobInfo.getString("dtCancel")));
            layout.addView(textValueCancellationTime);

        } catch (ExecutionException e) {
            // Each failure only prints a stack trace; the screen keeps whatever fields were added
            // before it.
            e.printStackTrace();
        } catch ( InterruptedException e) {
            e.printStackTrace();
        } catch ( JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");

        // Starts a new main screen instead of calling super.onBackPressed() or finish(), so this
        // activity is not closed here; the history extra goes in as the String "1".
        Intent sendintent = new Intent(getApplicationContext(), MainActivity.class);
        sendintent.putExtra("history", "1" );

        startActivity(sendintent);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Only the home id, which the Up button sends because setDisplayHomeAsUpEnabled is on, is
        // handled, and it takes the same path as the back key; other items go to the superclass.
        switch( item.getItemId() ) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
