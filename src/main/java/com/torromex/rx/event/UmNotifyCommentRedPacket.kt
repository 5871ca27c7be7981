/*
 * Data class holding a red packet tip type, a money string and an order ID.
 */
package com.torromex.rx.event

import com.torromex.widget.CommentRedPacketDialog

/**
 * The order ID defaults to 0 when a caller does not pass one.
 */
data class UmNotifyCommentRedPacket(
    var type: CommentRedPacketDialog.TipType,
    var money: String,
    var orderID: Long = 0)
