/*
 * Click handler for the two images on the match warning screen. Both kinds read the shared static
 * pendingMatch at click time, run animateIn on the clicked side's image, give haptic feedback and
 * open an info dialog for a code, so clicks made after the match changes use the new data.
 */
package app.ui;

import app.util.GarberexDialogs;

import app.billing.ReportEntry;
import app.billing.ReportState;
import app.billing.SelectionState;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 shows info for the pending match's own code (left image). Any other kind shows the
 * replacement garberex's code (right image).
 */
public final class ImageClickListener implements View.OnClickListener {
    public final int kind;
    public final MatchWarningFragment owner;

    public ImageClickListener(MatchWarningFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SelectionState replacement;
        // Starts null so one check below covers both a missing match and a missing replacement.
        ReportState reportState = null;
        // All view fields and the static pendingMatch live on the owner; this class keeps only the
        // kind and that reference.
        MatchWarningFragment matchWarningFragment = this.owner;
        switch (this.kind) {
            case 0:
                // With no pending match, or when getActivity() gives null, the click does nothing.
                ReportEntry reportEntry = MatchWarningFragment.pendingMatch;
                if (reportEntry != null) {
                    ReportState reportState2 = reportEntry.garberex;
                    // getActivity() is null once the fragment is detached, so a late click does
                    // nothing.
                    AppCompatActivity activity = (AppCompatActivity) matchWarningFragment.getActivity();
                    if (activity != null) {
                        ImageView imageView = matchWarningFragment.leftImageView;
                        // The view must be bound before any click; otherwise an
                        // UninitializedPropertyAccessException is thrown.
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("leftImageView");
                            // Not reached, since the call above always throws; it only marks the
                            // branch as ending.
                            throw null;
                        }
                        MatchWarningFragment.animateIn(matchWarningFragment, imageView);
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        GarberexDialogs.showGarberexInfoDialog(activity, reportState2.code);
                    }
                }
                break;
            default:
                ReportEntry reportEntry2 = MatchWarningFragment.pendingMatch;
                // The right side needs both a pending match and a replacement garberex.
                if (reportEntry2 != null && (replacement = reportEntry2.replacement) != null) {
                    reportState = replacement.garberex;
                }
                if (reportState != null) {
                    // As on the left, a detached fragment makes the click a no-op.
                    AppCompatActivity activity2 = (AppCompatActivity) matchWarningFragment.getActivity();
                    if (activity2 != null) {
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        ImageView imageView2 = matchWarningFragment.rightImageView;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rightImageView");
                            throw null;
                        }
                        MatchWarningFragment.animateIn(matchWarningFragment, imageView2);
                        GarberexDialogs.showGarberexInfoDialog(activity2, reportState.code);
                    }
                }
                break;
        }
    }
}
