package com.torromex.ui.index.bean

/**
 * describe: 底部菜单选项
 */
data class BottomMenuBean(val titleRes: Int,
                          val iconRes: Int,
                          val type: BottomMeanType,
                          var enable: Boolean,
                          var checked: Boolean,
                          var notify: Boolean, var windowSize: String = "1")
