package com.torromex.widget.integral_progress.bean

/**
 * @Description: 进度条参数
 */
data class IntegralProgressBean(
        var mDuration: Int,                             //执行动画时长
        var mMaxValue: Float = 100.0f,                  //进度条最大值
        var mCurValue: Float = 0.0f,                    //进度条当前值
        var mInitProgress: Float = 5.0f,                //初始进度值
        var mChangeProgress: Float = 5.0f               //变换进度值
)
