/*
 * Gson type token for a TbkForward list, read into FlashSalePresenter.forwardListType.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.TbkForward

class ForwardListTypeToken : TypeToken<List<@JvmWildcard TbkForward>>()
