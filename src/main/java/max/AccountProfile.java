/*
 * Holds a fixed description of a sign-in account: the account, a set of identities, a display name
 * and a user id. The nested Builder passes its fields straight to the constructor. The constructor
 * wraps identities, leaves entries empty and anchorView null, and derives allItems from the
 * identities. cachedId is the only field that can change after construction.
 */
package max;

import android.accounts.Account;
import android.view.View;

import androidx.collection.ArraySet;

import com.google.android.gms.common.internal.zab;
import com.google.android.gms.signin.SignInOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AccountProfile {
    public final Account account;
    public final Set identities;
    public final View anchorView;
    public final String displayName;
    public final String userId;
    public final SignInOptions source;

    public AccountProfile(Account account, Set identities,
                           String displayName, String userId) {
        this.source = SignInOptions.zaa;
        this.account = account;
        // A null set becomes the empty set. Otherwise the caller's set is wrapped as a read-only
        // view rather than copied, so later changes to it still show through.
        this.identities = identities == null
                ? Collections.emptySet()
                : Collections.unmodifiableSet(identities);
        entries = Collections.emptyMap();
        anchorView = null;
        this.displayName = displayName;
        this.userId = userId;
        // allItems starts as a copy of identities. entries was just set to an empty map, so the
        // loop body never runs and allItems ends up with exactly the identities.
        Set allItems = new HashSet(this.identities);
        for (zab value : (Collection<zab>) this.entries.values()) {
            Objects.requireNonNull(value);
            allItems.addAll(null);
        }
        this.allItems = Collections.unmodifiableSet(allItems);
    }

    public final Map entries;
    public final Set allItems;

    public Integer cachedId;

    /**
     * Builder for an account profile
     */
    public static final class Builder {
        public Account account;
        public ArraySet extras;
        public String displayName;
        public String userId;

        public final AccountProfile build() {
            // extras may be left null, which gives a profile with an empty identities set.
            return new AccountProfile(
                    account,
                    extras,
                    displayName,
                    userId);
        }
    }
}
