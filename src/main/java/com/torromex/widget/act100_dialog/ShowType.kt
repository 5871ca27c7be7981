/*
 * Defines three display kinds, separate from the nested ShowType used inside
 * Act100WithdrawStateDialog.
 */
package com.torromex.widget.act100_dialog

enum class ShowType {
    NOR,
    HAS_PROGRESS,
    HAS_DESC
}
