/*
 * Abstract base for a Google services client: subclasses supply the GoogleApiClient, the player's
 * id and display name, and the auto-connect, sign-in and sign-out operations, while the shared
 * signedIn and signingIn holders, both starting false, expose sign-in status.
 */
package lorvario.common.api.google.model;

import com.google.android.gms.common.api.GoogleApiClient;

import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;

/** common base for google services client implementations */
public abstract class GoogleServicesClient extends GenericBean {

    public final Holder<Boolean>
        signedIn = new Holder.Impl(false),
        signingIn = new Holder.Impl(false);

    public DataStore dataStore;

    public abstract GoogleApiClient getApiClient();

    public abstract String getPlayerId();

    public abstract String getPlayerDisplayName();

    /**
     *  Provides auto sign-in
     */
    public abstract void autoconnect(String code);

    public abstract void signIn();

    public abstract void signOut();
}
