package com.torromex.data

/**
 * Add, remove and update lists are never null, though any may be empty.
 */
data class DouHuoData (
    var AddDouHuos:List<TbkForward>,
    var RemoveDouHuos: List<TbkForward>,
    var UpdateDouHuos: List<TbkForward>
)
