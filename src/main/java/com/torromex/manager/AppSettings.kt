package com.torromex.manager

/** The app's settings: the same store as AppPrefs, under the name some callers use. */
typealias AppSettings = AppPrefs
