/*
 * Mutable pair of account and pwd strings, with no Gson field names declared.
 */
package com.torromex.data

data class WebAccountData(var account:String,var pwd:String)
