package com.torromex.rx.event

//删除书架的某一本书籍
data class DelBookFromBookSelfEvent(val localPath: String?)
