package com.torromex.fragment

import androidx.fragment.app.Fragment

/**
 * The news home page. Holds the city and the "latitude,longitude" of the user's location, which
 * the news channels (TabNewsFragment) send with each request; both stay empty until set.
 */
class HomeNewsFragment : Fragment() {

    var city: String = ""

    var latLngString: String = ""

    companion object {
        val instance = HomeNewsFragment()
    }
}
