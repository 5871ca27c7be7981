package com.torromex.rx.event

import com.torromex.db.bean.DownloadFileBean

//网速显示
data class NetSpeedEvent(val downloadFileBean: DownloadFileBean?, var speed: Long = 0)
