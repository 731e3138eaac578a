package com.cysadex.common.frontend

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox

/** A text with a check box; a click on the row toggles it. */
class TextAndCheckboxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CheckBox(context, attrs)
