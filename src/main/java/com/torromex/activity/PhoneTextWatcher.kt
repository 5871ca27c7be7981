/*
 * Keeps the login and bind forms' controls in step with typing, with one watcher per field. After
 * each change it checks which field it watches by view id. It clears that form's error text when a
 * verify field changes, and shows the clear button only while the phone field has text. It also
 * enables that form's next button only for an 11-character number that isValidPhoneNumber accepts.
 */
package com.torromex.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.torromex.R
import com.torromex.ext.isValidPhoneNumber
import kotlinx.android.synthetic.main.activity_login2.*

class PhoneTextWatcher(
    private val editText: EditText,
    private val activity: LoginActivity2
) : TextWatcher {

    // Ids with the band_ prefix drive the bind form, and any other id drives the login form.
    // Example: typing the eleventh digit of a valid number enables nextStep, and deleting one
    // disables it.
    override fun afterTextChanged(s: Editable?) {
        if (editText.id == R.id.band_loginPhoneNum || editText.id == R.id.band_loginVerify) {
            if (editText.id == R.id.band_loginVerify) {
                if (activity.band_errorMsg.text.isNotEmpty()) {
                    activity.band_errorMsg.text = ""
                }
            }

            if (editText.id == R.id.band_loginPhoneNum) {
                if (activity.band_loginPhoneNum.text.isNotEmpty()) {
                    activity.clearBandPhoneNum.visibility = View.VISIBLE
                } else {
                    activity.clearBandPhoneNum.visibility = View.GONE
                }
            }
            activity.band_nextStep.isEnabled = (activity.band_loginPhoneNum.text.length == 11 && isValidPhoneNumber(activity.band_loginPhoneNum.text.toString()))
        } else {
            activity.nextStep.isEnabled = (activity.loginPhoneNum.text.length == 11 && isValidPhoneNumber(activity.loginPhoneNum.text.toString()))
            if (editText.id == R.id.loginVerify) {
                if (activity.errorMsg.text.isNotEmpty()) {
                    activity.errorMsg.text = ""
                }
            }

            if (editText.id == R.id.loginPhoneNum) {
                if (activity.loginPhoneNum.text.isNotEmpty()) {
                    activity.clearPhoneNum.visibility = View.VISIBLE
                } else {
                    activity.clearPhoneNum.visibility = View.GONE
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }


}
