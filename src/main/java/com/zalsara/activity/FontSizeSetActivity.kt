/*
 * Lets the user pick a font size step on a slider, stores the chosen index in the app settings and
 * resizes a preview text to match. Each preview update reads the index back from the settings
 * rather than from the slider.
 */
package com.zalsara.activity

import android.os.Bundle
import android.view.MenuItem
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.manager.AccountManager.AppSettingsHolder
import com.zalsara.widget.FontSliderBar
import kotlinx.android.synthetic.main.activity_font_size_set.*

class FontSizeSetActivity : BaseActivity(){
    // Base size that every slider step scales; it must be set before the first preview update.
    var defaultTextSize: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font_size_set)

        toolbar.title = ""
        setSupportActionBar(toolbar)

        // Set before initView, because initView's preview update multiplies this value.
        defaultTextSize = 16

        initView()
    }

    private fun initView() {
        // The slider starts at the stored index, so the preview matches what is already saved.
        fontSliderBar.setThumbIndex(AppSettingsHolder.getFontSizeIndex())
        setPreviewTextSize()
        fontSliderBar.setOnSliderBarChangeListener(object : FontSliderBar.OnSliderBarChangeListener{
            override fun onIndexChanged(rangeBar: FontSliderBar, index: Int) {
                // The index is saved first, because setPreviewTextSize reads it back from the
                // settings.
                AppSettingsHolder.setFontSizeIndex(index)
                setPreviewTextSize()
            }
        })
    }

    // With a base of 16, indexes 0 to 4 give sizes 8, 12, 16, 24 and 32. Any other index leaves
    // the size unchanged.
    private fun setPreviewTextSize() {
        when (AppSettingsHolder.getFontSizeIndex()){
            0 -> previewText.textSize = defaultTextSize * 0.5f
            1 -> previewText.textSize = defaultTextSize * 0.75f
            2 -> previewText.textSize = defaultTextSize.toFloat()
            3 -> previewText.textSize = defaultTextSize * 1.5f
            4 -> previewText.textSize = defaultTextSize * 2f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            // Finishing does not stop the event from also reaching super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
