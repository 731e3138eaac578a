/*
 * Routes one callback by type: 0 passes the value to DeepLinkViewModel.d as a String, any other
 * type to DeepLinkViewModel.b as an Integer, and a value of the wrong class throws
 * ClassCastException.
 */
package max;

import com.zipow.videobox.deeplink.DeepLinkViewModel;
import com.zipow.videobox.listener.CallbackResult;

public final class DeepLinkCallback implements us.zoom.proguard.f4 {
    public final int type;
    public final DeepLinkViewModel model;

    public DeepLinkCallback(DeepLinkViewModel model, int type) {
        this.type = type;
        this.model = model;
    }

    @Override
    public final void a(Object obj, CallbackResult result) {
        switch (this.type) {
            case 0:
                DeepLinkViewModel.d(this.model, (String) obj, result);
                break;
            default:
                DeepLinkViewModel.b(this.model, (Integer) obj, result);
                break;
        }
    }
}
