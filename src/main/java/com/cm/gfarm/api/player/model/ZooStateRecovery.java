/*
 * Handles a zoo whose local state failed to load. Binding to a Player reports the original
 * BrokenZooStateException and starts polling until a remote profile is fetched and stored in
 * remoteProfile with a formatted save time. From there the user can restart the app, or apply the
 * remote profile, which rewrites the local data store from the profile's state in the background
 * and then restarts. Every step is reported through errorReporter, which is bound in onBind and
 * unbound in onUnbind.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.analytics.v2.ZooStateRecoveryErrorEventGenerator;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;

public class ZooStateRecovery extends BindableImpl<Player> {

    @Autowired
    ZooStateRecoveryErrorEventGenerator errorReporter;

    public Holder<Profile> remoteProfile = LangHelper.<Profile> holder();
    public String remoteProfileTime;

    public BrokenZooStateException originalException;
    public String playerId;

    /**
     * Timer task that re-runs the availability check; onUnbind cancels it so polling stops
     * together with the model.
     */
    TimeTaskWrapper checkRemoteZooAvailableTask = new TimeTaskWrapper() {

        @Override
        public void exec() {
            checkRemoteZooAvailable();
        }

    };

    @Override
    public void onBind(Player model) {
        super.onBind(model);
        checkRemoteZooAvailableTask.bind(model.game.timeTaskManager);
        checkRemoteZooAvailable();
        errorReporter.bind(model.analytics2);
        errorReporter.reportBrokenZooState(originalException);
    }

    @Override
    public void onUnbind(Player model) {
        errorReporter.unbind();
        checkRemoteZooAvailableTask.cancel();
        super.onUnbind(model);
    }

    /**
     * Returns early when unbound or once a profile is held. While the network is down, or offline
     * mode or maintenance is reported, it reschedules itself with delay 1f; otherwise it requests
     * the profile for the stored client id.
     */
    private void checkRemoteZooAvailable() {
        if (!isBound()) {
            return;
        }
        playerId = model.getNick();
        if (remoteProfile.isNotNull()) {
            return;
        }
        if (!model.platformApi.isNetworkConnected() || model.zooNetAdapter.checkGameOfflineMode(false) || model.zooNetAdapter.checkMaintenance(false)) {
            checkRemoteZooAvailableTask.schedule(1f);
        } else {
            model.zooNetAdapter.getProfile(model.netPrefs.clientId, new Callable.CP<Profile>() {

                @Override
                public void call(final Profile profile) {
                    // The network reply can arrive after unbinding and is then dropped; otherwise
                    // the result is handed to the game's sync executor before any field or the
                    // reporter is touched.
                    if (!isBound()) {
                        return;
                    }
                    model.game.syncExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The save timestamp is multiplied by 1000, so it is read as seconds
                            // and the formatter receives milliseconds.
                            remoteProfileTime = AbstractEntity.localApi.getDateFormatted(profile.getSaveTimestamp() * 1000L, 3);
                            remoteProfile.set(profile);

                            errorReporter.reportRemoteProfileLoaded(remoteProfileTime, profile.getUserGameId());
                        }

                    });
                }
            });
        }
    }

    public void restartApp() {
        errorReporter.reportRestartApp();
        model.platformApi.restartApp();
    }

    /**
     * Expects remoteProfile to hold a profile. The async part loads it into a fresh zoo, requires
     * a map to exist, saves the loaded state into the game's data store and records the profile;
     * any failure is only logged, and sync restarts the app in both cases.
     */
    public void applyRemoteProfile() {
        errorReporter.reportApplyRemoteProfile();
        model.game.exec(new AsyncSync() {

            @Override
            public void async() {
                if (model == null) {
                    return;
                }
                DataStore ds = model.game.dataStore;
                Profile profile = remoteProfile.get();
                byte[] data = profile.getState();
                TransientDataStore tmpDs = new TransientDataStore(data);
                try {
                    Zoo newZoo = model.zooApi.createZoo(false);
                    newZoo.setWorkingThreadCurrent();
                    newZoo.load(tmpDs);
                    if (newZoo.cells.map.cells == null) {
                        throw new NullPointerException("remote zoo state broken: no map");
                    }
                    newZoo.save(tmpDs, ds);

                    model.saveProfile(profile);
                } catch (Throwable e) {
                    e.printStackTrace();
                    log.error(e, "zooLoad failed, loading local state");
                }
            }

            @Override
            public void sync() {
                errorReporter.reportApplyRemoteProfileFinished();
                model.platformApi.restartApp();
            }

        });
    }
}
