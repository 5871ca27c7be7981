/*
 * Resets the fragment bookkeeping of a FragmentManager so a pager adapter can start over with no
 * fragments attached.
 */
package com.torromex.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.util.SparseArray
import com.torromex.logging.logError
import java.lang.reflect.Field
import java.util.ArrayList

// Empties the fragment manager's internal added and active fragment lists via reflection
fun FragmentPagerAdapter.clearAdapterFragments(supportFragmentManager: FragmentManager) {
    try {
        // The fields are looked up on the manager's runtime class; if mAdded is absent or of
        // another type, the error is logged and mActive is left untouched.
        val f: Field = supportFragmentManager.javaClass.getDeclaredField("mAdded")
        f.isAccessible = true
        (f.get(supportFragmentManager) as ArrayList<Fragment>).clear()
        val f2: Field = supportFragmentManager.javaClass.getDeclaredField("mActive")
        f2.isAccessible = true
        (f2.get(supportFragmentManager) as SparseArray<Fragment>).clear()
    } catch (e: Exception) {
        logError("clearAdpter", "**************&&&error&&&***************:" + e.message)
        e.printStackTrace()
    }
}
