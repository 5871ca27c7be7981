/*
 * Shows a list of trending search words. Each GoodsHotWord fills a keyword label, an optional icon
 * and a rank marker. onBind casts the untyped item to GoodsHotWord before calling bindHotWord, so
 * any other element type in the list throws ClassCastException. There is a single row layout and
 * no view-type switching.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.GoodsHotWord
import com.torromex.ext.loadImageWithOptions

class SearchHotWordAdapter(mContext: Context, mDatas: List<*>) :
    CommonRecyclerAdapter<Any?>(mContext, mDatas) {

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
        bindHotWord(holder, position, item as GoodsHotWord)
    }

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater!!.inflate(R.layout.item_search_hotword, parent, false)
        return ViewHolder(view)
    }


    fun bindHotWord(holder: RecyclerView.ViewHolder?, position: Int, data: GoodsHotWord) {
        holder?.itemView?.findViewById<TextView>(R.id.keyWord)?.setText(data.word)
        // When there is no iconUrl, the image is cleared so a recycled row does not keep the
        // previous word's icon.
        if (!data.iconUrl.isNullOrEmpty()) {
            holder?.itemView?.findViewById<ImageView>(R.id.descImg)
                ?.let { it.loadImageWithOptions(data.iconUrl) }
        } else {
            holder?.itemView?.findViewById<ImageView>(R.id.descImg)?.setImageDrawable(null)
        }

        val sortTv = holder?.itemView?.findViewById<TextView>(R.id.sortTv)
        val sortImg = holder?.itemView?.findViewById<ImageView>(R.id.sortImg)
        // Ranks 1 to 3 show a medal image, and every other value shows the number as text. For
        // example, sort 5 hides sortImg and displays "5", and sort 0 or a negative value also
        // falls to the text branch.
        if (1 <= data.sort && 3 >= data.sort) {
            sortTv?.visibility = View.GONE
            sortImg?.visibility = View.VISIBLE
        } else {
            sortTv?.visibility = View.VISIBLE
            sortImg?.visibility = View.GONE
        }

        when (data.sort) {
            1 -> {
                sortImg?.setImageResource(R.drawable.search_top_first)
            }
            2 -> {
                sortImg?.setImageResource(R.drawable.search_top_second)
            }
            3 -> {
                sortImg?.setImageResource(R.drawable.search_top_thirdly)
            }
            else -> {
                sortTv?.text = data.sort.toString()
            }
        }
    }

    inner class ViewHolder(view: View) : Holder(view) {
    }
}
