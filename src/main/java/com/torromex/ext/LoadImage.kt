package com.torromex.ext

/**
 * 图片加载接口
 */
interface LoadImage {
    /**
     * 加载失败回调
     */
    fun onLoadFailed();

    /**
     * 加载完成回调
     */
    fun onLoadComplete();
}
