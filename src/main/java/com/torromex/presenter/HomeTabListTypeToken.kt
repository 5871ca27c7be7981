package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.db.bean.HomeTabBean

/**
 * Gson type token for List<HomeTabBean>, used to parse home tab replies.
 */
class HomeTabListTypeToken : TypeToken<List<HomeTabBean>>()
