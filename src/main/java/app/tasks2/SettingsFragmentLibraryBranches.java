/*
 * Removes one child preference from a group and schedules the follow-up work. Under the group's
 * monitor it calls y() on the child, drops the child's X link back to the group and takes the
 * child out of e0. Only when that removal succeeds does it store d() in c0 under the child's key
 * A, repost j0 on d0 and, while h0 is set, call n(). The adapter's update is then reposted on the
 * adapter's handler.
 */
package app.tasks2;

/**
 * Excluded from compilation (app/tasks2/**). Lines taken out of app.ui.SettingsFragment
 * (onCreatePreferences, notificationsOnly pruning): R8's inlined copy of
 * androidx.preference.PreferenceGroup.removePreference (removePreferenceInt + notifyHierarchyChanged
 * through PreferenceGroupAdapter), reaching the library's private fields under minified names.
 * SettingsFragment now calls preferenceCategory.removePreference(removed) instead. Kept verbatim.
 */
final class SettingsFragmentLibraryBranches {
    void removeChild(Object preferenceCategory, Object removed) {
                        // Each removal holds the category's monitor while its child list and key
                        // map change.
                        synchronized (preferenceCategory) {
                            removed.y();
                            // The check is against this group, so a child whose X points elsewhere
                            // keeps that link.
                            if (removed.X == preferenceCategory) {
                                removed.X = null;
                            }
                            // A child that is not in e0 still gets y() and the X check, but the
                            // c0, j0 and n() steps are skipped. The adapter update below is posted
                            // either way.
                            if (preferenceCategory.e0.remove(removed)) {
                                String key = removed.A;
                                if (key != null) {
                                    preferenceCategory.c0.put(key, removed.d());
                                    // The runnable is removed before it is posted, so many
                                    // removals leave only one pending run.
                                    preferenceCategory.d0.removeCallbacks(preferenceCategory.j0);
                                    preferenceCategory.d0.post(preferenceCategory.j0);
                                }
                                if (preferenceCategory.h0) {
                                    removed.n();
                                }
                            }
                        }
                        // The adapter update is posted the same way, so only one pending run
                        // exists however many children go.
                        Z0.w_2 adapter = preferenceCategory.V;
                        if (adapter != null) {
                            Handler handler = adapter.h;
                            DeferredUpdate update = adapter.i;
                            handler.removeCallbacks(update);
                            handler.post(update);
                        }
    }
}
