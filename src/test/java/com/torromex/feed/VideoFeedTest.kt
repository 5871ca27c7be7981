package com.torromex.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.Backend
import com.torromex.GoodsKit
import com.torromex.R
import com.torromex.activity.DouVideoPlayerActivity
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.TbkForward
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

/**
 * The video-goods tab of the main screen: HomeDouVideoFragment fills its list from the backend's DouHuos feed,
 * and a row opens DouVideoPlayerActivity on its video.
 */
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
        fun shown() = (list.adapter as CommonRecyclerAdapter<*>?)?.datas?.size ?: 0
        GoodsKit.poll { shown() > 0 }
        // The stand-in's catalogue has five goods with a video; the newest is the T-shirt's.
        assertEquals(5, shown())
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        val row = list.getChildAt(0)
        assertEquals("棉语穿搭", row.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("纯棉T恤上身实拍，宽松不闷汗", row.findViewById<TextView>(R.id.goodsDesc).text.toString())
        assertEquals("00:10", row.findViewById<TextView>(R.id.time).text.toString())

        // The player gets the list and the clicked index; its adapter plays DouHuoExtendBo.DouHuoVideoUrl of that item.
        row.performClick()
        val started = shadowOf(act).nextStartedActivity
        assertEquals(DouVideoPlayerActivity::class.java.name, started.component?.className)
        @Suppress("UNCHECKED_CAST")
        val played = (started.getSerializableExtra("data") as List<TbkForward>)[started.getIntExtra("position", -1)]
        assertEquals(Backend.address + "/files/video/demo.m3u8", played.extendInfo?.douHuoExtendBo?.douHuoVideoUrl)
        // It opens; the page's like button is a GifImageView showing its plain picture.
        val player = Robolectric.buildActivity(DouVideoPlayerActivity::class.java, started).setup().get()
        GoodsKit.settle(500)
        assertNotNull(player.findViewById<GifImageView>(R.id.dianZan).drawable)
    }
}
