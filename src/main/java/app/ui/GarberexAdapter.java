/*
 * Builds a scrollable screen for one serie from the shared GarberexRepository, which must be
 * initialized before construction, refresh or binding. bindSerie turns the serie and the minifig
 * list into row positions, stored in the index fields and itemCount. getItemViewType maps a
 * position back to a type code, onCreateViewHolder inflates a layout for that code, and
 * onBindViewHolder fills the holder by its class and position. All three read the same index
 * fields, so bindSerie must finish before the RecyclerView is notified, as the constructor and
 * refresh do. Button rows are shaped by styleButton, and each button gets a SelectAllClickListener
 * carrying its own code.
 */
package app.ui;

import app.util.ItemBinding;
import app.util.LinkGroup;
import app.util.SchedulerHolder;

import app.billing.GarberexRepository;
import app.billing.ListenerNotifier;
import app.billing.NewsRecord;
import app.billing.ReportState;
import app.billing.ViewState;
import app.billing.ScanType;
import app.billing.SerieSubType;
import app.billing.SerieType;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.FavoriteButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists one garberex set: header image, title, optional description, garberex rows, then optional
 * button and info rows framed by two spacer rows. Each *Index field holds a row position, or -1
 * when that row is absent. bindSerie recomputes all of them together with itemCount.
 */
public final class GarberexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The serie's links list when it is non-empty, otherwise null. It is cleared at the start of
     * every bindSerie.
     */
    public ArrayList serieLinks;
    /**
     * The serie's purchases list when it is non-empty, otherwise null. Setting it either adds a
     * purchases row or turns the posts row into a pair.
     */
    public ArrayList purchaseLinks;
    /**
     * The news post list behind the posts row. It stays null when the news record or its posts are
     * missing.
     */
    public ArrayList postLinks;
    /**
     * True only when there is a posts row and a non-empty purchases list. It makes the posts row
     * type 7 and narrows icon padding from 20dp to 10dp.
     */
    public boolean pairedButtons;
    public boolean newsAvailable;
    /**
     * Null when the serie has no news id, or when the resolved id is zero.
     */
    public Integer newsId;
    /**
     * Set when news is available but no post list came back. It disables the posts button while
     * the row stays visible.
     */
    public boolean postsMissing;
    /**
     * -1 until bindSerie runs, then always 0.
     */
    public int headerIndex;
    /**
     * Position of the first minifig row, or -1 when the list is empty.
     */
    public int garberexStart;
    /**
     * The ReportState items shown as minifig rows. It must not be null, because bindSerie calls
     * isEmpty on it.
     */
    public ArrayList minifigs;
    /**
     * Key for every repository lookup in binding and refresh.
     */
    public final String serieId;
    public final SeriesLinksCallback garberexCallback;
    public final SeriesLinksCallback linksCallback;
    public final SeriesLinksCallback purchasesCallback;
    /**
     * Keeps the last known scan type. It is shown only while scanTypeIndex is not -1.
     */
    public ScanType scanType;
    public int scanTypeIndex;
    public SerieSubType serieSubType;
    public SerieType serieType;
    public int linksIndex;
    public String description;
    /**
     * In dp, and halved to 4dp for the top and bottom margin of each styled button.
     */
    public final int spacing = 8;
    public int titleIndex = -1;
    public int descriptionIndex = -1;
    public int purchasesIndex = -1;
    public int serieTypeIndex = -1;
    public int postsIndex = -1;
    public int topSpacerIndex = -1;
    public int bottomSpacerIndex = -1;
    /**
     * Two rows, header and title, exist before any serie is bound.
     */
    public int itemCount = 2;

    /**
     * Throws IllegalStateException when GarberexRepository is not initialized. Rows come from
     * garberexList rather than the serie's own list. A null serie leaves only the header, title and
     * garberex rows.
     */
    public GarberexAdapter(ArrayList garberexList, String id, SeriesLinksCallback garberexCallback, SeriesLinksCallback linksCallback, SeriesLinksCallback purchasesCallback) {
        this.minifigs = garberexList;
        this.serieId = id;
        this.garberexCallback = garberexCallback;
        this.linksCallback = linksCallback;
        this.purchasesCallback = purchasesCallback;
        this.headerIndex = -1;
        this.garberexStart = -1;
        this.scanTypeIndex = -1;
        this.linksIndex = -1;
        this.scanType = ScanType.UNKNOWN;
        this.serieType = SerieType.UNKNOWN;
        this.serieSubType = SerieSubType.NONE;
        GarberexRepository garberexRepository = GarberexRepository.instance;
        if (garberexRepository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        bindSerie(garberexRepository.getSerie(id));
    }

    /**
     * Bit 8 forces the button enabled, whatever disabled says. Bit 16 selects full width (position
     * 0); without it the button becomes the right half of a pair (position 2). For example, mask 8
     * gives an enabled right half, and mask 24 gives an enabled full-width button.
     */
    public static void styleButtonMasked(GarberexAdapter garberexAdapter, MaterialButton materialButton, int textResId, int iconResId, boolean disabled, int mask) {
        if ((mask & 8) != 0) {
            disabled = false;
        }
        garberexAdapter.styleButton(materialButton, textResId, iconResId, disabled, (mask & 16) == 0 ? 2 : 0);
    }

    /**
     * The cast truncates, so 20dp at density 2.625 gives 52px, not 53.
     */
    public static int dpToPx(int dp, MaterialButton view) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds the rows from the repository's current serie and its garberex list. When the serie
     * is gone, rows are rebuilt from the garberex list already held.
     */
    public final void refresh() {
        GarberexRepository garberexRepository = GarberexRepository.instance;
        if (garberexRepository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        ViewState serie = garberexRepository.getSerie(this.serieId);
        if (serie != null) {
            // Takes the serie's current list so the minifig rows match the latest repository data.
            this.minifigs = serie.minifigs;
            bindSerie(serie);
            // Rows can be added, removed or shifted anywhere, so the whole data set is invalidated
            // instead of single items.
            notifyDataSetChanged();
            return;
        }
        bindSerie(null);
        notifyDataSetChanged();
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override // RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // Header and title are checked first. Any position that matches no index falls through to
        // type 2, a minifig row.
        if (position == this.headerIndex) {
            return 0;
        }
        if (position == this.titleIndex) {
            return 1;
        }
        // Type codes: 0 header, 1 title, 2 garberex, 3 description, 4 serie or scan info, 5 spacer,
        // 6 single button, 7 button pair. The posts row becomes a pair only when pairedButtons is set.
        // Absent rows are -1 and never match a position.
        return position == this.descriptionIndex ? 3 : (position == this.postsIndex && this.pairedButtons) ? 7 : (position == this.postsIndex || position == this.linksIndex || position == this.purchasesIndex) ? 6 : (position == this.serieTypeIndex || position == this.scanTypeIndex) ? 4 : (position == this.topSpacerIndex || position == this.bottomSpacerIndex) ? 5 : 2;
    }

    /**
     * Dispatches on the holder's class. For holder classes shared by several rows (info and
     * buttons), it then compares the position with the index fields to pick the content.
     */
    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        if (itemHolder instanceof GarberexItemViewHolder) {
            GarberexItemViewHolder garberexItemViewHolder = (GarberexItemViewHolder) itemHolder;
            // Minifig rows are contiguous from garberexStart, so the offset gives the list index.
            ReportState garberex = (ReportState) this.minifigs.get(position - this.garberexStart);
            garberexItemViewHolder.garberex = garberex;
            garberexItemViewHolder.bind();
            // The listener gets the position at bind time. A later bindSerie must be followed by a
            // rebind so clicks do not carry stale positions.
            itemHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
            return;
        }
        if (itemHolder instanceof ImageHolder) {
            int heightPixels = itemHolder.itemView.getContext().getResources().getDisplayMetrics().heightPixels;
            ImageHolder imageHolder = (ImageHolder) itemHolder;
            // Caps the header image at half the screen height, e.g. 1000px on a 2000px-tall
            // display.
            imageHolder.image.setMaxHeight(heightPixels / 2);
            ImageView imageView = imageHolder.image;
            GarberexRepository garberexRepository = GarberexRepository.instance;
            Bitmap bitmap = null;
            if (garberexRepository == null) {
                throw new IllegalStateException("GarberexMatcher not initialized");
            }
            GarberexRepository garberexRepository2 = GarberexRepository.instance;
            if (garberexRepository2 == null) {
                throw new IllegalStateException("GarberexMatcher not initialized");
            }
            ViewState serie = garberexRepository2.getSerie(this.serieId);
            if (serie != null) {
                // The image is fetched only when the serie still exists; otherwise bitmap stays
                // null.
                bitmap = garberexRepository.getSerieImage(serie, serie.name, new ListenerNotifier(garberexRepository, serie, 0));
            }
            // A null bitmap sets a null drawable, which clears an image left on a recycled holder.
            imageView.setImageDrawable(bitmap != null ? new BitmapDrawable(garberexRepository.context.getResources(), bitmap) : null);
            return;
        }
        String label = null;
        if (itemHolder instanceof FavoriteItemHolder) {
            GarberexRepository garberexRepository = GarberexRepository.instance;
            if (garberexRepository == null) {
                throw new IllegalStateException("GarberexMatcher not initialized");
            }
            ViewState serie = garberexRepository.getSerie(this.serieId);
            FavoriteItemHolder favoriteItemHolder = (FavoriteItemHolder) itemHolder;
            Context context = favoriteItemHolder.titleView.getContext();
            FavoriteButton favoriteButton = favoriteItemHolder.favoriteButton;
            // The favorite button is pointed at the whole serie, which may be null, and at no
            // single garberex item. The icon is then redrawn for that state.
            favoriteButton.setItem = serie;
            favoriteButton.garberexItem = null;
            favoriteButton.refreshIcon();
            // Both lines are cleared first, so a recycled row whose serie lacks a set id or date
            // shows no old text.
            favoriteItemHolder.titleView.setText("");
            favoriteItemHolder.subtitleView.setText("");
            if (serie != null) {
                if (serie.setId.length() > 0) {
                    SpannableString spannableString = new SpannableString(context.getString(R.string.set_num) + " : ");
                    // Slashes get surrounding spaces, so "A/B" is shown bold as "A / B" after the
                    // set-number label.
                    SpannableString spannableString2 = new SpannableString(serie.setId.replace("/", " / "));
                    // The exclusive span does not grow when text is inserted at its edges.
                    spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(spannableString);
                    spannableStringBuilder.append(spannableString2);
                    favoriteItemHolder.titleView.setText(spannableStringBuilder);
                }
                if (serie.date.length() > 0) {
                    SpannableString spannableString3 = new SpannableString(context.getString(R.string.serie) + " : ");
                    // The date value is shown bold with a leading "#".
                    SpannableString spannableString4 = new SpannableString("#" + serie.date);
                    spannableString4.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    spannableStringBuilder2.append(spannableString3);
                    spannableStringBuilder2.append(spannableString4);
                    favoriteItemHolder.subtitleView.setText(spannableStringBuilder2);
                    return;
                }
            }
            return;
        }
        if (itemHolder instanceof TextHolder) {
            ((TextHolder) itemHolder).text.setText(this.description);
            return;
        }
        if (itemHolder instanceof ImageTextHolder) {
            ImageTextHolder imageTextHolder = (ImageTextHolder) itemHolder;
            // Tints the icon with the text's current color so both match.
            imageTextHolder.imageView.setColorFilter(imageTextHolder.textView.getCurrentTextColor());
            if (position == this.serieTypeIndex) {
                TextView textView = imageTextHolder.textView;
                if (GarberexRepository.instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                Context serieContext = imageTextHolder.textView.getContext();
                SerieType serieType = this.serieType;
                SerieSubType serieSubType = this.serieSubType;
                // The switch works on ordinals, so reordering SerieType or SerieSubType constants
                // changes which label is shown. Ordinal 0 sets no label.
                switch (serieType.ordinal()) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // For serie type ordinals 1 to 3, the subtype picks the label: 0 full, 1
                        // gift pack, 2 or 3 sandwich, and any other subtype gives no label.
                        int ordinal = serieSubType.ordinal();
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal == 2 || ordinal == 3) {
                                    label = serieContext.getString(R.string.series_bl_subtype_sandwich);
                                }
                                break;
                            } else {
                                label = serieContext.getString(R.string.series_bl_subtype_giftpack);
                                break;
                            }
                        } else {
                            label = serieContext.getString(R.string.series_bl_subtype_full);
                            break;
                        }
                    case 4:
                        label = serieContext.getString(R.string.series_scan_subtype_generic);
                        break;
                    case 5:
                        label = serieContext.getString(R.string.series_bl_subtype_bl);
                        break;
                    case 6:
                        label = serieContext.getString(R.string.series_bl_subtype_ebay);
                        break;
                    case 7:
                        label = serieContext.getString(R.string.series_scan_subtype_generic);
                        break;
                }
                // The label ends with a period.
                textView.setText(label + ".");
                ImageView imageView = imageTextHolder.imageView;
                if (GarberexRepository.instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                Context serieImageContext = imageTextHolder.imageView.getContext();
                // The icon comes from the repository for the same type and subtype pair as the
                // label.
                imageView.setImageDrawable(GarberexRepository.getSerieDrawable(serieImageContext, this.serieType, this.serieSubType));
                return;
            }
            if (position == this.scanTypeIndex) {
                TextView textView = imageTextHolder.textView;
                if (GarberexRepository.instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                Context scanContext = imageTextHolder.textView.getContext();
                ScanType scanType = this.scanType;
                // Same ordinal rule as for serie type: ordinal 0 sets no label, and ordinals 1 to
                // 4 each map to one string.
                switch (scanType.ordinal()) {
                    case 0:
                        break;
                    case 1:
                        label = scanContext.getString(R.string.scan_type_ebay);
                        break;
                    case 2:
                        label = scanContext.getString(R.string.series_bl_subtype_blv);
                        break;
                    case 3:
                        label = scanContext.getString(R.string.series_bl_subtype_bp);
                        break;
                    case 4:
                        label = scanContext.getString(R.string.scan_type_generic);
                        break;
                }
                textView.setText(label);
                ImageView imageView = imageTextHolder.imageView;
                if (GarberexRepository.instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                Context scanImageContext = imageTextHolder.imageView.getContext();
                imageView.setImageDrawable(GarberexRepository.getScanTypeDrawable(scanImageContext, this.scanType));
                return;
            }
            return;
        }
        if (itemHolder instanceof ButtonPairHolder) {
            // Only the posts row can be a pair, since getItemViewType returns 7 only for
            // postsIndex.
            if (position == this.postsIndex) {
                ButtonPairHolder buttonPairHolder = (ButtonPairHolder) itemHolder;
                // Left half of the pair (position 1), disabled while the news posts are
                // missing.
                styleButton(buttonPairHolder.primaryButton, R.string.disp_all, R.drawable.ic_view_sets, this.postsMissing, 1);
                // The second argument differs for each button in this method, 0 to 4, so the
                // listener can tell which one was pressed.
                buttonPairHolder.primaryButton.setOnClickListener(new SelectAllClickListener(this, 0));
                MaterialButton materialButton = buttonPairHolder.secondaryButton;
                // Mask 8 makes this the right half of the pair and keeps it enabled.
                styleButtonMasked(this, materialButton, R.string.catalog_links, R.drawable.ic_view_catalog, false, 8);
                materialButton.setOnClickListener(new SelectAllClickListener(this, 1));
                return;
            }
            return;
        }
        if (itemHolder instanceof MaterialButtonHolder) {
            if (position == this.postsIndex) {
                MaterialButtonHolder materialButtonHolder = (MaterialButtonHolder) itemHolder;
                MaterialButton materialButton = materialButtonHolder.button;
                // Mask 16: full width, keeps the postsMissing disabled state.
                styleButtonMasked(this, materialButton, R.string.disp_all_items, R.drawable.ic_view_sets, this.postsMissing, 16);
                materialButton.setOnClickListener(new SelectAllClickListener(this, 2));
                return;
            }
            if (position == this.linksIndex) {
                MaterialButtonHolder materialButtonHolder = (MaterialButtonHolder) itemHolder;
                MaterialButton materialButton = materialButtonHolder.button;
                // Mask 24 gives a full-width button that is always enabled.
                styleButtonMasked(this, materialButton, R.string.series_subtype_catalog, R.drawable.ic_view_series, false, 24);
                materialButton.setOnClickListener(new SelectAllClickListener(this, 3));
                return;
            }
            if (position == this.purchasesIndex) {
                MaterialButtonHolder materialButtonHolder = (MaterialButtonHolder) itemHolder;
                MaterialButton materialButton = materialButtonHolder.button;
                styleButtonMasked(this, materialButton, R.string.catalog_links, R.drawable.ic_view_catalog, false, 24);
                materialButton.setOnClickListener(new SelectAllClickListener(this, 4));
            }
        }
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_garberex_header, viewGroup, false);
            return new ImageHolder(itemView);
        }
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_favorite_item, viewGroup, false);
            return new FavoriteItemHolder(itemView);
        }
        if (viewType == 2) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            return new GarberexItemViewHolder(ItemBinding.inflate(inflater, viewGroup));
        }
        if (viewType == 3) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_garberex_text, viewGroup, false);
            return new TextHolder(itemView);
        }
        if (viewType == 4) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_series_text, viewGroup, false);
            return new ImageTextHolder(itemView);
        }
        if (viewType == 6) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_button, viewGroup, false);
            return new MaterialButtonHolder(itemView);
        }
        // Type 5 (spacer) and any code not handled above get an empty holder.
        if (viewType != 7) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.holder_empty, viewGroup, false);
            return new EmptyHolder(itemView);
        }
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.holder_button_pair, viewGroup, false);
        return new ButtonPairHolder(itemView);
    }

    /**
     * Position picks the horizontal layout. 0 is full width with 20dp margins on both sides. 1 is
     * the left half (20dp left, 7dp right). 2 is the right half (7dp left, 20dp right). Any other
     * value gets no side margins but still stretches.
     */
    public final void styleButton(MaterialButton btn, int textResId, int iconResId, boolean disabled, int position) {
        // Enabled state is set before styling, so a recycled button does not keep the previous
        // row's state.
        btn.setEnabled(!disabled);
        Resources resources = btn.getResources();
        Drawable drawable = resources.getDrawable(iconResId, null);
        // Text begins after the icon.
        btn.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        btn.setCornerRadius(dpToPx(20, btn));
        btn.setIcon(drawable);
        btn.setIconPadding(dpToPx(this.pairedButtons ? 10 : 20, btn));
        // Only position 0 skips the weighted, width-0 layout.
        boolean stretch = position != 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = this.spacing;
        // spacing 8 gives 4dp above and 4dp below, so two stacked buttons are 8dp apart.
        layoutParams.topMargin = dpToPx(margin / 2, btn);
        layoutParams.bottomMargin = dpToPx(margin / 2, btn);
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    layoutParams.leftMargin = dpToPx(7, btn);
                    layoutParams.rightMargin = dpToPx(20, btn);
                }
            } else {
                layoutParams.leftMargin = dpToPx(20, btn);
                layoutParams.rightMargin = dpToPx(7, btn);
            }
        } else {
            layoutParams.leftMargin = dpToPx(20, btn);
            layoutParams.rightMargin = dpToPx(20, btn);
            stretch = false;
        }
        if (stretch) {
            // Width 0 with weight 1 splits the row evenly between the pair.
            btn.setGravity(Gravity.CENTER_VERTICAL);
            layoutParams.weight = 1.0f;
            layoutParams.width = 0;
        }
        btn.setLayoutParams(layoutParams);
        String string = btn.getContext().getString(textResId);
        // A blank line is added above and below the label to make the button taller.
        SpannableString spannableString = new SpannableString(" \n" + string + "\n ");
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The two padding lines are shrunk to 0.8 size. For "Links" (length 5), the full text has
        // length 9; the spans cover 0 to 2 and 7 to 9.
        spannableString.setSpan(new RelativeSizeSpan(0.8f), string.length() + 2, string.length() + 4, 256);
        btn.setText(spannableString);
    }

    /**
     * Resets every index, then appends rows in display order: header 0, title 1, description,
     * minifigs, posts, purchases, links, serie type, scan type. If any row was added after the
     * minifigs, the extra rows are wrapped in spacers.
     */
    public final void bindSerie(ViewState serie) {
        // Every index is reset first, so rows from a previous serie cannot survive into the new
        // layout.
        this.descriptionIndex = -1;
        this.garberexStart = -1;
        this.scanTypeIndex = -1;
        this.serieTypeIndex = -1;
        this.postsIndex = -1;
        this.linksIndex = -1;
        this.purchasesIndex = -1;
        this.topSpacerIndex = -1;
        this.bottomSpacerIndex = -1;
        this.pairedButtons = false;
        this.postLinks = null;
        this.serieLinks = null;
        this.purchaseLinks = null;
        this.headerIndex = 0;
        this.titleIndex = 1;
        this.itemCount = 2;
        // A null serie or an empty message adds no row. The description field keeps its old text,
        // but it is never shown because descriptionIndex is -1.
        if (serie != null && serie.message.length() > 0) {
            this.description = serie.message;
            this.descriptionIndex = this.itemCount;
            this.itemCount++;
        }
        // With a description and 3 minifigs, garberexStart is 3 and the count becomes 6.
        if (!this.minifigs.isEmpty()) {
            this.garberexStart = this.itemCount;
            this.itemCount = this.minifigs.size() + this.itemCount;
        }
        // Snapshot of the count before any extra row. Comparing it with the final count decides
        // whether spacers are added.
        int itemCount = this.itemCount;
        this.newsAvailable = false;
        this.newsId = null;
        if (serie != null) {
            String name = serie.name;
            // A news id stored in the scheduler's associations under the serie name takes
            // precedence over the one in the serie's link group.
            Integer storedId = (Integer) SchedulerHolder.getInstance().associations.get(name);
            if (storedId == null) {
                storedId = serie.linkGroup.newsId;
            }
            this.newsId = storedId;
        }
        Integer newsId = this.newsId;
        // Zero counts as no news.
        if (newsId != null && newsId.intValue() == 0) {
            this.newsId = null;
            newsId = null;
        }
        if (newsId != null) {
            int intValue = newsId.intValue();
            // Posts are looked up only when the scheduler reports news for this id.
            this.newsAvailable = SchedulerHolder.getInstance().isNewsAvailable(intValue);
            if (this.newsAvailable) {
                GarberexRepository garberexRepository = GarberexRepository.instance;
                if (garberexRepository == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                NewsRecord news = garberexRepository.getNews(intValue, "");
                // A missing news record is treated like a null post list.
                ArrayList posts = news != null ? news.posts : null;
                // A null post list still adds the posts row but marks it missing. An empty list
                // adds no row.
                if (posts != null) {
                    this.postsMissing = false;
                    if (!posts.isEmpty()) {
                        this.postsIndex = this.itemCount;
                        this.postLinks = posts;
                        this.itemCount++;
                    }
                } else {
                    this.postsIndex = this.itemCount;
                    this.postsMissing = true;
                    this.postLinks = posts;
                    this.itemCount++;
                }
            }
        }
        LinkGroup purchasesGroup;
        ArrayList list;
        // With a posts row, purchases turn it into a button pair instead of adding a separate
        // purchases row.
        if (serie != null && (purchasesGroup = serie.linkGroup) != null && (list = purchasesGroup.purchases) != null) {
            // An empty purchases list counts as absent and changes nothing.
            ArrayList list2 = list.isEmpty() ? null : list;
            if (list2 != null) {
                this.purchaseLinks = list2;
                if (this.postsIndex >= 0) {
                    this.pairedButtons = true;
                } else {
                    this.purchasesIndex = this.itemCount;
                    this.itemCount++;
                }
            }
        }
        LinkGroup linksGroup;
        ArrayList list3;
        if (serie != null && (linksGroup = serie.linkGroup) != null && (list3 = linksGroup.links) != null) {
            // An empty links list counts as absent and adds no row.
            ArrayList list4 = list3.isEmpty() ? null : list3;
            if (list4 != null) {
                this.serieLinks = list4;
                this.linksIndex = this.itemCount;
                this.itemCount++;
            }
        }
        if (serie != null) {
            // An UNKNOWN type adds no row. The fields keep whatever a previous bind set, but
            // nothing reads them while the index is -1.
            if (serie.serieType != SerieType.UNKNOWN) {
                this.serieType = serie.serieType;
                this.serieSubType = serie.serieSubType;
                this.serieTypeIndex = this.itemCount;
                this.itemCount++;
            }
            if (serie.scanType != ScanType.UNKNOWN) {
                this.scanType = serie.scanType;
                this.scanTypeIndex = this.itemCount;
                this.itemCount++;
            }
        }
        // Put an empty spacer row before the extra rows and another one after them
        int lastCount = this.itemCount;
        // Extra rows shift down one to make room for the leading spacer, and the trailing spacer
        // follows them. E.g. snapshot 5 with posts 5 and links 6: spacer 5, posts 6, links 7,
        // trailing spacer 8, count 9.
        if (itemCount != lastCount) {
            this.topSpacerIndex = itemCount;
            int trailingIndex = lastCount + 1;
            this.itemCount = trailingIndex;
            int serieTypeRow = this.serieTypeIndex;
            // Checking for values above zero is enough to detect a present row: any extra row is
            // at position 2 or later, and absent rows are -1.
            if (serieTypeRow > 0) {
                this.serieTypeIndex = serieTypeRow + 1;
            }
            int scanTypeRow = this.scanTypeIndex;
            if (scanTypeRow > 0) {
                this.scanTypeIndex = scanTypeRow + 1;
            }
            int postsRow = this.postsIndex;
            if (postsRow > 0) {
                this.postsIndex = postsRow + 1;
            }
            int linksRow = this.linksIndex;
            if (linksRow > 0) {
                this.linksIndex = linksRow + 1;
            }
            int purchasesRow = this.purchasesIndex;
            if (purchasesRow > 0) {
                this.purchasesIndex = purchasesRow + 1;
            }
            this.bottomSpacerIndex = trailingIndex;
            this.itemCount = lastCount + 2;
        }
    }
}
