/*
 * Registers a trigger URI through the client's service.
 */
package app.input

import android.net.Uri

internal suspend fun handleUri(source: MeasurementClient, trigger: Uri) {
    source.service.registerTrigger(trigger)
}
