package com.torromex.data

/**
 * A new item starts unselected and enabled; unlike SpecItems, it is not Serializable.
 */
data class SpecItem(var title: String, var Tag: String, var Selected: Boolean = false,var Enabled:Boolean=true)
