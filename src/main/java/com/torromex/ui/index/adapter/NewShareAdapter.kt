/*
 * Shows a list of news items; tapping a row opens it in a news web page, and tapping its share
 * area shares it. updateData replaces the rows, and bindItem fills each row's image, title and
 * coin labels and attaches both click handlers. A share tap starts a background thread that loads
 * the cover image through Glide. It then switches to the UI thread to build a ShareBean and asks
 * CashFlowHttp.shareNews for the link, and it opens the share dialog only when that call returns a
 * result.
 */
package com.torromex.ui.index.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ali.auth.third.core.context.KernelContext
import com.bumptech.glide.Glide
import com.torromex.R
import com.torromex.activity.NewsWebActivity
import com.torromex.biz.data.CashFlowHttp
import com.torromex.biz.data.OnResultListener
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithOptions
import com.torromex.ui.index.bean.NewsItemBean
import com.torromex.utils.DialogHelper
import com.torromex.utils.ShareHelper
import com.torromex.widget.ShareBean

class NewShareAdapter(val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * These are the backing rows: only updateData changes them, and getItemCount reads their size.
     */
    private val items = mutableListOf<NewsItemBean>()
    /**
     * One field for all rows. The UI thread writes it just before building each share, so every
     * share uses the image loaded for its own tap.
     */
    private var bitmap: Bitmap? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * The cast holds because onCreateViewHolder builds every holder through inflateViewHolder,
     * which always returns a NewViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as NewViewHolder, position)
    }


    /**
     * viewType is not used, so every row inflates the same layout.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): NewViewHolder {
        val itemView = layoutInflater.inflate(R.layout.item_new_share_red_bag_label, parent, false)
        return NewViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun bindItem(holder: NewViewHolder, position: Int) {
        val item = items[position]
        holder.imageView?.let { it.loadImageWithOptions(item.imgUrl) }
        holder.titleView?.text = item.title
        // The web page receives the item's url, picUrl and title as extras under those same keys.
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val context: Context = this@NewShareAdapter.context
                val bundle = Bundle()
                bundle.putString("url", item.url)
                bundle.putString("picUrl", item.imgUrl)
                bundle.putString("title", item.title)
                // ignore taps that come within 800 ms of the last page launch
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, NewsWebActivity::class.java)
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    // The time is recorded only after a launch, so a tap that was ignored does not
                    // extend the 800 ms window.
                    lastClickTime = System.currentTimeMillis()
                }
            }
        })
        // Both labels put item.score and item.sendCoin into fixed Chinese text; they are set on
        // each bind, so a recycled row always shows the values of its current item.
        holder.coinView?.text = "分享被观看奖${item.score}金币/位"
        holder.sendCoinView?.text = "${item.sendCoin}金币"
        holder.shareLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When ShareHelper.instance.click() returns true, the tap is dropped before any
                // thread starts.
                if (ShareHelper.instance.click()) {
                    return
                }
                // the cover image is fetched off the main thread; a bundled image is used when it is missing
                Thread {
                    // submit().get() blocks this worker thread until Glide finishes, and any
                    // exception, such as a failed load, is turned into null.
                    val loaded = try {
                        Glide.with(context)
                            .load(item.imgUrl)
                            .submit().get()
                    } catch (e: Exception) {
                        null
                    }?.let {
                            // A drawable that is not a BitmapDrawable gives no Bitmap directly, so
                            // the bundled share icon is decoded instead; a null result after the
                            // catch also falls back to that icon.
                            if (it is BitmapDrawable) {
                                it.bitmap
                            } else {
                                BitmapFactory.decodeResource(
                                    KernelContext.resources,
                                    R.drawable.icon_news_share_bitmap
                                )
                            }
                        } ?: BitmapFactory.decodeResource(
                            KernelContext.resources,
                            R.drawable.icon_news_share_bitmap
                        )

                    // The field write, the building of the share and the request are all started
                    // from the main thread.
                    context.runOnUiThread(object : Runnable {
                        override fun run() {
                            bitmap = loaded ?: BitmapFactory.decodeResource(
                                KernelContext.resources,
                                R.drawable.icon_news_share_bitmap
                            )
                            // item.title fills both of the first two ShareBean arguments, and
                            // item.url is the starting share link.
                            val bean = ShareBean(
                                item.title,
                                item.title,
                                item.url,
                                bitmap
                            )
                            // The link sent is item.url, and the returned result replaces it in
                            // the bean before the dialog is built from that bean.
                            CashFlowHttp.shareNews(
                                bean.shareUrl,
                                object : OnResultListener<String> {
                                    override fun onResult(result: String) {
                                        bean.shareUrl = result
                                        DialogHelper.instance.createNewsShareDialog(
                                            context,
                                            bean,
                                            null
                                        ).show()
                                    }

                                    // On error nothing is shown, so the tap ends with no dialog.
                                    override fun onError(status: String, msg: String) {

                                    }

                                })
                        }
                    })
                }.start()

            }
        })

    }

    /**
     * An empty list returns early, so the previous rows stay on screen; a non-empty list replaces
     * all rows and redraws every one of them.
     */
    fun updateData(data: MutableList<NewsItemBean>) {
        if (data.isNullOrEmpty()) {
            return
        }
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Each view is looked up once per holder and is nullable, so if the layout lacks an id that
     * view stays null and bindItem skips it through its safe calls.
     */
    inner class NewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView? = itemView.findViewById<ImageView>(R.id.iv_img)
        val titleView: TextView? = itemView.findViewById<TextView>(R.id.tv_title)
        val shareLayout: FrameLayout? = itemView.findViewById<FrameLayout>(R.id.fl_share)
        val coinView: TextView? = itemView.findViewById(R.id.tv_coin)
        val sendCoinView: TextView? = itemView.findViewById(R.id.tv_send_coin)
    }
}
