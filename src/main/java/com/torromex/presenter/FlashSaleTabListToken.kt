/*
 * Gson type token for a list of FlashSaleTab, used to parse tab responses.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.FlashSaleTab

class FlashSaleTabListToken : TypeToken<List<@JvmWildcard FlashSaleTab>>()
