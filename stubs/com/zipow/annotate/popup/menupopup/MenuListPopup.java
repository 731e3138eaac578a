package com.zipow.annotate.popup.menupopup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.b3;
import us.zoom.proguard.s30;

/**
 * Stand-in for the Zoom SDK's annotation popup menu: a list of functions; a click on an item selects that
 * item's function at its position, for the popup's listener.
 */
public class MenuListPopup {
    public interface OnPopupFuncSelectedListener {
        void onPopupFuncSelect(int func, int position);
    }

    public final List<b3> items = new ArrayList<>();
    public s30 itemClickListener;
    public OnPopupFuncSelectedListener funcSelectedListener;

    /** The user clicked the item at position. */
    public void performItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(items.get(position), view, position);
        }
    }

    /** The popup's own item click handler. */
    public static void a(MenuListPopup popup, b3 item, View view, int position) {
        if (popup.funcSelectedListener != null) {
            popup.funcSelectedListener.onPopupFuncSelect(item.func, position);
        }
    }
}
