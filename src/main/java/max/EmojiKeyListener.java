/*
 * Wraps another KeyListener so that delete and forward-delete presses are first offered to
 * EmojiCompat, which can remove a whole emoji at once. When EmojiCompat declines, and for every
 * other key and method, the call goes to the wrapped listener unchanged.
 */
package max;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

import java.util.Objects;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final EmojiState emojiState;

    public static final class EmojiState {
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int states) {
        this.delegate.clearMetaKeyState(view, editable, states);
    }

    public EmojiKeyListener(KeyListener wrapped) {
        this.delegate = wrapped;
        this.emojiState = new EmojiState();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event) {
        EmojiState emojiState = this.emojiState;
        Objects.requireNonNull(emojiState);
        boolean consumed = false;
        boolean handled = false;
        switch (keyCode) {
            // Only these two key codes are offered to EmojiCompat; any other code leaves handled
            // false and goes straight to the delegate.
            case KeyEvent.KEYCODE_DEL:
                handled = EmojiCompat.handleOnKeyDown(editable, keyCode, event);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                handled = EmojiCompat.handleOnKeyDown(editable, keyCode, event);
                break;
            // not supported key.
        }
        // When EmojiCompat handled the delete, meta-key state such as shift is updated as after a
        // normal keypress, and true is returned so the delegate never sees the event.
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            consumed = true;
        }
        if (consumed) return true;
        return this.delegate.onKeyDown(view, editable, keyCode, event);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent event) {
        return this.delegate.onKeyOther(view, editable, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(view, editable, keyCode, event);
    }
}
