package app.ui;

import app.actions.RefreshAction;
import app.analytics.AnalyticsProvider;
import app.base.BaseSheetFragment;
import app.billing.ApiHelper;
import app.billing.ChangeSource;
import app.billing.CounterController;
import app.billing.GarberexRepository;
import app.billing.NewsRecord;
import app.billing.ReportCallback;
import app.billing.ReportState;
import app.billing.ScanCallback;
import app.billing.ViewClickListener;
import app.billing.ViewState;
import app.widget.TextFitter;
import app.util.CounterBinding;
import androidx.appcompat.content.res.AppCompatResources;
import app.util.LinkGroup;
import app.util.SchedulerHolder;
import app.util.ThemeColors;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.FavoriteButton;
import com.dorbetor.minifigscan.ui.AspectRatioImageView;
import com.dorbetor.minifigscan.ui.lists.GarberexListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

// Fragment de détail d'une garberex affichant image, titre, bouton favori et boutons d'action
public final class GarberexFragment extends BaseSheetFragment implements ReportCallback, ScanCallback {

    public final int layoutId = R.layout.fragment_garberex;

    // Identifiant metier de la garberex affichee
    public String garberexId;
    // Garberex actuellement affichée
    public ReportState currentGarberex;

    // Composants visuels (views)
    public androidx.appcompat.widget.AppCompatTextView titleView;
    public androidx.appcompat.widget.AppCompatTextView subtitleView;
    public AspectRatioImageView imageView;
    // Gestion des compteurs de possession
    public CounterController garberexCard;
    public com.dorbetor.minifigscan.helpers.FavoriteButton favoriteButton;

    public android.widget.LinearLayout buttonRow;
    public com.google.android.material.button.MaterialButton leftSetButton;
    public com.google.android.material.button.MaterialButton rightSetButton;
    public com.google.android.material.button.MaterialButton primaryButton;
    public com.google.android.material.button.MaterialButton secondaryButton;
    public com.google.android.material.button.MaterialButton tertiaryButton;

    // News id linked to the garberex (0 and null mean none)
    public Integer newsId;
    // Whether that news is available, as last computed by updateButtons
    public boolean newsAvailable;

    // Pager state of the info sheet (the "GarberexPagerFragment" of TabPageChangeListener): the page
    // shown last and the garberex id of each tab.
    public int currentPage = -1;
    public final ArrayList tabIds = new ArrayList();

    @Override
    public final int getLayoutResId() {
        return layoutId;
    }

    /**
     * Rebuilds visibility, listeners and icon padding of all five action buttons from
     * currentGarberex and its news. It is safe to call repeatedly and with a null garberex.
     */
    public final void updateButtons() {

        // Initialisation des boutons principaux
        View view = primaryButton;
        // Every button is hidden and its listener removed before it can be enabled again. A
        // rebuild after a news or garberex change therefore never leaves a stale button or
        // a listener bound to an outdated list.
        if (view != null) view.setVisibility(View.GONE);
        view = primaryButton;
        if (view != null) view.setOnClickListener(null);
        view = leftSetButton;
        if (view != null) view.setVisibility(View.GONE);
        view = leftSetButton;
        if (view != null) view.setOnClickListener(null);

        // These are reset up front so that with no current garberex they read as "no news".
        // onStop compares against newsAvailable to decide whether to rebuild.
        newsAvailable = false;
        newsId = null;

        // Vérification de la possession de la garberex
        ReportState garberex = currentGarberex;
        if (garberex != null) {
            String code = garberex.code;

            // News id associated with the code
            Object value = SchedulerHolder.getInstance().associations.get(code);

            newsId = (Integer) value;
            if (value == null) {
                // Fallback sur la clé déjà connue dans les détails de la garberex
                newsId = garberex.linkGroup.newsId;
            }
        }

        // Une clé nulle (0) est ignorée
        Integer associatedKey = newsId;
        // A key of 0 counts as no key, so the availability lookup and both image buttons are skipped.
        // A 0 from the counts map is cleared here rather than replaced by the details key.
        if (associatedKey != null && associatedKey == 0) {
            newsId = null;
        }

        Integer availableKey = newsId;
        if (availableKey != null) {
            int key = availableKey.intValue();

            newsAvailable = SchedulerHolder.getInstance().isNewsAvailable(key);
            if (newsAvailable) {
                // The posts of that news
                GarberexRepository repo = GarberexRepository.instance;
                if (repo == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                NewsRecord news = repo.getNews(key, "");
                ArrayList linkList = news != null ? news.posts : null;
                // The primary and left buttons need both the news and at least one post. A
                // null news record or an empty list keeps them hidden.
                if (linkList != null && !linkList.isEmpty()) {
                    // Active le bouton principal et lui affecte son listener
                    view = primaryButton;
                    if (view != null) view.setVisibility(View.VISIBLE);

                    view = primaryButton;
                    // Each button gets its own index, 0 to 4, along with the list that enabled it.
                    // The two buttons of a pair share one list.
                    if (view != null) view.setOnClickListener(new GarberexSelectListener(
                            linkList, this, 0));

                    // Active le bouton "set" gauche et lui affecte son listener
                    view = leftSetButton;
                    if (view != null) view.setVisibility(View.VISIBLE);

                    view = leftSetButton;
                    if (view != null) view.setOnClickListener(new GarberexSelectListener(
                            linkList, this, 1));
                }
            }
        }

        // Initialise les boutons secondaires et right
        view = secondaryButton;
        if (view != null) view.setVisibility(View.GONE);

        view = secondaryButton;
        if (view != null) view.setOnClickListener(null);
        view = rightSetButton;
        if (view != null) view.setVisibility(View.GONE);

        view = rightSetButton;
        if (view != null) view.setOnClickListener(null);

        // links vers les sets contenant la garberex
        ReportState stateGarberex = currentGarberex;
        if (stateGarberex != null) {
            LinkGroup details = stateGarberex.linkGroup;
            if (details != null) {
                ArrayList setList = details.purchases;
                if (setList != null) {
                    // An empty set list is treated like a missing one, leaving both set buttons
                    // hidden.
                    if (setList.isEmpty()) {
                        setList = null;
                    }
                    if (setList != null) {
                        // Active le bouton "set" secondaire et lui affecte son listener
                        view = secondaryButton;
                        if (view != null) view.setVisibility(View.VISIBLE);

                        view = secondaryButton;
                        if (view != null) view.setOnClickListener(new GarberexSelectListener(
                                setList, this, 2));

                        view = rightSetButton;
                        if (view != null) view.setVisibility(View.VISIBLE);

                        view = rightSetButton;
                        if (view != null) view.setOnClickListener(new GarberexSelectListener(
                                setList, this, 3));
                    }
                }
            }
        }

        // Si les deux groupes de boutons sont visibles, ils sont regroupés dans la rangée horizontale
        int iconPadding = 10;
        // When the owned-image pair and the set pair are both shown, the stacked primary and
        // secondary buttons are hidden and the horizontal row holding leftSetButton and
        // rightSetButton is shown instead, so each action appears once. Icon padding is 10 dp in
        // the half-width row and 20 dp for full-width buttons; with no context it stays at 10 raw
        // pixels.
        if (secondaryButton != null && secondaryButton.getVisibility() == View.VISIBLE &&
                leftSetButton != null && leftSetButton.getVisibility() == View.VISIBLE) {
            view = secondaryButton;
            if (view != null) view.setVisibility(View.GONE);

            view = primaryButton;
            if (view != null) view.setVisibility(View.GONE);

            view = buttonRow;
            if (view != null) view.setVisibility(View.VISIBLE);

            Context context = getContext();
            if (context != null) {
                iconPadding = dipToPixels(context, 10);
            }
        } else {
            view = buttonRow;
            if (view != null) view.setVisibility(View.GONE);

            Context context = getContext();
            if (context != null) {
                iconPadding = dipToPixels(context, 20);
            }
        }

        // Applique l'espacement interne aux boutons
        MaterialButton button = tertiaryButton;
        if (button != null) button.setIconPadding(iconPadding);

        button = primaryButton;
        if (button != null) button.setIconPadding(iconPadding);

        button = leftSetButton;
        if (button != null) button.setIconPadding(iconPadding);

        button = secondaryButton;
        if (button != null) button.setIconPadding(iconPadding);

        button = rightSetButton;
        if (button != null) button.setIconPadding(iconPadding);

        // Initialise le bouton tertiaire
        view = tertiaryButton;
        if (view != null) view.setVisibility(View.GONE);

        view = tertiaryButton;
        if (view != null) view.setOnClickListener(null);
        ReportState linkedGarberex = currentGarberex;
        if (linkedGarberex != null) {
            LinkGroup details = linkedGarberex.linkGroup;
            if (details != null) {
                ArrayList garberexList = details.links;
                if (garberexList != null) {
                    // An empty garberex list is treated like a missing one, leaving the tertiary
                    // button hidden.
                    if (garberexList.isEmpty()) {
                        garberexList = null;
                    }
                    if (garberexList != null) {
                        // Active le bouton tertiaire
                        view = tertiaryButton;
                        if (view != null) view.setVisibility(View.VISIBLE);

                        view = tertiaryButton;
                        if (view != null) view.setOnClickListener(new GarberexSelectListener(
                                garberexList, this, 4));
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        // Marque l'appel au cycle de vie parent comme effectué
        super.onResume();
        // Logs the standard Firebase screen_view event with a fixed screen name and this class's
        // simple name.
        String simpleName = GarberexFragment.class.getSimpleName();
        FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Garberex");
        bundle.putString("screen_class", simpleName);
        analytics.logEvent("screen_view", bundle);
    }

    /**
     * Reloads currentGarberex by garberexId and pushes it into the card, favorite button, header,
     * toolbar, image and buttons.
     */
    public final void updateContent() {
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // This may become null when the id is not found. The header and toolbar then keep their
        // old text, while the image is cleared and the buttons are hidden.
        ReportState loaded = this.currentGarberex = repository.getGarberex(this.garberexId);

        CounterController card = this.garberexCard;
        if (card != null) {
            card.bind(loaded);
        }

        FavoriteButton button = this.favoriteButton;
        if (button != null) {
            // The serie is cleared so the favorite button acts on this garberex alone.
            button.garberexItem = this.currentGarberex;
            button.setItem = null;
            button.refreshIcon();
        }

        GarberexRepository serieRepository = GarberexRepository.instance;
        if (serieRepository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        ReportState current = this.currentGarberex;
        ViewState serie = serieRepository.getSerie((current != null) ? current.serieId : null);
        Context context = this.getContext();

        ReportState shown = this.currentGarberex;
        if (shown != null && context != null) {
            Integer itemCount = null;
            String title;
            String pattern;
            Object[] args;
            if (serie != null) {
                if (GarberexRepository.instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }

                // Subscription series show the inventory label followed by the count. All others
                // use the formatted "owned" string.
                if (GarberexRepository.isSerieSubscription(serie.serieType)) {
                    title = context.getString(R.string.title_inventory);

                    title = title + " " + shown.position;
                } else {
                    pattern = context.getString(R.string.title_garberex_owned_n);

                    args = new Object[]{Integer.valueOf(shown.position)};

                    title = String.format(pattern, Arrays.copyOf(args, args.length));
                }
            } else {
                pattern = context.getString(R.string.title_garberex_owned_n);

                args = new Object[]{Integer.valueOf(shown.position)};

                title = String.format(pattern, Arrays.copyOf(args, args.length));
            }

            ArrayList items = (serie != null) ? serie.minifigs : null;
            if (items != null) {
                itemCount = items.size();
            }

            if (itemCount != null) {
                // The serie's item total is appended when it has an item list. For example, 3
                // of 12 items gives "… 3 / 12".
                title = title + " / " + itemCount;
            }

            AppCompatTextView textView = this.titleView;
            if (textView != null) {
                textView.setText(shown.displayName);
            }

            textView = this.subtitleView;
            if (textView != null) {
                textView.setText((serie != null) ? serie.title : null);
            }

            Toolbar toolbar = this.toolbar;
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }

        // Both run last because they read the freshly reloaded currentGarberex.
        this.updateImage();
        this.updateButtons();
    }

    public final void updateImage() {
        ReportState garberex = this.currentGarberex;
        // The repository is required only when there is a garberex to draw; otherwise the image is
        // simply cleared.
        if (garberex != null) {
            AspectRatioImageView image = this.imageView;
            GarberexRepository repository = GarberexRepository.instance;
            if (repository != null) {
                BitmapDrawable drawable = repository.getGarberexDrawable(garberex);
                if (image != null) {
                    image.setImageDrawable(drawable);
                }
            } else {
                throw new IllegalStateException("GarberexMatcher not initialized");
            }
        } else {
            AspectRatioImageView image = this.imageView;
            if (image != null) {
                image.setImageDrawable(null);
            }
        }
    }

    // Cycle de vie et écouteurs globaux
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = this.getArguments();
        // Without arguments the id is null, and the lookups below receive null.
        this.garberexId = args != null ? args.getString("garberexId") : null;

        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_popup);
            toolbar.setOnMenuItemClickListener(new RefreshAction(20, this));
        }

        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }

        ReportState garberex = repository.getGarberex(this.garberexId);
        String serieName = (garberex != null) ? garberex.serieId : null;

        Fragment host = requireActivity().getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);

        NavHostFragment navHost = host instanceof NavHostFragment ? (NavHostFragment) host : null;

        // Pas de bouton retour si la liste visible affiche déjà la série de cette garberex
        boolean openedFromSerieList = false;
        if (navHost != null) {
            Iterable fragments = navHost.getChildFragmentManager().getFragments();
            Iterator iterator = fragments.iterator();
            Fragment visibleFragment = null;
            // Takes the first fragment that passes both checks and whose view is attached to a
            // window and VISIBLE (0).
            while (iterator.hasNext()) {
                Fragment candidate = (Fragment) iterator.next();
                if (!candidate.isAdded() || candidate.isHidden()) {
                    continue;
                }
                View candidateView = candidate.getView();
                if (candidateView != null && candidateView.getWindowToken() != null
                        && candidate.getView().getVisibility() == View.VISIBLE) {
                    visibleFragment = candidate;
                    break;
                }
            }

            if (visibleFragment instanceof GarberexListFragment) {
                if (((GarberexListFragment) visibleFragment).serie.name.equals(serieName)) {
                    openedFromSerieList = true;
                }
            }
        }

        if (!openedFromSerieList) {
            Toolbar navToolbar = this.toolbar;
            if (navToolbar != null) {

                Drawable backIcon = AppCompatResources.getDrawable(root.getContext(), R.drawable.ic_arrow_back_24dp);

                navToolbar.setNavigationIcon(backIcon);
            }

            navToolbar = this.toolbar;
            if (navToolbar != null) {
                navToolbar.setNavigationOnClickListener(new ViewClickListener(7, this));
            }
        }

        Toolbar descriptionToolbar = this.toolbar;
        if (descriptionToolbar != null) {
            descriptionToolbar.setNavigationContentDescription(this.getString(R.string.content_description_back));
        }

        Context context = this.requireContext();
        LinearLayout header = new LinearLayout(context);

        header.setOrientation(LinearLayout.VERTICAL);

        Context headerContext = header.getContext();
        // The header has a fixed height of 124 dp. Title and subtitle share any extra height 2:1
        // through their weights.
        int headerHeight = dipToPixels(headerContext, 124);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);

        int spacing = this.spacing;

        headerContext = header.getContext();
        headerParams.topMargin = dipToPixels(headerContext, spacing);

        headerContext = header.getContext();
        headerParams.bottomMargin = dipToPixels(headerContext, spacing);

        headerParams.gravity = Gravity.CENTER;

        // Side margins are wider inside a bottom sheet: 40 dp instead of 20 dp.
        int margin = inBottomSheet ? 40 : 20;

        headerContext = header.getContext();
        headerParams.leftMargin = dipToPixels(headerContext, margin);

        headerContext = header.getContext();
        headerParams.rightMargin = dipToPixels(headerContext, margin);
        header.setLayoutParams(headerParams);

        context = this.requireContext();
        AppCompatTextView title = new AppCompatTextView(context, null);

        title.setText("");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textParams.weight = 2.0F;

        textParams.topMargin = 0;
        textParams.bottomMargin = 0;
        textParams.leftMargin = 0;
        textParams.rightMargin = 0;
        title.setLayoutParams(textParams);

        title.setTypeface(title.getTypeface(), Typeface.NORMAL);

        // Bottom gravity keeps the title against the subtitle.
        title.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        title.setMaxLines(2);

        // Color.GRAY is used when the theme attribute cannot be resolved.
        int textColor = ThemeColors.resolveColor(this.requireContext(), android.R.attr.textColorPrimary, Color.GRAY);

        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0F);

        TextFitter.fit(title, 36);
        context = this.requireContext();
        AppCompatTextView subtitle = new AppCompatTextView(context, null);

        subtitle.setText("");

        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textParams.weight = 1.0F;

        textParams.topMargin = 0;
        textParams.bottomMargin = 0;
        textParams.leftMargin = 0;
        textParams.rightMargin = 0;
        subtitle.setLayoutParams(textParams);

        subtitle.setTypeface(subtitle.getTypeface(), Typeface.NORMAL);

        // Top gravity keeps the subtitle against the title.
        subtitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subtitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        subtitle.setMaxLines(2);

        textColor = ThemeColors.resolveColor(this.requireContext(), android.R.attr.textColorSecondary, Color.GRAY);

        subtitle.setTextColor(textColor);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);

        TextFitter.fit(subtitle, 18);
        header.addView(title);
        header.addView(subtitle);

        ViewGroup contentLayout = this.layout;
        contentLayout.addView(header);

        // The previously assigned text views get their line limits before the fields are switched
        // to the new header views. From then on, updateContent writes only into the new ones.
        AppCompatTextView previousText = this.titleView;
        if (previousText != null) {
            previousText.setMaxLines(5);
        }

        previousText = this.subtitleView;
        if (previousText != null) {
            previousText.setMaxLines(2);
        }

        this.titleView = title;

        this.subtitleView = subtitle;
        context = this.requireContext();

        AspectRatioImageView image = new AspectRatioImageView(context, null);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The image is kept square, and view bounds adjust to the drawable.
        image.setAspectRatio(1.0F);
        image.setAspectRatioEnabled(true);
        imageParams.gravity = Gravity.CENTER;

        spacing = this.spacing;

        context = image.getContext();
        imageParams.topMargin = dipToPixels(context, spacing);

        context = image.getContext();
        imageParams.bottomMargin = dipToPixels(context, spacing);

        context = image.getContext();
        imageParams.leftMargin = dipToPixels(context, 20);

        context = image.getContext();
        imageParams.rightMargin = dipToPixels(context, 20);
        image.setAdjustViewBounds(true);

        Activity activity = this.requireActivity();

        // Hauteur d'écran disponible, hors barres système
        int screenHeight;
        // On API 30+ the system bar insets are subtracted from the window bounds. Older versions
        // use the display metrics height as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();

            Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
            );

            screenHeight = windowMetrics.getBounds().height() - insets.top - insets.bottom;

        } else {
            DisplayMetrics metrics = new DisplayMetrics();

            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            screenHeight = metrics.heightPixels;
        }

        context = image.getContext();

        int maxHeight = dipToPixels(context, 400);
        // The image height is capped at the smaller of 400 dp and 40% of the usable height. For
        // example, 2400 px minus 100 px of bars gives 2300, and 40% of that is 920; 400 dp at
        // density 3 is 1200; the cap is 920 px.
        int fractionHeight = (int) (screenHeight * 0.4);

        maxHeight = Math.min(maxHeight, fractionHeight);

        image.setMaxHeight(maxHeight);
        image.setLayoutParams(imageParams);

        Resources resources = this.getResources();
        image.setBackground(resources.getDrawable(R.drawable.bg_image, null));
        // The image is clipped to its background's outline.
        image.setClipToOutline(true);

        contentLayout = this.layout;
        contentLayout.addView(image);
        this.imageView = image;

        View cardView = LayoutInflater.from(this.getContext()).inflate(R.layout.card_garberex, container, false);

        CounterBinding counterBinding = CounterBinding.bind(cardView);
        // The same POPUP tag is given to the counter card and the favorite button so the callbacks
        // below can recognise changes made from this screen.
        ChangeSource source = ChangeSource.POPUP;

        this.garberexCard = new CounterController(counterBinding, source);
        counterBinding.root.setBackground(this.getResources().getDrawable(R.drawable.bg_card, null));
        View cardRoot = counterBinding.root;

        Context cardContext = counterBinding.root.getContext();

        int cardPadding = dipToPixels(cardContext, 8);

        cardRoot.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

        FavoriteButton favorite = new FavoriteButton(this.requireContext(), null, 6);

        favorite.setContentUpdatedSource(source);

        this.favoriteButton = favorite;

        View[] cardViews = {counterBinding.root, favorite};

        // Création du conteneur horizontal pour counterCard et favoriteButton
        Context rowContext = this.requireContext();
        LinearLayout cardRow = new LinearLayout(rowContext);

        cardRow.setOrientation(LinearLayout.HORIZONTAL);

        // Ajout des views aux paramètres et vues pour le LinearLayout
        View left = cardViews[0];
        View right = cardViews[1];
        // With weight 1 and width 0, the counter card takes all width left after the fixed 48×48
        // dp favorite button and its 10 dp gap.
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, -2, 1.0F);

        Context paramsContext = cardRow.getContext();
        int favoriteWidth = dipToPixels(paramsContext, 48);

        paramsContext = cardRow.getContext();
        int favoriteHeight = dipToPixels(paramsContext, 48);

        LinearLayout.LayoutParams favoriteParams = new LinearLayout.LayoutParams(favoriteWidth, favoriteHeight);

        paramsContext = cardRow.getContext();
        favoriteParams.leftMargin = dipToPixels(paramsContext, 10);
        favoriteParams.gravity = Gravity.CENTER;

        left.setLayoutParams(cardParams);
        right.setLayoutParams(favoriteParams);

        // Boucle pour ajouter les vues au LinearLayout qui contiendra le counterCard + le favoriteButton
        for (int i = 0; i < 2; ++i) {
            cardRow.addView(cardViews[i]);
        }

        this.addCustomView(cardRow);

        MaterialButton leftButton = this.createButton(this.getString(R.string.garberex_posts_button),
                this.getResources().getDrawable(R.drawable.ic_list_24dp, null));
        MaterialButton rightButton = this.createButton(this.getString(R.string.text_set_garberex_alt),
                this.getResources().getDrawable(R.drawable.ic_add_garberex_24dp, null));
        View[] rowButtons = {leftButton, rightButton};

        // Création du LinearLayout conteneur des boutons principaux
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rowParams.topMargin = 0;
        rowParams.bottomMargin = 0;
        rowParams.leftMargin = 0;
        rowParams.rightMargin = 0;

        rowContext = this.requireContext();
        LinearLayout row = new LinearLayout(rowContext);
        row.setLayoutParams(rowParams);

        row.setOrientation(LinearLayout.HORIZONTAL);

        // Boucle pour ajouter les boutons au LinearLayout
        for (int i = 0; i < 2; ++i) {
            row.addView(rowButtons[i]);
        }

        this.addCustomView(row);
        this.buttonRow = row;

        // Margins of the left button
        LinearLayout.LayoutParams params = leftButton.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) leftButton.getLayoutParams() : null;

        if (params != null) {
            // With width 0 and weight 1, the two row buttons split the width equally, and
            // the height fills the row.
            params.weight = 1.0F;
            params.width = 0;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

            // Only the inner margin is kept, at a third of its value (12 px becomes 4 px). The
            // outer and vertical margins are zeroed.
            params.rightMargin = params.rightMargin / 3;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.leftMargin = 0;

            leftButton.setLayoutParams(params);
        }

        // Margins of the right button
        params = rightButton.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) rightButton.getLayoutParams() : null;

        if (params != null) {
            params.weight = 1.0F;
            params.width = 0;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

            params.leftMargin = params.leftMargin / 3;
            params.topMargin = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;

            rightButton.setLayoutParams(params);
        }

        // The row buttons become the left and right buttons of a pair. The three addButton buttons
        // below are full-width and stacked.
        this.leftSetButton = leftButton;
        this.rightSetButton = rightButton;

        // Ajout des boutons à la suite
        this.primaryButton = this.addButton(this.getString(R.string.menu_show_selected), this.getResources().getDrawable(R.drawable.ic_list_24dp, null));
        this.secondaryButton = this.addButton(this.getString(R.string.text_set_garberex_alt), this.getResources().getDrawable(R.drawable.ic_add_garberex_24dp, null));
        this.tertiaryButton = this.addButton(this.getString(R.string.menu_search_string), this.getResources().getDrawable(R.drawable.ic_file_24dp, null));

        // updateContent runs only after every view field is assigned, because it writes into them
        // and updateButtons toggles them.
        this.updateContent();
        GarberexRepository listenerRepository = GarberexRepository.instance;
        if (listenerRepository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // This registers with both sources, and onDestroyView removes it from both. Each add must stay
        // paired with a remove, or the lists keep holding this fragment after its views are gone.
        listenerRepository.listeners.add(this);
        ApiHelper.requirePersistence().listeners.add(this);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        repository.listeners.remove(this);
        ApiHelper.requirePersistence().listeners.remove(this);
    }

    @Override
    public final void onGarberexFavoriteChanged(ReportState changedminifig, ChangeSource source) {
        ReportState current = this.currentGarberex;
        // Changes tagged POPUP come from this fragment's own counter card and favorite button, so
        // they are skipped and the fragment does not refresh in reaction to its own edit.
        if (current != null && Objects.equals(changedminifig.code, current.code) && source != ChangeSource.POPUP) {
            FavoriteButton button = this.favoriteButton;
            if (button != null) {
                button.refreshIcon();
            }
        }
    }

    @Override
    public final void onSerieFavoriteChanged(ViewState changedserie, ChangeSource source) {
    }

    @Override
    public final void onFavoriteTypeChanged() {
        FavoriteButton button = this.favoriteButton;
        if (button != null) {
            button.refreshIcon();
        }
    }

    @Override
    public final void onNewsCleared() {
        this.updateButtons();
    }

    @Override
    public final void onDataImported() {

    }

    @Override
    public final void onCameraChanged() {
        this.updateButtons();
    }

    @Override
    public final void onCounterChanged(ReportState changedminifig, ChangeSource source) {
        ReportState current = this.currentGarberex;
        // POPUP changes are skipped for the same reason as in onGarberexFavoriteChanged; any other source
        // reloads the whole screen for the matching code.
        if (current != null && Objects.equals(changedminifig.code, current.code) && source != ChangeSource.POPUP) {
            this.updateContent();
        }
    }

    @Override
    public final void onSerieListImageLoaded(ViewState serie) {

    }

    @Override
    public final void onAssociationsChanged() {
        // This fragment is not interested in list changes.
    }

    @Override
    public final void onSerieImageLoaded(ViewState serie) {

    }

    @Override
    public final void onGarberexImageLoaded(ReportState garberex) {
        ReportState current = this.currentGarberex;
        if (current != null && Objects.equals(garberex.code, current.code)) {
            // An image loaded for the shown code refreshes only the image, not the text or buttons.
            this.updateImage();
        }
    }

    @Override
    public final void onRefreshSucceeded() {
        // This fragment is not interested in data load events.
    }

    @Override
    public final void onStop() {
        // ReportCallback.onStop (news updated) shares its name with the Fragment lifecycle
        // onStop, so the lifecycle part must run too.
        super.onStop();
        // The buttons are rebuilt only when availability actually flips against the last computed
        // newsAvailable.
        Number key = this.newsId;
        boolean available;
        if (key != null) {
            int keyValue = key.intValue();
            available = SchedulerHolder.getInstance().isNewsAvailable(keyValue);
        } else {
            available = false;
        }

        if (this.newsAvailable != available) {
            this.updateButtons();
        }
    }

    @Override
    public final void onDataReloaded() {
        this.updateContent();
    }

    @Override
    public final void onNewsChanged(int key, String prefix) {
        Integer currentKey = this.newsId;
        // Only a prefix change for the key currently shown triggers a rebuild.
        if (currentKey != null && currentKey.intValue() == key) {
            this.updateButtons();
        }
    }
}
