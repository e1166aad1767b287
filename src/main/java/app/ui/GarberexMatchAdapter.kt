/*
 * Shows a scrolling list of series with a toggle row at the top and an info footer at the bottom,
 * backed by GarberexRepository and the persistence returned by ApiHelper. rebuildItems reads the
 * persisted syncPending flag and either keeps every series or only favourites. It then sets the
 * header, row offset, footer and count fields that getItemViewType, getItemCount and
 * onBindViewHolder rely on. Flipping the toggle writes that flag, rebuilds and redraws the whole
 * list. refreshSerieRow maps a series name back to its adapter position for single-row updates.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey

import app.actions.SerieClickAction
import app.billing.ActionFunction
import app.billing.ApiHelper
import app.billing.ReportState
import app.billing.GarberexRepository
import app.billing.ViewState
import app.billing.ListenerNotifier

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.chrono.Chronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle

import java.util.Locale
import com.dorbetor.minifigscan.R

/**
 * Adapter listing ViewState (serie) rows between a ToggleGroup header
 * and an info footer.
 */
class GarberexMatchAdapter(
    private val context: Context,
    @JvmField val openSerie: ActionFunction,
    @JvmField val serieClickAction: SerieClickAction,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The series currently shown, in repository order. It is replaced as a whole by rebuildItems
     * and is never changed in place.
     */
    private var items: List<ViewState> = emptyList()
    /**
     * Repository total that is shown in the footer. It is refreshed on every rebuild, so it can
     * differ from items.size when filtering is on.
     */
    private var totalCount: Int = 0
    /**
     * The header is always at position 0 once rebuildItems has run. getItemViewType compares
     * positions against this field and separatorPosition.
     */
    @JvmField var headerPosition = RecyclerView.NO_POSITION
    /**
     * This position maps to view type 2, which onCreateViewHolder turns into the footer. It equals
     * itemOffset + items.size, so it always follows the last series row.
     */
    @JvmField var separatorPosition = RecyclerView.NO_POSITION
    /**
     * Number of positions before the first series row. Adapter position minus this value gives the
     * index into items.
     */
    private var itemOffset = RecyclerView.NO_POSITION
    /**
     * Holds NO_POSITION (-1) only until rebuildItems runs. The init block always calls
     * rebuildItems, so getItemCount never returns the placeholder.
     */
    private var rowCount = RecyclerView.NO_POSITION


    /**
     * Shared so that other code can build the same inline icons without an adapter instance.
     */
    companion object {
        /** Builds a single-space string carrying the drawable as an inline icon. */
        fun makeIconSpan(drawable: Drawable, textView: TextView): SpannableString {
            // The drawable is changed in place: it takes the text colour, a fixed partial alpha
            // and new bounds. Callers should not pass a drawable whose state is shared elsewhere.
            drawable.setTint(textView.currentTextColor)
            drawable.setAlpha(0x99)
            // The icon is sized as a square of one text line height, so it lines up with the text.
            // For example, a line height of 48 px gives 48×48 bounds.
            val size = textView.lineHeight
            drawable.setBounds(0, 0, size, size)
            // The span covers the single space character (0 to 1), so the image replaces that one
            // character when the text is drawn.
            return SpannableString(" ").apply {
                setSpan(
                    CenteredImageSpan(drawable, size),
                    0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    init {
        // The repository must already exist; otherwise error() throws IllegalStateException and
        // the adapter cannot be built.
        val repo = GarberexRepository.instance
            ?: error("GarberexMatcher not initialized")
        totalCount = repo.data.totalCount
        rowCount = RecyclerView.NO_POSITION
        headerPosition = RecyclerView.NO_POSITION
        separatorPosition = RecyclerView.NO_POSITION
        itemOffset = RecyclerView.NO_POSITION
        // Only this call gives the position fields real values. Without it, getItemCount would
        // report -1.
        rebuildItems()
    }

    override fun getItemCount(): Int = rowCount

    /**
     * The header is checked first, then the footer position. Every other position is a series row
     * of type 0.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        headerPosition -> 1
        separatorPosition -> 2
        else -> 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RowViewHolder -> {
                // Converts the adapter position to a list index. Position 1 with itemOffset 1
                // reads items[0].
                val serie = items[position - itemOffset]
                holder.primaryText.text = serie.title
                val repo = GarberexRepository.instance
                    ?: error("GarberexMatcher not initialized")
                // The returned bitmap may be null. In that case the icon is cleared, so a recycled
                // holder does not keep the previous series' image. The ListenerNotifier is built
                // around the repository and the series being bound.
                val bitmap = repo.getSerieImage(serie, "l_" + serie.name, ListenerNotifier(repo, serie, 1))
                holder.icon.setImageDrawable(
                    if (bitmap != null) BitmapDrawable(repo.context.resources, bitmap) else null
                )

                // Highlight favorites with a stroke and a subtle background tint
                val isFav = ApiHelper.requirePersistence().isFavorite(serie.name)
                // Both branches set the badge visibility and the container background, because
                // recycled holders still carry the state of the row they showed before.
                if (isFav) {
                    // A fresh drawable is fetched on each bind before it is given a stroke, rather
                    // than changing one stored on the view.
                    val badgeDrawable = holder.badge.context
                        .getDrawable(R.drawable.serie_favorite_badge) as GradientDrawable
                    // A 6 dp stroke is converted to pixels using the system display metrics, not
                    // the context's own metrics.
                    val strokePx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                    badgeDrawable.setStroke(strokePx, ApiHelper.requirePersistence().getFavoriteColor())
                    holder.badge.background = badgeDrawable
                    holder.badge.visibility = View.VISIBLE

                    // Subtle background tint on the container
                    val isDarkMode =
                        (context.resources.configuration.uiMode and
                            Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES
                    val tintColor = ApiHelper.requirePersistence().getFavoriteColor()
                    val ratio = ApiHelper.requirePersistence().getFavoriteRatio(isDarkMode)
                    // The favourite ratio, which depends on dark mode, becomes an alpha byte. For
                    // example, a ratio of 0.2 gives (0.2*255).toInt() = 51.
                    val alpha = (ratio * 255).toInt()
                    val tinted = ColorUtils.setAlphaComponent(tintColor, alpha)
                    holder.container.setBackgroundColor(tinted)
                } else {
                    holder.badge.visibility = View.GONE
                    holder.container.setBackgroundColor(Color.TRANSPARENT)
                }

                // Owned minifigs count once each; copies beyond the first are counted as extras
                var ownedCount = 0
                var extraCount = 0
                // The loop adds ownedCount and extraCount for each minifig. Quantity 3 adds 1
                // owned and 2 extras; quantity 1 adds 1 owned; quantity 0 adds nothing. Minifigs
                // [3, 1, 0] give 2 owned and 2 extras.
                for (garberex in serie.minifigs as List<ReportState>) {
                    val itemQty = ApiHelper.requirePersistence().getCounter(garberex.code)
                    if (itemQty > 1) {
                        ownedCount++
                        extraCount += itemQty - 1
                        continue
                    }
                    ownedCount += itemQty
                }

                GarberexRepository.instance ?: error("GarberexMatcher not initialized")
                // Subscription series and normal series use different format strings. Both are
                // filled with the owned count and the number of minifigs in the series.
                val countFormat = if (GarberexRepository.isSerieSubscription(serie.serieType)) context
                    .getString(R.string.serie_count_subscription) else context.getString(R.string.serie_count_normal)

                var string = String.format(countFormat, ownedCount, serie.minifigs.size)
                // The extras suffix is added only when there are extras. A count of exactly one
                // uses the singular string, and anything higher uses the plural string.
                if (extraCount == 1) {
                    string += " (+ " + String.format(
                        context.getString(R.string.serie_extra_one), extraCount
                    ) + ")"
                } else if (extraCount > 1) {
                    string += " (+ " + String.format(
                        context.getString(R.string.serie_extra_many), extraCount
                    ) + ")"
                }
                // The secondary line is built as up to two optional icons, each followed by two
                // spaces, and then the count text.
                val sb = SpannableStringBuilder()

                GarberexRepository.instance ?: error("GarberexMatcher not initialized")
                val iconDrawable = GarberexRepository.getSerieDrawable(
                    context,
                    serie.serieType,
                    serie.serieSubType
                )
                if (iconDrawable != null) {
                    sb.append(makeIconSpan(iconDrawable, holder.secondaryText))
                    sb.append("  ")
                }

                GarberexRepository.instance ?: error("GarberexMatcher not initialized")
                val scanDrawable = GarberexRepository.getScanTypeDrawable(context, serie.scanType)
                if (scanDrawable != null) {
                    sb.append(makeIconSpan(scanDrawable, holder.secondaryText))
                    sb.append("  ")
                }

                sb.append(SpannableString(string))
                holder.secondaryText.text = sb

                // A null message and an empty message are both treated as no message, and the
                // detail text is hidden.
                if (serie.message?.isNotEmpty() == true) {
                    holder.detailText.setTypeface(null, Typeface.BOLD_ITALIC)
                    // The leading newline puts blank space between the message and the text above
                    // it.
                    holder.detailText.text = "\n${serie.message}"
                    holder.detailText.visibility = View.VISIBLE
                } else {
                    holder.detailText.visibility = View.GONE
                }

                // The listener is set again on every bind, so each click reports the series
                // currently bound rather than one from an earlier bind.
                holder.itemView.setOnClickListener { serieClickAction.onSerieClicked(serie) }

                holder.itemView.requestLayout()
                holder.itemView.invalidate()
                holder.container.requestLayout()
                holder.container.invalidate()
                holder.secondaryText.requestLayout()
                holder.secondaryText.invalidate()

            }

            is TitleViewHolder -> {
                // The app's version name is read from the package manager each time the footer is
                // bound.
                val version = context.packageManager
                    .getPackageInfo(context.packageName, 0).versionName
                var intro = ""
                // The intro text appears only when the favourites filter is on and no series
                // passed it.
                if (ApiHelper.requirePersistence().syncPending && items.isEmpty()) {
                    intro = "\n\n${context.getString(R.string.favorites_empty_intro)}\n\n\n\n"
                }
                var footerText = ""
                val repo = GarberexRepository.instance
                    ?: error("GarberexMatcher not initialized")
                // When the repository's protocolWarned flag is set, the footer shows the update
                // text in bold at full opacity. Otherwise it shows the info text in italic at half
                // opacity.
                if (repo.protocolWarned) {
                    val footer = holder as TitleViewHolder
                    footer.label.alpha = 1f
                    footer.label.setTypeface(null, Typeface.BOLD)
                    footerText = "$intro${context.getString(R.string.footer_update_required)}\n"+
                        context.getString(R.string.footer_update_hint)
                } else {
                    val footer = holder as TitleViewHolder
                    footer.label.alpha = 0.5f
                    footer.label.setTypeface(null, Typeface.ITALIC)
                    footerText = "$intro${context.getString(R.string.footer_info)}\n"+
                        context.getString(R.string.footer_info_hint)
                }
                footerText += "\n\n${String.format(context.getString(R.string.footer_version), version)}"
                footerText +=
                    "\n${String.format(context.getString(R.string.footer_total), totalCount)}"

                // The as? cast yields null when the stored value is missing or is not a Long. The
                // last-refresh line is then left out.
                val raw = ApiHelper.requirePersistence()
                    .getRawValue(DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS) as? Long
                val formatted = raw?.let { ts ->
                    val dateTime = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(ts),
                        ZoneId.systemDefault()
                    )
                    // The value is read as epoch milliseconds and shown in the system time zone.
                    // The pattern is the locale's medium date style joined with its short time
                    // style.
                    val pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                        FormatStyle.MEDIUM,
                        FormatStyle.SHORT,
                        Chronology.ofLocale(Locale.getDefault()),
                        Locale.getDefault()
                    )
                    DateTimeFormatter.ofPattern(pattern)
                        .withLocale(Locale.getDefault())
                        .format(dateTime)
                }
                if (formatted != null) {
                    footerText += "\n${
                        String.format(context.getString(R.string.footer_last_refresh), formatted)
                    }"
                }

                (holder as TitleViewHolder).label.text = footerText
            }

            is ToggleGroupHolder -> {
                // The checked button is set from the persisted flag before listeners are replaced.
                // This keeps the toggle in line with the current filter every time the header is
                // bound.
                if (ApiHelper.requirePersistence().syncPending) {
                    holder.toggleGroup.check(R.id.btn_pro)
                } else {
                    holder.toggleGroup.check(R.id.btn_free)
                }
                // Clearing first stops a recycled header from adding another listener on each
                // bind.
                holder.toggleGroup.clearOnButtonCheckedListeners()
                holder.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
                    if (isChecked) {
                        // Only the button that became checked is acted on. Its id sets the flag,
                        // and the list is then rebuilt and fully redrawn, because the row count
                        // and footer position both change.
                        ApiHelper.requirePersistence()
                            .syncPending = checkedId == R.id.btn_pro
                        this@GarberexMatchAdapter.rebuildItems()
                        this@GarberexMatchAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Type 1 is the header and type 0 is a series row. Any other type, which in practice is only
     * 2, inflates the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_series_toggle, parent, false)
                ToggleGroupHolder(v)
            }

            0 -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_series_row, parent, false)
                RowViewHolder(v)
            }

            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_series_footer, parent, false)
                TitleViewHolder(v)
            }
        }

    /**
     * Rebuild the internal items list from the repository.
     * When favourites-only mode is on, only favourite series are kept.
     */
    fun rebuildItems() {
        // The persisted syncPending flag decides whether only favourites are kept.
        val favoritesOnly = ApiHelper.requirePersistence().syncPending
        // In filtered mode, the series are matched by name against the persisted favourites. Their
        // repository order is kept.
        items = if (favoritesOnly) {
            val repo = GarberexRepository.instance
                ?: error("GarberexMatcher not initialized")
            repo.data.seriesList.filter {
                ApiHelper.requirePersistence().isFavorite(it.name)
            }
        } else {
            val repo = GarberexRepository.instance
                ?: error("GarberexMatcher not initialized")
            repo.data.seriesList
        }

        totalCount = (GarberexRepository.instance
            ?: error("GarberexMatcher not initialized")).data.totalCount

        // For n series the layout is: header at 0, rows at 1..n, footer at n+1, and n+2 entries in
        // total. For example, 3 series put the footer at 4 and give a count of 5.
        headerPosition = 0
        rowCount = 1
        itemOffset = 1
        val itemsCount = items.size
        separatorPosition = itemOffset + itemsCount

        rowCount = itemsCount + 2
    }

    fun refreshSerieRow(code: String) {
        // indexOfFirst returns -1 when no series has this name, which equals NO_POSITION, so
        // nothing is redrawn. Only the first series with a matching name is refreshed.
        val index = items.indexOfFirst { it.name == code }
        if (index != RecyclerView.NO_POSITION) {
            // Adding itemOffset turns the list index back into an adapter position. Index 0
            // becomes position 1.
            notifyItemChanged(itemOffset + index)
        }
    }
}
