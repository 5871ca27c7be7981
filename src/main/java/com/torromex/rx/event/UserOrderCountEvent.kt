/*
 * Event wrapping one UserOrderCount object that holds the user's order counts.
 */
package com.torromex.rx.event

import com.torromex.data.UserOrderCount

class UserOrderCountEvent(var orderCount: UserOrderCount)
