/*
 * Reports a finished task award through the same TaskFinished_Mall_Dialog: show() builds it from
 * the TaskAward description and the score. This dialog cannot be closed by back press or outside
 * touch, so it has to be dismissed from code. Two AnimatorSets start each other from their end
 * listeners to make a looping heartbeat pulse, and dismiss() cancels them in a fixed order.
 */
package com.torromex.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.torromex.R
import com.torromex.data.enums.TaskAward

class TaskFinishedExamineAdDialog(
    var activity: Activity,
    val type: TaskAward,
    val score: Int
) : Dialog(activity, R.style.commonDialog) {
    private var mAnimatorSet1: AnimatorSet? = null
    private var mAnimatorSet2: AnimatorSet? = null
    private var newDialog: TaskFinished_Mall_Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_finished_examine_ad)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        // The score is passed as its decimal text, so 50 becomes "50".
        newDialog = TaskFinished_Mall_Dialog(activity, type.describe, score.toString())
        newDialog?.show()
    }

    /**
     * Needs the content view from onCreate to be in place, or the lookups find no views. Every "¥"
     * in the award template is replaced by the score, so a template "+¥" with score 30 shows
     * "+30".
     */
    fun setTaskDescribeAndAward() {
        findViewById<TextView>(R.id.taskDescribe).text = type.describe
        findViewById<TextView>(R.id.taskAward).text =
            type.award.replace("¥", score.toString(), false)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling set 1 also fires its onAnimationEnd, which starts set 2 while that field is
        // still non-null. Set 2 is then found running and cancelled, and its end callback sees set
        // 1 already null and returns, so the loop stops.
        mAnimatorSet1?.run {
            if (isRunning) {
                cancel()
                mAnimatorSet1 = null
            }
        }
        mAnimatorSet2?.run {
            if (isRunning) {
                cancel()
                mAnimatorSet2 = null
            }
        }
    }

    private fun heartbeat(target: View) {
        // One cycle grows the view to 120% in 800 ms and shrinks it back in 600 ms, 1400 ms in
        // all; the pulse repeats until one of the sets is nulled.
        mAnimatorSet1 = AnimatorSet()
        mAnimatorSet2 = AnimatorSet()

        // 创建每个动画对象
        val scaleXAnim1 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.2f)
        val scaleYAnim1 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.2f)
        val scaleXAnim2 = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 1.0f)
        val scaleYAnim2 = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 1.0f)

        // 设置插值器
        scaleXAnim1.interpolator = LinearInterpolator()
        scaleYAnim1.interpolator = LinearInterpolator()
        scaleXAnim2.interpolator = LinearInterpolator()
        scaleYAnim2.interpolator = LinearInterpolator()

        // 设置动画时长
        mAnimatorSet1?.duration = 800 // 前半段动画持续时间
        mAnimatorSet2?.duration = 600  // 后半段动画持续时间

        mAnimatorSet1?.play(scaleXAnim1)?.with(scaleYAnim1)
        mAnimatorSet2?.play(scaleXAnim2)?.with(scaleYAnim2)

        // 动画监听
        mAnimatorSet1?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                // Null means dismiss() has already cleared set 2, so the pulse stops here.
                if (mAnimatorSet2 == null) {
                    return
                }
                mAnimatorSet2?.start()
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        // 动画监听
        mAnimatorSet2?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                if (mAnimatorSet1 == null) {
                    return
                }
                mAnimatorSet1?.start()
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        // 开始动画
        mAnimatorSet1?.start()
    }

    private fun rotateAnim(target: View) {
        // 创建一个ObjectAnimator对象
        val rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)
        // One full turn every 2000 ms at constant speed, repeating without end.
        rotateAnimator.duration = 2000
        rotateAnimator.interpolator = LinearInterpolator()
        rotateAnimator.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator.start()
    }
}
