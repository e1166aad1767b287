/*
 * Builds on the camera layout that CameraFragment inflates. It adds the last-scan row to
 * thirdLayout and hosts ScanActionFragment in secondLayout. While the view exists, it stays
 * registered with the stored persistence's listeners. Settings callbacks match tiles and the shown
 * row by garberex code and update only those. onMinifigsChanged fills both panels from
 * GarberexRepository and fades the row in, while resumeScanning fades it out.
 * lastGarberexScanShown stops the fade-in from starting twice.
 */
package com.dorbetor.minifigscan.ui.scan

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.CameraFragment
import app.billing.ApiHelper
import app.billing.ChangeSource
import app.billing.GarberexRepository
import app.billing.ReportState
import app.billing.ScanCallback
import app.billing.ViewState
import app.tasks.DeferredAction
import app.ui.GarberexItemViewHolder
import app.ui.GarberexTileView
import app.ui2.ScanActionFragment
import app.ui2.ScanTouchListener
import app.util.ItemBinding
import app.util.ThemeColors
import com.dorbetor.minifigscan.R

/**
 * The scan tab: the camera with one tile per code (CameraFragment), plus a panel at the bottom
 * with the garberex of the last scan (lastGarberexScan, a GarberexItemViewHolder row) and, above
 * it, a warning panel (lastGarberexScanWarning) hosting the ScanActionFragment when the last scan
 * has a warning or a replacement. A downward fling on the panels clears the selection and calls
 * resumeScanning, which fades the panels out. As a listener of the stored settings it keeps the
 * tiles' badges and favourite backgrounds current and rebinds the camera when another one is
 * picked.
 */
class ScanFragment : CameraFragment(), ScanCallback {

    /**
     * All five are set in onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lastGarberexScanContainer: View
    lateinit var lastGarberexScan: ConstraintLayout
    lateinit var lastGarberexScanWarning: ConstraintLayout
    lateinit var garberexWarning: ScanActionFragment
    lateinit var garberexViewHolder: GarberexItemViewHolder

    /** True while the last-scan panel is meant to be visible; the delayed hide checks it. */
    @JvmField
    var lastGarberexScanShown: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // CameraFragment's onCreateView must have filled binding, otherwise the !! throws
        // NullPointerException.
        val cameraBinding = binding!!

        // Last scan: a minifig row on a panel in the bottom layout.
        lastGarberexScanContainer = cameraBinding.thirdLayout
        // thirdLayout is passed only for layout parameters. The row is attached to
        // lastGarberexScan below, not to thirdLayout.
        val itemBinding = ItemBinding.inflate(inflater, cameraBinding.thirdLayout)
        garberexViewHolder = GarberexItemViewHolder(itemBinding)
        lastGarberexScan = ConstraintLayout(requireContext())
        lastGarberexScan.setBackgroundColor(
            ThemeColors.resolveColor(requireContext(), android.R.attr.colorBackground, Color.WHITE)
        )
        lastGarberexScan.addView(
            itemBinding.root,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        )
        cameraBinding.thirdLayout.addView(
            lastGarberexScan,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        )
        lastGarberexScan.setOnTouchListener(ScanTouchListener(this, requireContext(), 1))
        // The panel stays hidden until onMinifigsChanged first shows a scan.
        lastGarberexScanContainer.visibility = View.GONE

        // Warning: the ScanActionFragment in the layout above it.
        lastGarberexScanWarning = cameraBinding.secondLayout
        // After a configuration change the child manager restores the earlier ScanActionFragment
        // into second_layout. Reusing it avoids adding a second one.
        val existing = childFragmentManager.findFragmentById(R.id.second_layout) as? ScanActionFragment
        garberexWarning = existing ?: ScanActionFragment()
        if (existing == null) {
            childFragmentManager.beginTransaction().replace(R.id.second_layout, garberexWarning).commit()
        }
        lastGarberexScanWarning.setOnTouchListener(ScanTouchListener(this, requireContext(), 2))
        lastGarberexScanWarning.visibility = View.GONE
        // Registered here and removed in onDestroyView, so callbacks arrive only while the views
        // set up above exist.
        ApiHelper.requirePersistence().listeners.add(this)
        return root
    }

    override fun onDestroyView() {
        // Removed before super, so no callback reaches views that are being torn down.
        ApiHelper.requirePersistence().listeners.remove(this)
        super.onDestroyView()
    }

    /**
     * Builds a new combined list on every call, so each callback loops over a snapshot of both
     * lists.
     */
    private fun tiles(): List<GarberexTileView> = expiringMinifigs + detectedMinifigs

    /** Redraws the last-scan row when it shows this garberex (any garberex when null). */
    private fun rebindLastScan(garberex: ReportState?) {
        // When the row shows nothing yet, there is nothing to redraw.
        val shown = garberexViewHolder.garberex ?: return
        // Matching is by code, not by identity, so a different ReportState for the same garberex
        // still counts.
        if (garberex == null || shown.code == garberex.code) {
            garberexViewHolder.bind()
        }
    }

    /** A counter changed: the badges of its tiles pop to the new count. */
    override fun onCounterChanged(garberex: ReportState, changeSource: ChangeSource) {
        for (tile in tiles()) {
            if (tile.garberex?.code == garberex.code) {
                tile.updateCounter(true)
            }
        }
        // A change with source SCREEN leaves the row as it is and only makes the tiles pop.
        if (changeSource != ChangeSource.SCREEN) {
            rebindLastScan(garberex)
        }
    }

    /** A garberex became a favourite or stopped being one. */
    override fun onGarberexFavoriteChanged(garberex: ReportState, changeSource: ChangeSource) {
        for (tile in tiles()) {
            if (tile.garberex?.code == garberex.code) {
                tile.updateLabelBorder()
            }
        }
        rebindLastScan(garberex)
    }

    /** The favourite colour setting changed. */
    override fun onFavoriteTypeChanged() {
        for (tile in tiles()) {
            tile.updateLabelBorder()
        }
        rebindLastScan(null)
    }

    /** A serie's favourite state is not shown on this screen. */
    override fun onSerieFavoriteChanged(state: ViewState, changeSource: ChangeSource) {}

    /** Another camera was picked: bind it. */
    override fun onCameraChanged() {
        retryCameraBinding()
    }

    /** Counters and favourites were imported. */
    override fun onDataImported() {
        for (tile in tiles()) {
            // false here, unlike the true in onCounterChanged, so imported counts update without
            // the pop.
            tile.updateCounter(false)
            tile.updateLabelBorder()
        }
        rebindLastScan(null)
    }

    /**
     * Shows the garberex the repository selected for the codes in view, with the warning panel
     * when its scan has a warning or a replacement. With no tile in view the panels stay as they
     * are until the user flings them away.
     */
    override fun onMinifigsChanged() {
        val repository = GarberexRepository.instance ?: return
        val tiles = allMinifigs as List<*>
        val garberex = repository.selectedGarberex
        if (tiles.isEmpty() || garberex == null) {
            return
        }
        garberexViewHolder.garberex = garberex
        garberexViewHolder.bind()
        // Set on every call, even when the warning panel ends up hidden, so a null scanResult also
        // clears the previous one.
        garberexWarning.controller = repository.scanResult
        lastGarberexScanWarning.visibility =
            if (repository.scanResult != null) View.VISIBLE else View.GONE
        // Only the first change after a hide runs the fade-in. Later scans while the panel is
        // shown only rebind the row.
        if (!lastGarberexScanShown) {
            lastGarberexScanShown = true
            // Cancelling stops a fade-out still running from resumeScanning, and a cancelled
            // animation does not run its end action.
            lastGarberexScanContainer.animate().cancel()
            // Starting from 0 gives a full fade-in even when the fade-out was cut off halfway.
            lastGarberexScanContainer.alpha = 0f
            lastGarberexScanContainer.visibility = View.VISIBLE
            lastGarberexScanContainer.animate().alpha(1f).setDuration(displayDurationMillis).start()
        }
    }

    /**
     * Clears the last scan from the screen: the warning goes at once, the last-scan panel fades
     * out and is hidden unless a new scan showed it again meanwhile.
     */
    fun resumeScanning() {
        // Cleared first, so the delayed hide sees false unless onMinifigsChanged shows the row
        // again before the fade ends.
        lastGarberexScanShown = false
        garberexWarning.controller = null
        lastGarberexScanWarning.visibility = View.GONE
        // Drops any running fade-in, so the fade-out starts from the current alpha.
        lastGarberexScanContainer.animate().cancel()
        lastGarberexScanContainer.animate()
            .alpha(0f)
            .setDuration(displayDurationMillis)
            .withEndAction(DeferredAction(29, this))
            .start()
    }

    /** A short grow-and-back pulse acknowledging a tap on a panel. */
    fun pulseView(view: View) {
        // Cancelling first lets a repeated tap restart the pulse from the current scale.
        view.animate().cancel()
        view.animate()
            .scaleX(1.05f)
            .scaleY(1.05f)
            .setDuration(100)
            .withEndAction {
                // This runs after the 100 ms grow ends, so a full pulse takes 200 ms.
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            .start()
    }
}
