/*
 * Gson type token for a TbkForward list, used when loadTabs parses commodity responses.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.TbkForward

class ForwardListResponseToken : TypeToken<List<@JvmWildcard TbkForward>>()
