package app.garberex;

import app.analytics.AnalyticsProvider;

import app.billing.ReportState;
import app.billing.GarberexRepository;
import app.billing.ProductType;
import app.billing.NewsRecord;
import app.billing.ViewState;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Two-argument callback whose behaviour is chosen by kind. captured holds what kind 0 needs: the
 * news fragment.
 */
public final class SearchPageTask implements Function2 {
    public final int kind;
    public final Object captured;

    public SearchPageTask(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0: {
                NewsListFragment newsListFragment = (NewsListFragment) this.captured;
                int newsId = (Integer) arg1;
                String prefix = (String) arg2;
                Intrinsics.checkNotNullParameter(prefix, "prefix");
                String itemName;
                // An empty prefix logs the bare id. For example, prefix "lego" with id 42 gives
                // "lego_42", and prefix "" gives "42".
                if (prefix.length() > 0) {
                    itemName = prefix + "_" + newsId;
                } else {
                    itemName = String.valueOf(newsId);
                }
                FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
                Bundle bundle = new Bundle();
                bundle.putString("item_list_name", "news");
                Intrinsics.checkNotNullParameter(itemName, "value");
                bundle.putString("item_name", itemName);
                analytics.logEvent("select_item", bundle);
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
                    links = CollectionsKt.emptyList();
                } else {
                    // Link order is fixed: images, then tags, then related ids, then at most one
                    // purchase link.
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(existingNews.links);
                    arrayList.addAll(existingNews.posts);
                    arrayList.addAll(existingNews.purchases);
                    // Branching on the ordinal ties this code to the declaration order of the
                    // source enum, so reordering its constants changes which link is offered.
                    // Ordinal 1 treats subtype as a garberex id. Ordinals 2 and 4 to 7 treat it as
                    // a series id. Any other ordinal adds no purchase link.
                    int ordinal = existingNews.type.ordinal();
                    if (ordinal != 1) {
                        if (ordinal == 2 || ordinal == 4 || ordinal == 5 || ordinal == 6 || ordinal == 7) {
                            String refId = existingNews.subtype;
                            ViewState serie = garberexRepository2.getSerie(refId);
                            if (serie != null) {
                                // A series that passes isSerieSubscription gets the build product;
                                // any other series gets the garberex product.
                                if (GarberexRepository.isSerieSubscription(serie.serieType)) {
                                    arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_SERIE_BUILD, refId));
                                } else {
                                    arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_SERIE_GARBEREX, refId));
                                }
                            }
                        }
                    } else {
                        String garberexId = existingNews.subtype;
                        ViewState garberexSerie = null;
                        // A null subtype or an unknown garberex leaves garberexSerie null, so no purchase
                        // link is added.
                        if (garberexId != null) {
                            ReportState garberex = garberexRepository2.getGarberex(garberexId);
                            garberexSerie = garberexRepository2.getSerie(garberex != null ? garberex.serieId : null);
                        }
                        if (garberexSerie != null) {
                            if (GarberexRepository.isSerieSubscription(garberexSerie.serieType)) {
                                arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_BUILD, garberexId));
                            } else {
                                arrayList.add(garberexRepository2.createStaticLink(ProductType.INAPP_GARBEREX, garberexId));
                            }
                        }
                    }
                    links = arrayList;
                }
                // The dialog is shown even when links falls back to an empty list because the news id is
                // unknown.
                garberexRepository.showLinksDialog(links, newsListFragment, true);
                return Unit.INSTANCE;
            }
        }
        return null;
    }
}
