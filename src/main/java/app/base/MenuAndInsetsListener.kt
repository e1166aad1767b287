/*
 * Serves a BaseListFragment in two ways. It moves the toolbar below the top system inset and pads
 * the list so that its content starts under the toolbar. It also opens SettingsFragment inside a
 * BottomSheetFragment when the settings menu item is clicked.
 */
package app.base

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dorbetor.minifigscan.MainActivity
import com.dorbetor.minifigscan.R
import app.ui.SettingsFragment
import androidx.appcompat.widget.Toolbar

class MenuAndInsetsListener(val fragment: BaseListFragment) : OnApplyWindowInsetsListener,
    Toolbar.OnMenuItemClickListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInset = insets.getInsets(519)
        // The height is read before the margin change; the list's top padding is that height plus
        // the inset top, for example 56 + 24 = 80 px. Returning CONSUMED passes no insets on to
        // child views.
        val toolbarHeight = fragment.toolbar.layoutParams.height
        fragment.toolbar
            .apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemInset.top
            }
        }
        fragment.recyclerView
            .apply {
                this.setPadding(
                    this.paddingLeft,
                    toolbarHeight + systemInset.top,
                    this.paddingRight,
                    this.paddingBottom
                )
            }
        return WindowInsetsCompat.CONSUMED
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.sc_bt_settings) {
            val activity = MainActivity.instance
            val manager = activity.supportFragmentManager
            // An existing sheet with this tag stops a second one from opening, and the click still
            // counts as handled. The SettingsFragment arguments are nested under fragment_args,
            // while the sheet options are merged into the top level.
            manager.findFragmentByTag(
                "SettingsFragmentDialog"
            ) ?: run {
                val sheetArguments = Bundle().apply {
                    this.putBoolean("showCloseButton", true)
                    this.putBoolean("addToolBar", true)
                    this.putBoolean("fullscreen", false)
                    this.putString("toolBarTitle", activity.getString(
                            R.string.settings_item_title
                        ))
                }
                val fragmentArguments = Bundle()
                fragmentArguments.putBoolean("notificationsOnly", false)
                val dialog = BottomSheetFragment()
                val dialogArguments = Bundle()
                fragmentArguments.putBoolean("isInBottomSheet", true)
                dialogArguments.putString("fragment_class", SettingsFragment::class.java.name)
                dialogArguments.putBundle("fragment_args", fragmentArguments)
                dialogArguments.putAll(sheetArguments)
                dialog.arguments = dialogArguments
                dialog.show(manager, "SettingsFragmentDialog")
            }
            return true

        }
        // Other menu items are left unhandled.
        return false
    }
}
