/*
 * A vertical row that stacks a name TextView above a value TextView, both built in code. The name
 * comes from the settingName styled attribute and can be replaced by setName. The value is only
 * read and written as text. The whole row is made clickable, so callers attach their listener to
 * the row rather than to either text.
 */
package com.cysadex.settings.frontend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysadex.cp.unyc.R;

/** A settings row: its name (attribute settingName) above its value. */
public class SettingsView extends LinearLayout {
    protected final TextView nameView;
    protected final TextView valueView;

    public SettingsView(Context context) {
        this(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        valueView = new TextView(context);
        addView(nameView);
        addView(valueView);
        // With the one-argument constructor attrs is null, so no settingName is found and the name
        // starts blank.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsView);
        nameView.setText(a.getString(R.styleable.SettingsView_settingName));
        a.recycle();
        setClickable(true);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /** Shows or hides the row, and lets it be used or greys it out. */
    public void setEnabledState(boolean visible, boolean enabled) {
        // GONE, unlike INVISIBLE, also gives up the row's space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
        setEnabled(enabled);
        nameView.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }
}
