/*
 * Gives Gson the full generic type List<ActivityHallBean> for parsing server lists.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.db.bean.ActivityHallBean

internal class ActivityHallListToken : TypeToken<List<ActivityHallBean>>()
