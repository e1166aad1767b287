package com.dorbetor.minifigscan.ui.help;

import app.base.BaseSheetFragment;

import app.util.BitmapDecoder;

import app.analytics.AnalyticsProvider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

/**
 * Help sheet built in code on top of the base sheet layout. Rows appear in the order the add calls
 * run, so reordering the calls reorders the screen.
 */
public final class HelpFragment extends BaseSheetFragment {
    public final int layoutId = R.layout.fragment_help;

    @Override
    public final int getLayoutResId() {
        return this.layoutId;
    }

    public HelpFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View v = super.onCreateView(inflater, container, savedInstanceState);

        addTitle("Garberex Scan");
        addCaption("(" + getString(R.string.help_caption) + ")");


        Context context = v.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int size = BaseSheetFragment.dipToPixels(context, 230);
        Drawable d = getResources().getDrawable(R.drawable.help_logo, null);
        Intrinsics.checkNotNull(d);
        int bgColor = getResources().getColor(R.color.help_logo_background, null);
        // The logo is drawn into an offscreen square of size by size pixels so it can be clipped
        // to rounded corners before it is added as an image.
        Bitmap roundedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint(1);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        // Fill the whole square with the background colour first, so any transparent area of the
        // drawable shows that colour instead of nothing.
        canvas.drawPaint(paint);
        d.setBounds(0, 0, size, size);
        float scale = 1.9f;
        // Scales about the centre: dx = (size - 1.9 * size) / 2 = -0.45 * size. For a 230 px
        // square, dx = -103.5, so the drawable spans -103.5 to 333.5 and only its middle 230 px
        // stay visible.
        float dx = (size - (size * scale)) / 2.0f;
        float dy = dx;
        // Save and restore so the translate and scale do not apply to the mask drawn onto this
        // canvas below.
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        d.draw(canvas);
        canvas.restore();
        // Clip the logo bitmap to a rounded square
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(mask, "createBitmap(...)");
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(1);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setColor(-65536);
        // The corner radius is 0.15625 of the side. For a 230 px square that is about 35.9 px.
        float radius = (float) (size * 0.15625d);
        maskCanvas.drawRoundRect(0.0f, 0.0f, (float) size, (float) size, radius, radius, maskPaint);
        // DST_IN keeps the logo pixels only where the mask is opaque, so everything outside the
        // rounded rectangle becomes transparent. Only the mask's alpha matters, not its colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, (float) 0, (float) 0, maskPaint);
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        BaseSheetFragment.addImage(this, new BitmapDrawable(resources, roundedBitmap));

        addSpacer(20);

        String string2 = getString(R.string.help_paragraph_1);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        BaseSheetFragment.addParagraph(this, string2, 4);
        String string3 = getString(R.string.help_paragraph_2);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        BaseSheetFragment.addParagraph(this, string3, 6);
        String string4 = getString(R.string.help_paragraph_3);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        BaseSheetFragment.addParagraph(this, string4, 6);
        Drawable d2 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_1);
        Intrinsics.checkNotNull(d2);
        BaseSheetFragment.addImage(this, d2);
        String string5 = getString(R.string.unknown_code_upgrade);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        BaseSheetFragment.addParagraph(this, string5, 6);
        Drawable d22 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_2);
        Intrinsics.checkNotNull(d22);
        BaseSheetFragment.addImage(this, d22);
        // Two strings are joined with a newline into a single paragraph rather than added as two
        // paragraphs.
        String text = getString(R.string.help_paragraph_4a) + "\n" + getString(R.string.help_paragraph_4b);
        BaseSheetFragment.addParagraph(this, text, 6);
        Drawable d23 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_3);
        Intrinsics.checkNotNull(d23);
        addImageView(d23, 400);
        String string6 = getString(R.string.help_paragraph_5);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        BaseSheetFragment.addParagraph(this, string6, 6);
        String string62 = getString(R.string.help_paragraph_6);
        Intrinsics.checkNotNullExpressionValue(string62, "getString(...)");
        BaseSheetFragment.addParagraph(this, string62, 6);
        String string7 = getString(R.string.help_paragraph_7);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        BaseSheetFragment.addParagraph(this, string7, 6);
        String string9 = getString(R.string.help_paragraph_8);
        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
        BaseSheetFragment.addParagraph(this, string9, 4);

        BaseSheetFragment.addDivider(this);

        String string10 = getString(R.string.help_header);
        Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
        addTextView(string10, false, true);
        String string11 = getString(R.string.help_report_1);
        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
        BaseSheetFragment.addParagraph(this, string11, 6);
        String string12 = getString(R.string.help_report_2);
        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
        BaseSheetFragment.addParagraph(this, string12, 6);
        addFeedbackButton(true);

        BaseSheetFragment.addDivider(this);

        String string13 = getString(R.string.help_closing_1);
        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
        BaseSheetFragment.addParagraph(this, string13, 6);
        String string14 = getString(R.string.help_closing_2);
        Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
        BaseSheetFragment.addParagraph(this, string14, 6);

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        // A screen_view event is logged on every resume, so returning to this screen counts again.
        bundle.putString("screen_name", "Help");
        bundle.putString("screen_class", "HelpFragment");
        firebaseAnalytics.logEvent("screen_view", bundle);
    }
}
