/*
 * Base fragment whose back hooks default to declining and doing nothing.
 */
package com.torromex.fragment

import androidx.fragment.app.Fragment

abstract class WebFragment: Fragment(){

    open fun canBack():Boolean = false

    open fun webBack(){
    }
}
