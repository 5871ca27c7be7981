/*
 * TypeToken subclass that lets Gson parse cached home tabs as List<HomeTabBean>.
 */
package com.torromex.manager

import com.google.gson.reflect.TypeToken
import com.torromex.db.bean.HomeTabBean

class HomeTabListType : TypeToken<List<HomeTabBean>>() {
}
