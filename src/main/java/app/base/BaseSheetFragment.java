/*
 * Builds scrollable content sheets that subclasses fill at run time by appending views to one
 * vertical LinearLayout. A subclass supplies the layout resource, onCreateView binds the
 * container, scroll view and optional toolbar, and onStart checks whether the view sits inside a
 * Material bottom sheet; if it does, onStart wires drag touch listeners and makes the background
 * transparent. Each add helper builds one view with dp-based margins taken from the shared spacing
 * value and appends it in call order. The helpers need the layout field set by onCreateView and an
 * attached fragment. onDestroyView empties the container and drops the touch listeners.
 */
package app.base;

import app.actions.RefreshAction;
import androidx.fragment.app.Fragment;
import app.task.ViewTask;
import app.util.ThemeColors;
import androidx.core.view.ViewCompat;
import com.dorbetor.minifigscan.R;
import app.widget.TextFitter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.Gravity;

public abstract class BaseSheetFragment extends Fragment {
    public FrameLayout sheetLayout;
    public Toolbar toolbar;
    public LinearLayout layout;
    public NestedScrollView mainScrollview;
    public float touchStartY;
    /**
     * Base vertical margin in dp used above and below most added views; buttons use half of it.
     */
    public final int spacing = 8;
    public long touchStartTime;
    public boolean isDragging;
    public int sheetHeight;
    public boolean inBottomSheet;
    public boolean swipeCloseWorkaround;

    /**
     * The inflated layout must contain views with ids layout_sheet and sheet_scrollview, since
     * both are used without null checks, while the toolbar and sheet_appbar views are optional.
     */
    public abstract int getLayoutResId();

    // Bit 2 of the flags turns off the light (italic) style
    public static void addParagraph(BaseSheetFragment baseSheetFragment, String text, int flags) {
        // isBold is always false here, so a paragraph is never bold: flags 0 gives italic at 60%
        // opacity, and flags 2 gives plain text.
        baseSheetFragment.addTextView(text, (flags & 2) == 0, false);
    }

    public static void addDivider(BaseSheetFragment baseSheetFragment) {
        Context hostContext = baseSheetFragment.requireContext();
        View view = new View(hostContext);
        Context context = view.getContext();
        float dipToPx = dipToPx(1.0f, context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dipToPx);
        // The line takes its color from a throwaway TextView's default text color, so it follows
        // the current theme.
        view.setBackgroundColor(new TextView(hostContext).getCurrentTextColor());
        view.setAlpha(0.7f);
        layoutParams.topMargin = dipToPixels(context, baseSheetFragment.spacing);
        layoutParams.bottomMargin = dipToPixels(context, baseSheetFragment.spacing);
        // Worked value: (20 - 1) / 2 + 8 = 17.5 dp on each side, so with the 1 dp line the divider
        // takes 36 dp of height; these margins replace the spacing-only margins set just above.
        float dimension = ((20 - 1.0f) / 2) + baseSheetFragment.spacing;
        layoutParams.topMargin = (int) dipToPx(dimension, context);
        layoutParams.bottomMargin = (int) dipToPx(dimension, context);
        // A 60 dp inset on each side makes the divider shorter than the 20 dp-inset text above and
        // below it.
        layoutParams.leftMargin = dipToPixels(context, 60);
        layoutParams.rightMargin = dipToPixels(context, 60);
        view.setLayoutParams(layoutParams);
        LinearLayout linearLayout = baseSheetFragment.layout;
        linearLayout.addView(view);
    }

    /**
     * Returns a fractional pixel count; dipToPixels below truncates the same value, so at density
     * 2.625, 1 dp gives 2.625 here and 2 there.
     */
    public static float dipToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dipToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static ImageView addImage(BaseSheetFragment baseSheetFragment, Drawable drawable) {
        // Images added this way are capped at 230 dp high.
        return baseSheetFragment.addImageView(drawable, 230);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.inBottomSheet = bundle2.getBoolean("isInBottomSheet", this.inBottomSheet);
            this.swipeCloseWorkaround = bundle2.getBoolean("enableSwipeToCloseSubNestedWorkaround", this.swipeCloseWorkaround);
        }
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        View root = layoutInflater.inflate(getLayoutResId(), viewGroup, false);
        this.layout = root.findViewById(R.id.layout_sheet);
        this.mainScrollview = root.findViewById(R.id.sheet_scrollview);
        this.toolbar = root.findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = root.findViewById(R.id.sheet_appbar);
        if (appBarLayout != null) {
            appBarLayout.setOutlineProvider(new TopOutlineProvider(1));
        }
        // Below API 28 the app bar gets an explicit elevation of 10 and a redraw request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (appBarLayout != null) {
                appBarLayout.setElevation(10.0f);
            }
            if (appBarLayout != null) {
                appBarLayout.postInvalidate();
            }
        }
        LinearLayout linearLayout = this.layout;
        // The theme's colorBackground is the default; onStart switches it to transparent when the
        // fragment sits in a bottom sheet.
        linearLayout.setBackgroundColor(ThemeColors.resolveColor(requireContext(), android.R.attr.colorBackground, 0));
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            // Without layout params the top padding becomes 0, replacing any padding the layout
            // declared.
            int toolbarHeight = 0;
            if (toolbar.getLayoutParams() != null) {
                toolbarHeight = toolbar.getLayoutParams().height;
            }
            // Keep the content below the toolbar
            NestedScrollView nestedScrollView = this.mainScrollview;
            nestedScrollView.setPadding(nestedScrollView.getPaddingLeft(), toolbarHeight, nestedScrollView.getPaddingRight(), nestedScrollView.getPaddingBottom());
            // The insets listener is installed only when the layout has a toolbar.
            RefreshAction refreshAction = new RefreshAction(19, this);
            ViewCompat.setOnApplyWindowInsetsListener(root, refreshAction);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        LinearLayout linearLayout = this.layout;
        // Dropping the added views means each new view cycle starts empty and the subclass must
        // add its content again.
        linearLayout.removeAllViews();
        NestedScrollView nestedScrollView = this.mainScrollview;
        nestedScrollView.setOnTouchListener(null);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setOnTouchListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        NestedScrollView nestedScrollView = this.mainScrollview;
        // Walk up the view tree to the bottom sheet container, if the fragment is shown in one
        FrameLayout frameLayout = null;
        View next = null;
        // The walk stops at the first view with the bottom sheet id, or after the root, whose
        // parent is not a View.
        for (View current = nestedScrollView; current != null; current = next) {
            if (current.getId() == R.id.design_bottom_sheet) {
                frameLayout = (FrameLayout) current;
                break;
            }
            ViewParent parent = current.getParent();
            next = parent instanceof View ? (View) parent : null;
        }
        // Stays null when the fragment is not inside a bottom sheet, and is recomputed every time
        // the fragment starts.
        this.sheetLayout = frameLayout;
        if (frameLayout != null) {
            BottomSheetBehavior from = BottomSheetBehavior.from(frameLayout);
            // The scroll view gets a drag listener only when the workaround argument is set, while
            // the toolbar gets one whenever it exists; the first constructor argument tells the
            // two apart.
            if (this.swipeCloseWorkaround) {
                NestedScrollView nestedScrollView2 = this.mainScrollview;
                nestedScrollView2.setOnTouchListener(new SheetDragListener(false, this, from));
            }
            Toolbar toolbar = this.toolbar;
            if (toolbar != null) {
                toolbar.setOnTouchListener(new SheetDragListener(true, this, from));
            }
            LinearLayout linearLayout = this.layout;
            // Clears the theme background set in onCreateView, so the sheet container behind shows
            // through.
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public final MaterialButton addButton(String text, Drawable drawable) {
        MaterialButton createButton = createButton(text, drawable);
        LinearLayout linearLayout = this.layout;
        linearLayout.addView(createButton);
        return createButton;
    }

    /**
     * Captions are centered, 13 sp, and drawn at 60% opacity with 20 dp side margins.
     */
    public final void addCaption(String string) {
        TextView textView = new TextView(requireContext());
        textView.setText(string);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Context context = textView.getContext();
        layoutParams.topMargin = dipToPixels(context, this.spacing);
        layoutParams.bottomMargin = dipToPixels(context, this.spacing);
        layoutParams.leftMargin = dipToPixels(context, 20);
        layoutParams.rightMargin = dipToPixels(context, 20);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setAlpha(0.6f);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        LinearLayout linearLayout = this.layout;
        linearLayout.addView(textView);
    }

    public final ImageView addImageView(Drawable drawable, int maxHeightDp) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setImageDrawable(drawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Context context = imageView.getContext();
        layoutParams.topMargin = dipToPixels(context, this.spacing);
        layoutParams.bottomMargin = dipToPixels(context, this.spacing);
        layoutParams.leftMargin = dipToPixels(context, 20);
        layoutParams.rightMargin = dipToPixels(context, 20);
        imageView.setAdjustViewBounds(true);
        // setMaxHeight only takes effect while adjustViewBounds is true, so the order here
        // matters.
        imageView.setMaxHeight(dipToPixels(context, maxHeightDp));
        imageView.setLayoutParams(layoutParams);
        LinearLayout linearLayout = this.layout;
        linearLayout.addView(imageView);
        return imageView;
    }

    /**
     * isBold adds bold: together with isLight the style is bold italic, and on its own it is
     * plain bold. isLight alone gives italic at 60% opacity.
     */
    public final void addTextView(String text, boolean isLight, boolean isBold) {
        TextView textView = new TextView(this.requireContext());
        textView.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Context context = textView.getContext();
        layoutParams.topMargin = dipToPixels(context, this.spacing);
        layoutParams.bottomMargin = dipToPixels(context, this.spacing);
        float dipToPx = dipToPx(20.0F, context);
        layoutParams.leftMargin = (int)dipToPx;
        layoutParams.rightMargin = (int) dipToPx(20.0F, context);
        if (isLight) {
            if (isBold) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                textView.setAlpha(0.6F);
            } else {
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                textView.setAlpha(0.6F);
            }
        } else if (isBold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        LinearLayout linearLayout = this.layout;
        linearLayout.addView(textView);
    }

    /**
     * The height is sizeDp plus 8 dp margins above and below, so addSpacer(16) takes 32 dp.
     */
    public final void addSpacer(int sizeDp) {
        Context context = this.requireContext();
        View view = new View(context);
        Context viewContext = view.getContext();
        int size = dipToPixels(viewContext, sizeDp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        layoutParams.topMargin = dipToPixels(viewContext, this.spacing);
        layoutParams.bottomMargin = dipToPixels(viewContext, this.spacing);
        view.setLayoutParams(layoutParams);
        LinearLayout layout = this.layout;
        layout.addView(view);
    }

    public final MaterialButton createButton(String text, Drawable icon) {
        MaterialButton button = new MaterialButton(this.requireContext(), null);
        button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        Context context = button.getContext();
        button.setCornerRadius(dipToPixels(context, 20));
        button.setIcon(icon);
        button.setMaxWidth(dipToPixels(context, 500));
        // The width stays between 400 dp and 500 dp whatever the label length.
        button.setMinWidth(dipToPixels(context, 400));
        button.setIconPadding(dipToPixels(context, 20));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8 >> 1 gives 4 dp above and below; margins of neighbouring views add up, so stacked
        // buttons sit 8 dp apart.
        int halfSpacing = this.spacing >> 1;
        layoutParams.topMargin = dipToPixels(context, halfSpacing);
        layoutParams.bottomMargin = dipToPixels(context, halfSpacing);
        layoutParams.leftMargin = dipToPixels(context, 20);
        layoutParams.rightMargin = dipToPixels(context, 20);
        layoutParams.gravity = Gravity.CENTER;
        button.setLayoutParams(layoutParams);
        // Even without subtext, the label gets the small padding lines built below.
        setButtonTextWithSubtext(button, text, "");
        return button;
    }

    // Padding lines above and below the label are drawn smaller, as is the optional subtext
    public static void setButtonTextWithSubtext(MaterialButton button, String text, String subtext) {
        String formattedSubtext = subtext;
        // Worked example: text "Send" and subtext "now" give " \nSend\nnow\n " of length 12, where
        // the subtext span covers indices 6 to 10 ("\nnow"), the leading span covers 0 to 2 and
        // the trailing span covers 10 to 12.
        if (subtext.length() > 0) {
            formattedSubtext = '\n' + subtext;
        }
        SpannableString spannable = new SpannableString(" ".concat("\n").concat(text).concat(formattedSubtext).concat("\n").concat(" "));
        if (formattedSubtext.length() > 0) {
            int textLength = text.length();
            int subtextStartIndex = 2 + text.length();
            spannable.setSpan(new RelativeSizeSpan(0.8f), subtextStartIndex, formattedSubtext.length() + textLength + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new RelativeSizeSpan(0.8f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With empty subtext this trailing span runs from 2 + text length to 4 + text length,
        // which is the final "\n ".
        spannable.setSpan(new RelativeSizeSpan(0.8f), 2 + formattedSubtext.length() + text.length(), 4 + formattedSubtext.length() + text.length(), 256);
        button.setText(spannable);
    }

    public final void addTitle(String title) {
        float sideMargin;
        AppCompatTextView appCompatTextView = new AppCompatTextView(requireContext(), null);
        appCompatTextView.setText(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Context context = appCompatTextView.getContext();
        layoutParams.topMargin = dipToPixels(context, spacing);
        layoutParams.bottomMargin = dipToPixels(context, spacing);
        Context hostContext = requireContext();
        // Titles shown in a bottom sheet get 40 dp side margins instead of 20 dp.
        if (inBottomSheet) {
            sideMargin = 40.0F;
        } else {
            sideMargin = 20.0F;
        }
        layoutParams.leftMargin = dipToPixels(context, (int) sideMargin);
        layoutParams.rightMargin = dipToPixels(context, (int) sideMargin);
        appCompatTextView.setLayoutParams(layoutParams);
        appCompatTextView.setTypeface(appCompatTextView.getTypeface(), Typeface.BOLD);
        appCompatTextView.setGravity(Gravity.CENTER);
        appCompatTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        appCompatTextView.setMaxLines(2);
        // Color.RED is passed as the third argument of the theme lookup for textColorPrimary.
        appCompatTextView.setTextColor(ThemeColors.resolveColor(hostContext, android.R.attr.textColorPrimary, Color.RED));
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0F);
        // The title is limited to two lines at a starting size of 36 sp before TextFitter runs on
        // it.
        TextFitter.fit(appCompatTextView, 36);
        LinearLayout linearLayout = layout;
        linearLayout.addView(appCompatTextView);
    }

    public final void addFeedbackButton(boolean includeDetails) {
        String label = getString(R.string.report_button);
        MaterialButton button = addButton(label, null);
        // Centering replaces the view-start alignment that createButton sets.
        button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        button.setOnClickListener(new SendReportListener(this, includeDetails));
    }

    /**
     * Margins come from the passed view's own context and match the 20 dp side margins of text
     * views.
     */
    public final void addCustomView(LinearLayout linearLayout) {
        int sideMargin;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Context context = linearLayout.getContext();
        sideMargin = dipToPixels(context, 20);
        layoutParams.topMargin = dipToPixels(context, spacing);
        layoutParams.bottomMargin = dipToPixels(context, spacing);
        layoutParams.leftMargin = sideMargin;
        layoutParams.rightMargin = sideMargin;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Posted before the layout params are set and the view is added, so the task runs on a
        // later UI pass and sees both.
        linearLayout.post(new ViewTask(this, 8, linearLayout));
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout layout = this.layout;
        layout.addView(linearLayout);
    }
}
