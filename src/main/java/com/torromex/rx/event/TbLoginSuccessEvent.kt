package com.torromex.rx.event

/**
 * Posted after a Taobao login succeeds; only its type is signalled.
 */
class TbLoginSuccessEvent
