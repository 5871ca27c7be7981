package com.torromex.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.DouVideoPlayerActivity
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.fragment.HomeDouVideoFragment
import com.torromex.ui.index.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.droidsonroids.gif.GifImageView

/** The video-goods tab of the main screen: HomeDouVideoFragment fills its list from the backend's DouHuos feed; a tap opens the player. */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {

    @Before
    fun backend() {
        Backend.address
    }

    @Test
    fun theVideoTabListsTheServedVideoGoods() {
        val act = Robolectric.buildActivity(BrowserActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)).setup().get()
        act.findViewById<View>(R.id.tabDouVideo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = act.homePages!!.getCurFragment(1) as HomeDouVideoFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.dataList)
        val end = System.currentTimeMillis() + 10_000
        fun shown() = (list.adapter as CommonRecyclerAdapter<*>?)?.datas?.size ?: 0
        while (shown() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The stand-in's catalogue has five goods with a video.
        assertEquals(5, shown())
    }

    @Test
    fun aVideoGoodsOpensInThePlayer() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)).setup().get()
        val item = GoodsKit.item(652314587201, "taobao", "视频商品").apply {
            zhiboUrl = Backend.address + "/files/video/demo.m3u8"
            zhiboPic = Backend.address + "/files/img/video-cover.png"
            zkFinalPrice = "59.00"
            payPrice = "39.00"
        }
        // As the video tab does on a tap: the list and the tapped index.
        com.torromex.ext.lastClickTime = 0
        DouVideoPlayerActivity.start(main, arrayListOf(item), 0, 1, -1, DouVideoPlayerActivity.DOUBEAN_DEFAULT)
        val player = Robolectric.buildActivity(DouVideoPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        GoodsKit.settle(500)
        // The page of the item holds the like button, a GifImageView showing its plain picture.
        assertNotNull(player.findViewById<GifImageView>(R.id.dianZan).drawable)
    }
}
