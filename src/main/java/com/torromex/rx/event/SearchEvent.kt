/*
 * Carries a search keyword together with the platform to search on.
 */
package com.torromex.rx.event

import com.torromex.data.enums.Platform

class SearchEvent(val keyword: String, val platform: Platform) {
}
