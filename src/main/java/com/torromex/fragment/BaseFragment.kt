/*
 * Base fragment that inflates the subclass's layout once and reuses that view whenever the view is
 * recreated, then calls initFragment after each creation. mActivity holds the host from attach
 * onward.
 */
package com.torromex.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseFragment: Fragment(), View.OnTouchListener{
    var mActivity: Activity? = null
        protected set

    private var mView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity or this cast throws.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            // Only the first call inflates; later ones return the same view object.
            mView = inflater.inflate(setLayoutId(), container, false)
        }
        // a cached view may still be attached to its old parent
        val parent = mView?.parent
        if (parent is ViewGroup) {
            parent.removeView(mView)
        }

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnTouchListener(this)
        initFragment()
    }

    abstract fun initFragment()

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Consuming every touch keeps events from reaching views behind this fragment.
        return true
    }

    abstract fun setLayoutId(): Int
}
