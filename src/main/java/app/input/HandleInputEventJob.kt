/*
 * Hands an attribution source URI and the input event tied to it to the client's service to
 * register them.
 */
package app.input

import android.net.Uri
import android.view.InputEvent

internal suspend fun handleInputEvent(source: MeasurementClient, attributionSourceUri: Uri, inputEvent: InputEvent) {
    source.service.registerSource(attributionSourceUri, inputEvent)
}
