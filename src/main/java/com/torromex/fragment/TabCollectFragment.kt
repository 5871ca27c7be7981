/*
 * Abstract Fragment base that makes subclasses implement startRefrash.
 */
package com.torromex.fragment

import androidx.fragment.app.Fragment

abstract class TabCollectFragment : Fragment(){

    abstract fun startRefrash()
}
