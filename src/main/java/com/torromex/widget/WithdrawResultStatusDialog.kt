/*
 * Shows the outcome of a withdrawal, chosen by the WithdrawResult passed in. onCreate inflates the
 * layout and wires the close and appeal buttons. showType then decides what is visible, and the
 * when block fills in the icon, title and message. The money string is inserted as given into the
 * SUCCESS and REFUSE messages. The appeal callback is optional and is read only when the appeal
 * button is clicked.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.torromex.R
import com.torromex.data.enums.WithdrawResult

class WithdrawResultStatusDialog(context: Activity, type:WithdrawResult, private var money: String):Dialog(context, R.style.commonDialog) {

    //提现结果
    private var result:WithdrawResult = type

    private var callback:AppealCbk? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdraw_result)

        window?.apply {
            setWindowAnimations(R.style.dialogAnim)
        }

        findViewById<ImageView>(R.id.close).apply {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.toAppeal).apply {
            setOnClickListener {
                 // The callback runs before the dialog closes; without one, the button only
                 // dismisses.
                 callback?.onClickAppeal()
                dismiss()
            }
        }

        // Only REFUSE shows the appeal button, and only SUCCESS shows the resultSuccess scroll
        // area.
        showType(result)

        //显示内容
        when(result){
            WithdrawResult.SUCCESS->{

                findViewById<ImageView>(R.id.titleImg).setImageResource(R.drawable.icon_prompt_complete)
                findViewById<TextView>(R.id.resultContent).text = "您申请的${money}元已到账"
                findViewById<TextView>(R.id.title).text = "提现成功"

            }
            WithdrawResult.FAIL->{

                findViewById<ImageView>(R.id.titleImg).setImageResource(R.drawable.icon_prompt_unfinished)
                findViewById<TextView>(R.id.resultContent).text = "由于支付后台出现错误，导致提现失败，请重新尝试提现"
                findViewById<TextView>(R.id.title).text = "提现失败"

            }
            WithdrawResult.REFUSE->{

                findViewById<ImageView>(R.id.titleImg).setImageResource(R.drawable.icon_prompt_unfinished)
                findViewById<TextView>(R.id.resultContent).text = "由于您的账户有异常操作,您提交的${money}元提现申请被拒绝"
                findViewById<TextView>(R.id.title).text = "提现申请被拒绝"
            }
        }

    }

    /**
     * The callback can be registered before or after show, since it is read only at click time.
     */
    fun setOnAppealClick(cbk:AppealCbk){
        callback = cbk
    }


    private fun showType(type:WithdrawResult){
        when(type){
            WithdrawResult.SUCCESS->{
                findViewById<TextView>(R.id.toAppeal).visibility = View.GONE
                findViewById<ScrollView>(R.id.resultSuccess).visibility = View.VISIBLE
            }
            WithdrawResult.FAIL->{
                findViewById<TextView>(R.id.toAppeal).visibility = View.GONE
                findViewById<ScrollView>(R.id.resultSuccess).visibility = View.GONE
            }
            WithdrawResult.REFUSE->{
                findViewById<TextView>(R.id.toAppeal).visibility = View.VISIBLE
                findViewById<ScrollView>(R.id.resultSuccess).visibility = View.GONE
            }

        }

    }
    interface AppealCbk{
        fun onClickAppeal()
    }
}
