package max;

import android.annotation.SuppressLint;

/**
 * Interface that allows menu providers to be added to and removed from a containing object.
 */
public interface MenuProviderHost {

    /**
     * Adds the passed provider to the host.
     */
    void addMenuProvider(ab3 provider);

    /**
     * Adds the passed provider to the host, tied to the given owner and state.
     */
    @SuppressLint("LambdaLast")
    void addMenuProvider(ab3 provider, tt2 owner, androidx.lifecycle.c.c_2 state);

    /**
     * Removes the passed provider from the host.
     */
    void removeMenuProvider(ab3 provider);
}
