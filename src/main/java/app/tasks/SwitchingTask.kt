/*
 * Routes three unrelated callbacks through one object: each interface method switches on tag and
 * casts target and argument to the types its branch expects. Preference clicks request a
 * permission for one of two settings screens, inset callbacks pad a bottom sheet or its toolbar,
 * and a completed string task feeds a notification topic refresh. The fields are set once in the
 * constructor, so an instance always takes the same branch.
 */
package app.tasks

import app.base.BottomSheetFragment
import app.base.RoundOutlineProvider
import app.billing.NotificationHelper
import app.ui.NotificationSettingsFragment
import app.ui.SettingsFragment
import app.util.ExecutorHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.preference.Preference

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task


/**
 * Multi-purpose callback: [tag] selects the behaviour, [target] and [argument]
 * hold the values captured by the constructor.
 */
class SwitchingTask : OnApplyWindowInsetsListener, Preference.OnPreferenceClickListener,
    OnCompleteListener<String> {

    /**
     * Callers must pair each tag with matching target and argument types, or the cast in whichever
     * callback runs throws ClassCastException.
     */
    @JvmField
    val tag: Int
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(target: Any?, tag: Int, argument: Any?) {
        this.tag = tag
        this.target = target
        this.argument = argument
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Tag 18 serves NotificationSettingsFragment; every other tag is treated as
        // SettingsFragment, and both pass true plus the launcher held in argument.
        when (tag) {
            18 -> {
                val helper = ExecutorHolder.getInstance()
                val launcher = argument as ActivityResultLauncher<*>
                helper.requestPermissionIfNeeded(target as NotificationSettingsFragment, true, launcher)
            }
            else -> {
                val helper = ExecutorHolder.getInstance()
                val launcher = argument as ActivityResultLauncher<*>
                helper.requestPermissionIfNeeded(target as SettingsFragment, true, launcher)
            }
        }
        // Returning true reports the click as handled.
        return true
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
        when (tag) {
            // Example: a 56 px toolbar under a 24 px system bar gets topMargin 24, and the scroll
            // view's top padding becomes 56 + 24 = 80, so content starts below the shifted
            // toolbar.
            13 -> {
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val toolbar: View = target as Toolbar
                val toolbarHeight = if (toolbar.layoutParams != null) toolbar.layoutParams.height else 0
                val fragment = argument as BottomSheetFragment
                val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                val topMargin = systemBars.top
                toolbar.layoutParams = params
                val content = fragment.scrollView
                if (content != null) {
                    content.setPadding(
                        content.paddingLeft, toolbarHeight + topMargin, content.paddingRight,
                        content.paddingBottom
                    )
                }
                // Returning CONSUMED means child views receive no further insets.
                WindowInsetsCompat.CONSUMED
            }
            else -> {
                // Only the top status bar and bottom navigation bar insets are applied, and the
                // side padding is reset to zero.
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val container: View = target as ViewGroup
                container.setPadding(0, top, 0, bottom)
                container.clipToOutline = true
                // The outline provider gets the same top inset that was used for the padding.
                container.outlineProvider = RoundOutlineProvider(argument as BottomSheetFragment, top)
                WindowInsetsCompat.CONSUMED
            }
        }

    override fun onComplete(task: Task<String>) {
        when (tag) {
            // Only tag 12 acts here; completions for other tags are ignored.
            12 -> {
                // A failed task is ignored; refreshTopicSubscription runs only on success.
                if (task.isSuccessful) {
                    val result = task.result as String
                    (target as NotificationHelper).refreshTopicSubscription(argument as Context, result, false)
                }
            }
        }
    }
}
