package com.torromex.data

 /**
  * A data class with a single Gold count, so equality compares Gold only.
  */
 data class  ActivityData (
    var Gold: Int  //金币
)
