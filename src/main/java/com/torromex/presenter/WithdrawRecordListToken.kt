/*
 * Gives Gson the full generic type List<WithdrawRecord> for parsing record lists.
 */
package com.torromex.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.db.bean.WithdrawRecord

internal class WithdrawRecordListToken : TypeToken<List<WithdrawRecord>>() {
}
