/*
 * Feeds a ViewPager from a fragment list and a parallel title list that share positions, so the
 * title list must be at least as long as the fragment list. The manager must not be null, because
 * it is unwrapped with !! before reaching FragmentPagerAdapter.
 */
package com.torromex.adapter.base

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torromex.logging.LogUtils

/**
 *@description 通用Fragment适配器
 */
class CommonFragmentPagerAdapter(
    fm: FragmentManager?,
    private val fragmentList: List<Fragment>,
    private val titleList: List<String>
) : FragmentPagerAdapter(fm!!) {
    fun getFragments() = fragmentList

    override fun getItem(position: Int) = fragmentList[position]

    override fun getPageTitle(position: Int) = titleList[position]

    override fun getCount() = fragmentList.size

    fun clearFragments(supportFragmentManager: FragmentManager) {
        // Clears the manager's private mAdded and mActive collections by reflection on its runtime
        // class. Any exception, such as a missing field or a failed cast, is only logged, so
        // mAdded may already be empty when the mActive step fails.
        try {
            val fragmentManagerImpl = supportFragmentManager::class.java

            val mAdded = fragmentManagerImpl.getDeclaredField("mAdded")
            mAdded.isAccessible = true
            (mAdded.get(supportFragmentManager) as ArrayList<*>).clear()

            val mActive = fragmentManagerImpl.getDeclaredField("mActive")
            mActive.isAccessible = true
            (mActive.get(supportFragmentManager) as SparseArray<*>).clear()

        } catch (e: Exception) {
            LogUtils.logError(this,"clearAdpter","**************&&&error&&&***************:${e.message}")
        }
    }
}
