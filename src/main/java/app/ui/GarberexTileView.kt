/*
 * Draws one square grid tile for a scanned payload. Setting payload calls refresh, which asks
 * GarberexRepository to resolve it into a garberex and a scan result, then updates the count
 * badge, the favorite background, the scan-result icon and either an image or a text label. init
 * builds every child once and adds the favorite background, label frame, overlay frame, scan icon
 * and counter container in that order. onMeasure sizes the icon and badge as fractions of the tile
 * and scales the large fixed-size texts down to fit, animating when animationDuration is set.
 * Payloads that resolve to no garberex are shown as text, and qualifying four-field numeric codes
 * are queued on ReportManager for a delayed report.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.billing.ApiHelper
import app.billing.ReportState
import app.billing.GarberexRepository
import app.billing.ReportManager
import app.billing.ReportTask
import app.billing.TimeUnits
import app.tasks.DeferredAction
import app.util.ThemeColors

import com.dorbetor.minifigscan.R
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey

import kotlin.math.min

/**
 * Square tile showing a garberex image or a text label, with an optional favorite background, a
 * scan-result icon and a count badge. The label text and the counter text are laid out at fixed
 * large sizes and scaled down to the tile in onMeasure.
 */
class GarberexTileView(context: Context) : ConstraintLayout(context) {

    /**
     * Favorite background. It is drawn past the tile edges by negative margins and shown only
     * while the garberex is a favorite.
     */
    private val labelBackground: FrameLayout = FrameLayout(context).apply {
        background = resources.getDrawable(R.drawable.grid_shape, null)
        clipToOutline = false
        elevation = 0.0f
    }

    /**
     * Holds both labelText and labelImage, of which setImage and setText keep only one visible;
     * clipToOutline trims them to the grid_square outline.
     */
    private val labelFrame: FrameLayout = FrameLayout(context).apply {
        background = resources.getDrawable(R.drawable.grid_square, null)
        clipToOutline = true
        elevation = 0.0f
    }

    /**
     * Laid out as a fixed labelRealSize square and shrunk by scale in onMeasure, so its font size
     * does not change with the tile size.
     */
    private val labelText: TextView = TextView(context).apply {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.TRANSPARENT)
        isSingleLine = false
    }

    /**
     * The white backing shows wherever FIT_CENTER leaves bands around a drawable of another aspect
     * ratio.
     */
    private val labelImage: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setBackgroundColor(Color.WHITE)
        clipToOutline = true
    }

    /**
     * Scan-result icon; refresh shows it only when resolveScanCode returns a scan result.
     */
    private val counterIcon: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.grid_counter)
        visibility = View.GONE
        elevation = 4f
    }

    /**
     * The count badge: updateCounter sets its visibility, scale and alpha, and onMeasure sets its
     * size and position.
     */
    @JvmField val counterContainer: FrameLayout = FrameLayout(context).apply {
        clipToOutline = true
        visibility = View.GONE
        elevation = 6f
    }

    /**
     * init later resets maxFontSize to counterRealSize, so the 200 set here holds only until then.
     */
    private val counterText: AutoSizeTextView = AutoSizeTextView(context, null, 0).apply {
        paint = Paint()
        maxFontSize = 200f // The maximum possible font size
        setSingleLine (true)
        maxLines = 1
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        gravity = Gravity.TOP
        includeFontPadding = false
        setPadding(0, 0, 0, 0)
        setPaddingRelative(0, 0, 0, 0)
        this.clipToOutline = false
        paint.set(getPaint())
        setBackgroundColor(Color.TRANSPARENT)
    }

    var frame: RectF = RectF(0f, 0f, 1f, 1f)
    /**
     * Side of the unscaled label text box in pixels; onMeasure divides the tile's inner size by it
     * to get the label scale.
     */
    var labelRealSize = 1f
    /**
     * Width of the unscaled counter text box in pixels, whose height is twice this; onMeasure
     * divides by it for the counter scale.
     */
    var counterRealSize = 1f
    /**
     * Padding of labelFrame on every side, also subtracted twice when scaling the label.
     */
    val borderDp = 5
    val favoriteBorderDp = 8
    /**
     * Fraction of labelRealSize left free on each side of the text when the font size and the line
     * count are derived.
     */
    val additionalTextRatio = 0.1f


    /**
     * At zero, onMeasure sets text scales at once; otherwise it animates them over this many
     * milliseconds, but only for text already at a non-zero scale.
     */
    var animationDuration:Long = 0
    /**
     * Every assignment, even of the same value or null, calls refresh(true) at once, so the setter
     * throws while GarberexRepository has no instance.
     */
    var payload: String? = null
        set(value) {
            field = value
            refresh(true)
        }

    init {
        // Configure views
        val backgroundOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            9f,
            Resources.getSystem().displayMetrics
        ).toInt()
        // Negative 9dp margins on every side make the favorite background extend 9dp past each
        // tile edge.
        val backgroundParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        backgroundParams.setMargins(
            -backgroundOffset,
            -backgroundOffset,
            -backgroundOffset,
            -backgroundOffset
        )
        addView(labelBackground, backgroundParams)

        addView(labelFrame, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ))

        // Insets the label content 5dp from the frame's square edge.
        val borderSize: Int = dpToPx(context, borderDp)
        labelFrame.setPadding(borderSize, borderSize, borderSize, borderSize)

        labelRealSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            200f,
            Resources.getSystem().displayMetrics
        )

        labelFrame.addView(labelText, FrameLayout.LayoutParams(labelRealSize.toInt(), labelRealSize.toInt()).apply {
            gravity = Gravity.CENTER
        })

        // The font size is 19 percent of the box height left after removing additionalTextRatio on
        // both sides, converted from pixels by density: 0.19 × 0.8 × 200dp gives 30.4, passed as
        // sp.
        labelText.setTextSize(
            0.19f *
                    (labelRealSize - (labelRealSize * additionalTextRatio * 2)) /
                    context.resources.displayMetrics.density
        )

        // The line limit is how many whole line heights fit in that same 80 percent of the box,
        // e.g. 160dp of room with 40dp lines gives 4; longer text ends in an ellipsis.
        val textHeight = (labelRealSize - (labelRealSize * additionalTextRatio * 2)).toInt()
        labelText.setMaxLines(textHeight / labelText.lineHeight)
        labelText.ellipsize = TextUtils.TruncateAt.END

        // Fills the padded frame; setImage and setText switch between this image and labelText.
        labelFrame.addView(labelImage, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ))

        // Frame drawn above the label
        val labelOverlay = FrameLayout(context).apply {
            // Elevation 1 draws this grid_frame above the label frame and favorite background,
            // which sit at elevation 0.
            background = resources.getDrawable(R.drawable.grid_frame, null)
            clipToOutline = true
            elevation = 1.0f
        }
        addView(labelOverlay, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ))

        // 100dp at the top-left only until the first onMeasure, which replaces the size and
        // margins on each pass.
        addView(counterIcon, ConstraintLayout.LayoutParams(dpToPx(context, 100), dpToPx(context, 100)).apply {
            setMargins(0, 0, 0, 0)
            this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })

        // When counter_circle is a GradientDrawable it is filled with the color ThemeColors
        // resolves for the theme's colorBackground.
        val counterBackground = resources.getDrawable(R.drawable.counter_circle, null)
        if (counterBackground is GradientDrawable) {
            val backgroundColor = ThemeColors.resolveColor(context, android.R.attr.colorBackground, 0)
            counterBackground.setColor(backgroundColor)
        }
        counterContainer.background = counterBackground
        addView(counterContainer, ConstraintLayout.LayoutParams(dpToPx(context, 100), dpToPx(context, 100)).apply {
            setMargins(0, 0, 0, 0)
            this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Stays hidden until updateCounter finds a positive count.
        counterContainer.visibility = View.GONE

        counterRealSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            50f,
            Resources.getSystem().displayMetrics
        )

        // The text box is counterRealSize wide and twice as tall, centered in the badge. Its zero
        // starting scale draws nothing until onMeasure sets a scale, and also makes that first
        // pass set it directly instead of animating.
        counterContainer.addView(counterText, FrameLayout.LayoutParams(counterRealSize.toInt(), (counterRealSize * 2).toInt()).apply {
            setPadding(0, 0, 0, 0)
            this.setMargins(0, 0, 0, 0)
            setPaddingRelative(0, 0, 0, 0)
            gravity = Gravity.CENTER
            counterText.maxFontSize = counterRealSize
            counterText.scaleX = 0f
            counterText.scaleY = 0f
        })

        // Default 100dp square, anchored to the parent's top-left.
        layoutParams = LayoutParams(dpToPx(context, 100), dpToPx(context, 100)).apply {
            setMargins(0, 0, 0, 0)
            this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
        background = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Hides the text so only the image shows.
     */
    private fun setImage(drawable: Drawable) {
        labelText.visibility = View.GONE
        labelImage.visibility = View.VISIBLE
        labelImage.setImageDrawable(drawable)
    }

    /**
     * A zero scale hides the new text until the next onMeasure and makes that pass set the scale
     * directly rather than animate from the old value.
     */
    private fun setText(text: String?) {
        labelText.scaleX = 0f
        labelText.scaleY = 0f
        labelText.visibility = View.VISIBLE
        labelImage.visibility = View.GONE
        labelText.text = text
    }

    /**
     * Resolves the payload into a garberex and a scan result, then redraws the counter, border,
     * icon and label. Throws when GarberexRepository has no instance.
     */
    fun refresh(showAnimation: Boolean) {
        val matcher = GarberexRepository.instance ?: throw IllegalStateException("GarberexMatcher not initialized")
        // Yields a garberex, null when the payload matches none, and an optional scan result.
        // showAnimation is passed only to resolveScanCode, because the badge update below is never
        // animated.
        val (garberex, scanResult) = matcher.resolveScanCode(payload, showAnimation)
        this.garberex = garberex as ReportState?

        // Must follow the garberex assignment, since both calls read the new value.
        updateCounter(false)
        // Follows updateCounter; both read the garberex just assigned.
        updateLabelBorder()

        // Scan result indicator
        if (scanResult != null) {
            counterIcon.visibility = View.VISIBLE
        } else {
            counterIcon.visibility = View.GONE
        }

        // A known garberex shows its drawable, or its display name as text when the repository has
        // no drawable for it.
        if (garberex != null) {
            val drawable =
                matcher.getGarberexDrawable(garberex)
            if (drawable != null) {
                setImage(drawable)
            } else {
                setText(garberex.displayName)
            }
        } else {
            // Queue an unknown single-line code for a data report
            val reportManager = ReportManager.factory.value as ReportManager
            val scanned = payload
            // Reporting runs only while isExpired is false for the last successful data refresh,
            // checked with an amount of 1 in TimeUnits.timeUnit.
            if (!ApiHelper.requirePersistence().isExpired(
                    DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS,
                    TimeUnits.timeUnit,
                    1L,
                    true
                ) && scanned != null
            ) {
                // Payloads containing a line break are not reported.
                val singleLine = if (!scanned.contains("\n")) scanned else null
                if (singleLine != null) {
                    // Qualifies only with exactly four whitespace-separated fields whose first
                    // parses as an Int: "1234 a b c" queues 1234, while "12a b c d" or "1234 a b"
                    // do not. Leading whitespace adds an empty first field, which fails both
                    // checks.
                    val parts = singleLine.split("\\s+".toRegex())
                    if (parts.size == 4) {
                        val code = parts[0]
                        // A code already in reportedCodes or pendingNames is not queued again;
                        // pendingNames receives the code and pendingCodes the whole scanned line.
                        if (code.toIntOrNull() != null && !reportManager.reportedCodes.contains(code)) {
                            val pendingNames = reportManager.pendingNames
                            if (!pendingNames.contains(code)) {
                                pendingNames.add(code)
                                reportManager.pendingCodes.add(scanned)
                                // Each newly queued code cancels the pending task and schedules a
                                // fresh one 10 seconds out. The task therefore runs only after 10
                                // seconds pass with no new unknown code, and all payloads queued
                                // meanwhile stay in pendingCodes.
                                val pendingTask = reportManager.retryTask
                                val handler = reportManager.handler
                                if (pendingTask != null) {
                                    handler.removeCallbacks(pendingTask)
                                    reportManager.retryTask = null
                                }
                                if (reportManager.pendingCodes.isNotEmpty()) {
                                    // Stored as retryTask so the next queued code can cancel it
                                    // before it runs.
                                    val task = ReportTask(reportManager, 0)
                                    handler.postDelayed(task, 10000L)
                                    reportManager.retryTask = task
                                }
                            }
                        }
                    }
                }
            }

            // Label for an unknown payload: the first field of a four-field payload, otherwise the
            // whole payload, e.g. "1234 a b c" shows "1234" and "hello" shows "hello". Unlike the
            // reporting check, the first field need not be numeric and a multi-line payload can
            // qualify.
            var text = payload
            payload?.let {
                val payloadFields = it.split("\\s+".toRegex())
                val firstValue = payloadFields.firstOrNull()
                if (firstValue != null && payloadFields.size == 4) {
                    text = firstValue
                }
            }

            setText(text)
        }
    }

    /**
     * Badge state from the last updateCounter call, used to choose between the pulse and the
     * grow-in; it changes at once, before any hide animation ends.
     */
    private var counterVisible: Boolean = false
    /**
     * Set by refresh; assigning it directly redraws nothing until updateCounter and
     * updateLabelBorder run, both of which read it.
     */
    var garberex: ReportState? = null
    var shouldRemoveDate: Long? = null

    /**
     * Shows the stored count for the current garberex as a badge. When animated, a badge that is
     * already visible pulses from 1.25x back to 1x over 500 ms. A newly shown badge fades and
     * grows from zero to 1.25x over 100 ms. A badge being hidden fades and shrinks over 200 ms
     * before its end action. A count of zero or less hides the badge, and no garberex hides it at
     * once.
     */
    fun updateCounter(isAnimated: Boolean) {
        // Captured before counterVisible is overwritten, so a second call with a positive count
        // pulses instead of growing in again.
        val oldVisibility = counterVisible
        val newGarberex = garberex
        val counterLayout = counterContainer
        if (newGarberex != null) {
            val counterValue = ApiHelper.requirePersistence().getCounter(newGarberex.code)
            if (counterValue > 0) {
                counterVisible = true
                counterLayout.visibility = View.VISIBLE
                if (isAnimated) {
                    if (oldVisibility) {
                        counterLayout.scaleX = 1.25f
                        counterLayout.scaleY = 1.25f

                        counterLayout.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(500) // Animation duration in milliseconds
                            .setInterpolator(DecelerateInterpolator(1f))
                            .start() // Start the animation
                    } else {
                        counterLayout.alpha = 0f
                        counterLayout.scaleX = 0f
                        counterLayout.scaleY = 0f

                        // Stops at 1.25x; whatever follows is left to the DeferredAction given
                        // counterLayout as its end action.
                        counterLayout.animate()
                            .alpha(1f) // Show the view
                            .scaleX(1.25f)
                            .scaleY(1.25f)
                            .setDuration(100) // Animation duration in milliseconds
                            .withEndAction(
                                DeferredAction(
                                    23, counterLayout
                                )
                            )
                            .start() // Start the animation
                    }
                }
            } else {
                counterVisible = false

                // Without animation, or when the badge was not already visible, it is hidden at
                // once.
                if (isAnimated) {
                    if (oldVisibility) {
                        counterLayout?.alpha = 1f
                        counterLayout?.scaleX = 1f
                        counterLayout?.scaleY = 1f

                        // The container stays VISIBLE during the fade; this DeferredAction end
                        // action receives the tile rather than the container.
                        counterLayout?.animate()
                            ?.alpha(0f) // Hide the view
                            ?.scaleX(0f)
                            ?.scaleY(0f)
                            ?.setDuration(200) // Animation duration in milliseconds
                            ?.setInterpolator(DecelerateInterpolator(1f))
                            ?.withEndAction(
                                DeferredAction(
                                    24, this
                                )
                            )
                            ?.start() // Start the animation
                    } else {
                        counterLayout.visibility = View.GONE
                    }
                } else {
                    counterContainer?.visibility = View.GONE
                }
            }
            // Written for every count, so a hidden badge holds "0" or a negative value until the
            // next positive count.
            counterText?.text = counterValue.toString()
        } else {
            counterVisible = false
            counterContainer?.visibility = View.GONE
        }
    }

    /**
     * Favorites get a background filled with the favorite color, with a 1dp gray stroke and 23dp
     * corners (favoriteBorderDp plus 15). Other tiles, and tiles with no garberex, hide it.
     */
    fun updateLabelBorder() {
        val garberex = garberex
        val fav = if (garberex != null)
            ApiHelper.requirePersistence().isFavorite(garberex.code)
        else false
        val background = labelBackground
        if (fav) {
            // Stroke and radius use system display metrics, e.g. at density 3 a 3px stroke and a
            // 69px corner radius.
            val drawable = background.context.getDrawable(R.drawable.grid_shape) as GradientDrawable
            drawable.setStroke(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                Color.GRAY
            )
            drawable.cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                favoriteBorderDp + 15f,
                Resources.getSystem().displayMetrics
            )
            drawable.setColor(ApiHelper.requirePersistence().getFavoriteColor())
            background.background = drawable
            background.visibility = View.VISIBLE
        } else {
            background.visibility = View.GONE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs first so measuredWidth and measuredHeight hold the tile's size for the fractions
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth
        val height = measuredHeight

        // Scan result icon, centered on the top-left corner
        val iconSize = (min(height, width) * 0.4).toInt()
        val iconCounterLayout = counterIcon.layoutParams as ConstraintLayout.LayoutParams
        iconCounterLayout.width = iconSize
        iconCounterLayout.height = iconSize
        iconCounterLayout.leftMargin = -(iconSize / 2)
        iconCounterLayout.topMargin = iconCounterLayout.leftMargin
        counterIcon.layoutParams = iconCounterLayout

        // Counter container, centered on the top-right corner
        val counterSize = (min(height, width) * 0.3).toInt()
        val counterSquareLayout = counterContainer.layoutParams as ConstraintLayout.LayoutParams
        counterSquareLayout.width = counterSize
        counterSquareLayout.height = counterSize
        val halfCounterSize = counterSize / 2
        counterSquareLayout.leftMargin = width - halfCounterSize
        counterSquareLayout.topMargin = -halfCounterSize
        counterContainer.layoutParams = counterSquareLayout

        // Fit the counter text into the square inscribed in the circle
        val counterTextScalingFactor = counterSize * 0.7071f / counterRealSize
        // The counter text starts at scale 0 from init, so its first measure sets the scale
        // directly.
        if (animationDuration != 0L && counterText.scaleX != 0f) {
            counterText.animate()
                .scaleX(counterTextScalingFactor)
                .scaleY(counterTextScalingFactor)
                .setDuration(animationDuration)
        } else {
            counterText.scaleX = counterTextScalingFactor
            counterText.scaleY = counterTextScalingFactor
        }

        // Maps the labelRealSize box onto the tile minus borderDp on both sides, e.g. a 300px tile
        // at density 3: (300 − 30) / 600 = 0.45.
        val textScalingFactor = (min(measuredWidth, measuredHeight) - dpToPx(context, borderDp) * 2) / labelRealSize
        // setText zeroes the label scale, so new text jumps to its target while a label already
        // shown animates there.
        if (animationDuration != 0L && labelText.scaleX != 0f) {
            labelText.animate()
                .scaleX(textScalingFactor)
                .scaleY(textScalingFactor)
                .setDuration(animationDuration)
        } else {
            labelText.scaleX = textScalingFactor
            labelText.scaleY = textScalingFactor
        }
    }

    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            // Truncates toward zero, e.g. 5dp at density 2.625 gives 13px.
            return (dp * context.resources.displayMetrics.density).toInt()
        }
    }
}
