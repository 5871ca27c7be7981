/*
 * Shows a dialog with a zoom style telling the user that a price-comparison action on the given
 * platform was triggered and that the commission will differ from what the home page shows. The
 * seeMore link opens URL in H5Activity with from set to H5Type.OTHER, then dismisses the dialog.
 * show(type) fills in the platform's pName.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torromex.logging.setUnderline
import com.torromex.R
import com.torromex.activity.H5Activity
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform

class BiJiaTipDialog(context: Activity): Dialog(context, R.style.dialogZoom) {

    private val URL = "http://h5.portal.example/tbk/newRules.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bijia_tip)
        // Touches outside the dialog are ignored, so the user must use close or seeMore.
        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<TextView>(R.id.seeMore).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context,H5Activity::class.java)
                intent.putExtra("url",URL)
                intent.putExtra("from",H5Type.OTHER)
                context.startActivity(intent)
                dismiss()
            }
        })

        // Underlines the seeMore text so it reads as a link.
        findViewById<TextView>(R.id.seeMore).setUnderline()
    }

    /**
     * Defaults to Platform.PLATFORM_TB; show() runs first so the tipText view exists before its
     * text is set.
     */
    fun show(type:Platform = Platform.PLATFORM_TB){
        show()

        findViewById<TextView>(R.id.tipText).text = "您触发了${type.pName}的比价行为，获得的佣金与首页展示的不一致，请您知晓。"
    }
}
