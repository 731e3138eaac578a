package max;

import android.annotation.SuppressLint;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Interface that allows menu providers to be added to and removed from a containing object.
 */
public interface MenuProviderHost {

    /**
     * Adds the passed provider to the host.
     */
    void addMenuProvider(MenuProvider provider);

    /**
     * Adds the passed provider to the host, tied to the given owner and state.
     */
    @SuppressLint("LambdaLast")
    void addMenuProvider(MenuProvider provider, LifecycleOwner owner, Lifecycle.State state);

    /**
     * Removes the passed provider from the host.
     */
    void removeMenuProvider(MenuProvider provider);
}
