package com.torromex.data

/**
 * Neither count has a default; callers must pass both.
 */
class UserOrderCount(
    var HavedOrderCount: Int,
    var SoonOrderCount: Int
) {
}
