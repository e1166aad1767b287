/*
 * Shared helpers that start the app as a new process would and work its UI under Robolectric, plus
 * a manual entry test that asserts nothing. launch() calls newProcess to bind the process
 * lifecycle and singletons to the current Application. It then starts the manifest's content
 * providers, resolves the launcher activity and drives it to resumed. FreshProcess and
 * dropSingletons clear the statics that Robolectric keeps across tests. openTab, visibleTexts and
 * settle are used by the other test classes, while startServer and show serve only the manual
 * start() run.
 */
package com.dorbetor.minifigscan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn -q test -Dtest=StartApp [-Dtab=News]` launches the launcher activity of
 * the manifest as a phone would, opens the named tab, prints the texts on screen and saves a screenshot
 * under target/. Kept out of the test run (pom.xml excludes it); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Starts the content providers that the manifest declares, as the system does when the process starts
     * (WorkManager's and the process lifecycle's start-up initialisers among them).
     */
    @SuppressWarnings("unchecked")
    public static void startProviders(Context context) throws Exception {
        // GET_PROVIDERS fills info.providers, and GET_META_DATA brings along the providers'
        // meta-data, which start-up initialisers read.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            // create(provider) hands over the manifest's ProviderInfo, so each provider sees its
            // authority and meta-data as it would on a device. The class must be on the test
            // classpath.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Robolectric keeps one class loader, and so the statics, across the tests of a run, where a phone starts
     * each run in a new process. When the catalogue singleton still belongs to an earlier test's Application,
     * this does what a new process would: the process lifecycle (attached once, by the first test's start-up
     * provider) attaches to this Application with its activity counters back at a new process's, and
     * MyApplication.onCreate runs again with its singletons (preferences, billing, catalogue) unset, so that
     * they belong to this Application and the first activity moves the process to STARTED (the repository's
     * refresh timer hangs on that).
     */
    public static void newProcess() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        app.billing.GarberexRepository repository = app.billing.GarberexRepository.instance;
        // Nothing is done on the first start of the run, when there is no repository yet, or when
        // the repository already belongs to this Application.
        if (repository == null || repository.context == application) return;
        Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
        androidx.lifecycle.LifecycleRegistry registry = (androidx.lifecycle.LifecycleRegistry) ((androidx.lifecycle.LifecycleOwner) owner).getLifecycle();
        // Stepping back to CREATED lets the next activity's start move the process to STARTED
        // again, and the repository's refresh timer depends on that change.
        if (registry.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            registry.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
        }
        // These are the lifecycle owner's private fields, reset to what a new process starts with.
        // A field name the library lacks makes getDeclaredField throw NoSuchFieldException.
        Object[][] fresh = {{"startedCounter", 0}, {"resumedCounter", 0}, {"pauseSent", true}, {"stopSent", true}};
        for (Object[] field : fresh) {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(owner, field[1]);
        }
        // The init method is static, so it is invoked with a null receiver and this Application as
        // its argument.
        owner.getClass().getMethod("init$lifecycle_process_release", Context.class).invoke(null, application);
        app.billing.AppPreferences.instance = null;
        app.billing.BillingManager.instance = null;
        // The three singletons are cleared first so that the onCreate call below builds them anew
        // for this Application.
        app.billing.GarberexRepository.instance = null;
        ((MyApplication) application).onCreate();
    }

    /** Drops the process-wide singletons, and the notification helper's state, that outlive a test's application. */
    public static void dropSingletons() {
        // Listeners left by an earlier test's activities would otherwise still be called from the
        // shared helper.
        app.util.ExecutorHolder.getInstance().listeners.clear();
        // Clearing the showing flag and the dialog lets the next test's permission prompt appear
        // again.
        app.util.ExecutorHolder.getInstance().dialogShowing = false;
        app.util.ExecutorHolder.getInstance().permissionDialog = null;
        app.billing.AppPreferences.instance = null;
        app.billing.BillingManager.instance = null;
        app.billing.GarberexRepository.instance = null;
    }

    /**
     * The app keeps process-wide singletons (AppPreferences, BillingManager, GarberexRepository) that
     * outlive one test's application in this JVM: as a rule, each test starts them afresh, as a new process
     * would, and drops them after.
     */
    public static class FreshProcess extends org.junit.rules.ExternalResource {
        @Override
        protected void before() {
            dropSingletons();
            // onCreate runs after the singletons are dropped, so each test starts with its own. If
            // the repository then belongs to this Application, newProcess in launch() returns at
            // once.
            RuntimeEnvironment.getApplication().onCreate();
        }

        @Override
        protected void after() {
            dropSingletons();
        }
    }

    /** Starts the launcher activity that the manifest names, through MyApplication, to its resumed state. */
    public static Activity launch() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        startProviders(context);
        // The intent is limited to this package, so the launcher resolved here is the app's own.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity gives null when the manifest names no launcher, and the next line then
        // fails with a NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Making the intent explicit gives the started activity the same intent that a launch from
        // the home screen would.
        intent.setClassName(context, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start, post-create, resume and visible. The
        // idle() after it runs the work those steps posted.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Starts the stand-in of the app's server (stubs/server) on the given folder (the start uses the sample
     * data in stubs/server-data) and points the app's hosts at it; report POSTs are also appended to
     * recordFile when given. The caller stops it.
     */
    public static server.LocalServer startServer(File folder, File recordFile) throws Exception {
        server.LocalServer local = new server.LocalServer(folder, "YOUR_HMAC_KEY", recordFile);
        // The system property carries the local server's base URL and is set before the redirect
        // is installed.
        System.setProperty(server.HostRedirect.PROPERTY, local.baseUrl());
        server.HostRedirect.install();
        return local;
    }

    /** Lets the app's background work (downloads on the IO threads) run for about millis ms while the main looper's clock moves on as much. */
    public static void settle(long millis) throws InterruptedException {
        // This works in 50 ms steps: looper time moves on 50 ms, then the thread sleeps 50 ms so
        // the IO threads can run. For millis 120, waited takes the values 0, 50 and 100, giving 3
        // steps or 150 ms, so the time is rounded up to a multiple of 50.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle() runs what became due after the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the bottom-bar item whose title is the given name (case-insensitive). */
    public static void openTab(Activity activity, String name) {
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(name)) {
                // Bottom-bar item views carry their menu item's id, so the view is found by that
                // id and clicked as a tap would be.
                bar.findViewById(menu.getItem(i).getItemId()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no title matches, even ignoring case.
        throw new IllegalArgumentException("no tab " + name);
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree. Each parent's text comes
        // before its children's, which gives a depth-first, pre-order walk.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews are left out, so layout spacers do not add blank entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        // server-reports.jsonl under target/ records the report POSTs of this run.
        server.LocalServer local = startServer(new File("stubs/server-data"), new File("target", "server-reports.jsonl"));
        try {
            show();
        } finally {
            // The server is stopped even when show() throws.
            local.stop();
        }
    }

    private void show() throws Exception {
        Activity activity = launch();
        // The first wait gives the start-up downloads time to land before any tab is chosen.
        settle(2000);
        // The tab comes from -Dtab. When it is missing or empty, the start screen is kept.
        String tab = System.getProperty("tab");
        if (tab != null && !tab.isEmpty()) openTab(activity, tab);
        settle(2000);
        View root = activity.getWindow().getDecorView();
        for (String text : visibleTexts(root)) System.out.println(text);
        // The bitmap takes the decor view's measured size. createBitmap throws
        // IllegalArgumentException for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named screen-start.png, or screen- followed by the tab name and .png.
        File file = new File("target", "screen-" + (tab == null || tab.isEmpty() ? "start" : tab) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
