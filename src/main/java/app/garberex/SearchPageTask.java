package app.garberex;

import A3.a_2;

import app.billing.GarberexEntity;
import app.billing.GarberexRepository;
import app.billing.NewsRecord;
import app.billing.ProductType;
import app.billing.ViewState;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import d5.f;
import d5.m_2;

import e5.s_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import p5.p_2;

import q5.i;

import x5.h_2;
import x5.o_2;

/**
 * Two-argument callback whose behaviour is chosen by kind. captured holds what each kind needs:
 * the news fragment for kind 0, and the delimiter list for any other kind.
 */
public final class SearchPageTask implements p_2 {
    public final int kind;
    public final Object captured;

    public SearchPageTask(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object h(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                NewsListFragment newsListFragment = (NewsListFragment) this.captured;
                int newsId = (Integer) arg1;
                String prefix = (String) arg2;
                i.e("prefix", prefix);
                String itemName;
                // An empty prefix logs the bare id. For example, prefix "lego" with id 42 gives
                // "lego_42", and prefix "" gives "42".
                if (prefix.length() > 0) {
                    itemName = prefix + "_" + newsId;
                } else {
                    itemName = String.valueOf(newsId);
                }
                FirebaseAnalytics analytics = a_2.a();
                Bundle bundle = new Bundle();
                bundle.putString("item_list_name", "news");
                i.e("value", itemName);
                bundle.putString("item_name", itemName);
                analytics.a("select_item", bundle);
                GarberexRepository garberexRepository = GarberexRepository.instance;
                if (garberexRepository == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                GarberexRepository garberexRepository2 = GarberexRepository.instance;
                if (garberexRepository2 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                // The news lookup is keyed by the same id and prefix pair that forms the logged
                // item name.
                NewsRecord existingNews = garberexRepository2.getNews(newsId, prefix);
                List links;
                if (existingNews == null) {
                    links = s_2.q;
                } else {
                    // Link order is fixed: images, then tags, then related ids, then at most one
                    // purchase link.
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(existingNews.imageUrls);
                    arrayList.addAll(existingNews.tags);
                    arrayList.addAll(existingNews.relatedIds);
                    // Branching on the ordinal ties this code to the declaration order of the
                    // source enum, so reordering its constants changes which link is offered.
                    // Ordinal 1 treats category as a garberex id. Ordinals 2 and 4 to 7 treat it as
                    // a series id. Any other ordinal adds no purchase link.
                    int ordinal = existingNews.source.ordinal();
                    if (ordinal != 1) {
                        if (ordinal == 2 || ordinal == 4 || ordinal == 5 || ordinal == 6 || ordinal == 7) {
                            String refId = existingNews.category;
                            ViewState serie = garberexRepository2.getSerie(refId);
                            if (serie != null) {
                                // A series that passes isSerieSubscription gets the build product;
                                // any other series gets the garberex product.
                                if (GarberexRepository.isSerieSubscription(serie.filter)) {
                                    arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_SERIE_BUILD, refId));
                                } else {
                                    arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_SERIE_GARBEREX, refId));
                                }
                            }
                        }
                    } else {
                        String refId2 = existingNews.category;
                        ViewState serie2 = null;
                        // A null category or an unknown garberex leaves serie2 null, so no purchase
                        // link is added.
                        if (refId2 != null) {
                            GarberexEntity garberex = garberexRepository2.getGarberex(refId2);
                            serie2 = garberexRepository2.getSerie(garberex != null ? garberex.name : null);
                        }
                        if (serie2 != null) {
                            if (GarberexRepository.isSerieSubscription(serie2.filter)) {
                                arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_BUILD, refId2));
                            } else {
                                arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_GARBEREX, refId2));
                            }
                        }
                    }
                    links = arrayList;
                }
                // The dialog is shown even when links falls back to s_2.q because the news id is
                // unknown.
                garberexRepository.showLinksDialog(links, newsListFragment, true);
                return m_2.a;
            }
            // Any kind other than 0 finds the earliest delimiter at or after startIndex. It
            // returns that position paired with the delimiter length, or null when no delimiter
            // occurs. An empty delimiter list takes the scan path and always yields null.
            default: {
                CharSequence charSequence = (CharSequence) arg1;
                int startIndex = (Integer) arg2;
                i.e("$this$DelimitedRangesSequence", charSequence);
                List delimiters = (List) this.captured;
                int size = delimiters.size();
                f result = null;
                f match;
                // finds the first delimiter that occurs at or after the start index
                search:
                {
                    // With exactly one delimiter, a direct search replaces the per-position scan.
                    if (size == 1) {
                        int count = delimiters.size();
                        if (count == 0) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        if (count != 1) {
                            throw new IllegalArgumentException("List has more than one element.");
                        }
                        String delimiter = (String) delimiters.get(0);
                        int index = h_2.n(charSequence, delimiter, startIndex, 4);
                        if (index >= 0) {
                            match = new f(index, delimiter);
                        } else {
                            match = null;
                        }
                    } else {
                        // A negative start is clamped to 0 before the scan range is built. The
                        // single-delimiter path above passes it unchanged.
                        startIndex = startIndex < 0 ? 0 : startIndex;
                        u5.d_2 range = new u5.f(startIndex, charSequence.length(), 1);
                        boolean isString = charSequence instanceof String;
                        int step = range.s;
                        int last = range.r;
                        // The String and CharSequence loops differ only in the region-match
                        // helper. Both try every delimiter at a position before advancing.
                        if (isString) {
                            if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                                while (true) {
                                    Iterator iterator = delimiters.iterator();
                                    Object candidate;
                                    String delimiter;
                                    String text;
                                    do {
                                        if (!iterator.hasNext()) {
                                            candidate = null;
                                            break;
                                        }
                                        candidate = iterator.next();
                                        delimiter = (String) candidate;
                                        text = (String) charSequence;
                                    } while (!o_2.e(0, startIndex, delimiter.length(), delimiter, text, false));
                                    String found = (String) candidate;
                                    if (found != null) {
                                        match = new f(startIndex, found);
                                        break search;
                                    }
                                    // Stopping when the index equals last keeps it from stepping
                                    // past the end of the range.
                                    if (startIndex == last) {
                                        break;
                                    }
                                    startIndex += step;
                                }
                                match = null;
                            } else {
                                match = null;
                            }
                        } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                            while (true) {
                                Iterator iterator = delimiters.iterator();
                                Object candidate;
                                String delimiter;
                                do {
                                    if (!iterator.hasNext()) {
                                        candidate = null;
                                        break;
                                    }
                                    candidate = iterator.next();
                                    delimiter = (String) candidate;
                                } while (!h_2.q(delimiter, charSequence, startIndex, delimiter.length(), false));
                                String found = (String) candidate;
                                if (found != null) {
                                    match = new f(startIndex, found);
                                    break search;
                                }
                                if (startIndex == last) {
                                    break;
                                }
                                startIndex += step;
                            }
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                // Example: delimiter "--" found at index 7 yields (7, 2).
                if (match != null) {
                    Integer length = ((String) match.r).length();
                    result = new f(match.q, length);
                }
                return result;
            }
        }
    }
}
