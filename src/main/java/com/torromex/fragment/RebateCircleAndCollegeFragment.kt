/*
 * Hosts a one-tab pager whose only page is a HomeRebateCircleFragment, with the TabLayout titled
 * from titleList. The root view is inflated once and reused when the fragment's view is rebuilt,
 * and the page list is filled only on the first onViewCreated. Visibility hints this fragment
 * receives are passed on to every page.
 */
package com.torromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torromex.R
import com.torromex.adapter.base.CommonFragmentPagerAdapter

class RebateCircleAndCollegeFragment : Fragment() {


    companion object {
        fun newInstance(): RebateCircleAndCollegeFragment {
            return RebateCircleAndCollegeFragment()
        }
    }

    private var mView: View? = null
    private val titleList: List<String> = listOf("爆款推荐")
    private val fragmentList: MutableList<Fragment> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cached view may still sit in an earlier container, so it is detached before being
        // returned, because a view can have only one parent.
        if (mView == null) {
            this.mView = inflater.inflate(R.layout.fragment_home_rebate_circle_and_college, container, false)
        }
        (this.mView?.parent as? ViewGroup)?.removeView(this.mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This guard makes a rebuilt view reuse the existing page instead of adding a second one.
        if (fragmentList.isEmpty()) fragmentList.add(HomeRebateCircleFragment.newInstance())
        val mPagerAdapter = CommonFragmentPagerAdapter(childFragmentManager, fragmentList, titleList)
        (view.findViewById(R.id.mViewPager) as ViewPager?)?.let {
            it.adapter = mPagerAdapter
            // Keeps every page, here just one, alive while it is off screen.
            it.offscreenPageLimit = titleList.size
            it.currentItem = 0
            (view.findViewById(R.id.tabLayout) as TabLayout).setupWithViewPager(it)
        }

    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        for (fragment in fragmentList) {
            fragment.userVisibleHint = isVisibleToUser
        }
    }
}
