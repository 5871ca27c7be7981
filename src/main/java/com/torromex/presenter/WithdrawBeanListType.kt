/*
 * Holds the List<WithdrawBean> generic type so Gson can parse cash lists.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.db.bean.WithdrawBean

class WithdrawBeanListType: TypeToken<List<WithdrawBean>>()
