/*
 * Shows the fans of one fan, kept in the arguments, below a title with that fan's nickname. On
 * setup it draws the cached list stored under the fan's phone number, then asks the presenter for
 * that fan's indirect fans. Each non-empty result replaces the whole list, so whichever of the two
 * arrives last is shown. Refresh and load-more are turned off, so the list loads once per setup,
 * and the back button pops the fragment off the back stack.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.adapter.MyFansAdapter
import com.torromex.data.Fans
import com.torromex.ext.popBackStack
import com.torromex.presenter.FansPresenter
import com.torromex.utils.NavBarUtils
import kotlinx.android.synthetic.main.fragment_my_fans_of_fans.view.*

class MyFansOfFansFragment() : BaseFragment() {

    // Stores the fan in the arguments so the getter below can read it back.
    constructor(mFans: Fans) : this() {
        arguments = Bundle().apply { putSerializable("fans", mFans) }
    }

    // Kept in the arguments, so a fragment that the system rebuilds keeps its fan.
    val mFans: Fans get() = arguments?.getSerializable("fans") as? Fans ?: Fans()

    private var mFansPresenter: FansPresenter? = null

    private var mAdapter: MyFansAdapter? = null

    private var mCurPageIndex: Int = 0


    override fun setLayoutId(): Int {
        return R.layout.fragment_my_fans_of_fans
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        // Uses the app's own enter and exit animations, whatever transition the transaction asked
        // for.
        return if (enter) AnimationUtils.loadAnimation(activity, R.anim.fragment_enter)
        else AnimationUtils.loadAnimation(activity, R.anim.fragment_out)
    }


    override fun initFragment() {
        mFansPresenter = FansPresenter()

        view!!.btnBack?.setOnClickListener { this.popBackStack() }

        initFansList()

        getFansDataForCache()
        requestFansData()
    }

    /**
     * 获取本地缓存数据
     */
    private fun getFansDataForCache() {

        // A null cache result is skipped, leaving the list as it is.
        mFansPresenter?.getDirectFans("key_cache_fansoffansdata${mFans.mobilePhone}") {
            it?.let {
                addDataToView(it)
            }
        }
    }

    private fun initFansList() {
        view!!.myFansTitle?.text = mFans.nickName ?: ""
        context?.let {
            mAdapter = MyFansAdapter(it, ArrayList())
            view!!.mFansOfFansList.adapter = mAdapter
            view!!.mFansOfFansList.layoutManager = LinearLayoutManager(it)
        }

        view!!.smartLayout?.setEnableRefresh(false)
        view!!.smartLayout?.setEnableLoadMore(false)
        view!!.smartLayout?.setOnLoadMoreListener { requestFansData() }

    }

    private fun requestFansData() {

        // A fan without a phone number is requested with an empty string.
        mFansPresenter?.getIndirectFans(mFans.mobilePhone ?:"") {
            addDataToView(it)
        }
    }


    private fun addDataToView(fansData: List<Fans>) {
        // An empty result or a detached fragment leaves the current rows in place rather than
        // clearing them.
        if (!NavBarUtils.isAttached(this)
            || fansData.isNullOrEmpty()
        ) return

        mAdapter?.clear()
        mAdapter?.addNewDatas(fansData)
    }



}
