/*
 * Builds a help sheet on top of the base sheet fragment. Once super.onCreateView has produced the
 * view, a fixed sequence of base-class add calls places a title, a caption and a logo. These are
 * followed by string-resource paragraphs interleaved with three images, a report section with a
 * feedback button between two dividers, and closing paragraphs. The logo is drawn off-screen into
 * a square bitmap in three passes: a background fill, the scaled logo, then a rounded-rectangle
 * mask applied with DST_IN. onResume logs a screen_view analytics event each time the sheet
 * returns to the foreground.
 */
package com.dorbetor.minifigscan.ui.help;

import app.base.BaseSheetFragment;

import app.util.BitmapDecoder;

import app.analytics.AnalyticsProvider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
        // Side length in pixels of the square logo bitmap, converted from 230 dp so it follows the
        // screen density; width and height both use it.
        int size = BaseSheetFragment.dipToPixels(context, 230);
        // Passing a null theme loads the drawable without theme attributes; checkNotNull then
        // throws a NullPointerException if the resource gives no drawable.
        Drawable logo = getResources().getDrawable(R.drawable.help_logo, null);
        Intrinsics.checkNotNull(logo);
        int bgColor = getResources().getColor(R.color.help_logo_background, null);
        Bitmap roundedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        // drawPaint floods the whole bitmap with the background colour, so transparent parts of
        // the logo, and any area it does not cover, show that colour.
        canvas.drawPaint(paint);
        // The logo's own bounds cover the bitmap exactly; the enlargement comes only from the
        // canvas transform below.
        logo.setBounds(0, 0, size, size);
        float scale = 1.9f;
        // Offset that keeps the enlarged logo centred: for size 200 the scaled logo is 380 wide,
        // so dx = (200 - 380) / 2 = -90 and 90 pixels are cut off on each side.
        float dx = (size - (size * scale)) / 2.0f;
        float dy = dx;
        // save and restore bracket the translate and scale, so the mask drawn later uses an
        // untransformed canvas at 0,0 and lines up with the bitmap.
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        logo.draw(canvas);
        canvas.restore();
        // Clip the logo bitmap to a rounded square
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(mask, "createBitmap(...)");
        Canvas maskCanvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Only the mask's alpha matters under DST_IN; the red colour itself never reaches the
        // result.
        maskPaint.setColor(Color.RED);
        // The corner radius is a fixed fraction of the side, so the rounding scales with the logo:
        // for size 320 it is 50 pixels.
        float radius = (float) (size * 0.15625d);
        maskCanvas.drawRoundRect(0.0f, 0.0f, size, size, radius, radius, maskPaint);
        // DST_IN keeps each pixel already drawn on the logo bitmap only as far as the mask is
        // opaque, so everything outside the rounded rectangle becomes transparent. The xfermode is
        // set after the mask itself has been drawn, so that drawing stays a normal fill.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint);
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // Wrapping the bitmap with the fragment's resources gives the drawable the screen density
        // for its size.
        BaseSheetFragment.addImage(this, new BitmapDrawable(resources, roundedBitmap));

        addSpacer(20);

        String paragraph1 = getString(R.string.help_paragraph_1);
        Intrinsics.checkNotNullExpressionValue(paragraph1, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph1, 4);
        String paragraph2 = getString(R.string.help_paragraph_2);
        Intrinsics.checkNotNullExpressionValue(paragraph2, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph2, 6);
        String paragraph3 = getString(R.string.help_paragraph_3);
        Intrinsics.checkNotNullExpressionValue(paragraph3, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph3, 6);
        // checkNotNull makes a missing image fail here with a NullPointerException rather than
        // later inside the sheet.
        Drawable image1 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_1);
        Intrinsics.checkNotNull(image1);
        BaseSheetFragment.addImage(this, image1);
        String codeHint = getString(R.string.unknown_code_upgrade);
        Intrinsics.checkNotNullExpressionValue(codeHint, "getString(...)");
        BaseSheetFragment.addParagraph(this, codeHint, 6);
        Drawable image2 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_2);
        Intrinsics.checkNotNull(image2);
        BaseSheetFragment.addImage(this, image2);
        // Two strings joined by a line break form a single paragraph.
        String text = getString(R.string.help_paragraph_4a) + "\n" + getString(R.string.help_paragraph_4b);
        BaseSheetFragment.addParagraph(this, text, 6);
        Drawable image3 = BitmapDecoder.loadRawDrawable(requireContext(), R.drawable.help_image_3);
        Intrinsics.checkNotNull(image3);
        addImageView(image3, 400);
        String paragraph5 = getString(R.string.help_paragraph_5);
        Intrinsics.checkNotNullExpressionValue(paragraph5, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph5, 6);
        String paragraph6 = getString(R.string.help_paragraph_6);
        Intrinsics.checkNotNullExpressionValue(paragraph6, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph6, 6);
        String paragraph7 = getString(R.string.help_paragraph_7);
        Intrinsics.checkNotNullExpressionValue(paragraph7, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph7, 6);
        String paragraph8 = getString(R.string.help_paragraph_8);
        Intrinsics.checkNotNullExpressionValue(paragraph8, "getString(...)");
        BaseSheetFragment.addParagraph(this, paragraph8, 4);

        BaseSheetFragment.addDivider(this);

        String header = getString(R.string.help_header);
        Intrinsics.checkNotNullExpressionValue(header, "getString(...)");
        addTextView(header, false, true);
        String report1 = getString(R.string.help_report_1);
        Intrinsics.checkNotNullExpressionValue(report1, "getString(...)");
        BaseSheetFragment.addParagraph(this, report1, 6);
        String report2 = getString(R.string.help_report_2);
        Intrinsics.checkNotNullExpressionValue(report2, "getString(...)");
        BaseSheetFragment.addParagraph(this, report2, 6);
        addFeedbackButton(true);

        BaseSheetFragment.addDivider(this);

        String closing1 = getString(R.string.help_closing_1);
        Intrinsics.checkNotNullExpressionValue(closing1, "getString(...)");
        BaseSheetFragment.addParagraph(this, closing1, 6);
        String closing2 = getString(R.string.help_closing_2);
        Intrinsics.checkNotNullExpressionValue(closing2, "getString(...)");
        BaseSheetFragment.addParagraph(this, closing2, 6);

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Help");
        bundle.putString("screen_class", "HelpFragment");
        // screen_name and screen_class are the parameters Firebase Analytics reads for a
        // screen_view event.
        firebaseAnalytics.logEvent("screen_view", bundle);
    }
}
