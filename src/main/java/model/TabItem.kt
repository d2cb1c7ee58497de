package model

import com.fenlato.screenrecorder.MyApp
import tab.TabEntity

/** A bottom tab; the title is read when the tab bar asks for it. */
class TabItem(private val titleRes: Int, private val selectedIconRes: Int, private val unselectedIconRes: Int) : TabEntity {
    override fun getTabTitle(): String = MyApp.getAppContext().getString(titleRes)
    override fun getTabSelectedIcon(): Int = selectedIconRes
    override fun getTabUnselectedIcon(): Int = unselectedIconRes
}
