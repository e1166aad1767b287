/*
 * Binds one garberex (a ReportState) into a list row built from an ItemBinding. bind first hands
 * the garberex to the CounterController and refreshes the favorite border and tint through
 * updateBorder. It then picks an image and name text from the garberex number and the blind mode
 * read from persistence. setImageBorder toggles a 1dp stroke with matching padding on the image.
 * tintBackground recolors the inner layer of a fresh item_shape copy so the row's parent container
 * can carry the favorite tint, and every step reads the garberex field, which must be assigned
 * first.
 */
package app.ui

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView

import app.billing.ApiHelper
import app.billing.BlindMode
import app.billing.ChangeSource
import app.billing.CounterController
import app.billing.ReportState
import app.billing.GarberexRepository
import app.util.ItemBinding

import com.dorbetor.minifigscan.R

/**
 * Row for one garberex, showing its image, name, counter controller, favorite border and background
 * tint. Set garberex before calling bind.
 */
class GarberexItemViewHolder(views: ItemBinding) : RecyclerView.ViewHolder(views.root) {
    private val row: LinearLayout = views.root
    private val image: ShapeableImageView = views.image
    private val nameText: TextView = views.nameText
    /**
     * Created once per holder with ChangeSource.SCREEN; bind passes it the current garberex each
     * time, including null.
     */
    @JvmField val counterController: CounterController = CounterController(views.counterView, ChangeSource.SCREEN)
    private val borderView = views.borderView
    /**
     * Read by bind and updateBorder; assigning it changes nothing on screen until bind runs again.
     */
    @JvmField var garberex: ReportState? = null

    init {
        // Set once here rather than in bind, so every name this holder shows, the placeholder case
        // included, stays bold.
        nameText.setTypeface(null, Typeface.BOLD)
    }

    /**
     * A null garberex clears the image and name. Number 0 shows a shared "?" placeholder. Otherwise
     * the blind mode setting picks the image, border and name.
     */
    fun bind() {
        // The counter and the favorite border are refreshed before the early return below, so the
        // number 0 placeholder row still gets both.
        counterController.bind(garberex)
        updateBorder()

        garberex?.apply {
            // Number 0 skips the blind mode setting entirely and always shows the bordered
            // placeholder with the plain name.
            if (position == 0) {
                setImageBorder(true)
                val repository = GarberexRepository.instance
                    ?: throw IllegalStateException("GarberexMatcher not initialized")
                // Placeholder image for unnumbered minifigs, created once
                if (repository.placeholderIcon == null) {
                    // Stored on the repository instance, so every row showing number 0 is given
                    // this same drawable object.
                    repository.placeholderIcon = BitmapDrawable(
                        repository.context.resources,
                        GarberexRepository.createTextBitmap(60, repository, "?")
                    )
                }
                image.setImageDrawable(repository.placeholderIcon)
                nameText.text = displayName
                // A non-local return from bind, since apply's lambda is inline, so the blind mode
                // branch below is skipped.
                return
            }

            val settings = ApiHelper.requirePersistence()

            when (settings.getBlindMode()) {
                BlindMode.INACTIVE -> {
                    val repository = GarberexRepository.instance
                        ?: throw IllegalStateException("GarberexMatcher not initialized")
                    val garberexDrawable = repository.getGarberexDrawable(this)
                    val drawable: Drawable
                    val prefixNumber: Boolean

                    // With a drawable, the image is borderless and the name gets a number prefix,
                    // e.g. number 12 and name Pilot give "12. Pilot". Without one, a bordered
                    // bitmap from getNumberBitmap stands in and the name is shown alone.
                    if (garberexDrawable != null) {
                        setImageBorder(false)
                        drawable = garberexDrawable
                        prefixNumber = true
                    } else {
                        setImageBorder(true)
                        drawable = BitmapDrawable(image.context.resources, repository.getNumberBitmap(position))
                        prefixNumber = false
                    }
                    image.setImageDrawable(drawable)
                    if (prefixNumber) {
                        nameText.text = "$position. $displayName"
                    } else {
                        nameText.text = displayName
                    }
                }

                // The three semi-active modes share one branch: no border and the plain name.
                // getGarberexDrawable can return null, as the INACTIVE branch checks, and
                // setImageDrawable(null) then leaves the image empty.
                BlindMode.SEMIACTIVE_1, BlindMode.SEMIACTIVE_2, BlindMode.SEMIACTIVE_3 -> {
                    setImageBorder(false)
                    val repository = GarberexRepository.instance
                        ?: throw IllegalStateException("GarberexMatcher not initialized")
                    image.setImageDrawable(repository.getGarberexDrawable(this))
                    nameText.text = displayName
                }

                // Differs from the semi-active branch only by turning the image border on.
                BlindMode.ACTIVE -> {
                    setImageBorder(true)
                    val repository = GarberexRepository.instance
                        ?: throw IllegalStateException("GarberexMatcher not initialized")
                    image.setImageDrawable(repository.getGarberexDrawable(this))
                    nameText.text = displayName
                }
            }
        } ?: run {
            // Runs only when garberex is null, since apply returns its non-null receiver.
            image.setImageDrawable(null)
            nameText.text = ""
        }
    }

    private fun updateBorder() {
        // A null garberex counts as not favorite; comparing with true turns the nullable result of
        // let into a plain Boolean.
        val isFavorite =
            garberex?.let { ApiHelper.requirePersistence().isFavorite(it.code) } == true

        if (isFavorite) {
            val drawable = borderView.context.getDrawable(R.drawable.border_circle) as GradientDrawable
            // A 3dp stroke from system display metrics, e.g. 6px at density 2.0, colored with the
            // stored favorite color.
            val borderWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3f,
                Resources.getSystem().displayMetrics).toInt()
            drawable.setStroke(borderWidth, ApiHelper.requirePersistence().getFavoriteColor())
            borderView.background = drawable
            borderView.visibility = View.VISIBLE

            // The tint alpha depends on the theme: the favorite ratio for dark or light mode is
            // scaled to 0..255, e.g. 0.4 gives 102. A ratio outside 0 to 1 yields an alpha that
            // ColorUtils.setAlphaComponent rejects with an exception.
            val isDarkTheme = (row.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val alpha = (255 * ApiHelper.requirePersistence().getFavoriteRatio(isDarkTheme)).toInt()

            // Set the alpha channel while preserving the color
            val fullColor = ApiHelper.requirePersistence().getFavoriteColor()
            val colorWithAlpha = ColorUtils.setAlphaComponent(fullColor, alpha)

            // Inside a listItemRoot parent, the tint goes into the parent's item_shape inner
            // layer; otherwise the row itself gets a flat color.
            if(row.parent is View && (row.parent as View).id == R.id.listItemRoot){
                tintBackground((row.parent as View), colorWithAlpha)
            }
            else{
                row.setBackgroundColor(colorWithAlpha)
            }
        }
        else {
            borderView.visibility = View.GONE
            // The same parent check applies when clearing, so a reused row does not keep an
            // earlier favorite's tint.
            if(row.parent is View && (row.parent as View).id == R.id.listItemRoot) {
                tintBackground((row.parent as View), Color.TRANSPARENT)
            }
            else{
                row.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    private fun setImageBorder(showBorder: Boolean) {
        // Padding is set to the stroke width in whole pixels, e.g. 1dp at density 2.75 gives a
        // 2.75f stroke and 2px padding; false sets both to zero.
        val borderWidth = if (showBorder) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        ) else 0f
        val padding = borderWidth.toInt()
        with(image) {
            this.setPadding(padding, padding, padding, padding)
            this.setStrokeWidth(borderWidth)
        }
    }

    override fun toString(): String {
        // Appends the shown name in quotes to the default holder description.
        return super.toString() + " '" + nameText.text.toString() + "'"
    }

    companion object {
        @JvmStatic
        fun tintBackground(view: View,  color: Int) {
            // mutate gives this copy its own state, so recoloring it does not affect other views
            // using item_shape. The !! and the cast throw if the resource is missing or not a
            // LayerDrawable. A layer 1 that is not a GradientDrawable is left uncolored.
            val drawable = view.context.getDrawable(R.drawable.item_shape)!!.mutate() as LayerDrawable
            val innerDrawable =
                drawable.getDrawable(1) // Get the second layer (innermost layer)
            if (innerDrawable is GradientDrawable) {
                innerDrawable.setColor(color)
            }
            view.background = drawable
        }
    }
}
