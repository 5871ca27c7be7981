/*
 * Event carrying a single integer score value to whoever handles it.
 */
package com.torromex.rx.event

class ScoreEvent(val score: Int)
