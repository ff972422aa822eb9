/*
 * Underlined text view, created from XML through its AttributeSet constructor.
 */
package com.quadalor.activity.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

// 带下划线的文字链接
public class TextURLView extends TextView {
	public TextURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ORs the flag in, keeping any paint flags already set.
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
