/*
 * Fills a RecyclerView with news cards: first the headlines held in the shared NewsManager list,
 * then one row per news id counted down from the persistence layer's latest id.
 * recalculateOffsets, resolvePosition, toFlatPosition and headlineIndexPaths translate between
 * flat positions and (index, kind) pairs. getItemViewType collapses a news-id row to a zero-height
 * view when that id with an empty prefix is also a headline. onBindViewHolder fetches each row's
 * NewsRecord from GarberexRepository, builds the title from the record type, link counts and hint
 * strings, and shows a cached thumbnail or starts a background download. itemCount and the offsets
 * change only in recalculateOffsets, so new headlines or a new latest id are not counted until it
 * runs.
 */
package app.garberex;

import app.util.BitmapDecoder;
import app.util.SchedulerHolder;

import app.billing.GarberexRepository;
import app.billing.ReportState;
import app.billing.ViewState;
import app.billing.NewsManager;
import app.billing.NewsRecord;
import app.billing.LinkEntry;
import app.billing.Headline;
import app.billing.ApiHelper;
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

import com.dorbetor.minifigscan.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.NoWhenBranchMatchedException;

/**
 * Adapter for the news list. resolvePosition maps a position to a pair whose second is the row kind and
 * whose first is an index: kind 0 indexes headlines, any other kind counts back from the latest news
 * id.
 */
public final class NewsAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    /**
     * Receives (news id, prefix) through HeadlineClickListener, but only from rows that have at
     * least one link.
     */
    public final SearchPageTask listener;
    /**
     * Headline count plus the latest news id (clamped at 0). Only recalculateOffsets sets it, so
     * it can lag behind the headline list.
     */
    public int itemCount;
    /**
     * 0 when there is at least one headline, otherwise -1.
     */
    public int headlineOffset;
    /**
     * Flat position of the first news-id row, equal to the headline count, or -1 when the latest
     * news id is 0 or below.
     */
    public int newsOffset;
    /**
     * The NewsManager's own list object, not a copy, so changes made there show up here without
     * reassignment.
     */
    public ArrayList headlines;

    public NewsAdapter(AppCompatActivity activity, SearchPageTask searchPageTask) {
        this.activity = activity;
        this.listener = searchPageTask;
        this.headlineOffset = -1;
        this.newsOffset = -1;
        NewsManager instance = SchedulerHolder.getInstance();
        this.headlines = instance.headlines;
        // Fills itemCount and both offsets right away, so the adapter reports its real size before
        // the first layout.
        recalculateOffsets();
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    /**
     * Type 0 is a news row; type 1 is an empty row for a news id already shown as a headline.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 uses the inflater; type 1 builds a bare View.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View empty = new View(parent.getContext());
            // Zero height, so a news id already shown as a headline takes no space in the list.
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new EmptyHolder(empty);
        }
        return new NewsViewHolder(inflater.inflate(R.layout.news_item, parent, false), this.activity);
    }

    /**
     * Headline rows come first (kind 0), then one row per news id from the latest down to 1
     * (kind 1).
     */
    public final void recalculateOffsets() {
        // Example: 3 headlines and latest news id 5 give headlineOffset 0, newsOffset 3 and
        // itemCount 8. Positions 0 to 2 are headlines and positions 3 to 7 are news ids 5 down to
        // 1.
        int headlineCount = this.headlines.size();
        // A latest id below 0 counts as 0 news rows, which makes newsOffset -1.
        int newsCount = Math.max(0, ApiHelper.requirePersistence().getLastAvailableNewsId());
        this.headlineOffset = headlineCount > 0 ? 0 : -1;
        this.newsOffset = newsCount > 0 ? headlineCount : -1;
        this.itemCount = headlineCount + newsCount;
    }

    /**
     * Pair of (index, kind) for a flat position.
     */
    public final Pair resolvePosition(int position) {
        // With newsOffset -1 every position is a headline. Example: newsOffset 3 maps position 5
        // to (2, 1), and getNewsKey then turns that into news id 5 - 2 = 3.
        if (this.newsOffset < 0 || position < this.newsOffset) {
            return new Pair(position - this.headlineOffset, 0);
        }
        return new Pair(position - this.newsOffset, 1);
    }

    /**
     * News id and prefix shown by a kind-1 row.
     */
    public final Pair getNewsKey(Pair index) {
        // Reads the latest id again instead of using the value from recalculateOffsets, so the id
        // a row shows follows the current latest id. Kind-1 rows always carry an empty prefix.
        int newsId = ApiHelper.requirePersistence().getLastAvailableNewsId() - ((Number) index.getFirst()).intValue();
        return new Pair(newsId, "");
    }

    /**
     * The inverse of resolvePosition. Example: (2, 1) with newsOffset 3 gives 5, and (1, 0) with
     * headlineOffset 0 gives 1.
     */
    public final int toFlatPosition(Pair indexPath) {
        int index = ((Number) indexPath.getFirst()).intValue();
        return ((Number) indexPath.getSecond()).intValue() == 0 ? this.headlineOffset + index : this.newsOffset + index;
    }

    /**
     * Every (index, kind) pair whose row shows this news id and prefix: headlines first.
     */
    public final ArrayList headlineIndexPaths(int newsId, String prefix) {
        // A news id can have several headline paths, one for each matching entry in the list, and
        // at most one news-id path.
        ArrayList paths = new ArrayList();
        ArrayList list = this.headlines;
        for (int index = 0; index < list.size(); index++) {
            Headline headline = (Headline) list.get(index);
            if (headline.newsId == newsId && headline.prefix.equals(prefix)) {
                paths.add(new Pair(index, 0));
            }
        }
        // Example: latest id 5 and news id 3 give newsIndex 2. The path (2, 1) is added only for
        // an empty prefix and only while 3 + 2 stays below itemCount. An id above the latest gives
        // a negative index and is skipped.
        int newsIndex = ApiHelper.requirePersistence().getLastAvailableNewsId() - newsId;
        if (prefix.length() == 0 && this.newsOffset >= 0 && newsIndex >= 0 && this.newsOffset + newsIndex < this.itemCount) {
            paths.add(new Pair(newsIndex, 1));
        }
        return paths;
    }

    @Override
    public final int getItemViewType(int i) {
        int type = 0;
        // Only kind-1 rows can become type 1; headline rows are always type 0.
        Pair index = resolvePosition(i);
        if (((Number) index.getSecond()).intValue() == 1) {
            Pair newsKey = getNewsKey(index);
            int newsId = ((Number) newsKey.getFirst()).intValue();
            String prefix = (String) newsKey.getSecond();
            ArrayList arrayList = this.headlines;
            // Matches through the list's contains. A news-id row whose (id, empty prefix) is
            // already a headline gets the zero-height view, so the story is not shown twice.
            if (arrayList.contains(new Headline(newsId, prefix))) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // EmptyHolder rows are left as they are; there is nothing to bind on them.
        if (viewHolder instanceof NewsViewHolder) {
            NewsViewHolder newsHolder = (NewsViewHolder) viewHolder;
            Pair position = resolvePosition(i);
            int typeId = ((Number) position.getSecond()).intValue();
            String text = "";
            Object index = position.getFirst();
            Pair compoundKey;
            if (typeId == 0) {
                ArrayList arrayList = this.headlines;
                Headline headline = (Headline) arrayList.get(((Number) index).intValue());
                boolean unread;
                boolean flash;
                // A headline without a prefix is unread unless NewsManager lists it in
                // forcedHeadlines. A headline with a prefix is always flash and never unread. Both
                // cases raise the flag icon at the end of binding.
                if (headline.prefix.length() == 0) {
                    NewsManager instance = SchedulerHolder.getInstance();
                    unread = !instance.forcedHeadlines.contains(headline);
                    flash = false;
                } else {
                    flash = true;
                    unread = false;
                }
                compoundKey = new Pair(new Pair(headline.newsId, headline.prefix), new Pair(unread, flash));
            } else {
                // News-id rows use the same countdown as getNewsKey and carry no unread or flash
                // flag.
                int newsId = ApiHelper.requirePersistence().getLastAvailableNewsId() - ((Number) index).intValue();
                compoundKey = new Pair(new Pair(newsId, ""), new Pair(Boolean.FALSE, Boolean.FALSE));
            }
            // compoundKey is ((news id, prefix), (unread, flash)) for either row kind.
            Pair news = (Pair) compoundKey.getFirst();
            Pair flags = (Pair) compoundKey.getSecond();
            int newsId = ((Number) news.getFirst()).intValue();
            String prefix = (String) news.getSecond();
            boolean isUnread = (Boolean) flags.getFirst();
            boolean isFlash = (Boolean) flags.getSecond();
            // The entry may be null. A null entry leaves linkCount at 0, so the row gets no click,
            // empty text and no image.
            NewsRecord entry = GarberexRepository.instance.getNews(newsId, prefix);

            // Count the linked items; remember whether a single one is an affiliate link
            ArrayList links;
            int linkCount;
            boolean singleAffiliate;
            if (entry != null && (links = entry.links) != null) {
                linkCount = links.size();
                // singleAffiliate becomes true when any one of the three link lists holds exactly
                // one affiliate link.
                singleAffiliate = linkCount == 1 && ((LinkEntry) CollectionsKt.first(links)).affiliate;
            } else {
                singleAffiliate = false;
                linkCount = 0;
            }
            // Posts and purchases add to the same count. Example: 1 affiliate link and no posts or
            // purchases gives linkCount 1 and singleAffiliate true.
            if (entry != null) {
                ArrayList posts = entry.posts;
                if (posts != null) {
                    int size = posts.size();
                    if (size == 1 && ((LinkEntry) CollectionsKt.first(posts)).affiliate) {
                        singleAffiliate = true;
                    }
                    linkCount += size;
                }
            }
            if (entry != null) {
                ArrayList purchases = entry.purchases;
                if (purchases != null) {
                    int size = purchases.size();
                    if (size == 1 && ((LinkEntry) CollectionsKt.first(purchases)).affiliate) {
                        singleAffiliate = true;
                    }
                    linkCount += size;
                }
            }
            // The affiliate mark is shown only when the total across all three lists is one. One affiliate
            // primary link plus two secondary links gives three, so no mark.
            boolean showAffiliateMark = linkCount == 1 && singleAffiliate;

            // The activity provides the theme for the ripple background and the localized strings
            // below.
            Context context = this.activity;
            View itemView = newsHolder.itemView;
            View rowFrame = newsHolder.rowFrame;
            // Both branches set a listener because holders are recycled: without the
            // EmptyClickListener, a row that lost its links would keep an earlier
            // HeadlineClickListener.
            if (linkCount > 0) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                rowFrame.setBackgroundResource(value.resourceId);
                itemView.setOnClickListener(new HeadlineClickListener(this, newsId, prefix));
            } else {
                rowFrame.setBackground(null);
                itemView.setOnClickListener(new EmptyClickListener());
            }
            // 8dp in pixels from the system display metrics. Example: density 2 gives padding 16
            // and doublePadding 32.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, Resources.getSystem().getDisplayMetrics());
            int doublePadding = padding * 2;
            // The first row gets a double top padding and the last row a double bottom padding; a
            // list with a single row gets both.
            int top = i == 0 ? doublePadding : padding;
            rowFrame.setPadding(doublePadding, top, doublePadding,
                    i == this.itemCount - 1 ? doublePadding : padding);

            boolean addCategoryHint = false;
            boolean addItemHint = false;
            boolean addOtherHint = false;
            if (entry != null) {
                // When set, the label comes before the entry text
                boolean labelFirst = false;
                // Each case sets the base text and which hint line to add. A serie missing from the
                // repository falls back to the label alone. Garberex rows stay empty unless both
                // the garberex and its serie are found.
                switch (entry.type.ordinal()) {
                    case 0:
                        break;
                    case 1: {
                        ReportState garberex = GarberexRepository.instance.getGarberex(entry.subtype);
                        // The serie comes from the garberex's serieId, so it is looked up even
                        // when the garberex is missing. The text stays empty unless both are
                        // found.
                        ViewState serie = GarberexRepository.instance.getSerie(garberex != null ? garberex.serieId : "");
                        if (garberex != null && serie != null) {
                            text = garberex.displayName + ", " + serie.title;
                        }
                        addItemHint = true;
                        break;
                    }
                    case 2: {
                        ViewState serie = GarberexRepository.instance.getSerie(entry.subtype);
                        if (serie != null) {
                            text = serie.title;
                        }
                        addItemHint = true;
                        break;
                    }
                    case 3:
                        // Shows the raw subtype after the reference label, with no repository
                        // lookup.
                        text = context.getString(R.string.news_type_reference) + ": " + entry.subtype;
                        addCategoryHint = true;
                        break;
                    case 4: {
                        ViewState serie = GarberexRepository.instance.getSerie(entry.subtype);
                        if (serie != null) {
                            text = context.getString(R.string.news_type_new_serie) + ": " + serie.title;
                        } else {
                            text = context.getString(R.string.news_type_new_serie);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 5: {
                        ViewState serie = GarberexRepository.instance.getSerie(entry.subtype);
                        if (serie != null) {
                            text = context.getString(R.string.news_type_release) + ": " + serie.title;
                        } else {
                            text = context.getString(R.string.news_type_release);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 6: {
                        ViewState serie = GarberexRepository.instance.getSerie(entry.subtype);
                        if (serie != null) {
                            text = context.getString(R.string.news_type_preview) + ": " + serie.title;
                        } else {
                            text = context.getString(R.string.news_type_preview);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 7: {
                        ViewState serie = GarberexRepository.instance.getSerie(entry.subtype);
                        if (serie != null) {
                            text = context.getString(R.string.news_type_review) + ": " + serie.title;
                        } else {
                            text = context.getString(R.string.news_type_review);
                        }
                        addCategoryHint = true;
                        break;
                    }
                    case 8:
                    // These types have no base text of their own: the row shows only the entry
                    // text plus the item hint.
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
                        // The label keeps its trailing ": ". With labelFirst set, the entry text
                        // goes on the next line after it. An empty entry text leaves just the
                        // label.
                        text = context.getString(R.string.news_type_deals) + ": ";
                        labelFirst = true;
                        addCategoryHint = true;
                        break;
                    case 15:
                        text = context.getString(R.string.news_type_announcement) + ": ";
                        labelFirst = true;
                        addCategoryHint = true;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // Without labelFirst the entry text comes first. Example: a release-type entry
                // with serie "X" and entry text "Y" becomes "Y", a newline, then the release label
                // and ": X".
                if (entry.text.length() > 0) {
                    if (labelFirst) {
                        text = text.length() > 0 ? text + "\n" + entry.text : entry.text;
                    } else if (text.length() > 0) {
                        text = entry.text + "\n" + text;
                    } else {
                        text = entry.text;
                    }
                }
            }

            ImageView statusIcon = newsHolder.statusIcon;
            // Hints, the affiliate mark, the trailing spaces and the status icon apply only to
            // rows with links.
            if (linkCount > 0) {
                if (addItemHint || addCategoryHint || addOtherHint) {
                    // The hint lines are appended one after another with no separator between
                    // them. When the text is empty, the first hint starts the text without a
                    // newline.
                    if (text.length() > 0) {
                        text = text.concat("\n");
                    }
                    if (addItemHint) {
                        text = text + context.getString(R.string.news_hint_item);
                    }
                    if (addCategoryHint) {
                        text = text + context.getString(R.string.news_hint_category);
                    }
                    if (addOtherHint) {
                        text = text + context.getString(R.string.news_hint_other);
                    }
                }
                if (showAffiliateMark) {
                    if (entry != null) {
                        Integer entryId = entry.id;
                        // For ids 66, 79 and 81 with no prefix, the '#' part is cut before the
                        // generic affiliate mark goes on. Example: "Foo #12" has '#' at 4 and cut
                        // 3, which leaves "Foo".
                        if (newsHolder.specialIds.contains(entryId) && entry.prefix.length() == 0) {
                            // Cut the text from the '#' (and the space before it) to the end
                            int hashIndex = text.indexOf('#', 0);
                            if (hashIndex != -1) {
                                // The character just before '#' is always cut. If the character
                                // two places before '#' is a space, it is cut too. Example: "Foo
                                // #12" with two spaces has '#' at 5, so cut is 4; index 3 is a
                                // space, so cut becomes 3 and "Foo" remains. With '#' at index 1,
                                // cut is 0 and the text becomes empty.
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
                                    // length equals text.length(), so the builder keeps only the
                                    // first cut characters and appends an empty tail. Everything
                                    // from the cut point on is dropped, including any hint lines.
                                    StringBuilder builder = new StringBuilder(text.length() - (length - cut));
                                    builder.append(text, 0, cut);
                                    builder.append(text, length, text.length());
                                    sequence = builder;
                                }
                                text = sequence.toString();
                            }
                        }
                    }
                    // The check is case-sensitive; the suffix is not added twice when the text
                    // already ends with it.
                    String suffix = " (#" + context.getString(R.string.news_number) + ")";
                    if (!StringsKt.endsWith(text, suffix, false)) {
                        text = text + suffix;
                    }
                }
                if (text.length() > 0) {
                    // Six spaces go after any non-empty text of a row with links.
                    text = text.concat("      ");
                }
                statusIcon.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
            newsHolder.titleView.setText(text);
            // The details block is hidden when the text is empty, for example for a null entry, or
            // for a type-0 entry with no entry text and no links.
            int detailsVisibility = text.length() > 0 ? View.VISIBLE : View.GONE;
            newsHolder.detailsLayout.setVisibility(detailsVisibility);

            Bitmap bitmap;
            if (entry != null) {
                GarberexRepository repository = GarberexRepository.instance;
                // The holder carries the resolved URL, and the same holder is passed to
                // NewsImageStoreCoroutine.
                Ref.ObjectRef imageUrl = new Ref.ObjectRef();
                String url = entry.image;
                imageUrl.element = url;
                if (url.length() != 0) {
                    // Relative image paths live on the news image server
                    if (!((String) imageUrl.element).startsWith("http://") && !((String) imageUrl.element).startsWith("https://")) {
                        imageUrl.element = "https://images.example/report/news//img/" + imageUrl.element;
                    }
                    // The cache is keyed by the resolved URL under the "newsImage" category.
                    byte[] bytes = repository.readCachedFile((String) imageUrl.element, "newsImage");
                    if (bytes != null) {
                        bitmap = BitmapDecoder.decodeSampledByteArray(bytes.length, bytes);
                    } else {
                        String originalUrl = entry.image;
                        // missingFiles is checked with the entry's raw image path, not the
                        // resolved URL. The download runs on the IO dispatcher, and this bind
                        // shows no bitmap.
                        if (!repository.missingFiles.contains(originalUrl)) {
                            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new NewsImageStoreCoroutine(repository, entry, imageUrl, null));
                        }
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
            // Thumbnail when the image is at hand, a spinner while it downloads, and the flag for
            // unread or flash headlines.
            // The thumbnail stays laid out without a bitmap (its placeholder background shows): it is
            // the card's base that DeferredAction 27 sizes the card and the title frame from.
            newsHolder.thumbnail.setImageBitmap(bitmap);
            // The spinner shows for any entry that has an image path but no cached bytes. This
            // includes a path listed in missingFiles, for which no download was started.
            newsHolder.loadingIndicator.setVisibility(bitmap == null && entry != null && entry.image.length() != 0 ? View.VISIBLE : View.GONE);
            newsHolder.flagIcon.setVisibility(isUnread || isFlash ? View.VISIBLE : View.GONE);
        }
    }
}
