/*
 * Serializable holder for a product's title, two prices, image string and a mutable url.
 */
package com.torromex.ui.tbk.share.bean

import java.io.Serializable

data class TbkShareBean(
	val title: String? = "",
	val originalPrice: String? = "",
	val discountsPrice: String? = "",
	val imgString: String? = "",
	var url: String? = "",
) : Serializable
