/*
 * TypeToken subclass that keeps the List<WebAccountData> element type when Gson parses stored
 * accounts.
 */
package com.torromex.manager

import com.google.gson.reflect.TypeToken
import com.torromex.data.WebAccountData

class WebAccountListType : TypeToken<List<WebAccountData>>() {
}
