/*
 * A single shared gate that reads its inputs fresh on each call: a boolean resource plus two flags
 * in the "ongoing_service" preferences. The && chain stops at the first false. A flag that was
 * never written counts as false, so nothing shows until both flags are saved as true.
 */
package unnamed

import android.content.Context
import com.velnotix.fish.R

/**
 * Decides whether the lock screen may show: the build flag and the settings that OngoingService
 * saves must all allow it.
 */
class LockScreenGate private constructor() {

    fun canShow(context: Context): Boolean {
        val preferences = context.getSharedPreferences("ongoing_service", Context.MODE_PRIVATE)
        return context.resources.getBoolean(R.bool.lock_screen_enabled) &&
                preferences.getBoolean("ongoing_running", false) &&
                preferences.getBoolean("ongoing_lock_screen_enabled", false)
    }

    companion object Instance {
        private val gate = LockScreenGate()

        fun get() = gate
    }
}
