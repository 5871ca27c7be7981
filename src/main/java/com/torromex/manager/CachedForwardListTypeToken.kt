/*
 * Captures the generic List<TbkForward> type so Gson can deserialize cached item lists.
 */
package com.torromex.manager

import com.google.gson.reflect.TypeToken
import com.torromex.data.TbkForward

class CachedForwardListTypeToken : TypeToken<List<TbkForward>>()
