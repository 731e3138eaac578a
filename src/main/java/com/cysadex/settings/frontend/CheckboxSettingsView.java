/*
 * Adds a non-interactive check box to the row and flips it from performClick. The box's state is
 * read and set through the row.
 */
package com.cysadex.settings.frontend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A settings row with a check box; a tap flips the box before the row's click listener runs. */
public class CheckboxSettingsView extends SettingsView {
    private final CheckBox checkBox;

    public CheckboxSettingsView(Context context) {
        this(context, null);
    }

    public CheckboxSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        // Not clickable or focusable, so taps reach the row and flip the box only once.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean performClick() {
        // A disabled row keeps its state, but super.performClick still runs.
        if (isEnabled()) {
            checkBox.toggle();
        }
        return super.performClick();
    }
}
