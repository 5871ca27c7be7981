package com.torromex.reserve

/**
 * 空的占位类
 */
class ReservedStub
