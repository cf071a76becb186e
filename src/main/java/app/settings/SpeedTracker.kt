package app.settings

import android.content.Context
import android.location.Location
import android.location.LocationManager

/** Keeps the last two known locations and the speed between them. */
class SpeedTracker(@JvmField val context: Context, @JvmField val locationManager: LocationManager?) {
    @JvmField
    var previous: Location? = null

    @JvmField
    var last: Location? = null

    /** Takes the newest known location as the last sample, when it is newer than the one kept. */
    fun updateLastSample() {
        val location = latestLocation() ?: return
        if (last != null && location.time <= last!!.time) return
        previous = last
        last = location
    }

    fun hasLastSample(): Boolean = last != null

    /** The speed in km/h between the last two samples, after taking a new one; 0 with fewer. */
    fun getSpeedKmh(): Double {
        updateLastSample()
        val from = previous ?: return 0.0
        val to = last ?: return 0.0
        val seconds = (to.time - from.time) / 1000.0
        if (seconds <= 0) return 0.0
        return from.distanceTo(to) / seconds * 3.6
    }

    private fun latestLocation(): Location? {
        val manager = locationManager ?: return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
