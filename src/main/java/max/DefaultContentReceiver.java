/*
 * Single shared receiver that hands back all received content unchanged, so none of it is consumed
 * and the view's default paste or drop handling applies.
 */
package max;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;

public final class DefaultContentReceiver implements OnReceiveContentViewBehavior {
    public static final DefaultContentReceiver INSTANCE = new DefaultContentReceiver();

    @Override // androidx.core.view.OnReceiveContentViewBehavior
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat receivedContent) {
        return receivedContent;
    }
}
