/*
 * run always navigates to the serie screen with the stored arguments, whatever kind and source
 * hold. Being posted, it runs after the message currently being handled on the main looper has
 * finished.
 */
package app.support;

import android.os.Bundle;

import androidx.navigation.NavController;

import com.dorbetor.minifigscan.R;

/**
 * Navigation posted to the main looper. Kind 15 pushes the serie screen (GarberexListFragment)
 * from the series list, with arguments holding serieId and allowNextPushAnimationOnce.
 */
public final class NavigateTask implements Runnable {
    public final Object source;
    public final NavController navController;
    public final Bundle arguments;
    public final int kind;

    public NavigateTask(Object source, NavController navController, Bundle arguments, int kind) {
        this.source = source;
        this.navController = navController;
        this.arguments = arguments;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.navController.navigate(R.id.garberexListFragment, this.arguments);
    }
}
