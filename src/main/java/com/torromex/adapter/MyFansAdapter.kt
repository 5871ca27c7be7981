/*
 * Lists a user's fans in a RecyclerView. onCreate inflates item_fans for each row, and onBind
 * passes each Fans entry to bindItem. bindItem fills the avatar, the display name, createTime, a
 * level icon, a valid-user tag and the nextSize and nextValidSize counts.
 */
package com.torromex.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.Fans
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.maskPhoneNumber
import com.torromex.ext.toHttpUrl
import com.torromex.widget.CircleImageView

class MyFansAdapter(mContext: Context, mDatas: MutableList<Fans>) : CommonRecyclerAdapter<Fans>(mContext, mDatas) {
    private val context = mContext
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater!!.inflate(R.layout.item_fans, null, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : Holder(view) {

    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: Fans) {
        bindItem(holder, position, data)
    }

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: Fans) {
        holder?.itemView?.apply {
            findViewById<CircleImageView>(R.id.mFansHead)?.run{
                this.loadImageWithPlaceholder(data.photo.toHttpUrl(), R.color.bg_product)
            }
            findViewById<TextView>(R.id.fansNick)?.run {
                // A non-empty nickName is used first, then a masked mobilePhone. When both are
                // missing the text is set to null, which shows as empty.
                text = if (data.nickName.isNullOrEmpty()) data.mobilePhone?.let { maskPhoneNumber(it) } else data.nickName
            }
            findViewById<TextView>(R.id.fansDate)?.run {
                text = data.createTime
            }

            val level=data.memberLevel
            var iconRes= 0
            // memberLevel 1 and 2 have their own icons, and any other value uses fans_icon_0.
            iconRes= when(level){
                1-> R.drawable.fans_icon_1
                2-> R.drawable.fans_icon_2
                else-> R.drawable.fans_icon_0
            }
            findViewById<ImageView>(R.id.vipLevel)?.setImageResource(iconRes)
            // isShopped must be exactly true. False or null gives the "not ordered" label and
            // disables the view, so its enabled state matches the label.
            findViewById<BLTextView>(R.id.validTag)?.run {
                text = if (data.isShopped==true) "有效用户" else "未下单"
                isEnabled = data.isShopped==true
            }
            // Unlike the lookups above, these two are not null-safe, so item_fans must contain
            // totalFans and validFans.
            findViewById<TextView>(R.id.totalFans).text="${data.nextSize}"
            findViewById<TextView>(R.id.validFans).text="${data.nextValidSize}"
        }
    }

}
