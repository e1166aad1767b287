/*
 * Reconciles a new batch of detection results with the tiles already shown on each camera fragment
 * registered with the host. Each listener is cast to a CameraFragment, and its current tiles are
 * grouped by payload. Each detected figure is mapped to overlay coordinates and claims the nearest
 * unclaimed tile with the same payload, or creates a new tile when none is left. Tiles nobody
 * claimed are stamped with a removal time and kept as expiring. The fragment's tile lists are then
 * replaced, and it is asked to prune.
 */
package app.overlay

import app.base.CameraFragment
import app.detect.DetectedFigure
import app.ui.GarberexTileView
import android.graphics.RectF
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class TrackerCallback(
    val host: TrackerHolder
) : OnFailureListener, OnSuccessListener<Any?> {

    override fun onFailure(e: Exception) {
        // A failed task only prints the trace; no fragment's tiles or lists are touched.
        e.printStackTrace()
    }

    override fun onSuccess(results: Any?) {
        // The cast throws if listeners is not an ArrayList, and each element must also be a
        // CameraFragment or the loop throws.
        val items = host.listeners as ArrayList<*>
        var index = 0
        val size = items.size
        while (index < size) {
            val obj = items[index]
            index++
            val trackedItem = obj as TrackedItem
            val fragment = trackedItem as CameraFragment
            // A result that is not a List gives null here, so no figure is matched and every
            // payload-bearing tile becomes expiring below.
            val detections = results as? List<*>
            val graphicOverlay = fragment.graphicOverlay
            graphicOverlay.clear()
            // Group the tiles already on screen by their payload
            val tilesByPayload = LinkedHashMap<String, MutableList<GarberexTileView>>()
            // Tiles with a null payload are never grouped, so they are left out of both new lists
            // that replace the fragment's.
            for (obj in fragment.expiringMinifigs + fragment.detectedMinifigs) {
                val tileView = obj as GarberexTileView
                val payload = tileView.payload
                if (payload != null) {
                    var group = tilesByPayload[payload]
                    if (group == null) {
                        val newGroup = ArrayList<GarberexTileView>()
                        tilesByPayload[payload] = newGroup
                        group = newGroup
                    }
                    group.add(tileView)
                }
            }
            val detectedMinifigs = ArrayList<GarberexTileView>()
            val expiringMinifigs = ArrayList<GarberexTileView>()
            var didDetectChanges = false
            if (detections != null) {
                val iterator = detections.iterator()
                // This is declared per fragment, so each fragment starts at most one ChangeBounds
                // per callback, shared by all the tiles it moves.
                var transition: Transition? = null
                while (iterator.hasNext()) {
                    val o = iterator.next()
                    val detectedObject = o as? DetectedFigure
                    if (detectedObject != null) {
                        val rawFrame = RectF(detectedObject.bounds)
                        val transformedFrame = RectF(rawFrame)
                        // Map the detector coordinates onto the overlay
                        val screenLeft = with(fragment) { transformedFrame.left.toScreenX() }
                        val screenRight = with(fragment) { transformedFrame.right.toScreenX() }
                        // min/max keeps left no greater than right even if toScreenX reverses
                        // order, e.g. 10 to 300 and 50 to 260 gives left 260 and right 300.
                        transformedFrame.left = Math.min(screenLeft, screenRight)
                        transformedFrame.right = Math.max(screenLeft, screenRight)
                        val graphicOverlay = fragment.graphicOverlay
                        // Example: top 100, scale 2, height offset 50 gives 150.
                        transformedFrame.top = transformedFrame.top * graphicOverlay.scaleFactor - graphicOverlay.postScaleHeightOffset
                        transformedFrame.bottom = transformedFrame.bottom * graphicOverlay.scaleFactor - graphicOverlay.postScaleHeightOffset
                        // Insets each side by tileInsetFraction of the size. The fraction is negative, so
                        // the frame grows: width 200 gains 188 per side.
                        transformedFrame.inset(
                            transformedFrame.width() * fragment.tileInsetFraction,
                            transformedFrame.height() * fragment.tileInsetFraction
                        )
                        // Figures are matched to tiles only by this payload, never by position
                        // alone.
                        val label = detectedObject.label.payload() ?: ""
                        val labelTiles = tilesByPayload[label]
                        val animationDuration = fragment.displayDurationMillis
                        if (labelTiles != null && !labelTiles.isEmpty()) {
                            val tiles = labelTiles.iterator()
                            var nearestTile: GarberexTileView? = null
                            if (tiles.hasNext()) {
                                nearestTile = tiles.next()
                                if (tiles.hasNext()) {
                                    // The search keeps the first tile in the group and replaces it
                                    // only on a strictly smaller centre distance, so on a tie the
                                    // earlier tile wins.
                                    var minDistance = CameraFragment.distanceBetweenCenters(nearestTile.frame, transformedFrame)
                                    do {
                                        val tile = tiles.next()
                                        val distance = CameraFragment.distanceBetweenCenters(tile.frame, transformedFrame)
                                        if (minDistance.compareTo(distance) > 0) {
                                            minDistance = distance
                                            nearestTile = tile
                                        }
                                    } while (tiles.hasNext())
                                }
                            }
                            val selectedTile = nearestTile
                            if (selectedTile != null) {
                                // Removing the claimed tile means a later figure with the same
                                // payload can't take it and, if none remains, gets a new tile
                                // instead.
                                labelTiles.remove(selectedTile)
                                val distance = CameraFragment.distanceBetweenCenters(selectedTile.frame, transformedFrame)
                                val originalFrame = selectedTile.frame
                                // An absolute size gap: the larger of the width and height differences.
                                val sizeDifference = Math.max(
                                    Math.abs(originalFrame.width() - transformedFrame.width()),
                                    Math.abs(originalFrame.height() - transformedFrame.height())
                                )
                                var needsUpdate = false
                                // The tile takes the new frame when its centre moved more than 3
                                // or its size changed more than 8; if neither threshold is
                                // passed it is left alone.
                                if (distance > 3.0F) {
                                    needsUpdate = true
                                }
                                if (sizeDifference > 8.0F) {
                                    needsUpdate = true
                                }
                                if (needsUpdate) {
                                    // A fresh RectF is built for every figure, so tiles never
                                    // share a frame object.
                                    selectedTile.frame = transformedFrame
                                    // Start a single bounds transition per update
                                    if (transition == null) {
                                        val overlay = fragment.minifigsOverlayView
                                        val changeBounds: Transition = ChangeBounds()
                                        changeBounds.setDuration(animationDuration)
                                        TransitionManager.beginDelayedTransition(overlay, changeBounds)
                                        transition = changeBounds
                                    }
                                    // The layout params are rewritten in place after
                                    // beginDelayedTransition, so the change of bounds falls inside
                                    // the animation.
                                    val layoutParams = selectedTile.getLayoutParams() as ConstraintLayout.LayoutParams
                                    layoutParams.leftMargin = transformedFrame.left.toInt()
                                    layoutParams.topMargin = transformedFrame.top.toInt()
                                    layoutParams.width = transformedFrame.width().toInt()
                                    layoutParams.height = transformedFrame.height().toInt()
                                    selectedTile.setLayoutParams(layoutParams)
                                }
                                // Clearing the stamp cancels any pending removal for a tile that
                                // has been seen again.
                                selectedTile.shouldRemoveDate = null
                                detectedMinifigs.add(selectedTile)
                                // Dropping an emptied group keeps it out of the unmatched sweep
                                // below.
                                if (labelTiles.isEmpty()) {
                                    tilesByPayload.remove(label)
                                } else {
                                    tilesByPayload[label] = labelTiles
                                }
                            }
                        } else {
                            // The cast at the next step requires the new view to already carry
                            // ConstraintLayout.LayoutParams before it is added to the overlay.
                            val newTile = GarberexTileView(fragment.requireContext())
                            newTile.payload = label
                            newTile.frame = transformedFrame
                            newTile.animationDuration = animationDuration
                            val layoutParams = newTile.getLayoutParams() as ConstraintLayout.LayoutParams
                            layoutParams.leftMargin = transformedFrame.left.toInt()
                            layoutParams.topMargin = transformedFrame.top.toInt()
                            layoutParams.width = transformedFrame.width().toInt()
                            layoutParams.height = transformedFrame.height().toInt()
                            newTile.setLayoutParams(layoutParams)
                            val overlay = fragment.minifigsOverlayView
                            overlay.addView(newTile)
                            newTile.shouldRemoveDate = null
                            detectedMinifigs.add(newTile)
                        }
                        // This is set for every figure processed, whether or not a tile actually
                        // moved.
                        didDetectChanges = true
                    }
                }
            }
            // Tiles left unmatched get marked for removal
            val markRemovalTimestamp = System.currentTimeMillis()
            // Everything still grouped here was on screen but claimed by no figure in this batch.
            val unmatchedGroups = tilesByPayload.values
            val unmatchedTiles = ArrayList<GarberexTileView>()
            for (list in unmatchedGroups) {
                unmatchedTiles.addAll(list)
            }
            val unmatchedIterator = unmatchedTiles.iterator()

            while (unmatchedIterator.hasNext()) {
                val garberexTile = unmatchedIterator.next()
                // The stamp is only set when absent, so a tile missed over several callbacks keeps
                // the time of its first miss.
                if (garberexTile.shouldRemoveDate == null) {
                    garberexTile.shouldRemoveDate = markRemovalTimestamp
                }
                expiringMinifigs.add(garberexTile)
            }
            // Both lists are replaced wholesale, which also means a tile that was in neither group
            // is no longer tracked here.
            fragment.detectedMinifigs = detectedMinifigs
            fragment.expiringMinifigs = expiringMinifigs
            if (didDetectChanges) {
                // allMinifigs is rebuilt and onMinifigsChanged is called only when
                // pruneExpiredMinifigs returns false. Without any figure, pruning still runs but
                // neither step happens here.
                if (!fragment.pruneExpiredMinifigs()) {
                    fragment.allMinifigs = fragment.expiringMinifigs + fragment.detectedMinifigs
                    fragment.onMinifigsChanged()
                }
            } else {
                fragment.pruneExpiredMinifigs()
            }
        }
    }
}
