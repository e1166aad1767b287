/*
 * Implementers are held in TrackerHolder.listeners and must be able to rebind their camera when
 * asked.
 */
package app.overlay

/**
 * A screen that receives the results of a TrackerHolder and can bind its camera again.
 */
interface TrackedItem {
    fun retryCameraBinding()
}
