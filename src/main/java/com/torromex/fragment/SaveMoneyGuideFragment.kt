/*
 * Shows one guide image chosen by the type passed to newInstance. The root view is inflated on the
 * first onCreateView and then reused. onViewCreated sets the ImageView's drawable from type. Any
 * value other than 0, 1 or 2 leaves the layout's own image in place.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torromex.R

class SaveMoneyGuideFragment : Fragment() {


    private var mView: View? = null
    /**
     * Selects the guide image: 0, 1 and 2 map to the three platform drawables. It is kept in the
     * arguments, so a fragment that the system rebuilds keeps it.
     */
    private val type: Int get() = arguments?.getInt("type") ?: 0

    companion object {
        fun newInstance(type: Int): SaveMoneyGuideFragment {
            val saveMoneyGuideFragment = SaveMoneyGuideFragment()
            saveMoneyGuideFragment.arguments = Bundle().apply { putInt("type", type) }
            return saveMoneyGuideFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied. The cached view is detached from any earlier parent before it is reused.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_savemoney_guide, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // type reads the arguments on each access. Missing arguments or a missing key both give 0,
        // which selects the first image.
        when (type) {
            0 -> requireView().findViewById<ImageView>(R.id.mDesc).setImageDrawable(resources.getDrawable(R.drawable.strategies_steps_bg_taobao))
            1 -> requireView().findViewById<ImageView>(R.id.mDesc).setImageDrawable(resources.getDrawable(R.drawable.strategies_steps_bg_jingdong))
            2 -> requireView().findViewById<ImageView>(R.id.mDesc).setImageDrawable(resources.getDrawable(R.drawable.strategies_steps_bg_pinduoduo))
            else -> {
            }
        }
    }
}
