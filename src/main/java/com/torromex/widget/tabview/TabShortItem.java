/*
 * A view that only carries tab settings read from XML: text, icon and a custom layout resource id,
 * all taken from the TabItem styleable. It draws nothing itself, and code in the same package
 * reads its three package-private final fields.
 */
package com.torromex.widget.tabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.torromex.R;

/**
 * Special View that is added to TabLayouts for configuring items in the tabs.
 * 选择到那一个tab布局
 */
public final class TabShortItem extends View {
    final CharSequence mText;
    final Drawable mIcon;
    final int mCustomLayout;

    public TabShortItem(Context context) {
        this(context, null);
    }

    public TabShortItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, attrs,
                R.styleable.TabItem);
        mText = array.getText(R.styleable.TabItem_android_text);
        mIcon = array.getDrawable(R.styleable.TabItem_android_icon);
        // 0 means no custom layout was given.
        mCustomLayout = array.getResourceId(R.styleable.TabItem_android_layout, 0);
        // Recycled only after all three values have been read, since the typed array cannot be
        // used afterwards.
        array.recycle();
    }
}
