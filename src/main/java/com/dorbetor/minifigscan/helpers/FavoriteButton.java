package com.dorbetor.minifigscan.helpers;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import app.billing.ReportState;
import app.billing.ViewClickListener;
import app.billing.ChangeSource;
import app.billing.ApiHelper;
import app.billing.ViewState;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;

/**
 * MaterialButton showing the favorite state of a garberex or a set.
 */
public final class FavoriteButton extends MaterialButton {

    public static final int STABILITY = 0;

    public ChangeSource contentUpdatedSource = ChangeSource.UNKNOWN;

    // Related content
    public ReportState garberexItem;
    public ViewState setItem;

    public FavoriteButton(Context context, AttributeSet attrs) {
        // A mask of 4 leaves bit 2 clear, so attrs are still passed to the super constructor.
        this(context, attrs, 4);
    }

    public final ChangeSource getContentUpdatedSource() {
        return contentUpdatedSource;
    }

    public final void setContentUpdatedSource(ChangeSource source) {
        Intrinsics.checkNotNullParameter(source, "<set-?>");
        contentUpdatedSource = source;
    }

    /**
     * Updates favorite icon and color based on current state
     */
    public final void refreshIcon() {
        boolean isGarberexFavorite = false;
        boolean isSetFavorite = false;

        // Check favorite status using the persistence store
        if (garberexItem != null) {
            // A garberex is looked up by its code, while a set is looked up by its name.
            isGarberexFavorite = ApiHelper.requirePersistence().isFavorite(garberexItem.code);
        }

        if (setItem != null) {
            isSetFavorite = ApiHelper.requirePersistence().isFavorite(setItem.name);
        }

        // The set's state takes precedence over the garberex's
        boolean showFilledIcon = setItem != null ? isSetFavorite : isGarberexFavorite;

        //  Determine which icon to use
        int iconRes;
        // Each favorite type ordinal picks an outlined and a filled icon pair; any ordinal beyond
        // 2 throws.
        switch (ApiHelper.requirePersistence().getFavoriteType().ordinal()) {
            case 0:
                iconRes = showFilledIcon ? R.drawable.ic_favorite_0_filled : R.drawable.ic_favorite_0_outline;
                break;
            case 1:
                iconRes = showFilledIcon ? R.drawable.ic_favorite_1_filled : R.drawable.ic_favorite_1_outline;
                break;
            case 2:
                iconRes = showFilledIcon ? R.drawable.ic_favorite_2_filled : R.drawable.ic_favorite_2_outline;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        //  Apply icon
        setIcon(getResources().getDrawable(iconRes, null));

        if (showFilledIcon) {
            //  Use custom color
            setIconTint(ColorStateList.valueOf(ApiHelper.requirePersistence().getFavoriteColor()));
        } else {
            //  Use the theme's default icon color
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                    new int[]{com.google.android.material.R.attr.colorOnSurface}
            );
            // Falls back to color 0, fully transparent, when the theme lacks the attribute.
            int themeColor = ta.getColor(0, 0);
            // Recycle only after the color is read, since the array must not be used once
            // recycled.
            ta.recycle();
            setIconTint(ColorStateList.valueOf(themeColor));
        }
    }

    /**
     * Constructor with optional parameters (Kotlin-style default args)
     */
    public FavoriteButton(Context context, AttributeSet attrs, int mask) {
        // When bit 2 of the mask is set, attrs is dropped and XML attributes are ignored.
        super(context,
                (mask & 2) != 0 ? null : attrs,
                0);

        setContentDescription(getContext().getString(R.string.favorite_button_description));

        // 48 dp is converted to pixels for this screen, for example 96 px at a density of 2.0.
        setIconSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        // Set background ripple (selectableItemBackgroundBorderless)
        TypedValue ripple = new TypedValue();
        // Passing true resolves references, so resourceId holds the actual drawable.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, ripple, true);
        setBackgroundResource(ripple.resourceId);

        // Remove text
        setText(null);

        // Icon gravity and padding
        setIconGravity(ICON_GRAVITY_TEXT_START);
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setIconPadding(0);
        setPadding(0, 0, 0, 0);
        setInsetTop(0);
        setInsetBottom(0);

        // Make it clickable and focusable
        setClickable(true);
        setFocusable(true);

        // Click listener
        setOnClickListener(new ViewClickListener(0, this));
    }
}
