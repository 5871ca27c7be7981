/*
 * Event pairing a URL with a View, and the View can be replaced after construction.
 */
package com.torromex.rx.event

import android.view.View

class ViewUrlEvent constructor(val url: String, var view: View)
