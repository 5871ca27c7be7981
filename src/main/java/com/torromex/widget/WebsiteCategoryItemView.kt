/*
 * Builds a collapsible grid of links for one category: the bracketed category title goes first,
 * then each site whose decrypted URL is not empty, packed left to right into rows inside itemBox.
 * Each row is a vertical LinearLayout wrapping one horizontal LinearLayout that holds the items.
 * Only the first row starts visible, and every later row is created with height 0. Tapping the
 * title toggles all rows after the first, while tapping a site passes its name and URL to the
 * WebsiteController set through setWebsiteController.
 */
package com.torromex.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.torromex.R
import com.torromex.db.bean.WebsiteCategoryBean
import com.torromex.ext.decryptText
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.toggleHeight
import kotlinx.android.synthetic.main.view_website_category_item.view.*

/**
 * 网站目录子项显示
 */
class WebsiteCategoryItemView(
    context: Context?,

    //websiteCategory 模块数据
    websiteCategoryBean: WebsiteCategoryBean) :FrameLayout(context!!) {

    // Each item's width is the usable row width divided by this count, so a row is sized for this
    // many site slots.
    private val itemCountPerRow:Int = 5
    //left+right padding
    private var leftRightMargin:Int = 0

    private var mWebsiteCategoryBean:WebsiteCategoryBean?  = websiteCategoryBean

    private var expanded = false

    private var mWebsiteController:WebsiteController?=null

    init {

        // This must be set before initView and initData, because both the padding and every item
        // width read it; half goes on each side, so rows get the screen width minus this value.
        leftRightMargin = context!!.dpToPx(20)
        // The layout must be inflated before initData, because addItem reads itemBox from it.
        initView(context)
        initData(mWebsiteCategoryBean!!)
    }

    private fun initView(context: Context?){
        inflate(context, R.layout.view_website_category_item, this)
        //left & right
        setPadding(leftRightMargin /2, 0, leftRightMargin/2, 0)

    }

    /**
     * 填充数据
     */
    private fun initData(websiteCategoryBean:WebsiteCategoryBean){

        // The title is added first, so it always opens the first row and is the only item added
        // with isCategory true.
        val titleText = "[ ${websiteCategoryBean.categoryName} ]"
        val categoryUrl = websiteCategoryBean!!.categoryUrl
        addItem(
            titleText,
            categoryUrl, true)

        val size = websiteCategoryBean.lstWebSite.size

        for(i in 0 until size){
            // Names and URLs are decrypted one site at a time; a site is skipped only when its URL
            // decrypts to an empty string, while an empty name is still added.
            val webName = decryptText(websiteCategoryBean.lstWebSite[i].webName)
            val webUrl = decryptText(websiteCategoryBean.lstWebSite[i].webUrl)
            if(webUrl.isNotEmpty())
                addItem(webName,webUrl, false)
        }


    }
    /*
     * 网格项目分割线
     */
    private fun generateLinearDividers(): View {

        val dividerView = View(context)

        //默认细1像素
        dividerView.layoutParams  = LinearLayout.LayoutParams(1, context.dpToPx(16))
        // The divider is 1px wide and 16dp tall, matching the 1px taken off the category item's
        // width.
        dividerView.setBackgroundColor(ActivityCompat.getColor(context,R.color.dividerColor))
        return dividerView
    }

    private fun addItem(textStr: String,url:String, isCategory: Boolean) {

        //没有数据，就立即添加第一行
        if(getCurrentRowIndex()<0){
            // Only this first row is created visible; every row added later starts collapsed.
            addRow(true)
        }

        //获取最后一行(要放item的)
        val rowView: LinearLayout = itemBox.getChildAt(getCurrentRowIndex()) as LinearLayout

        //获取实际item存放外框
        val inlineLayout: LinearLayout = rowView.getChildAt(0) as LinearLayout

        //查看item是否能放完
        inlineLayout.measure(0, 0)
        //创建临时的item
        val tmpItem = generateItem(textStr, url, isCategory)
        // The row is full when its current measured width plus this item's measured width exceeds
        // the usable width. Then a hidden row is added and the call recurses once. The childCount
        // check puts even an oversized item into an empty row, so the recursion cannot repeat.
        tmpItem.measure(0, 0)

        //总宽度
        val totalWidth: Int = inlineLayout.measuredWidth + tmpItem.measuredWidth

        /**
         * 如果当前行已经满了
         * 1.需要重新添加一行
         * 2.重新添加自己
         */

        if ((totalWidth > context.getScreenWidth() - leftRightMargin) && inlineLayout.childCount != 0) {
            //需要重新添加一行

            addRow(false)
            //然后自己
            addItem(textStr, url, isCategory)
        } else {
            //当前行还能放下，那么直接添加item
            inlineLayout.addView(tmpItem)
            //如果是大分类，就再添加一个分割线,表示为大的item
            if (isCategory) {
                // For example, a usable width of 1020px gives site items 204px, the title 203px,
                // and this divider 1px, so the title plus divider fill exactly one slot.
                inlineLayout.addView(generateLinearDividers())
            }
        }
    }

    /**
     * 添加新的一行
     */
    private fun addRow(needShow: Boolean) {
        //行
        val itemRow = LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL
        }

        val rowInLine = LinearLayout(context).apply {
            this.orientation = LinearLayout.HORIZONTAL
            this.gravity = Gravity.CENTER_VERTICAL
        }
        val view1Px = View(context)
        view1Px.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        view1Px.setBackgroundColor(ActivityCompat.getColor(context, R.color.dividerColor))

        itemRow!!.addView(rowInLine)
        itemBox.addView(itemRow)

        //默认隐藏
        if (!needShow) {
            // Rows after the first start at height 0, so they stay hidden until stretchRow expands
            // them.
            val layoutParams: ViewGroup.LayoutParams = itemRow.getLayoutParams()
            layoutParams.height = 0
            itemRow.setLayoutParams(layoutParams)
        }
    }

    /**
     * 创建一个item
     */
    private fun generateItem(textStr: String, code: String, isCategory: Boolean): LinearLayout {
        //每一个item
        val itemLayout = LinearLayout(context)
        //内部居中
        itemLayout!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        //计算宽度
        val itemWidth: Int = if (isCategory) {
            /**
             * 分类需要一个像素的分割线，所以item宽度需要-1px
             */
            (context.getScreenWidth() - leftRightMargin) / itemCountPerRow - 1
        } else {
            (context.getScreenWidth() - leftRightMargin) / itemCountPerRow
        }
        //自适应高度
        itemLayout.setLayoutParams(LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
        val textView = TextView(context)
        itemLayout.addView(textView)
        textView.setText(textStr)

        textView.setPadding(0, textView!!.getContext().dpToPx(8), 0, textView!!.getContext().dpToPx(8))
        if (isCategory) {
            textView.setTextSize(15f)
            textView.setTextColor(ActivityCompat.getColor(textView.context, R.color.mainColor))
            textView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(arg0: View?) {
                    // A title tap flips every row after the first between shown and hidden.
                    stretchRow()
                }
            })
        } else {
            textView.setTextSize(15f)
            textView.setTextColor(ActivityCompat.getColorStateList(textView.context, R.color.textcolor_common))

            textView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(arg0: View?) {
                    // The controller is read at click time, so it may be set after construction;
                    // with none set, the tap does nothing.
                    mWebsiteController?.onToWebsite(textStr, code)
                }
            })
        }
        return itemLayout
    }

    /**
     * 隐藏或者显示一个行
     */
    private fun stretchRow() {
        val linearContainer = itemBox
        val childCount = linearContainer.childCount
        // The loop starts at 1, so the first row, which holds the title, never collapses.
        for (i in 1 until childCount) {
            val childAt = itemBox.getChildAt(i)
            // Each row gets the target state, the opposite of the current flag, and the flag is
            // flipped only after the loop.
            childAt.toggleHeight(!expanded)
        }
        expanded = !expanded
    }

    private fun getCurrentRowIndex():Int{
        val itemBox = itemBox

        // The value -1 means no row exists yet, which makes addItem create the first visible row.
        return if(itemBox.childCount==0){
            -1
        }else{
            itemBox.childCount-1
        }

    }

    interface WebsiteController{

        /**
         * 点击了item
         */
        fun onToWebsite(name:String, url:String)
    }

    fun setWebsiteController(controller:WebsiteController){
        mWebsiteController = controller
    }
}
