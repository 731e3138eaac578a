package com.cysadex.settings.frontend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row with a switch that shows the setting's state; the row's click listener changes the
 * setting, and the screen then sets the switch.
 */
public class SwitchSettingsView extends SettingsView {
    private final SwitchCompat switchView;

    public SwitchSettingsView(Context context) {
        this(context, null);
    }

    public SwitchSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nameView.setEnabled(enabled);
        valueView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
