package app.garberex;

import app.util.SchemaBuilder;
import app.util.UiRefresher;
import app.util.DrawableUtils;
import app.util.BitmapDecoder;
import app.util.SchedulerHolder;

import app.billing.GarberexRepository;
import app.billing.Garberex;
import app.billing.GarberexSet;
import app.billing.NewsManager;
import app.billing.NewsEntry;
import app.billing.NewsLink;
import app.billing.Headline;
import app.billing.AppPreferences;
import app.billing.AppSettingsHolder;
import app.billing.NewsImageStoreCoroutine;

import app.ui.EmptyHolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance$DefaultsKey;

import g1.Y_2;
import g1.y_2;

import h.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import q5.o_2;

import x5.h_2;

import z5.F_2;
import z5.P_2;
import z5.x_2;

/**
 * Adapter for the news list. resolvePosition maps a position to a pair whose r is the row kind and
 * whose q is an index: kind 0 indexes headlines, any other kind counts back from the latest news
 * id.
 */
public final class NewsAdapter extends y_2 {
    public final j_2 activity;
    public final SearchPageTask listener;
    public int itemCount;
    public int headlineOffset;
    public int newsOffset;
    public ArrayList headlines;

    public NewsAdapter(j_2 activity, SearchPageTask searchPageTask) {
        this.activity = activity;
        this.listener = searchPageTask;
        // Both offsets start at -1 and are set by recalculateOffsets at the end of construction.
        this.headlineOffset = -1;
        this.newsOffset = -1;
        d5.j_2 countryPairs = NewsManager.DEFAULT_INSTANCE;
        NewsManager instance = SchedulerHolder.getInstance();
        // This is the manager's own list object, not a copy, so later changes to it show up here.
        this.headlines = instance.headlines;
        recalculateOffsets();
    }

    @Override
    public final int a() {
        return this.itemCount;
    }

    /**
     * View type 1 only for kind-1 rows whose id and prefix match a stored headline; every other
     * row, including kind-0 rows, is type 0.
     */
    @Override
    public final int c(int i) {
        int type = 0;
        d5.f index = resolvePosition(i);
        if (((Number) index.r).intValue() == 1) {
            d5.f hKey = getHeadlineKey(index);
            int newsId = ((Number) hKey.q).intValue();
            String str = (String) hKey.r;
            ArrayList arrayList = this.headlines;
            if (arrayList.contains(new Headline(newsId, str))) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public final void g(Y_2 viewHolder, int i) {
        boolean showProgress = true;
        if (viewHolder instanceof NewsViewHolder) {
            NewsViewHolder newsHolder = (NewsViewHolder) viewHolder;
            d5.f position = resolvePosition(i);
            int typeId = ((Number) position.r).intValue();
            String text = "";
            Object index = position.q;
            d5.f compoundKey;
            if (typeId == 0) {
                ArrayList arrayList = this.headlines;
                Headline headline = (Headline) arrayList.get(((Number) index).intValue());
                boolean unread;
                boolean flash;
                // An empty prefix marks a plain headline, which counts as unread unless the
                // manager forced it. Any non-empty prefix marks a flash item instead.
                if (headline.prefix.length() == 0) {
                    d5.j_2 countryPairs = NewsManager.DEFAULT_INSTANCE;
                    NewsManager instance = SchedulerHolder.getInstance();
                    unread = !instance.forcedHeadlines.contains(headline);
                    flash = false;
                } else {
                    flash = true;
                    unread = false;
                }
                compoundKey = new d5.f(new d5.f(headline.newsId, headline.prefix), new d5.f(unread, flash));
            } else {
                AppSettingsHolder countryResolver = AppPreferences.countryResolver;
                // Example: latest news id 120 and index 5 give news id 115, with an empty prefix
                // and both flags false.
                int newsId = AppSettingsHolder.getPreferences().getLatestNewsId() - ((Number) index).intValue();
                compoundKey = new d5.f(new d5.f(newsId, ""), new d5.f(Boolean.FALSE, Boolean.FALSE));
            }
            d5.f news = (d5.f) compoundKey.q;
            d5.f flags = (d5.f) compoundKey.r;
            int newsIdx = ((Number) news.q).intValue();
            String prefix2 = (String) news.r;
            boolean isUnread = (Boolean) flags.q;
            boolean isFlash = (Boolean) flags.r;
            NewsEntry entry = AppSettingsHolder.getRepository().findNewsEntry(newsIdx, prefix2);
            AppSettingsHolder.getRepository();

            // Count the linked items; remember whether a single one is numbered
            ArrayList links;
            int linkCount;
            boolean singleNumbered;
            if (entry != null && (links = entry.primaryLinks) != null) {
                linkCount = links.size();
                // singleNumbered becomes true when any one of the three link lists holds exactly
                // one numbered link.
                singleNumbered = linkCount == 1 && ((NewsLink) e5.j_2.o(links)).numbered;
            } else {
                singleNumbered = false;
                linkCount = 0;
            }
            if (entry != null) {
                ArrayList secondary = entry.secondaryLinks;
                if (secondary != null) {
                    int size = secondary.size();
                    if (size == 1 && ((NewsLink) e5.j_2.o(secondary)).numbered) {
                        singleNumbered = true;
                    }
                    linkCount += size;
                }
            }
            if (entry != null) {
                ArrayList extra = entry.extraLinks;
                if (extra != null) {
                    int size = extra.size();
                    if (size == 1 && ((NewsLink) e5.j_2.o(extra)).numbered) {
                        singleNumbered = true;
                    }
                    linkCount += size;
                }
            }
            // The number is shown only when the total across all three lists is one. One numbered
            // primary link plus two secondary links gives three, so no number.
            boolean showNumber = linkCount == 1 && singleNumbered;

            Context context = this.activity;
            View itemView = newsHolder.a;
            View rowFrame = newsHolder.rowFrame;
            // Rows are recycled, so both branches reset the background and listener. Otherwise a
            // row without links could keep the ripple and click handler of an earlier row.
            if (linkCount > 0) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                rowFrame.setBackgroundResource(value.resourceId);
                itemView.setOnClickListener(new HeadlineClickListener(this, newsIdx, prefix2));
            } else {
                rowFrame.setBackground(null);
                itemView.setOnClickListener(new EmptyClickListener());
            }
            int padding = (int) TypedValue.applyDimension(1, 8, Resources.getSystem().getDisplayMetrics());
            int doublePadding = padding * 2;
            // Example at density 2.0: 8dp is 16px, so the first row gets 32px on top and other
            // rows 16px. The bottom doubles when i equals the latest news id minus one.
            int top = i == 0 ? doublePadding : padding;
            AppSettingsHolder resolver = AppPreferences.countryResolver;
            rowFrame.setPadding(doublePadding, top, doublePadding,
                    i == AppSettingsHolder.getPreferences().getLatestNewsId() - 1 ? doublePadding : padding);

            boolean missingEntry;
            boolean addCategoryHint = false;
            boolean addItemHint = false;
            boolean addOtherHint = false;
            if (entry != null) {
                // When set, the label comes before the entry text
                boolean labelFirst = false;
                // Each case sets the base text and which hint line to add. A set missing from the
                // repository falls back to the label alone. Garberex rows stay empty unless both
                // the garberex and its set are found.
                switch (entry.type.ordinal()) {
                    case 0:
                        break;
                    case 1: {
                        Garberex garberex = AppSettingsHolder.getRepository().findGarberex(entry.reference);
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(garberex != null ? garberex.setId : "");
                        if (garberex != null && set != null) {
                            text = SchemaBuilder.concat(garberex.name, ", ", set.name);
                        }
                        addItemHint = true;
                        break;
                    }
                    case 2: {
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(entry.reference);
                        if (set != null) {
                            text = set.name;
                        }
                        addItemHint = true;
                        break;
                    }
                    case 3:
                        text = SchemaBuilder.concat(context.getString(2131886187), ": ", entry.reference);
                        addCategoryHint = true;
                        break;
                    case 4: {
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(entry.reference);
                        if (set != null) {
                            text = SchemaBuilder.concat(context.getString(2131886191), ": ", set.name);
                        } else {
                            text = context.getString(2131886191);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 5: {
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(entry.reference);
                        if (set != null) {
                            text = SchemaBuilder.concat(context.getString(2131886193), ": ", set.name);
                        } else {
                            text = context.getString(2131886193);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 6: {
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(entry.reference);
                        if (set != null) {
                            text = SchemaBuilder.concat(context.getString(2131886190), ": ", set.name);
                        } else {
                            text = context.getString(2131886190);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 7: {
                        GarberexSet set = AppSettingsHolder.getRepository().findSet(entry.reference);
                        if (set != null) {
                            text = SchemaBuilder.concat(context.getString(2131886192), ": ", set.name);
                        } else {
                            text = context.getString(2131886192);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                        addItemHint = true;
                        break;
                    case 11:
                        addCategoryHint = true;
                        break;
                    case 13:
                        addOtherHint = true;
                        break;
                    case 14:
                        text = SchemaBuilder.append(context.getString(2131886206), ": ");
                        labelFirst = true;
                        addCategoryHint = true;
                        break;
                    case 15:
                        text = SchemaBuilder.append(context.getString(2131886231), ": ");
                        labelFirst = true;
                        addCategoryHint = true;
                        break;
                    default:
                        // Any ordinal above 15 throws instead of rendering a row with no text
                        // rule.
                        throw new C2.b_2();
                }
                // Labelled cases 14 and 15 put the label line before the entry text. The rest put
                // the entry text first and the looked-up name on the line below.
                if (entry.text.length() > 0) {
                    if (labelFirst) {
                        text = text.length() > 0 ? SchemaBuilder.concat(text, "\n", entry.text) : entry.text;
                    } else if (text.length() > 0) {
                        text = SchemaBuilder.concat(entry.text, "\n", text);
                    } else {
                        text = entry.text;
                    }
                }
                missingEntry = false;
            } else {
                missingEntry = true;
            }

            ImageView statusIcon = newsHolder.statusIcon;
            if (linkCount > 0) {
                // Hints start on a new line and are added only to rows that can be tapped.
                if (addItemHint || addCategoryHint || addOtherHint) {
                    if (text.length() > 0) {
                        text = text.concat("\n");
                    }
                    if (addItemHint) {
                        text = SchemaBuilder.append(text, context.getString(2131886230));
                    }
                    if (addCategoryHint) {
                        text = SchemaBuilder.append(text, context.getString(2131886182));
                    }
                    if (addOtherHint) {
                        text = SchemaBuilder.append(text, context.getString(2131886157));
                    }
                }
                if (showNumber) {
                    if (entry != null) {
                        Integer entryId = entry.id;
                        // For ids 66, 79 and 81 with no prefix, the '#' part is cut before the
                        // generic number suffix goes on. Example: "Foo #12" has '#' at 4 and cut
                        // 3, which leaves "Foo".
                        if (newsHolder.specialIds.contains(entryId) && entry.prefix.length() == 0) {
                            // Cut the text from the '#' (and the space before it) to the end
                            int hashIndex = text.indexOf('#', 0);
                            if (hashIndex != -1) {
                                int cut = hashIndex - 1;
                                if (cut > 0) {
                                    hashIndex -= 2;
                                    if (text.charAt(hashIndex) == ' ') {
                                        cut = hashIndex;
                                    }
                                }
                                int length = text.length();
                                if (length < cut) {
                                    throw new IndexOutOfBoundsException("End index (" + length
                                            + ") is less than start index (" + cut + ").");
                                }
                                CharSequence sequence;
                                if (length == cut) {
                                    sequence = text.subSequence(0, text.length());
                                } else {
                                    StringBuilder builder = new StringBuilder(text.length() - (length - cut));
                                    builder.append(text, 0, cut);
                                    builder.append(text, length, text.length());
                                    sequence = builder;
                                }
                                text = sequence.toString();
                            }
                        }
                    }
                    String suffix = SchemaBuilder.surround(" (#", context.getString(2131886291), ")");
                    if (!h_2.j(text, suffix)) {
                        text = SchemaBuilder.append(text, suffix);
                    }
                }
                // The padding is added only to non-empty text, so a row with no text still hides
                // detailsLayout below.
                if (text.length() > 0) {
                    text = text.concat("      ");
                }
                statusIcon.setVisibility(0);
            } else {
                statusIcon.setVisibility(8);
            }
            newsHolder.titleView.setText(text);
            // 0 is View.VISIBLE and 8 is View.GONE.
            int detailsVisibility = text.length() > 0 ? 0 : 8;
            newsHolder.detailsLayout.setVisibility(detailsVisibility);

            Bitmap bitmap;
            if (entry != null) {
                GarberexRepository repository = AppSettingsHolder.getRepository();
                o_2 imageUrl = new o_2();
                String url = entry.imageUrl;
                imageUrl.q = url;
                if (url.length() != 0) {
                    // Relative image paths live on the news image server
                    if (!x5.o_2.h((String) imageUrl.q, "http://") && !x5.o_2.h((String) imageUrl.q, "https://")) {
                        imageUrl.q = "https://images.example/report/news//img/" + imageUrl.q;
                    }
                    // The cache key is the full URL, after any server prefix was added.
                    byte[] bytes = repository.loadCachedImage((String) imageUrl.q, "newsImage");
                    if (bytes != null) {
                        bitmap = BitmapDecoder.decode(bytes.length, bytes);
                    } else {
                        String originalUrl = entry.imageUrl;
                        // A download starts only when none is pending for the entry's stored URL.
                        // Until it finishes the row gets no bitmap.
                        if (!repository.pendingImageDownloads.contains(originalUrl)) {
                            x_2.m(P_2.q, F_2.b, 0, new NewsImageStoreCoroutine(repository, entry, imageUrl, null), 2);
                        }
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            AspectRatioImageViewHolderHelper.class.getClass();
        }
    }
}
