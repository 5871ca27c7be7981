package com.torromex.rx.event

import com.torromex.widget.CommentRedPacketDialog

/**
 * Posted when a friend helped an order while the app runs: the tip type, the money the help
 * brought and the order it belongs to, the values CommentRedPacketDialog shows.
 */
class AddHelperEvent(val tipType: CommentRedPacketDialog.TipType, val money: String, val orderId: Long)
