/*
 * Declares a presenter that loads friends, whose @Throws lets Java callers see
 * MalformedURLException and JSONException, and a view showing Friend lists or failures.
 */
package com.torromex.presenter.contract

import com.torromex.data.Friend
import org.json.JSONException
import java.net.MalformedURLException

class InviteContract {

    interface View {
        fun showFail(status: String, msg: String)

        fun showFriends(data: List<Friend>)
    }

    interface Presenter {

        @Throws(MalformedURLException::class, JSONException::class)
        fun loadFriends()


    }

}
