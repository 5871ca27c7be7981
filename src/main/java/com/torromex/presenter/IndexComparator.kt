/*
 * Orders AdRequestPre items by ascending index, casting both arguments, so other element types
 * throw.
 */
package com.torromex.presenter

import com.torromex.data.AdRequestPre

class IndexComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        var r1: AdRequestPre = o1 as AdRequestPre
        var r2: AdRequestPre = o2 as AdRequestPre
        return r1.index.compareTo(r2.index)
    }
}
