/*
 * Registers a job that runs BatteryJobService only while the device is charging and is kept across
 * reboots, returning the JobScheduler result code.
 */
package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.velnotix.bubu.service.BatteryJobService

object ChargingJobScheduler {

    /**
     * Fixed id, so calling schedule2 again replaces the pending job instead of adding a second
     * one.
     */
    private val JOB_ID = 1
    fun schedule2(context: Context): Int {
        val builder = JobInfo
                .Builder(JOB_ID, ComponentName(context, BatteryJobService::class.java))
        builder.setRequiresCharging(true)
        builder.setPersisted(true) // android.permission.RECEIVE_BOOT_COMPLETED
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        return jobScheduler.schedule(builder.build())
    }
}
