package com.torromex.rx.event

/**
 * A coded message between screens: code says what it is (9527 a new file name in content, 9528 a
 * one-time permission for downloads over mobile data), content carries its text.
 */
class BusEvent(val code: Int, val content: String)
