/*
 * Returns whatever the client's service reports for its measurement API status.
 */
package app.input

internal suspend fun collectSource(source: MeasurementClient) =
    source.service.getMeasurementApiStatus()
