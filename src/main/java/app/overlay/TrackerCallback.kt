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

    /**
     * Failures are only printed; the overlay keeps its last state.
     */
    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }

    override fun onSuccess(results: Any?) {
        // Each tracked item must be a CameraFragment, or the casts below throw.
        val items = host.listeners as ArrayList<*>
        var index = 0
        val size = items.size
        while (index < size) {
            val obj = items[index]
            index++
            val trackedItem = obj as TrackedItem
            val host = trackedItem as CameraFragment
            // A non-List result counts as no detections, so every existing tile ends up marked for
            // removal.
            val detections = results as? List<*>
            val graphicOverlay = host.graphicOverlay
            graphicOverlay.clear()
            // Group the tiles already on screen by their payload
            val currentMinifigs = LinkedHashMap<String, MutableList<GarberexTileView>>()
            // Tiles with a null payload join no group, so they are carried into neither list
            // below.
            for (obj in host.activeMinifigs + host.previousItems) {
                val tileView = obj as GarberexTileView
                val payload = tileView.payload
                if (payload != null) {
                    var res = currentMinifigs[payload]
                    if (res == null) {
                        val ny = ArrayList<GarberexTileView>()
                        currentMinifigs[payload] = ny
                        res = ny
                    }
                    res.add(tileView)
                }
            }
            val previousItems = ArrayList<GarberexTileView>()
            val activeMinifigs = ArrayList<GarberexTileView>()
            var didDetectChanges = false
            if (detections != null) {
                val iterator = detections.iterator()
                var animator: Transition? = null
                while (iterator.hasNext()) {
                    val o = iterator.next()
                    val detectedObject = o as? DetectedFigure
                    if (detectedObject != null) {
                        val rawFrame = RectF(detectedObject.bounds)
                        var transformedFrame = RectF(rawFrame)
                        // Map the detector coordinates onto the overlay
                        val screenLeft = with(host) { transformedFrame.left.toScreenX() }
                        val screenRight = with(host) { transformedFrame.right.toScreenX() }
                        transformedFrame.left = Math.min(screenLeft, screenRight)
                        transformedFrame.right = Math.max(screenLeft, screenRight)
                        val graphicOverlay = host.graphicOverlay
                        // Example: top 100, scale 2, height offset 50 gives 150.
                        transformedFrame.top = transformedFrame.top * graphicOverlay.scaleFactor - graphicOverlay.postScaleHeightOffset
                        transformedFrame.bottom = transformedFrame.bottom * graphicOverlay.scaleFactor - graphicOverlay.postScaleHeightOffset
                        // Shrinks by zoomLimit of the size on each side; width 200 with 0.1 drops
                        // 20 per side, leaving 160.
                        transformedFrame.inset(
                            transformedFrame.width() * host.zoomLimit,
                            transformedFrame.height() * host.zoomLimit
                        )
                        val label = detectedObject.label.payload() ?: ""
                        val labelHash = currentMinifigs[label]
                        val animationDuration = host.displayDurationMillis
                        if (labelHash != null && !labelHash.isEmpty()) {
                            val tiles = labelHash.iterator()
                            var nearestTile: GarberexTileView? = null
                            if (tiles.hasNext()) {
                                nearestTile = tiles.next()
                                if (tiles.hasNext()) {
                                    var minDistance = CameraFragment.distanceBetweenCenters(nearestTile.frame, transformedFrame)
                                    do {
                                        val tile = tiles.next()
                                        val distance = CameraFragment.distanceBetweenCenters(tile.frame, transformedFrame)
                                        // A strict comparison keeps the earlier tile when two are
                                        // equally near.
                                        if (minDistance.compareTo(distance) > 0) {
                                            minDistance = distance
                                            nearestTile = tile
                                        }
                                    } while (tiles.hasNext())
                                }
                            }
                            val selectedTile = nearestTile
                            if (selectedTile != null) {
                                // Taking the tile out of its group stops a second detection with
                                // the same label from claiming it.
                                labelHash.remove(selectedTile)
                                val distance = CameraFragment.distanceBetweenCenters(selectedTile.frame, transformedFrame)
                                val originalFrame = selectedTile.frame
                                // Despite its name this is an absolute size gap, the larger of the
                                // width and height differences, not a ratio.
                                val boundsDifferenceRatio = Math.max(
                                    Math.abs(originalFrame.width() - transformedFrame.width()),
                                    Math.abs(originalFrame.height() - transformedFrame.height())
                                )
                                var needsUpdate = false
                                // The tile takes the new frame when its centre moved more than 3
                                // or its size changed more than 8; if neither threshold is
                                // passed it is left alone.
                                if (distance > 3.0F) {
                                    val newFrame = transformedFrame
                                    transformedFrame = newFrame
                                    needsUpdate = true
                                }
                                if (boundsDifferenceRatio > 8.0F) {
                                    val newFrame = transformedFrame
                                    transformedFrame = newFrame
                                    needsUpdate = true
                                }
                                if (needsUpdate) {
                                    selectedTile.frame = transformedFrame
                                    // Start a single bounds transition per update
                                    if (animator == null) {
                                        val act = host.minifigsOverlayView
                                        val prep: Transition = ChangeBounds()
                                        prep.setDuration(animationDuration)
                                        TransitionManager.beginDelayedTransition(act, prep)
                                        animator = prep
                                    }
                                    val tileLayoutParams = selectedTile.getLayoutParams()
                                    val updatedParams = tileLayoutParams as ConstraintLayout.LayoutParams
                                    val layoutParams = updatedParams
                                    layoutParams.leftMargin = transformedFrame.left.toInt()
                                    layoutParams.topMargin = transformedFrame.top.toInt()
                                    layoutParams.width = transformedFrame.width().toInt()
                                    layoutParams.height = transformedFrame.height().toInt()
                                    selectedTile.setLayoutParams(layoutParams)
                                }
                                // A matched tile loses any pending removal mark.
                                selectedTile.shouldRemoveDate = null
                                previousItems.add(selectedTile)
                                // Empty groups are dropped so the map finally holds only unmatched
                                // tiles.
                                if (labelHash.isEmpty()) {
                                    currentMinifigs.remove(label)
                                } else {
                                    currentMinifigs[label] = labelHash
                                }
                            }
                        } else {
                            // No unclaimed tile for this label remains, so a new one is created
                            // and added to the overlay.
                            val newTile = GarberexTileView(host.requireContext())
                            newTile.payload = label
                            newTile.frame = transformedFrame
                            newTile.animationDuration = animationDuration
                            val tileLayoutParams = newTile.getLayoutParams()
                            val updatedParams = tileLayoutParams as ConstraintLayout.LayoutParams
                            val layoutParams = updatedParams
                            layoutParams.leftMargin = transformedFrame.left.toInt()
                            layoutParams.topMargin = transformedFrame.top.toInt()
                            layoutParams.width = transformedFrame.width().toInt()
                            layoutParams.height = transformedFrame.height().toInt()
                            newTile.setLayoutParams(layoutParams)
                            val act = host.minifigsOverlayView
                            act.addView(newTile)
                            newTile.shouldRemoveDate = null
                            previousItems.add(newTile)
                        }
                        didDetectChanges = true
                    }
                }
            }
            // Tiles left unmatched get marked for removal
            val markRemovalTimestamp = System.currentTimeMillis()
            val elderTiles = currentMinifigs.values
            val unfinished = ArrayList<GarberexTileView>()
            for (list in elderTiles) {
                unfinished.addAll(list)
            }
            val mapit = unfinished.iterator()

            while (mapit.hasNext()) {
                val garberexTile = mapit.next()
                // An existing mark is kept, so repeated misses do not push removal later.
                if (garberexTile.shouldRemoveDate == null) {
                    garberexTile.shouldRemoveDate = markRemovalTimestamp
                }
                activeMinifigs.add(garberexTile)
            }
            host.previousItems = previousItems
            host.activeMinifigs = activeMinifigs
            if (didDetectChanges) {
                // The combined list is rebuilt and listeners told only when pruning returns false.
                if (!host.pruneExpiredMinifigs()) {
                    host.currentMinifigs = host.activeMinifigs + host.previousItems
                    host.onMinifigsChanged()
                }
            } else {
                host.pruneExpiredMinifigs()
            }
        }
    }
}
