/*
 * A sheet fragment that explains a code that could not be matched. It reads the code from the
 * "code" argument, shows it in a caption, and then fills the sheet with the BaseSheetFragment
 * helpers. A six-digit numeric code gets a short explanation and upgrade text; any other code, or
 * none, gets a longer help sequence that ends with a feedback button. Each onResume logs a
 * screen_view analytics event.
 */
package app.ui2;

import app.analytics.AnalyticsProvider;
import app.base.BaseSheetFragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

public final class UnknownCodeFragment extends BaseSheetFragment {
    public final int layoutId = R.layout.fragment_unknown_code;
    public String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View result = super.onCreateView(inflater, container, savedInstanceState);
        BaseBundle arguments = getArguments();
        // The code is null when the fragment has no arguments or no "code" entry, and then the
        // caption is skipped.
        this.code = arguments != null ? arguments.getString("code") : null;
        String title = getString(R.string.unknown_code_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        this.addTitle(title);
        this.addSpacer(3);
        Resources resources = getResources();
        Drawable scanCode = resources.getDrawable(R.drawable.scan_code_example, null);
        Intrinsics.checkNotNull(scanCode);
        this.addImageView(scanCode, 120);
        String code = this.code;

        // A code of exactly six digits is a known code format.
        boolean isNumericCode = false;
        if (code != null) {
            this.addCaption("(" + getString(R.string.code_label) + " : " + code + ")");
            // "123456" passes, "12345A" stops at its last character, and "1234567" or "" fail the
            // length test. Character.isDigit also accepts digits from other Unicode scripts.
            if(code.length() == 6) {
                isNumericCode = true;
                int index = 0;

                while (index < code.length()) {
                    char character = code.charAt(index);
                    if (!Character.isDigit(character)) {
                        isNumericCode = false;
                        break;
                    }

                    ++index;
                }
            }
        }

        this.addSpacer(20);
        // The two branches build different sheets, and each returns the view from
        // super.onCreateView.
        if (isNumericCode) {
            String codeWarning = getString(R.string.unknown_code_numeric);
            Intrinsics.checkNotNullExpressionValue(codeWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, codeWarning, 6);

            Drawable drawable = getResources().getDrawable(R.drawable.help_image_2, null);
            Intrinsics.checkNotNull(drawable);
            addImageView(drawable, 120);

            String upgradeText = getString(R.string.unknown_code_upgrade);
            Intrinsics.checkNotNullExpressionValue(upgradeText, "getString(...)");
            BaseSheetFragment.addParagraph(this, upgradeText, 6);
            return result;
        } else {
            String invalidWarning = getString(R.string.unknown_code_invalid_1);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            invalidWarning = getString(R.string.unknown_code_invalid_2);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            invalidWarning = getString(R.string.unknown_code_invalid_3);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            BaseSheetFragment.addDivider(this);

            Drawable drawable = getResources().getDrawable(R.drawable.help_image_0, null);
            Intrinsics.checkNotNull(drawable);
            addImageView(drawable, 120);

            invalidWarning = getString(R.string.unknown_code_invalid_4);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            invalidWarning = getString(R.string.unknown_code_invalid_5);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            invalidWarning = getString(R.string.report_details);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            invalidWarning = getString(R.string.unknown_code_invalid_7);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);

            // Called with false, between the last help paragraph and the footer.
            addFeedbackButton(false);

            invalidWarning = getString(R.string.unknown_code_footer);
            Intrinsics.checkNotNullExpressionValue(invalidWarning, "getString(...)");
            BaseSheetFragment.addParagraph(this, invalidWarning, 6);
            return result;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = UnknownCodeFragment.class.getSimpleName();
        FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Unknown Code");
        bundle.putString("screen_class", name);
        analytics.logEvent("screen_view", bundle);
    }

    @Override
    public int getLayoutResId() {
        return this.layoutId;
    }
}
