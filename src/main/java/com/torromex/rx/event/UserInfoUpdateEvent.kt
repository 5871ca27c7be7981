/*
 * Tells subscribers user info changed; updateUserInfo defaults to false.
 */
package com.torromex.rx.event

class UserInfoUpdateEvent{
    var updateUserInfo = false

    constructor(updateUserInfo: Boolean = false) {
        this.updateUserInfo = updateUserInfo
    }


}
