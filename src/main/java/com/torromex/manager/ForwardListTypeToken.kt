/*
 * Gson type token for List<TbkForward>, used by findPageOf when reloading cached items.
 */
package com.torromex.manager

import com.google.gson.reflect.TypeToken
import com.torromex.data.TbkForward

class ForwardListTypeToken : TypeToken<List<TbkForward>>()
