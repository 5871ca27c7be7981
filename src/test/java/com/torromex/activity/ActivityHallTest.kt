package com.torromex.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torromex.Backend
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.db.DatabaseManager
import com.torromex.widget.TbNoLoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The activity hall: ActivityHallPresenter loads the list from the backend, stores it, shows the gold ones. */
@RunWith(RobolectricTestRunner::class)
class ActivityHallTest {

    @Before
    fun backend() {
        Backend.address
    }

    @Test
    fun showsTheGoldActivitiesAndAsksForLoginOnAClick() {
        val act = Robolectric.buildActivity(ActivityHallActivity::class.java).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.activityDatas)
        val end = System.currentTimeMillis() + 10_000
        fun shown() = (list.adapter as CommonRecyclerAdapter<*>?)?.datas?.size ?: 0
        while (shown() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The stand-in serves four activities, two of them of the Gold type; all four are stored.
        assertEquals(2, shown())
        assertEquals(4, DatabaseManager.getSession()!!.activityHallBeanDao.loadAll().size)

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("no-login dialog, not " + dialog, dialog is TbNoLoginDialog && dialog.isShowing)
    }
}
