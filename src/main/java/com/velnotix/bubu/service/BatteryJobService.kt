/*
 * Returning false from onStartJob tells the scheduler the work is already done. Returning false
 * from onStopJob asks for no retry.
 */
package com.velnotix.bubu.service

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The job that ChargingJobScheduler schedules to run while the device charges. It has no work of
 * its own, so the job ends as soon as it starts.
 */
class BatteryJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean = false

    override fun onStopJob(params: JobParameters?): Boolean = false
}
