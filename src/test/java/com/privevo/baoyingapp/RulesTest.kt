/*
 * Checks shared helpers and widgets apart from any screen: name and phone masking,
 * StatusLayoutHelper swapping status views in and out of the content's parent, TagFlowLayout
 * positions after a data change, and MemberWindow adding and removing its card through the window
 * manager. Each widget test builds its views on a launched plain Activity and asserts on the view
 * tree directly.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerImpl
import android.widget.FrameLayout
import android.widget.TextView
import com.privevo.baoyingapp.app.utils.StringUtils
import com.privevo.baoyingapp.app.widget.MemberWindow
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.ui.member.adapter.HistoryAdapter
import com.privevo.baoyingapp.views.flow.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

class RulesTest : AppTestBase() {

    @Test
    fun namesAndPhonesAreMasked() {
        // Masking keeps the first character and stars the rest, a single character is returned
        // unchanged, and null gives an empty string.
        assertEquals("张**", StringUtils.nameFilter("张三丰"))
        assertEquals("张", StringUtils.nameFilter("张"))
        assertEquals("", StringUtils.nameFilter(null))
        // An 11-digit number keeps its first 3 and last 4 digits. A shorter number is returned as
        // is.
        assertEquals("138****5678", StringUtils.phoneFilter("13812345678"))
        assertEquals("1234567", StringUtils.phoneFilter("1234567"))
        assertEquals("", StringUtils.phoneFilter(""))
    }

    @Test
    fun statusLayoutSwapsLoadingEmptyAndContentInPlace() {
        val activity = launch<Activity>()
        val parent = FrameLayout(activity)
        val before = View(activity)
        val content = View(activity)
        parent.addView(before)
        parent.addView(content)
        val clicks = mutableListOf<String>()
        val manager = StatusLayoutHelper.getDefaultStatusManager(content, activity, object : OnStatusChildClickListener {
            override fun onEmptyChildClick(view: View) { clicks.add("empty") }
            override fun onErrorChildClick(view: View) { clicks.add("error") }
            override fun onCustomerChildClick(view: View) { clicks.add("customer") }
        })

        manager.showLoadingLayout()
        // While loading, the content view is taken out of its parent.
        assertEquals(-1, parent.indexOfChild(content))
        manager.showEmptyLayout()
        // The status view takes the content's index 1, so the sibling before it stays at index 0.
        val empty = parent.getChildAt(1) as TextView
        assertEquals(2, parent.childCount)
        assertEquals("暂无数据", empty.text.toString())
        // A click on the empty view reaches only onEmptyChildClick.
        empty.performClick()
        assertEquals(listOf("empty"), clicks)
        manager.showSuccessLayout()
        assertSame(content, parent.getChildAt(1))
        assertSame(before, parent.getChildAt(0))
    }

    @Test
    fun tagsReportTheirPositionAndFollowDataChanges() {
        val activity = launch<Activity>()
        val history = mutableListOf("13900000001", "面霜")
        val adapter = HistoryAdapter(history)
        val tags = TagFlowLayout(activity).apply { setAdapter(adapter) }
        val clicked = mutableListOf<Int>()
        tags.setOnTagClickListener(TagFlowLayout.OnTagClickListener { _, position, _ -> clicked.add(position) })
        assertEquals(listOf("13900000001", "面霜"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        tags.getChildAt(1).performClick()

        // Inserting at the front shifts the tags, so child 2 is now the former second entry and
        // reports position 2.
        history.add(0, "精华液")
        adapter.notifyDataChanged()
        assertEquals("精华液", (tags.getChildAt(0) as TextView).text.toString())
        tags.getChildAt(2).performClick()
        assertEquals(listOf(1, 2), clicked)
    }

    @Test
    fun floatWindowIsAddedOnceAndRemovedForANewVisitor() {
        val activity = launch<Activity>()
        // The shadow of the window manager lists every view added to it, which lets the card be
        // found.
        val views = Shadow.extract<ShadowWindowManagerImpl>(activity.getSystemService(WindowManager::class.java) as WindowManagerImpl)
        val window = MemberWindow(activity)
        val visitor = server.rows("captures").first { it["notifyId"].asString == "N2" }.deepCopy()
        visitor.addProperty("captureTime", "")
        window.setUi(visitor.toString(), "1")
        // A second show while already showing adds no further view.
        window.show()
        window.show()
        // The card is told apart from other window views by its tv_receive child.
        val added = views.views.filter { it.findViewById<View>(R.id.tv_receive) != null }
        assertEquals(1, added.size)
        assertTrue(window.isShowing)
        val card = texts(added[0])
        assertTrue(card.toString(), card.containsAll(listOf("新会员", "男性", "41-50", "中性", "无")))
        // The member-level view is hidden for this visitor.
        assertEquals(View.GONE, added[0].findViewById<View>(R.id.cc_member_level).visibility)

        // A second remove is tolerated and leaves the window detached.
        window.remove()
        window.remove()
        assertFalse(window.isShowing)
        assertFalse(views.views.contains(added[0]))
    }
}
