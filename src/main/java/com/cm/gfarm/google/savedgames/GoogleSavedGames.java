/*
 * Keeps the player's zoo in step with one Google saved-game snapshot, named by SNAPSHOT_NAME. When
 * the Google connection comes up, the listener starts a sync: the live zoo is serialized on the
 * Gdx thread, the server snapshot is fetched on the background executor, both are parsed into
 * GoogleSavedGamesData, and getConflictResolutionOption either picks a side or asks the player
 * through dialog events. Later saves go through updateGoogleSavedGamesSnapshot, which reuses the
 * fetched server snapshot object and commits new bytes into it. A non-null currSaveOperation makes
 * new sync and update requests return early, and saveIsFinished clears it along with the rest of
 * the per-operation state. Server-side conflicts loop through getResolveConflict and
 * getNextGoogleSavedGamesSnapshot until no conflict remains or info.maxConflictResolveAttempts is
 * passed.
 */
package com.cm.gfarm.google.savedgames;

import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.status.Status;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.google.GoogleClientInfo;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshot;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshotResult;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.Base64;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.UnsupportedVersionException;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Runs blocking snapshot calls on its own executor thread and zoo work or UI events on the Gdx
 * thread, passing state between them through the fields below.
 */
public class GoogleSavedGames extends GenericBean {
    /**
     * Name of the single server snapshot that is fetched, resolved and overwritten.
     */
    public static final String SNAPSHOT_NAME = "Snapshot_Zoo";

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public PreferencesApi preferencesApi;

    @Info
    public GoogleSavedGamesInfo info;

    public Player player;

    public Zoo zoo;

    /**
     * Blocking Google calls run here, off the Gdx thread; because it has one thread, queued
     * requests run one after another in submission order.
     */
    public final ScheduledExecutorService executor = LangHelper.newSingleThreadScheduledExecutor(this);

    /**
     * local while the live zoo is compared with the server snapshot, server while two conflicting
     * server versions are compared; decides what the left and right selections mean.
     */
    public GoogleResolutionScope currResolutionScope;

    /**
     * In local scope this holds the live zoo's data; in server scope it holds the main snapshot of
     * a conflict, which is resolve index 0.
     */
    public GoogleSavedGamesData leftGoogleSavedGameOption;

    /**
     * In local scope this holds the server snapshot; in server scope it holds the conflicting
     * snapshot, which is resolve index 1.
     */
    public GoogleSavedGamesData rightGoogleSavedGameOption;

    /**
     * access from both UI thread and background thread
     */
    public GoogleSavedGameSelection currentSelection;

    /**
     * Bytes handed to updateGoogleSavedGamesSnapshot, kept here until the executor has fetched the
     * server snapshot and updateServerState writes them into it.
     */
    private byte[] dataToSave;

    /**
     * True while the selection dialog waits for the player; loadingScreenRequired is set while a
     * chosen server-side resolution runs. saveIsFinished clears both.
     */
    public MBooleanHolder confirmationRequired = new MBooleanHolder(false);
    public MBooleanHolder loadingScreenRequired = new MBooleanHolder(false);

    /**
     * Played time captured together with dataToSave, so the uploaded metadata matches the moment
     * the bytes were taken.
     */
    private long timeToSave;
    /**
     * access from both UI thread and background thread
     */
    public GoogleSavedGameOperation currSaveOperation;

    /**
     * Set once the local-versus-server choice has been applied; reset on disconnect. Until it is
     * set, each update request turns into a sync instead of an upload.
     */
    private boolean localConflictResolved = false;

    /**
     * Conflict id from the last conflicting server result; it must be passed back when one side is
     * chosen.
     */
    private String serverConflictId;

    /**
     * Counts conflicting results within the current operation. With a maximum of 3, the fourth
     * conflict gives up; saveIsFinished resets the count to 0.
     */
    public int conflictResolveAttempt = 0;

    /**
     * Result of player.getGoogleIdFirstSignInIndex: 0 sends no login analytics, 1 fires the event
     * without a level difference, and higher values compute localAndServerLevelDiff first.
     */
    public int firstTimeUserSignInIndex;

    /**
     * Left zoo level minus right zoo level, or the left level alone when only local data counts;
     * local 12 against server 9 gives 3.
     */
    public int localAndServerLevelDiff;

    /**
     * Guards {@link #currSaveOperation}
     */
    private final Object lock = new Object();

    /**
     * Needs player to be set first. On iOS nothing is wired, so zoo stays null and
     * updateGoogleSavedGamesSnapshot returns at once.
     */
    public void start() {
        if (!GdxHelper.isIOS()) {
            zoo = player.getZoo();

            player.googleGames.addConnectedListener(connectedListener);
        }
    }

    /**
     * Starts syncing the local state with the server snapshot unless another operation is running
     */
    private void syncWithGoogleSavedGames() {
        log("syncWithGoogleSavedGames");

        // Checking and claiming currSaveOperation under the lock keeps two quick connect events
        // from both starting a sync.
        synchronized (lock) {
            if (currSaveOperation != null) {
                log("syncWithGoogleSavedGames. running GSG operation, ignore. : " + currSaveOperation);
                return;
            }
            currSaveOperation = GoogleSavedGameOperation.syncLocalAndServerStates;
        }

        // When called on the Gdx thread, the fetch reposts itself to the executor.
        getGoogleSavedGamesSnapshot();
    }

    /**
     * A true value outside visiting mode starts a sync. A false value clears
     * localConflictResolved, so after a reconnect the next save syncs again before uploading. A
     * null value does nothing.
     */
    final HolderListener<MBoolean> connectedListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            log("connectedListener. newValue: " + newValue + " oldValue: " + oldValue + ", isGdx: " + GdxHelper.isGdxThread());

            // synchronizing disabled in visiting mode
            if (!zoo.visiting && newValue != null && newValue.value) {
                syncWithGoogleSavedGames();
            } else if (newValue != null && !newValue.value) {
                localConflictResolved = false;
            }
        };
    };

    /**
     * Hand-off slot from the Gdx-thread serializer to the waiting executor thread. It is null on
     * entry and cleared right after it is read.
     */
    private byte[] data = null;

    /**
     * Runs on the executor and blocks until the Gdx thread has serialized the zoo. If saveBytes
     * throws IOException, data stays null and so does snapshot.data, which
     * resolveLocalVsSnapshotConflict checks.
     */
    private GoogleSavedGamesData createLocalSnapshot() throws InterruptedException {
        log("createLocalSnapshot");

        GoogleSavedGamesData localGoogleSavedGameOption = new GoogleSavedGamesData();

        long startTime = System.currentTimeMillis();

        assert this.data == null;

        //-----------------------------------
        // run runnable in LibGdx thread to sync on objects
        final boolean[] done = {false};
        // The Runnable is its own monitor: synchronized(this) inside run locks the same object as
        // synchronized(r) below, so notifyAll reaches the waiter.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    data = zoo.saveBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Setting done in finally wakes the waiting thread even when serialization
                    // fails.
                    synchronized (this) {
                        done[0] = true;
                        notifyAll();
                    }
                }
            }
        };


        Gdx.app.postRunnable(r);
        synchronized (r) {
            // Checking done under the monitor covers a run that finished before wait was reached,
            // and the loop also absorbs spurious wakeups.
            while (!done[0]) {
                r.wait();
            }
        }

        GoogleSavedGamesSnapshot newSnapshot = new GoogleSavedGamesSnapshot();
        newSnapshot.data = data;
        // Clearing the slot keeps the null assertion true on the next call.
        data = null;
        newSnapshot.playedTime = zoo.metrics.totalPlayedTime;
        newSnapshot.deviceName = platformApi.getPlatformInfo().deviceModel;
        newSnapshot.lastModifiedDate = System.currentTimeMillis();
        localGoogleSavedGameOption.snapshot = newSnapshot;
        localGoogleSavedGameOption.zooStatus = zoo.status;
        localGoogleSavedGameOption.init(zoo);
        localGoogleSavedGameOption.init(player);

        log("createLocalSnapshot. content: " + localGoogleSavedGameOption);

        // A one-shot debug setting lowers the local versionCode by one, for example 40 to 39, and
        // clears itself, so only this snapshot is affected.
        if (zoo.debugSettings.googleSavedOldVer) {
            localGoogleSavedGameOption.versionCode--;
            zoo.debugSettings.googleSavedOldVer = false;
            log("debug changed version code. content: " + localGoogleSavedGameOption);
        }

        long parseTime = System.currentTimeMillis() - startTime;
        log("createLocalSnapshot. time parsed state: " + (parseTime) / 1000f);

        return localGoogleSavedGameOption;
    }

    /**
     * Moves itself to the executor when called on the Gdx thread, so the blocking
     * getServerSnapshot call and everything that follows from it run there.
     */
    private void getGoogleSavedGamesSnapshot() {
        log("getGoogleSavedGamesSnapshot isGdx: " + GdxHelper.isGdxThread()
            + " isLoader: false");

        if (GdxHelper.isGdxThread()) {
            executor.execute(new Runnable() {
                public void run() {
                    getGoogleSavedGamesSnapshot();
                }
            });
        } else {
            getNextGoogleSavedGamesSnapshot(player.googleGames.snapshots.getServerSnapshot(SNAPSHOT_NAME));
        }
    }

    /**
     * Dispatches on a server result. A null result ends the operation. With no conflict, the work
     * routes by currSaveOperation. With a conflict, the attempt is counted and then a side is
     * picked automatically or by the player.
     */
    private void getNextGoogleSavedGamesSnapshot(GoogleSavedGamesSnapshotResult ssResult) {
        log("getNextGoogleSavedGamesSnapshot");

        if (ssResult == null) {
            log("getNextGoogleSavedGamesSnapshot server snapshots = null");
            saveIsFinished();
        } else if (!ssResult.hasConflict()) {
            log("getNextGoogleSavedGamesSnapshot snapshot has no coflict");

            // A conflict event is fired here too when earlier attempts in this operation had
            // conflicts that are now gone.
            if (conflictResolveAttempt > 0) {
                zoo.fireEvent(ZooEventType.googleSavesConflict, this);
            }

            if (currSaveOperation == GoogleSavedGameOperation.syncLocalAndServerStates) {
                resolveLocalVsSnapshotConflict(ssResult.snapshot);
            } else if (currSaveOperation == GoogleSavedGameOperation.updateServerState) {
                updateServerState(ssResult.snapshot);
            }
        } else {
            log("getNextGoogleSavedGamesSnapshot snapshot has coflict");

            conflictResolveAttempt++;

            // Giving up fires the conflict event and resets everything without writing.
            if (conflictResolveAttempt > info.maxConflictResolveAttempts) {
                log("getNextGoogleSavedGamesSnapshot max conflict resolution attempts performed");
                zoo.fireEvent(ZooEventType.googleSavesConflict, this);
                saveIsFinished();
                return;
            }

            serverConflictId = ssResult.conflictId;

            currResolutionScope = GoogleResolutionScope.server;

            // Empty sides are settled without parsing: if both are empty the operation ends, and
            // if one is empty the other is kept (1 keeps the conflicting snapshot, 0 keeps the
            // main one).
            if (ssResult.snapshot.data.length <= 0 && ssResult.snapshotConflict.data.length <= 0) {
                log("getNextGoogleSavedGamesSnapshot both datas are empty: SS: " + ssResult.snapshot.data.length + ", CSS: " + ssResult.snapshotConflict.data.length);
                saveIsFinished();
            } else if (ssResult.snapshot.data.length <= 0) {
                log("getNextGoogleSavedGamesSnapshot ss is empty: SS: " + ssResult.snapshot.data.length);
                getResolveConflict(1);
            } else if (ssResult.snapshotConflict.data.length <= 0) {
                log("getNextGoogleSavedGamesSnapshot conflicting is empty: CSS: " + ssResult.snapshotConflict.data.length);
                getResolveConflict(0);
            } else {
                // updateSnapshot returns null for a side that cannot be read and is not from a
                // newer version.
                leftGoogleSavedGameOption = updateSnapshot(ssResult.snapshot);
                rightGoogleSavedGameOption = updateSnapshot(ssResult.snapshotConflict);

                // An unreadable side that is not newer is dropped in favour of the other side.
                if (leftGoogleSavedGameOption == null || rightGoogleSavedGameOption == null) {
                    // Both null means both are unreadable, so the operation ends without a choice.
                    if (leftGoogleSavedGameOption == rightGoogleSavedGameOption) {
                        saveIsFinished();
                    } else {
                        getResolveConflict(leftGoogleSavedGameOption == null ? 1 : 0);
                    }
                    return;
                }

                //-----------------------------------
                GoogleResolutionOption resolution = getConflictResolutionOption(leftGoogleSavedGameOption, rightGoogleSavedGameOption, GoogleResolutionScope.server);

                log("getNextGoogleSavedGamesSnapshot. resolution: " + resolution);

                // RESOLVE_LEFT keeps index 0, the main snapshot; RESOLVE_RIGHT keeps index 1, the
                // conflicting one. Any other result asks the player, and the dialog's selection
                // later calls resolveWithSnapshot or resolveWithConflictingSnapshot.
                if (resolution == GoogleResolutionOption.RESOLVE_LEFT) {
                    toast("AUTO USE SS");
                    getResolveConflict(0);
                } else if (resolution == GoogleResolutionOption.RESOLVE_RIGHT) {
                    toast("AUTO USE CONFLICTING SS");
                    getResolveConflict(1);
                } else {
                    // The flag is raised before the dialog event is queued, so the UI already sees
                    // it when it handles the event.
                    confirmationRequired.setTrue();
                    log("getNextGoogleSavedGamesSnapshot show resolution dialog");

                    // The dialog event is fired through the game's sync executor instead of from
                    // this executor thread.
                    GdxContextGame.instance.syncExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            zoo.fireEvent(ZooEventType.googleSavesDialog, GoogleSavedGames.this);
                            toast("SERVER CONFLICT");
                        }
                    });
                }
            }
        }
    }

    /**
     * Index 0 keeps the main snapshot and 1 keeps the conflicting one. The service's answer goes
     * back into getNextGoogleSavedGamesSnapshot, which can report a further conflict and repeat
     * the cycle.
     */
    private void getResolveConflict(final int snapshotIndex) {
        log("resolveConflict using id: " + snapshotIndex + " is gdx: " + GdxHelper.isGdxThread());

        if (GdxHelper.isGdxThread()) {
            executor.execute(new Runnable() {
                public void run() {
                    getResolveConflict(snapshotIndex);
                }
            });
        } else {
            log("resolveConflict using id: " + snapshotIndex + " conflict id: " + serverConflictId);

            GoogleSavedGamesSnapshotResult ssResult = player.googleGames.snapshots.getServerSnapshotResolveConflict(snapshotIndex, serverConflictId);
            getNextGoogleSavedGamesSnapshot(ssResult);
        }
    }

    /**
     * Only equal createTime values are decided automatically, and then the higher experienceTotal
     * wins; with XP 500 left against 700 right, RESOLVE_RIGHT comes back. A full tie keeps local
     * in local scope and the conflicting snapshot in server scope. Different createTime values
     * leave the choice to the player.
     */
    public GoogleResolutionOption getConflictResolutionOption(GoogleSavedGamesData left, GoogleSavedGamesData right,
                                                       GoogleResolutionScope resolutionScope) {
        if (left.createTime == right.createTime) {
            log("getConflictResolutionOption. left XP: " + left.experienceTotal + " right XP " + right.experienceTotal);
            if (left.experienceTotal > right.experienceTotal) {
                return GoogleResolutionOption.RESOLVE_LEFT;
            } else if(right.experienceTotal > left.experienceTotal) {
                return GoogleResolutionOption.RESOLVE_RIGHT;
            } else {
                if(resolutionScope == GoogleResolutionScope.local) {
                    //use local if everything else is equal
                    return GoogleResolutionOption.RESOLVE_LEFT;
                } else {
                    return GoogleResolutionOption.RESOLVE_RIGHT;
                }
            }
        } else {
            log("getConflictResolutionOption. different create time: " + left.createTime + " vs " + right.createTime);
            return GoogleResolutionOption.RESOLVE_PLAYER;
        }
    }

    /**
     * Only records the choice and fires googleSavesConfirm; nothing is applied until
     * selectionConfirmed. currResolutionScope must be set, since a switch on a null enum throws
     * NullPointerException.
     */
    public void leftSavedGameSelected() {
        switch (currResolutionScope) {
        case local:
            currentSelection = GoogleSavedGameSelection.continueWithLocal;
            break;
        case server:
            currentSelection = GoogleSavedGameSelection.resolveWithSnapshot;
            break;
        }
        zoo.fireEvent(ZooEventType.googleSavesConfirm, this);
    }

    /**
     * Mirror of leftSavedGameSelected: the server copy in local scope, the conflicting snapshot in
     * server scope.
     */
    public void rightSavedGameSelected() {
        switch (currResolutionScope) {
        case local:
            currentSelection = GoogleSavedGameSelection.continueWithServer;
            break;
        case server:
            currentSelection = GoogleSavedGameSelection.resolveWithConflictingSnapshot;
            break;
        }
        zoo.fireEvent(ZooEventType.googleSavesConfirm, this);
    }

    /**
     * Applies the recorded selection; currentSelection must be non-null for the switch.
     */
    public void selectionConfirmed() {
        confirmationRequired.setFalse();
        zoo.fireEvent(ZooEventType.googleSavesConfirmed, this);

        switch (currentSelection) {
        case continueWithLocal:
            useLocalSave();
            break;
        case continueWithServer:
            useServerSave();
            break;
        case resolveWithSnapshot:
            resolveWithSnapshot();
            break;
        case resolveWithConflictingSnapshot:
            resolveWithConflictingSnapshot();
            break;
        }
    }

    /**
     * With leftOnly, the difference is just the left level; with index 2, left 15 and right 10, a
     * full comparison gives 5. Index 1 fires without touching the difference.
     */
    private void reportAnalyticsLogIn(boolean leftOnly) {
        if (firstTimeUserSignInIndex>0) {
            if (firstTimeUserSignInIndex==1) {
                zoo.fireEvent(ZooEventType.googleSavedLogIn, this);
            } else {
                localAndServerLevelDiff = leftGoogleSavedGameOption.zooLevel - (leftOnly ? 0 : rightGoogleSavedGameOption.zooLevel);
                zoo.fireEvent(ZooEventType.googleSavedLogIn, this);
            }
        }
    }

    /**
     * The resolve call hops to the executor when needed, so the loading flag and event go out
     * right away while the server call is still running.
     */
    private void resolveConflict(int snapshotIndex) {
        log("resolveConflict option: " + snapshotIndex);

        getResolveConflict(snapshotIndex);

        loadingScreenRequired.setTrue();
        zoo.fireEvent(ZooEventType.googleSavedLoading, this);
    }

    /**
     * Uploads the serialized live zoo and marks the local side settled, so later saves upload
     * directly.
     */
    private void useLocalSave() {
        log("useLocalSave");

        localConflictResolved = true;

        saveSnapshot(leftGoogleSavedGameOption.snapshot);
    }

    /**
     * Replaces the live zoo with the server bytes; loadZoo later commits the same server snapshot,
     * and that commit ends the operation.
     */
    private void useServerSave() {
        log("useServerSave");

        localConflictResolved = true;

        zoo.fireEvent(ZooEventType.googleSavedLoading, this);

        loadZoo(rightGoogleSavedGameOption.snapshot.data);
    }

    private void resolveWithSnapshot() {
        log("resolveWithSnapshot");
        resolveConflict(0);
    }

    private void resolveWithConflictingSnapshot() {
        log("resolveWithConflictingSnapshot");
        resolveConflict(1);
    }

    /**
     * The load runs on the timeTaskManager after info.loadServerStateZooDelay, while setNew and
     * the dialog cancel happen at once. The task reads rightGoogleSavedGameOption when it runs, so
     * that field must still be set then.
     */
    private void loadZoo(final byte[] data) {
        player.game.timeTaskManager.addAfter(new Runnable() {
            public void run() {
                TransientDataStore dataStore = new TransientDataStore(data);

                zoo.visiting = false;
                // A server save from an older version than the installed prefs, or a failed smoke
                // test, first runs the update steps using the server's version code.
                if (rightGoogleSavedGameOption.versionCode < player.prefs.versionCode || player.smokeTestFailed()) {
                    player.zooUpdatesInit(rightGoogleSavedGameOption.versionCode, true, false);
                    player.zooUpdatesBeforeLoad();
                }
                // autostart stays off while loading, so the zoo does not start before lab parents
                // are relinked and the pre-start updates have run; it is started explicitly
                // afterwards.
                zoo.saveAdapters();
                zoo.autostart = false;
                zoo.load(dataStore);
                zoo.lab.updateDeserializedParents();
                zoo.autostart = true;
                player.zooUpdatesBeforeStart();
                // The loaded state is written to local preferences before the snapshot is
                // committed back to the server.
                zoo.save(preferencesApi.dataStore);
                player.zooUpdatesSave();
                player.socialization.syncSocialNow();
                zoo.start();

                // Re-committing the server snapshot finishes the operation through saveSnapshot.
                saveSnapshot(rightGoogleSavedGameOption.snapshot);
            }
        }, info.loadServerStateZooDelay);

        zoo.setNew(false);

        zoo.fireEvent(ZooEventType.uiCancelAllDialogs, zoo);
    }

    /**
     * Entry point for regular saves. The bytes are uploaded only when the local side is settled
     * and nothing else is running; otherwise they are dropped, and an unsettled state starts a
     * sync instead.
     */
    public void updateGoogleSavedGamesSnapshot(byte[] data) {
        log("udategoogleSavedGamesSnapshot");

        if (zoo == null || zoo.visiting || GdxHelper.isIOS()) {
            // synchronizing disabled in visiting mode
            return;
        }

        if (!localConflictResolved) {
            log("updategoogleSavedGamesSnapshot. local not yet resolved. sync first");
            syncWithGoogleSavedGames();
            return;
        }

        if (currSaveOperation != null) {
            log("updategoogleSavedGamesSnapshot. running GSG operation, ignore. : " + currSaveOperation);
            return;
        }

        // Stored before the fetch because updateServerState runs later on the executor and reads
        // these fields.
        dataToSave = data;
        timeToSave = zoo.metrics.totalPlayedTime;
        currSaveOperation = GoogleSavedGameOperation.updateServerState;

        getGoogleSavedGamesSnapshot();
    }


    /**
     * Commits on the executor. The result is only logged, and the operation is finished whether
     * the commit succeeded or not.
     */
    private void saveSnapshot(final GoogleSavedGamesSnapshot snapshot) {
        log("saveSnapshot");
        if (GdxHelper.isGdxThread()) {
            executor.execute(new Runnable() {
                public void run() {
                    saveSnapshot(snapshot);
                }
            });
        } else {
            boolean success = player.googleGames.snapshots.savedGamesSave(snapshot);

            log("saveSnapshot. commit result: " + success);

            saveIsFinished();
        }
    }

    /**
     * Resets every per-operation field so the next sync or update can start.
     * localConflictResolved, firstTimeUserSignInIndex and localAndServerLevelDiff survive.
     */
    private void saveIsFinished() {
        timeToSave = 0L;
        dataToSave = null;
        serverConflictId = null;
        currentSelection = null;
        currSaveOperation = null;
        currResolutionScope = null;
        conflictResolveAttempt = 0;
        confirmationRequired.setFalse();
        loadingScreenRequired.setFalse();
        leftGoogleSavedGameOption = null;
        rightGoogleSavedGameOption = null;
    }


    /**
     * Writes into the fetched server snapshot object itself, keeping its other metadata and
     * replacing only data and playedTime.
     */
    private void updateServerState(GoogleSavedGamesSnapshot oldSnapshot) {
        GoogleSavedGamesSnapshot newSnapshot = oldSnapshot;
        newSnapshot.data = dataToSave;
        newSnapshot.playedTime = timeToSave;

        saveSnapshot(newSnapshot);
    }

    /**
     * Runs on the executor once the server snapshot has arrived without a conflict, and compares
     * it with the live zoo.
     */
    private void resolveLocalVsSnapshotConflict(GoogleSavedGamesSnapshot ss) {
        log("resolveLocalVsSnapshotConflict");

        if (zoo.visiting) {
            log("resolveLocalVsSnapshotConflict visiting mode. abort");
            saveIsFinished();
            return;
        }

        currResolutionScope = GoogleResolutionScope.local;

        GoogleClientInfo googleClientInfo = player.googleGames.client.getInfo();
        String googleId = googleClientInfo==null ? null : googleClientInfo.playerId;
        // The sign-in index is looked up with a null id when the client has no info.
        firstTimeUserSignInIndex = player.getGoogleIdFirstSignInIndex(googleId);
        log("connectedListener. Sign in, new user sign in index: " + firstTimeUserSignInIndex);

        try {
            leftGoogleSavedGameOption = createLocalSnapshot();
        } catch(InterruptedException e) {
            log("zoo serialilzation interrupted");
            return;
        }

        // A failed local serialization ends the operation instead of comparing.
        if (leftGoogleSavedGameOption.snapshot.data == null) {
            log("resolveLocalVsSnapshotConflict. local serialization failed");
            saveIsFinished();
            return;
        }

        // An empty server snapshot is first filled from the local save.
        if (ss.data.length <= 0) {
            log("resolveLocalVsSnapshotConflict. server data is empty. use local to initiate google saved games");
            reportAnalyticsLogIn(true);
            useLocalSave();
            toast("NO SERVER. CREATE FROM LOCAL");
            return;
        }

        rightGoogleSavedGameOption = updateSnapshot(ss);

        // A server save that cannot be read and is not newer leaves local play in place, and
        // nothing is uploaded.
        if (rightGoogleSavedGameOption == null) {
            reportAnalyticsLogIn(true);
            toast("SERVER IS CORRUPT. LOCAL ONLY");
            return;
        }

        log("resolveLocalVsSnapshotConflict. compare versions: local: " + leftGoogleSavedGameOption.versionCode
                 + " server: " + rightGoogleSavedGameOption.versionCode);
        // A server save written by a newer game version triggers a forced-update event and no data
        // is chosen; for example local 39 against server 40.
        if (leftGoogleSavedGameOption.versionCode < rightGoogleSavedGameOption.versionCode) {
            reportAnalyticsLogIn(false);
            GdxContextGame.instance.syncExecutor.execute(new Runnable() {
                public void run() {
                    zoo.fireEvent(ZooEventType.gameForceUpdate, zoo);
                }
            });
        } else {
            GoogleResolutionOption resolution = getConflictResolutionOption(leftGoogleSavedGameOption, rightGoogleSavedGameOption, GoogleResolutionScope.local);
            log("resolveLocalVsSnapshotConflict. resolution: " + resolution);

            if (resolution == GoogleResolutionOption.RESOLVE_LEFT) {
                reportAnalyticsLogIn(true);
                useLocalSave();
                toast("AUTO USE LOCAL");
            } else if (resolution == GoogleResolutionOption.RESOLVE_RIGHT) {
                reportAnalyticsLogIn(true);
                toast("AUTO USE SERVER");
                // useServerSave fires zoo events and schedules the load, so it is posted to the
                // Gdx thread.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        useServerSave();
                    }
                });
            } else {
                log("resolveLocalVsSnapshotConflict. show selection screen");
                reportAnalyticsLogIn(false);
                // The dialog flow goes through leftSavedGameSelected or rightSavedGameSelected,
                // then selectionConfirmed.
                confirmationRequired.setTrue();

                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        zoo.fireEvent(ZooEventType.googleSavesDialog, GoogleSavedGames.this);
                        toast("LOCAL CONFLICT");
                    }
                });
            }
        }
    }

    /**
     * Parses snapshot bytes in a throwaway temporal zoo. Readable data gives full details; an
     * unsupported format gives only versionCode set to the current version plus one, forcing the
     * newer-version path; another failure gives only the read versionCode if it is higher than the
     * current one, and null otherwise. With the current version at 40, a failed load that read 42
     * returns versionCode 42.
     */
    private GoogleSavedGamesData updateSnapshot(GoogleSavedGamesSnapshot ss) {
        log("updateSnapshot");
        GoogleSavedGamesData googleSavedGameOption = new GoogleSavedGamesData();

        long startTime = System.currentTimeMillis();
        Zoo newZoo = player.zooApi.createZoo(false);
        // Marked temporal so it is handled as a throwaway copy apart from the live zoo.
        newZoo.temporal = true;
        try {
            newZoo.loadBytes(ss.data);
        } catch (UnsupportedVersionException e) {
            // old game - force update;
            googleSavedGameOption.versionCode = zoo.metrics.versionCode + 1;
            log("updateSnapshot load ex: " + e);
            newZoo.destroy();
            return googleSavedGameOption;
        } catch (Exception e) {
            log("updateSnapshot load ex: " + e);
            if (newZoo.metrics.versionCode > zoo.metrics.versionCode) {
                googleSavedGameOption.versionCode = newZoo.metrics.versionCode;
            } else {
                newZoo.destroy();
                return null;
            }

            newZoo.destroy();
            return googleSavedGameOption;
        }

        // Status and beauty are started so level and status values are computed before they are
        // copied.
        newZoo.status.start();
        newZoo.beauty.start();

        // Copying into a new Status keeps the result independent of the zoo destroyed below.
        Status newStatus = new Status();
        newStatus.current = newZoo.status.current;
        newStatus.level.setInt(newZoo.status.level.getInt());
        googleSavedGameOption.snapshot = ss;
        googleSavedGameOption.zooStatus = newStatus;
        googleSavedGameOption.init(newZoo);
        googleSavedGameOption.init(player);

        newZoo.destroy();

        log("updateSnapshot. content: " + googleSavedGameOption);
        long parseTime = System.currentTimeMillis() - startTime;
        log("updateSnapshot. time parsed state: " + (parseTime) / 1000f);
        return googleSavedGameOption;
    }

    /**
     * The message string is built only when debug logging is enabled.
     */
    private void log(String message) {
        if (log.isDebugEnabled()) {
            log.debug("[" + "SavedGames" + "] " + message);
        }
    }

    /**
     * Toasts appear only in debug game builds.
     */
    private void toast(String message) {
        if (player.game.isDebug()) {
            zoo.platformApi.showToast(message);
        }
    }

    /**
     * Follows the local-versus-server sync path, but uses bytes decoded from a fixed embedded
     * string as the server side. It sets the operation state directly, without the lock or the
     * busy check. The resolution is only logged, and the selection dialog is shown unless the
     * embedded data needs a newer version.
     */
    public void testGoogleSavedGamesServerDummyState() {
        if (GdxHelper.isGdxThread()) {
            executor.execute(new Runnable() {
                public void run() {
                    testGoogleSavedGamesServerDummyState();
                }
            });
        } else {
            currSaveOperation = GoogleSavedGameOperation.syncLocalAndServerStates;
            currResolutionScope = GoogleResolutionScope.local;

            try {
                leftGoogleSavedGameOption = createLocalSnapshot();
            } catch(InterruptedException e) {
                log("zoo serialization interrupted");
                return;
            }

            byte[] data = null;
            try {
                data = Base64.instance
                        .decode("AAAAHgALTWV0cmljc0ltcGwAAABkeJzjYGAIjGdgZWBgqjvFyMDAIMwCJHiYgAQDM4gASf1zYkAHrAzMVauANAeSGBtQlMmCCYtaBgZFrKKYahmAbmCM31o86RyYN+tBAQO/21Iwm2mGAAMDAEQTC5UAAAAAwXMpLAALU3RhdGlrc0ltcGwAAACgeJxjYFAw0RVr1ZrAuNp490mJuwy7Z8nNkv7NABRsUzrACJLT0wRRbez2IMFWnnwwxVALpphnM+adlIiQ/M7gsGFOvOQPCO8nmCdVB6akOxh6eOWDpJnBlAwvROU3iMqvEN5LCO8VhPcawnsD4RUwgHgSr8E8iTSwyzSawYLiD8GC4jFgSvQAI8gG0YMQ3iEI7zADAInBSYMAAAAALC8bnQAMVmlzaXRvckd1aWRlAAAAF3icY2JgYApggAIAAwsAVQAAAAAwHUG6AAVSb2FkcwAAA4N4nDXURaxdVRTG8d2Wtq9QCNxzzr3v+DkEh+AQCC0EH0CR4CToBHe3Ii0uRVLgIcEhOAR3GeATCCToBJ1QihW33x7wkn/ePnvvtdf6vrXemzw2KfjZIoTypBCK73FECPnXOAgH4it7h2OxOyf6PgBf+j4M39k7wff++ML3oVhk73j8GkJ1Zgi1BPl++NzZIfjW2XH4xfkZzqWvz8cFuBAXhTD+MT61nowpWMrds8X8gd+t5+Is69+cXeztb3Cw7z/tn2NvKi7xxof4CJ/gM+yBPbEXdsdu2HtStOAY0Ser7gcciaPwo71TcKr1Tzga7hU/2zsNp1svwbGgqKCopKigvqC+pL5UZaHKgksF9wrVl6ovqSmoKaLrMa/KS5UX8hV/WZ+L86z/RswvX/GPvXmYb/0vYn75SuWXHCw5WNJSyFtEd7hXcrSaiWWwNBZwJsVECE2DO0JoV8ODIXTr4yk8jWewof2H8ZD1BmJn4AqxCa4Xq3XN7c5Xdb4e1sU6WNvevbgP9+MBrOTuLSjELsTy3roU0zAdY7gclzlbAQNch2vFENhUuA23emtlrBJCvzlmY9aUOMO6VsU58VFRXnGiis5wqozOcbLkbMXZWtZa9kYVjWpaVbWq61TZqbynoH8Mj+MJPAnO9JzpOdM/i+e8ZfYq81pFl7lf6UKlO5UuVbpXU9ZENVQ1lLSUtBR0FHTc6bnVc63nXs/9nss91/uNsLE7j2ItMfdgRW/cjHHvXYPlnHG3424Xuxe7pFvdI1jT/bvRu38TRu5fjWVhGmrTUJuGWkdrztecb7jdcL1lWsvpjsNd7Kzp6FbHGvbvQufejRiKuwpXIk6VyWhMRmMyWpPRxsmI03UnWsRpi1N3AzKkM2LXZMv38Vf4PnYOYfQWtg1h+DI2CyHjfMadlMpUNYlXE68PZMn3FfMBdhHzNrYT8wpmidGtjKMpZ1IKEpUkKhhMjP2fNf4PeA9zRL6BrUW+iE1F6numN6kepXqV6FmidwM9zOP/j3exo5jXsZWYF7CJGDOTmZ3UDKVmKTFTidkaLJwWs+pcvqtf72B7ka/C/A5N1VDnMx3MOJ1yLOVYwqmctnHaxmkb0TaibUjbkLaMtoy2lLaUtmRiasyiv/lOIt7ENiJeAl0jNY6et7clXnNnB9CQz5keo/zlDHRxoJuJ7iTpf3JQ16QAAAAA7XX2SgAGUmF0ZVVzAAAAE3icY2BgAAAAAwABAAAAAEmMWzQAB1NlY3RvcnMAAAEVeJx10UFOwkAUBuCpTdiSyAFMCgksZlW4AHoDSUTUrnqL2YhC4jE8BSggqIBeAD2BB+jalb6X9F+9v03epl/m5Z9/Ytf+zR4fIufcQCaROdH5Kz+X/9Qu5IfLZY5l6jrQSHToyrNUL1XPmOrmETRhZ6+gKdNr6CnbfINURvVshhsxDTPoEdkc5thM9QmpqD6rdqt0AWVdhSXUdKW6gpquVF+grKuwhp4zPeBGVL/QBtVvNGm11e9sVJu0DdFXqG1D9A1q2xB9h9o2RLdQ24boDkoz71UbVZk/oDTzJ5S9YJFC2QsWXSh7waIHZZn9rWpckdmPoSyzv4Oynv09lPXsJ1DWs59CbeboH6KFkHIAAAAAlWb7nwAISGFiaXRhdHMAAAATeJxjYGAAAAADAAEAAAAASYxbNAAHUHJvZml0cwAAACd4nGNgYGCMP5AxhQFIMwKJFAYESGFgROIxAABf2ALoAAAAALzB9koADFN0YXJ0ZXJQYWNrcwAAAB54nGNkYGJg4HJ8+v3ZaQYgAAAaKQPcAAAAACCdNTgADU9ic3RhY2xlc0ltcGwAAAgbeJwtl3tsk9cZh/059ufYie3EOHEcJ46T2E5sx1dKQGOlXTvQKE25lWpqUYGyIXrJuLQU2qaB0UEZGqUICiUMGCBNWlm5tzCKCksiEDB1iE3QcSliZRTScVnp6MbUafLz21+Pfu853znfOed93/Mei/XFU7fbb9fPsZy6tj4QqQL+AAjbjSJqDoOqOoyhK5aO+IUf1z2DMTTTUvw89AXKtxnE/0nPpNdyeszU/twmkA0aRaQWoFKzQP4wiPfRlo2gkv9G5f8EEnMxtjk1SkZtO4roy+4vGvsKZ1C5g1J9IHkTY3o1KjaqqHpTi4uqN/0rVDaFio2RGipsw9i2CJV+C5Wci8pPEj5hzMx6kF7KotP7WHT2fpDygfgzIL2JLs371LMSxNQz/TYqcQtkssJQoyO+2TaonS6+NtB8n5CyFNviDzF7Po0xxkb2pn6OseWCUTyVpk0cTnQIaNpiFA8uuo+NbJ2tc1jBihLd2pdWPm/9B2irYAdTa0B0FMaouiSexJhZwucZk88T51DxwyDWzn82VYKWPlYU2wFCf8QYvB9EXsOYvAiitUWjvWFeUdlje1F1Z1DhL1A1O0DyGmj9frHNDHUUldnkQMX3gKwDY64cpOfJuBakZmKM7QeBZuBfxWaFXwCxnHHq1tE19uXAPdZSRO0vQXkfMF+nzTegnkGMFU9bTt28FK09aBRh3aGhbcB9lNld+kHPfLagnIXZygrAN4uFVQdA5WzWXj4M5YwIPRgr5gC39sW5i5+wlljGbbu0xus2iih7HFV+EPidoOYj2oKHinin7Lmi8Z3yGSjnMOC5grFsCKjsBIGdwla61E3WUiaysFadmPMcHllhAtcZHNpzG1XWD8qHY/ROUGLZILhB+K7wJT1rTwLvCxgrloHyMxp6pLZuLPB04T3OrH5JE/nzoHK94mEZ/9lMSujN9+DJWWtxRavT37Avubc4v6Zuzi/vAC6DRacm02Z5QCfdiSqZA8rWg9JvaSv3ANdGYHzIKPWjQGQAnwhtANm7wCxh67LHOcbcSVRqC6ieqJPeBEofo0vJZmBZjLFAANnbDoOqKcBSpQ+mqcsxhdNfQO559qwgryucE4YKa0BuAMQWAksnMJ4D0dPqeYUtz+LQtsJCkP8KWMJCjJ41fuBYqdz6JGgdRg7JK0O3TUQVloO2v5Lnk49yKg4fMLcASwJYJ+HCzlEg2gMSD9CWegj/LO3m4FyvA8d7wPId2lInQEGenK2mLRrjxBrOc5qNT6NqluE9tUdICd5DwP8GxmA1KL0Jkn/gbqzUFel+DwTXgfBFEBlPFvZ1gKpXgWMBsM+nS00jbmoZq6h6DRSU3Qq/x70Ln4C8ElnmAjBJEGb5y8CYA6yv0Bbu03crQM4AyecFdcm2aszBIHocVJ4Dg6YqWR0B9Q/LI4cr/Q7IaUmj9swQEH0ExB4G1q+ArQbYt4HGScrlXaB2FYEQfUV+/aFceBLI3AGJPThRYidwD5djypNLTNzN9ibw3AWO3bpQLoPms7pl3gWZ4eryC1C6FXinKYccZJktG9nBbLe2boO27mVQ2ggchKhpM2XcDywfAe/3QKACtOrgMrqBWrYrGnt0uR0AvsuK92XAdlFF1M9AYjrIK59lt4Pod5Vpu0CpUp5lMijpBq3/BQ1XlHf1nX0KsN0AVXaN8plGuQeCe1WVjMGvrU9pzOsYzVU61Ok61Pn8rpWkYzYuYM9CH6Oal4AEXmCr3cUHwa2gXtdZSMbmRcC1DpT9VjOc0KVRA5yD9LtLVFntVEnl0PWyG7i36V75HbVNy6+JYuO0sFsuNZqhDaLKbmoiL95qBvFPM/I5M9Q/Aer+zJi1H4AWIb4VRL4h6fh+SNKpOK6kY5JKrJ8ymCumMCRtm6VW4AlqtfOA4zLwxHTpv0RyzHYq8+0Axj2Gts7WzTxCl3Ats5ec020/DtVwS1XJFd1OR8hg3iSoXsh35o+Au4nBvL2g5BHlSHVx9QBjgq66E0q/55V39zGRazHwhDFWdRK+1V+r7qlkdt8xRhk0AUQeY6Lwg6iGs1rDUuCnWO9vm8LBpf+Gavpa6glUbhbInFXdelAYoWI2oGfEWtD0OT3DQ7hJmn+iB0CpbpkLIPcSbTGvqtinQJLKuC91AMTfBKH3KWaTx/RUWK46eZzusRsgs0K19wx6RjrlIW69A46oPF8pNVrhO4subQOqdD4G0f8HbI9eBZ8q3l/UA2CMIuBVYCiKbUf4zvElsHVIqXqyHlMwL1K831IRpQ/K1gL/DOCcoLa3dR+N5vyMALAGOVT7YJTjDAhV6IgNUH2ZLoNGoNwrQdm/MIbfRzVfBfEujLGZqntOgXQ7bdlxIPMoxsR6VOUHwPsuPliyG9j2yr2Pocq6UM6rKs/fUO29S2gC/vFy/el6Wsb0JB2vN2W7vK6gN+Wz6rJRLsWTpj92R67YgWoU4j/FWCd3C36Lqt+OquogHuz9KlVWKmQCCpkbyhMJZY12VPVVVK0DVR8hSBpyio57wLcPlJ6nzTUXGJXArhhzXlL19KxcOK5HWlAvt2uoZsKiL3IUVf8bVM0dfDc6Q359QJXxdT0KPajGH6Aa9qAiPAN7a/5DZje85DMnhaDpV8XS9DhwnAT1m1TGLNX9p/Sb/ztoS6hYuElqbuQdZw/xTLL7Ryo169XqWU1pZO/lPmo8q3DS2zcVwZMbDunF4EIFpily7tP9sE43iaLDpbeFbTDIjFSsfMbsgesqXKar+tVVEJtq+R8MBmhOAAAAADLRlkYACFJlcXVlc3RzAAAAH3icY2CAACYGBsb4/Qc5PjMwAAAOAgLeAAAAAJdMkNsAC0J1dHRlcmZsaWVzAAAAUnicY7ZdfJ2LgZmRAQaYwSSbdF6MDIgxSb6CA0R/2GUdCqI/ttpag+h3ARsbgBRjvvGiSyTpYIDrYGDgAZkARPEHMqYAmQCt/xnAAAAAABh7tm0ACUNlbGxzSW1wbAAAAB14nGNkgIBWIE6W/i31WTIRABHvA4cAAAAAs5nMWgAFU2hlbGwAAAAheJxjZvgPBQxAwMjIAAWM8ftbOCsByscKIwAAAADhzruWAARRdWl6AAAAHHicY2BgYIw/0N5xjwELAABFhQMOAAAAALvgGNQABkV2ZW50cwAAACx4nGNkYGDbl36cAQT+A8GHnjfGDCiA8T8UIIQwRRAAAF4gGHwAAAAAuiJougALTGlicmFyeUltcGwAAAATeJxjYmAAAAAJAAMAAAAA/Xb8fAAGQmVhdmVyAAAAFnicY2CAAGYQAQAAHAAEAAAAAKtjyaEADUJ1aWxkaW5nc0ltcGwAAAILeJxl1EtIVFEYB/Bzx3uOSF6Fmqszzn3M3PIKUpexgcYsrCBpYdSyjRmI5MKFCFGrViEpgqgELiKIIqK1gVhBC4mi6GFZ08syX2NOaSmlkVIQQh//7y5/nPOd73HOFUJo4kh5w3SLcGOrQtfExte5WDMi2t1+QiPp2jua7fQQGlZtg1rG+U1IXuhPhupLHhBSA8vVocPmbu0/JU5PnMo753aTVUK71qA/jC0RKpjbdls+snrIxtbU/Kx87B8SQE/sLNJTcwDpmXEMadRoQXouS5FeyHykMX0F6aXOknhlsFQzRhrptXke6Y2dQXrrs43vfFbQ++A60njAOvEhYCd+9CuQJoIzSJ8C1q9Jn/Vryr6PNG2yWDMGO3FWZ2VndRZrzmAnfjZZXvP2EFLOZ3P8EtAWFtXduiK/hmtw1YLOYi0aLNY3k43ju83GsVTObs5yQK+J6mhMyh+uRZ/VxVy9/OnRN/SPVry9SKvePkLZobxG+cs7IIDWvGoMv55II/2J7wBSwokiaZaEP4AqsIuQNsW3EzqY6juhCq0upOLELkJH7/beUJudS6Qgod1rV1uciAAKu7TRg5VNV5UZaaKNHgvnVGn8JnRCRbxapKi3B2sss4uRYu5WTKLCKsSyK2MhrDEoO4uxktFmmKOqip5E2hk5TjZeHh3er1IldYT+AlhA/WQAAAAAaPzEgwAGU3RhdHVzAAAAE3icY2RABgAAHAACAAAAAMZosOgADVdhcmVob3VzZUltcGwAAAATeJxjYAACAAAFAAEAAAAAR1/ymQAGUXVlc3RzAAABsHicjZLPSwJBFMdn1EyEQAiM6g9Qow518aSgoiRkSmse7KCz7rgOrTPu7mzmsX8iunbr2KV7BP0f/QNB9w427qw/VtAc2Me8eW/n+5n3XhiEA8Bd5+KDcOytyYlr4ViGD3tIJRxxO5u+T7d0izlUazCDYCuvQwCipoNtrpM7bAGQYgNMlR4b1JGa5EjNKLVioVxUUsc25k3GKkzDSVvEUwDK2wPmKQgFxeZs4mnuqcflJUh7I8zWasg9h5y4IFkz73COra4xKncYFfdFECV9xJnAy3UwFbEGwcMBs3iySwzhZhKqQwyNUL0+GuBM/lppKfVqLeGHZh2CjBl2dC4j8eWaRINz/N32j+dcra/xgcBHWp/QrGtLqINVxm69FyyUGE4BgmYpD0JyO1UOLBQOvXhO65/u+pXL1OZIt1B/jXTUnGVJ7QUC2aynmCfeXi++7xevD8mkpst9mwlHTC9jo4cjGYwS2mUFt+8rOKB/SI42GZLyZamaWJiGnG0TURPKl9GgD00OyYxjG4Cdr8/33yaAr9/P8Yd+eBz7qDzGcxeBN/e/P+dr81IAAAAAY3V7DgAIVmlzaXRvcnMAAAATeJxjYGAAAAADAAEAAAAASYxbNAADTGFiAAAAE3icY2aAAQAAKAAEAAAAAKcuVxMADFR1dG9yaWFsSW1wbAAAAGB4nGNlAAJeA5W4VBCDoaL4VAuYYTvLZSqYIblWfC6YYbK3sRPMYJ+18y6YsUwt2wXMKPpxPRyi+KmBKpihtbNFDGrg8nIwQ1tQNR3MSPW53gxmAABx4hZ+AAAAAHya2gwAB0FjaGlldnMAAAAZeJxj+g8FDGBgA8QCAHz8CEcAAAAAQ2SEZgAKU2N1YmFkaXZlcgAAAGd4nGNgYGRkYGAQAWJxBgbG+P0LXyxgYA4q32DIwMBhxAACjOoBDEzMQIYoC5BgDSrfKApUXACWYyhogMhVgOS4gXLyDAxuARA5PgEGZpDhzEAFTDIgBYL/oQAAm/0UDAAAAADqcJr7AAhQcm9kdWNlcgAAAB94nGNgAALG+P012yoZIIAJiFkAKdMC0QAAAABiXHxRAA1OeWFDaGFyYWN0ZXJzAAAAE3icY2BgAAAAAwABAAAAAEmMWzQACUhhbGxvd2VlbgAAABJ4nGNgAAAAAgABAAAAAEU/jZI=");
            } catch (IOException e) {
                e.printStackTrace();
            }
            GoogleSavedGamesSnapshot newSnapshot = new GoogleSavedGamesSnapshot();
            newSnapshot.data = data;

            // The embedded data is parsed like a real server snapshot, so its version decides
            // between the forced-update path and the dialog.
            rightGoogleSavedGameOption = updateSnapshot(newSnapshot);

            log("resolveLocalVsSnapshotConflict. compare versions: local: " + leftGoogleSavedGameOption.versionCode
                    + " server: " + rightGoogleSavedGameOption.versionCode);

            if (leftGoogleSavedGameOption.versionCode < rightGoogleSavedGameOption.versionCode) {
                //FORCE UPDATE;
                zoo.fireEvent(ZooEventType.gameForceUpdate, zoo);

            } else {
                log("resolveLocalVsSnapshotConflict. resolution: " + getConflictResolutionOption(leftGoogleSavedGameOption, rightGoogleSavedGameOption, GoogleResolutionScope.local));
                log("resolveLocalVsSnapshotConflict. show selection screen");

                // Analytics, the confirmation flag and the dialog event all run together on the
                // sync executor.
                GdxContextGame.instance.syncExecutor.execute(new Runnable() {
                    public void run() {
                        reportAnalyticsLogIn(false);
                        confirmationRequired.setTrue();
                        zoo.fireEvent(ZooEventType.googleSavesDialog, GoogleSavedGames.this);
                        toast("LOCAL CONFLICT");
                    }
                });
            }

        }
    }

}
