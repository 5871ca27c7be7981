package com.torromex.rx.event

/**
 * 子线程变主线程
 */
class ThreadSwitchEvent
