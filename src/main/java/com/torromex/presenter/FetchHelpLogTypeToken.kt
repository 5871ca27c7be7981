/*
 * Gson type token capturing OrderHelp, used to parse fetchHelpLog replies.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.OrderHelp

class FetchHelpLogTypeToken : TypeToken<OrderHelp>()
