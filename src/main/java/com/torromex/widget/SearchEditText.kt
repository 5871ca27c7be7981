/*
 * EditText set up in its constructor as a single line whose keyboard action key is Search; the
 * view sets no editor action listener of its own.
 */
package com.torromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * One-line search box whose keyboard shows a search action.
 */
class SearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    init {
        setSingleLine(true)
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }
}
