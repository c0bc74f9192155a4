/*
 * Names a job-history database, meaning its file, version 3, one table and four columns, and
 * carries one row as a plain holder of job id, job data and sync time. Each of these is a String
 * set through the constructor or the setters.
 */
package com.zentezo.partner;

public class JobHistory {

    public static final String DATABASE_NAME = "aspire_job_history.db";
    public static final int DATABASE_VERSION = 3;
    public static final String TABLE = "job_history";

    /**
     * Non-static inner class used only for names; its compile-time constant fields are reached as
     * JobHistory.Column.ID without any instance.
     */
    public class Column {

        public static final String ID = "_id";
        public static final String JOBID = "jobId";
        public static final String JOBDATA = "jobData";
        public static final String JOBSYNCTIME = "jobSyncTime";
    }


    private String jobId;
    private String jobData;
    private String jobSyncTime;

    public JobHistory() {
    }

    public JobHistory(String jobId, String jobData, String jobSyncTime) {
        this.jobId = jobId;
        this.jobData = jobData;
        this.jobSyncTime = jobSyncTime;
    }

    public String getJobData() {
        return jobData;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobSyncTime() {
        return jobSyncTime;
    }

    public void setJobSyncTime(String jobSyncTime) {
        this.jobSyncTime = jobSyncTime;
    }
}
