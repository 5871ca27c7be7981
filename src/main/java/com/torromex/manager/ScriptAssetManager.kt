/*
 * Loads two JavaScript files from the app's assets on first access and caches their text in
 * memory.
 */
package com.torromex.manager

import com.torromex.app.SharkApp

object ScriptAssetManager {
    var newsPictureModeScript: String? = null
        get() {
            // Read once and cached; assigning null makes the next read load the asset again. use
            // closes the reader even if reading fails.
            if (field == null) {
                field = SharkApp.instance.assets.open("newspicturemode.js").buffered().reader().use {
                    it.readText()
                }
            }
            return field
        }

    var removeBdnewsScript: String? = null
        get() {
            if (field == null) {
                field = SharkApp.instance.assets.open("removeBdnews.js").buffered().reader().use {
                    it.readText()
                }
            }
            return field
        }

}
