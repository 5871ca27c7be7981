/*
 * Shows a list of share pictures that the user can tick, keeping each SharePic's checked flag in
 * step with its row's CheckBox. Tapping either the CheckBox or the picture updates the flag and
 * then asks updateSelectAllState to report through TextChange: 1 once every item is checked, 0
 * while any item is unchecked. The adapter's data flags are the single source of truth: binding
 * copies them into the views, and toggleAllChecked changes them for the whole list and then has
 * every row rebound. The ImageView's tag records which URL was loaded into it, so a rebind can
 * skip reloading the same picture.
 */
package com.torromex.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.SharePic
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl

class ShareGoodsSelectPicAdapter(context: Context, datas: MutableList<SharePic>, private var callback:TextChange) : CommonRecyclerAdapter<SharePic>(context, datas) {

    private var context:Context = context;
    private var bindCount = 0
    interface  TextChange{
        fun onStateChanged(type:Int);
    }

    inner class ViewHolder(view: View) : Holder(view)

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater!!.inflate(R.layout.item_share_pic_select, parent, false))
    }


    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: SharePic) {
        bindPicItem(holder, position, data)
    }

    fun bindPicItem(holder: RecyclerView.ViewHolder?, position: Int, data: SharePic) {
        bindCount++
        if(data.onePic){
            holder?.itemView?.findViewById<TextView>(R.id.qrPic)?.visibility = View.VISIBLE
        }else{
            holder?.itemView?.findViewById<TextView>(R.id.qrPic)?.visibility = View.GONE
        }
        // The old listener is removed first, because a recycled row still holds a listener bound
        // to another item's data; otherwise setting isChecked would overwrite that item's flag and
        // fire the callback.
        holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.setOnCheckedChangeListener(null)
        holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked = data.checked
        holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.setOnCheckedChangeListener { buttonView, isChecked ->
                data.checked = isChecked;
            updateSelectAllState()
        }
        val drawable1 = holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.drawable
        var drawable2: Drawable? = null
        if(drawable1 != null){
            drawable2 = holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.drawable
        }
        // The tag holds the URL last loaded into this ImageView, so the picture is reloaded only
        // when the view has no drawable yet or the URL has changed.
        val boundUrl = holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.getTag(R.id.shareImg)
        ///加载图片
        if(drawable1 == null || boundUrl != data.url || drawable2 == context.resources.getDrawable(R.drawable.image_default)){
            holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.loadImageWithPlaceholder(
                    data.url.toHttpUrl(),
                    R.drawable.image_default
            )
            holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.setTag(R.id.shareImg, data.url)
        }
        holder?.itemView?.findViewById<ImageView>(R.id.shareImg)?.setOnClickListener{
            // Setting isChecked here also fires the CheckBox listener set above, which writes
            // data.checked and calls updateSelectAllState as well.
            if(holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked == true){
                holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked = false;
                data.checked = false
            }else{
                holder?.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked = true;
                data.checked = true
            }
            updateSelectAllState()
        }
    }

    //点击全选
    //未全选时候 全部选中
//   全选时候 全部取消选中
    fun toggleAllChecked() {
        // If any item is unchecked, every item becomes checked; only when all are checked are they
        // all cleared. For example, 2 checked out of 3 gives 3 checked. An empty list does
        // nothing.
        if(datas.filter { !it.checked }.isNotEmpty()){
            datas.forEach {
                if(!it.checked){
                    it.checked = true
                }
            }
        }else{
            datas.forEach {
                if(it.checked){
                    it.checked = false
                }
            }
        }

        // Rebinding every row copies the new flags into the CheckBoxes; the listener is cleared
        // first, so no callback fires.
        notifyItemRangeChanged(0,datas.size)
    }

    /**
     * With an empty list, all() is true, so the callback receives 1 and never 0.
     */
    private fun updateSelectAllState() {
        ///全部选中状态
       if(datas.all { it.checked }){
           callback.onStateChanged(1)
       }
        ////未全选状态
        if(datas.filter { !it.checked }.isNotEmpty()){
            callback.onStateChanged(0)
        }
    }
}
