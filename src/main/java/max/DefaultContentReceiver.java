package max;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Shared stateless receiver that returns the content it is given unchanged, consuming none of it.
 */
public final class DefaultContentReceiver implements ContentReceiver {
    public static final DefaultContentReceiver INSTANCE = new DefaultContentReceiver();

    @Override // max.ContentReceiver
    public final ReceivedContent onReceiveContent(ReceivedContent receivedContent) {
        WeakHashMap<View, ViewPropertyAnimation> weakHashMap = ViewHelper.viewAnimators;
        return receivedContent;
    }
}
