/*
 * One page of the gallery: it loads a single image URL into photoView and reports touches to its
 * PicturesListener. A tap on the surrounding box reports onPhotoClick, and a long press on the
 * image reports onPhotoLongClick. If loading fails, the spinner is hidden and an error view is
 * shown.
 */
package com.torromex.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.torromex.R
import com.torromex.ext.toHttpUrl
import kotlinx.android.synthetic.main.fragment_pictures.*

class PicturesFragment : Fragment() {
    private var mPicturesListener: PicturesListener? = null
    private var mView: View? = null
    private var pictureUrl: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Caches the inflated view and detaches it from any old parent, the same way
        // PictureModeFragment does.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pictures, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    /**
     * 创建PicturesFragment 并设置参数
     */
    companion object {
        /**
         * The URL and listener go into plain fields, not a Bundle of arguments.
         */
        fun newInstance(picture: String, picturesListener: PicturesListener): PicturesFragment {
            val picturesFragment = PicturesFragment()
            picturesFragment.pictureUrl = picture
            picturesFragment.mPicturesListener = picturesListener
            return picturesFragment
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        photoViewBox.setOnClickListener { mPicturesListener?.onPhotoClick() }
        // Returning true consumes the long press, so it does not also count as a click.
        photoView.setOnLongClickListener {
            mPicturesListener?.onPhotoLongClick()
            true
        }
        init()
    }

    private fun init() {
        // Runs from onViewCreated, when the fragment is attached, so context is present.
        Glide.with(context!!)
                .load(pictureUrl.toHttpUrl())
                .listener(object : RequestListener<Drawable> {
                    // Hides the spinner and shows the error view; returning false leaves Glide's
                    // own failure handling in place.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        loadingBox_loading?.visibility = View.GONE
                        loading_error?.visibility = View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide put the drawable into photoView itself.
                        return false
                    }
                })
                .into(photoView)
    }

    interface PicturesListener {
        fun onPhotoClick()
        fun onPhotoLongClick()
    }
}
