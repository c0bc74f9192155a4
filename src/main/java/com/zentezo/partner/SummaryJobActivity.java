/*
 * Builds a read-only summary of one job. The job id arrives as the "jobId" intent extra,
 * Job.getJobDetail fetches the details as JSON text, and onCreate turns the "jobInfo" object into
 * label and value TextViews appended to the wrap_job_detail container. Amounts are formatted with
 * grouping and a unit suffix, and timestamps go through DateUtil. The payment status row is
 * coloured by a decision chain over payItmCode, gopAmt and dtPaid. onButtonTakeJobClick leaves the
 * screen by opening MainActivity.
 */
package com.zentezo.partner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class SummaryJobActivity extends AppCompatActivity {

    private String jobId;

    /**
     * Opens MainActivity and finishes this activity, so pressing back from MainActivity does not
     * return to this summary.
     */
    public void onButtonTakeJobClick(View view){
        Intent myintent = new  Intent(getApplicationContext(), MainActivity.class);
        startActivity(myintent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_job);

        ActionBar actionBar = getSupportActionBar();
        // set custom title
        TextView textview = new TextView(getApplicationContext());
        textview.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorFont, null));
        // The title is copied from the action bar before DISPLAY_SHOW_CUSTOM is applied, so the
        // custom view shows the same text, but in the colorFont colour.
        textview.setText(actionBar.getTitle());

        // setDisplayOptions replaces every display flag at once, which is why home-as-up and the
        // home button are enabled on the following lines and not before it.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textview);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Null when the intent has no such extra; the value is passed to getJobDetail unchanged.
        jobId = getIntent().getStringExtra("jobId");
        Job job = new Job(this);
        DateUtil dateUtil = new DateUtil();

        try {
            // getJobDetail returns the details as JSON text. Its ExecutionException and
            // InterruptedException are caught at the end of this method, as is any JSONException
            // from a missing key, so building stops at the first failing field and the rows
            // already added stay on screen.
            JSONObject obj_job_detail = new JSONObject(job.getJobDetail(jobId));
            JSONObject job_detail = obj_job_detail.getJSONObject("jobInfo");

            // Every row below is appended to this container in call order, so the order of the
            // addView calls is the order the fields appear on screen; each field is a
            // jobStatusLabel view followed by a jobStatusValue view.
            LinearLayout wrapJobDetail = findViewById(R.id.wrap_job_detail);

            TextView txtJobNumber = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtJobNumber.setText(getString(R.string.job_number));
            wrapJobDetail.addView(txtJobNumber);

            TextView txtValueJobNumber = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            // Shows the job id and its status on one line, separated by a space, for example
            // "1024" and "CLOSED" become "1024 CLOSED".
            txtValueJobNumber.setText(job_detail.getString("jobId") + " " + job_detail.getString("jobStatus"));
            wrapJobDetail.addView(txtValueJobNumber);



            TextView txtServiceDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtServiceDate.setText(getString(R.string.service_date));
            wrapJobDetail.addView(txtServiceDate);

            String dateRequest = job_detail.getString("dtRequest");

            TextView txtValueServiceDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueServiceDate.setText(dateUtil.getThaiDatetime(dateRequest));
            wrapJobDetail.addView(txtValueServiceDate);

            TextView txtCustomerName = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtCustomerName.setText(getString(R.string.customer_name));
            wrapJobDetail.addView(txtCustomerName);

            TextView txtValueCustomerName = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueCustomerName.setText(job_detail.getString("cmName"));
            wrapJobDetail.addView(txtValueCustomerName);

            TextView txtIncidentLocation = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtIncidentLocation.setText(getString(R.string.incident_location));
            wrapJobDetail.addView(txtIncidentLocation);

            TextView txtValueIncidentLocation = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueIncidentLocation.setText(job_detail.getString("locNote"));
            wrapJobDetail.addView(txtValueIncidentLocation);


            TextView txtDistance = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);

            txtDistance.setText(getString(R.string.distance));
            wrapJobDetail.addView(txtDistance);

            // getString returns the text "null" for a JSON null, so this comparison detects a
            // missing distance and substitutes "-", which the next line then checks as a sentinel.
            String distanceLabel =  (job_detail.getString("distanceKm").equals("null")) ? "-" :  job_detail.getString("distanceKm");

            TextView txtValueDistance = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            // Other values are parsed and shown with one decimal and thousands grouping in the
            // default locale, for example "1234.56" becomes "1,234.6" followed by the unit suffix.
            txtValueDistance.setText(distanceLabel.equals("-") ? "-" : String.format("%,.1f",Double.parseDouble(distanceLabel))+" กม.");
            wrapJobDetail.addView(txtValueDistance);


            TextView txtServiceType = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtServiceType.setText(getString(R.string.service_type));
            wrapJobDetail.addView(txtServiceType);

            TextView txtValueServiceType = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueServiceType.setText(job_detail.getString("payItmDescTh"));
            wrapJobDetail.addView(txtValueServiceType);

            TextView txtTotalFee = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtTotalFee.setText(getString(R.string.total_fee));
            wrapJobDetail.addView(txtTotalFee);

            TextView txtValueTotalFee = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            // Uses the same "null" test as the distance; amounts get two decimals with grouping,
            // so "1500" shows as "1,500.00" followed by the currency suffix.
            if (!job_detail.getString("totalAmt").equals("null")) {
                txtValueTotalFee.setText(String.format("%,.2f",Double.parseDouble(job_detail.getString("totalAmt")))  + " บาท");
            } else {
                txtValueTotalFee.setText("-");
            }
            wrapJobDetail.addView(txtValueTotalFee);

            TextView txtOtherValue = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtOtherValue.setText(getString(R.string.other_value));
            wrapJobDetail.addView(txtOtherValue);



            TextView txtValueOtherValue = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            if (!job_detail.getString("otherAmt").equals("null")) {
                txtValueOtherValue.setText(String.format("%,.2f",Double.parseDouble(job_detail.getString("otherAmt"))) + " บาท");
            } else {
                txtValueOtherValue.setText("-");
            }

            wrapJobDetail.addView(txtValueOtherValue);


            TextView txtWhatAspirePay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtWhatAspirePay.setText(getString(R.string.what_aspire_pay));
            wrapJobDetail.addView(txtWhatAspirePay);

            // Declared outside the if so the payment status chain and the payment date rows below
            // can reuse the parsed amount; it stays null when gopAmt is a JSON null.
            Double gopAmt = null;

            TextView txtValueWhatAspirePay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            if (!job_detail.getString("gopAmt").equals("null")) {
                gopAmt = Double.parseDouble(job_detail.getString("gopAmt"));
                String withAmt = String.format("%,.2f", gopAmt);
                txtValueWhatAspirePay.setText(withAmt + " บาท");
            } else {
                txtValueWhatAspirePay.setText("-");
            }
            wrapJobDetail.addView(txtValueWhatAspirePay);

            TextView txtWhatCustomerPay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtWhatCustomerPay.setText(getString(R.string.customer_pay));
            wrapJobDetail.addView(txtWhatCustomerPay);

            TextView txtValueWhatCustomerPay = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            // A gopAmt whose text is "true" is shown as "GOP". Otherwise the customer's share
            // comes from excessAmt, shown as "-" for a JSON null and with two-decimal grouping
            // otherwise.
            if (job_detail.getString("gopAmt").equals("true")) {
                txtValueWhatCustomerPay.setText("GOP");
            } else if (job_detail.getString("excessAmt").equals("null")) {
                txtValueWhatCustomerPay.setText("-");
            } else {
                txtValueWhatCustomerPay.setText(String.format("%,.2f",Double.parseDouble(job_detail.getString("excessAmt"))) + " บาท");
            }
            wrapJobDetail.addView(txtValueWhatCustomerPay);


            TextView txtPaymentStatus = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtPaymentStatus.setText(this.getString(R.string.payment_status));
            wrapJobDetail.addView(txtPaymentStatus);


            // Styled with CustomTextAppearance rather than jobStatusValue, because this row gets a
            // background colour per status; setPadding takes pixels.
            TextView txtValuePaymentStatus = new TextView(new ContextThemeWrapper(this, R.style.CustomTextAppearance), null, 0);
            txtValuePaymentStatus.setPadding(20, 10, 20, 10);

            // check payment status
            String dtPaid = job_detail.getString("dtPaid");

            // The order of the checks matters. payItmCode is tested first ("null", NONE, WAIT),
            // and only other codes go on to gopAmt and then dtPaid. For example, with another
            // code, a gopAmt of 0 shows no_payment_due; 350 with dtPaid null shows
            // history_waiting; 350 with dtPaid set shows history_paid. The "null" and NONE
            // outcomes share one background, WAIT and waiting share another, and no-payment-due
            // and paid share a third.
            if (job_detail.getString("payItmCode").equals("null")) {
                txtValuePaymentStatus.setText("-");
                txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));
            } else if (job_detail.getString("payItmCode").equals("NONE")) {
                txtValuePaymentStatus.setText(getString(R.string.no_payment_required));
                txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));
            } else if (job_detail.getString("payItmCode").equals("WAIT")) {
                txtValuePaymentStatus.setText(getString(R.string.loading));
                txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#039be5"));
            } else {

                if (job_detail.getString("gopAmt").equals("null")) {
                    txtValuePaymentStatus.setText("-");
                    txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#ed3b3b"));
                }  else {
                    // The null check guards the unboxing in the comparison; gopAmt values such as
                    // "0" and "0.00" both compare equal to 0.00 here.
                    if (gopAmt != null && gopAmt == 0.00) {
                        txtValuePaymentStatus.setText(getString(R.string.no_payment_due));
                        txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#4caf50"));
                    } else {
                        if (job_detail.getString("dtPaid").equals("null")) {
                            txtValuePaymentStatus.setText(R.string.history_waiting);
                            txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#039be5"));
                        } else {
                            if (!job_detail.getString("dtPaid").equals("null")) {
                                txtValuePaymentStatus.setText(R.string.history_paid);
                                txtValuePaymentStatus.setBackgroundColor(Color.parseColor("#4caf50"));
                            }
                        }
                    }
                }
            }
            // WRAP_CONTENT keeps the coloured background only as wide as the status text, not as
            // wide as the container.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapJobDetail.addView(txtValuePaymentStatus, lp);

            // The payment date rows are added only when dtPaid is recorded, gopAmt parsed to a
            // non-zero value, and payItmCode is neither NONE nor WAIT. This covers every case the
            // chain above marks history_paid.
            if (!dtPaid.equals("null")) {
                if (gopAmt != null) {
                    if (gopAmt != 0.00) {
                        if (!job_detail.getString("payItmCode").equals("NONE") && !job_detail.getString("payItmCode").equals("WAIT")) {
                            TextView txtPaymentDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null, 0);
                            txtPaymentDate.setText(this.getString(R.string.payment_date));
                            wrapJobDetail.addView(txtPaymentDate);

                            TextView txtValuePaymentDate = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null, 0);
                            // Uses getThaiDate rather than getThaiDatetime, so this row is
                            // formatted by the date-only helper.
                            txtValuePaymentDate.setText(dateUtil.getThaiDate(job_detail.getString("dtPaid")));
                            wrapJobDetail.addView(txtValuePaymentDate);
                        }
                    }
                }
            }

            // The remaining rows form the job timeline: request, arrival, completion and
            // cancellation. Their raw fields are passed to getThaiDatetime without a "null" test,
            // so whatever that helper returns for "null" is what gets shown.
            TextView txtWhenRequestingService = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtWhenRequestingService.setText(this.getString(R.string.when_requesting_service));
            wrapJobDetail.addView(txtWhenRequestingService);


            TextView txtValueWhenRequestingService = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueWhenRequestingService.setText(dateUtil.getThaiDatetime(job_detail.getString("dtRequest")));
            wrapJobDetail.addView(txtValueWhenRequestingService);

            TextView txtOnGoing = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtOnGoing.setText(this.getString(R.string.on_going));
            wrapJobDetail.addView(txtOnGoing);

            TextView txtValueOnGoing = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueOnGoing.setText(dateUtil.getThaiDatetime(job_detail.getString("dtReach")));
            wrapJobDetail.addView(txtValueOnGoing);

            TextView txtClosingTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtClosingTime.setText(this.getString(R.string.closing_time));
            wrapJobDetail.addView(txtClosingTime);

            TextView txtValueClosingTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueClosingTime.setText(dateUtil.getThaiDatetime(job_detail.getString("dtComplete")));
            wrapJobDetail.addView(txtValueClosingTime);

            TextView txtCancellationTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusLabel), null,0);
            txtCancellationTime.setText(this.getString(R.string.cancellation_time));
            wrapJobDetail.addView(txtCancellationTime);

            TextView txtValueCancellationTime = new TextView(new ContextThemeWrapper(this, R.style.jobStatusValue), null,0);
            txtValueCancellationTime.setText(dateUtil.getThaiDatetime(job_detail.getString("dtCancel")));
            wrapJobDetail.addView(txtValueCancellationTime);


        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
