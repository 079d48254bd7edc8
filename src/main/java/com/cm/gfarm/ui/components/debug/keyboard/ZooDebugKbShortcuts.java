/*
 * Registers debug keyboard shortcuts on the shared key-task manager, each running code against the
 * bound zoo. The shortcuts save and restore game state through external text files and the
 * clipboard, record and replay input with the game recorder, start tutorial steps and events,
 * switch modes and change levels, resources, camera zoom and clock time. The zoo field is set only
 * in onBind, so handlers that read it rely on a view having been bound first. Restore handlers
 * find the newest .txt save in external storage, and the F1 save writes its recording to a .rec
 * file with the same base name. The registered shortcuts are also listed in an HTML table that
 * init exposes through the debug API.
 */
package com.cm.gfarm.ui.components.debug.keyboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.LifecycleListenerAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.ServerGetZoo;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooDialogsAdapter;
import com.cm.gfarm.ui.components.debug.ZooDebugUtils;
import com.cm.gfarm.ui.components.dialogs.AnnounceCompetitionPopup;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.input.keyboard.KeyTask;
import lorvario.common.gdx.api.input.keyboard.KeyTaskManager;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.common.gdx.util.recorder.RecorderMode;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlReportWriter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ReportHtmlAdapter;
import lorvario.util.io.Base64;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;

/**
 * Bound to a ZooView whose id is the zoo most handlers act on; implementing HtmlReportWriter lets
 * the debug API render the shortcut table from htmlReport.
 */
public class ZooDebugKbShortcuts extends BindableImpl<ZooView>
        implements HtmlReportWriter {

    public @Autowired ZooControllerManager controller;
    public @Autowired DebugApi debugApi;
    public @Autowired GdxContextGame game;
    public @Autowired InfoApi infoApi;
    public @Autowired InputApi inputApi;
    public @Autowired PlatformApi platformApi;
    public @Autowired Player player;
    /**
     * Every shortcut below is registered with this manager, and its task list is what htmlReport
     * prints.
     */
    public @Bind(".inputApi") @Autowired KeyTaskManager keyCapture;
    public @Autowired PreferencesApi preferencesApi;
    public @Autowired SpeciesApi speciesApi;
    public @Autowired ZooDialogsAdapter zooDialogsAdapter;

    /**
     * Assigned from the view's id in onBind and null until a view is bound.
     */
    private Zoo zoo;

    @Override
    public void init() {
        super.init();
        // F1 serializes the zoo with the game data store and Base64-encodes it. It writes the text
        // to an external ZooSave_<date>.txt file and to the clipboard, restarts recording, and
        // arranges for that recording to be written to the matching .rec file.
        keyCapture.addKeyPressRun("Save game state into file and clipboard", new Runnable() {

            // State kept between F1 presses: the exit listener of the latest save and that save's
            // .rec file, so older mode listeners can tell they are no longer the newest.
            LifecycleListener listener = null;
            FileHandle recFile = null;

            @Override
            public void run() {
                try {
                    // Before a new save, the previous exit listener is disposed, which writes the
                    // old recording to its .rec file if still recording, and then unregistered so
                    // only one exit listener stays active.
                    processListenerSave(true);
                    byte[] saveBytes = zoo.saveBytes(game.dataStore);
                    String base64Save = Base64.instance.encode(saveBytes);


                    // Each space and colon of the date text becomes an underscore, giving one
                    // token with no colons that serves as the base name of both the .txt and the
                    // .rec file.
                    String fname = "ZooSave_" + "" + new Date().toString().replace(" ", "_").replace(":", "_");

                    FileHandle textFile = Gdx.files.external(fname + ".txt");
                    final FileHandle externalSave2 = Gdx.files.external(fname + ".rec");


                    textFile.writeString(base64Save, false);
                    Gdx.app.getClipboard().setContents(base64Save);
                    // Stopping, centering on a known building and only then recording makes every
                    // recording start from the same camera position that the Ctrl+F5 replay
                    // restores.
                    GameRecorder.instance.stop();
                    if (model.getZoo().isIsland()) {
                        model.getZoo().islands.tom.getObj().centerViewport();
                    } else {
                        model.getZoo().buildings.findBuilding(BuildingType.BOX_OFFICE).getObj().centerViewport();
                    }
                    recFile = externalSave2;
                    GameRecorder.instance.record();
                    // Fires on every recorder mode change, the new mode coming first. Only a switch
                    // from record to null or playback, while this save is still the latest, writes
                    // the .rec file. It then drops the exit listener without disposing it, so this
                    // file is not written a second time on exit.
                    GameRecorder.instance.mode.addListener(new HolderListener.Adapter<RecorderMode>() {
                        @Override
                        public void afterSet(HolderView<RecorderMode> source, RecorderMode newValue, RecorderMode oldValue) {

                            if (externalSave2 == recFile && oldValue == RecorderMode.record && (newValue == null || newValue == RecorderMode.playback)) {
                                byte[] recBytes = GameRecorder.instance.saveBytes();

                                externalSave2.writeBytes(recBytes, false);
                                System.out.println("make game REC save2 " + externalSave2.file().getAbsolutePath());
                                processListenerSave(false);
                            }

                            System.out.println("ZooDebugControl.invoke " + newValue);
                        }
                    });

                    // On application dispose, a recording still running is written to this save's
                    // .rec file, so closing the app without stopping the recorder still keeps it.
                    listener = new LifecycleListenerAdapter() {
                        @Override
                        public void dispose() {
                            if (GameRecorder.instance.isRecording()) {
                                byte[] recBytes = GameRecorder.instance.saveBytes();

                                externalSave2.writeBytes(recBytes, false);
                                System.out.println("make game REC save " + externalSave2.file().getAbsolutePath());
                            }
                        }
                    };

                    Gdx.app.addLifecycleListener(listener);
                    System.out.println("make game save " + textFile.file().getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With true (a new F1 save) the old listener's dispose runs first, possibly writing
            // its recording, then it is removed; with false (from the mode listener after the .rec
            // is written) it is only removed, so the file is not written again.
            private void processListenerSave(boolean disposeIfExists) {
                if (listener != null) {
                    if (disposeIfExists) {
                        listener.dispose();
                    }
                    Gdx.app.removeLifecycleListener(listener);
                    listener = null;
                }
            }
        }, Keys.F1);
        // Stopping the recorder is how a session started by F1 ends; the F1 mode listener writes
        // the .rec file when the mode leaves record for null or playback.
        keyCapture.addKeyPressRun("Stop game recorder", new Runnable() {
            @Override
            public void run() {
                GameRecorder.instance.stop();
            }
        }, Keys.CONTROL_LEFT, Keys.F4);
        keyCapture.addKeyPressRun("Take a screenshot", new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same date-derived name pattern as the F1 save, with a .png
                    // extension.
                    FileHandle fileHandle = ZooDebugUtils.makeScreenshot("ZooSave_" + "" + new Date().toString().replace(" ", "_").replace(":", "_") + ".png");
                    System.out.println("make screen shot " + fileHandle.file().getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Keys.F2);
        // Posted to the render thread. The clipboard text is tried first, and when loadZoo returns
        // false the newest .txt save from external storage is loaded instead.
        keyCapture.addKeyPressRun("Restore game state from clipboard value", new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!ZooDebugUtils.loadZoo(Gdx.app.getClipboard().getContents(), zoo, preferencesApi)) {
                            ZooDebugUtils.loadZoo(getLastSave(), zoo, preferencesApi);
                        }
                    }
                });
            }
        }, Keys.F3);
        // The counter is incremented inside the description, so labels read 1 to 8 while stepIndex
        // runs 0 to 7; Right Alt with numpad 1 therefore runs step 1, stepIndex 0.
        for (int i = 0; i < 8; ) {
            final int stepIndex = i;
            keyCapture.addKeyPressRun("Run tutorial with step №" + ++i, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Picks the first tutorial step of the current island: greenInit on
                        // island0, the island1 equivalent otherwise.
                        TutorStepType tutorStepType = (zoo.getIslandType() == IslandType.island0) ?
                                TutorStepType.greenInit : TutorStepType.island1_st4_1_greenInit;
                        // Offsets by enum declaration order, so stepIndex 2 on island0 gives the
                        // constant two places after greenInit; an index past the last constant
                        // throws and is caught below.
                        TutorStepType type = TutorStepType.values()[tutorStepType.ordinal() + stepIndex];
                        System.out.println("ZooDebugControl run tutor " + type);
                        TutorStepInfo si = zoo.tutor.tutorSteps.getById(type.name());
                        zoo.tutor.addStep(si);
                        // Plants are made available along with the step, so a tutorial started
                        // mid-game has what its steps need.
                        zoo.islands.setPlantAvailable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Keys.ALT_RIGHT, Keys.NUMPAD_1 + stepIndex);
        }
        // Passivates and removes each active tutorial step, then, only on an island, adds the
        // energy-out dialog step that matches the island type.
        keyCapture.addKeyPressRun("Set tutorial steps with single \"energy out\"", new Runnable() {
            @Override
            public void run() {
                for (TutorStep tutorStep : zoo.tutor.active) {
                    tutorStep.onPassivate();
                    zoo.tutor.active.remove(tutorStep);
                }
                if (model.getZoo().isIsland()) {
                    TutorStepType energyOutDialog = (zoo.getIslandType() == IslandType.island0) ? TutorStepType.energyOutDialog : TutorStepType.island1_energyOutDialog;
                    TutorStepInfo si = zoo.tutor.tutorSteps.getById(energyOutDialog.name());
                    zoo.tutor.addStep(si);
                }
            }
        }, Keys.ALT_RIGHT, Keys.F8);
        // Both island shortcuts look up the island in the enabled-islands map by type before
        // calling goToIsland.
        keyCapture.addKeyPressRun("Go to island", new Runnable() {
            @Override
            public void run() {
                zoo.energy.enabledIslands.get(IslandType.island0).goToIsland();
            }
        }, Keys.ALT_LEFT, Keys.F5);
        keyCapture.addKeyPressRun("Go to xmas island", new Runnable() {
            @Override
            public void run() {
                zoo.energy.enabledIslands.get(IslandType.island1).goToIsland();
            }
        }, Keys.ALT_LEFT, Keys.F6);
        // Same clearing as the energy-out shortcut, but the step added is the magic-dust dialog
        // for the current island type.
        keyCapture.addKeyPressRun("Set tutorial steps with single \"magic dust\"", new Runnable() {
            @Override
            public void run() {
                for (TutorStep tutorStep : zoo.tutor.active) {
                    tutorStep.onPassivate();
                    zoo.tutor.active.remove(tutorStep);
                }
                if (model.getZoo().isIsland()) {
                    TutorStepType magicDustIslandDialog = (zoo.getIslandType() == IslandType.island0) ? TutorStepType.magicDustIslandDialog : TutorStepType.island1_magicDustIslandDialog;
                    TutorStepInfo si = zoo.tutor.tutorSteps.getById(magicDustIslandDialog.name());
                    zoo.tutor.addStep(si);
                }
            }
        }, Keys.ALT_RIGHT, Keys.F9);
        keyCapture.addKeyPressRun("Inverse plant availability", new Runnable() {
            @Override
            public void run() {
                zoo.islands.plantAvailable.inverse();
            }
        }, Keys.ALT_LEFT, Keys.F7);

        // Posted to the render thread. It loads the newest save, then looks for a .rec file with
        // the same base name next to it; a save with no recording is only loaded, not replayed.
        keyCapture.addKeyPressRun("Restore last save, save recording into file and center viewport onto \"office\"", new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String lastZooSave = getLastSave();
                        ZooDebugUtils.loadZoo(lastZooSave, zoo, preferencesApi);

                        FileHandle lastZooSaveFile = getLastZooSaveFile();
                        if (lastZooSaveFile == null) {
                            return;
                        }
                        // A save named ZooSave_X.txt pairs with ZooSave_X.rec in the same folder.
                        File fileRec = new File(lastZooSaveFile.parent().file(), lastZooSaveFile.nameWithoutExtension() + ".rec");


                        if (fileRec.exists()) {
                            FileHandle recFileHandle = new FileHandle(fileRec);
                            // Any playback or recording in progress is stopped before the new
                            // recording's bytes are loaded.
                            if (GameRecorder.instance.isPlayback() || GameRecorder.instance.isRecording()) {
                                GameRecorder.instance.stop();
                            }
                            GameRecorder.instance.loadBytes(recFileHandle.readBytes());
                            // Centers on the same building as the F1 save does before recording, so
                            // playback starts from the camera position the recording began at.
                            if (model.getZoo().isIsland()) {
                                model.getZoo().islands.tom.getObj().centerViewport();
                            } else {
                                model.getZoo().buildings.findBuilding(BuildingType.BOX_OFFICE).getObj().centerViewport();
                            }
                            GameRecorder.instance.play();
                        }
                    }
                });
            }
        }, Keys.CONTROL_LEFT, Keys.F5);

        // Loads through the player with the clipboard text; the callback receives whether that
        // load succeeded, and on false loads the newest save from external storage.
        keyCapture.addKeyPressRun("", new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The Boolean is unboxed by the negation, so the callback expects a
                        // non-null success flag.
                        Callable.CP<Boolean> p = new Callable.CP<Boolean>() {
                            @Override
                            public void call(Boolean param) {
                                if (!param) {
                                    String lastSave = getLastSave();
                                    ZooDebugUtils.loadZoo(player, lastSave);
                                }
                            }
                        };

                        String clipboard = Gdx.app.getClipboard().getContents();

                        ZooDebugUtils.loadZoo(player, p, clipboard);
                    }
                });
            }
        }, Keys.CONTROL_RIGHT, Keys.F6);
        keyCapture.addKeyPressRun("Forget player", new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        zoo.player.forgetMe();
                    }
                });
            }
        }, Keys.CONTROL_LEFT, Keys.F6);

        // Each mode shortcut goes through setMode, which mutes audio and switches the controller's
        // mode on the render thread.
        keyCapture.addKeyPressRun("Open warehouse", setMode(ZooMode.warehouse), Keys.ALT_RIGHT, Keys.F4);
        keyCapture.addKeyPressRun("Open shop", setMode(ZooMode.shop), Keys.ALT_RIGHT, Keys.F5);
        keyCapture.addKeyPressRun("Open zoo", setMode(ZooMode.zoo), Keys.ALT_RIGHT, Keys.F6);
        keyCapture.addKeyPressRun("Open aquarium", setMode(ZooMode.aquarium), Keys.ALT_RIGHT, Keys.F7);
        keyCapture.addKeyPressRun(new Runnable() {
            @Override
            public void run() {
                // Schedules the model's easter task, passing 3f as the delay to scheduleAfter.
                model.getModel().easter.task.scheduleAfter(3f);
            }
        }, Keys.CONTROL_LEFT, Keys.F12);

        keyCapture.addKeyPressRun("Launch \"Pirate\" event", new Runnable() {
            @Override
            public void run() {
                // Starts the pirate1 event only when no regular event is current; otherwise the
                // key does nothing.
                RegularEvents events = model.getModel().events;
                EventInfo eventInfo = events.eventList.getById("pirate1");
                if (events.currentEvent.isNull()) {
                    events.startEvent(eventInfo);
                }
            }
        }, Keys.CONTROL_RIGHT, Keys.NUMPAD_2);

        keyCapture.addKeyPressRun("Display zoo name editor", new Runnable() {
            @Override
            public void run() {
                zoo.player.zooEditNameShow();
            }
        }, Keys.ALT_LEFT, Keys.NUMPAD_0);

        keyCapture.addKeyPressRun("Launch event \"Witch\"", new Runnable() {
            @Override
            public void run() {
                // The first press starts the witch event if none is current. Later presses try to
                // activate the next stage and, when activateNextStage returns false, fulfill the
                // event tasks instead; audio is muted in every case.
                RegularEvents events = model.getModel().events;
                EventInfo eventInfo = events.eventList.getById("witch");
                if (events.currentEvent.isNull()) {
                    events.startEvent(eventInfo);
                } else if (!events.activateNextStage(true, false)) {
                    events.fulfillTasks();
                }
                disableAudio();
            }
        }, Keys.CONTROL_RIGHT, Keys.NUMPAD_1);

        keyCapture.addKeyPressRun(new Runnable() {
            @Override
            public void run() {
                disableAudio();
                // Checks the controller's zoo, not the bound one, to decide whether to go home
                // from an island.
                if (controller.getZoo().isIsland()) {
                    zoo.islands.homeClick();
                }
            }
        }, Keys.CONTROL_RIGHT, Keys.F12);

        keyCapture.addKeyPressRun("Get friends management awards", new Runnable() {
            @Override
            public void run() {
                // Fills both reward containers with fixed amounts, then fires visitRewardShow so
                // the visit-reward view shows them.
                zoo.friendsManagement.collectedResources.add(ResourceType.MONEY, 116);
                zoo.friendsManagement.collectedResources.add(ResourceType.XP, 16);

                zoo.friendsManagement.finalTaskRewardResources.add(ResourceType.TOKEN, 6);
                zoo.friendsManagement.finalTaskRewardResources.add(ResourceType.XP, 6);

                zoo.friendsManagement.fireEvent(ZooEventType.visitRewardShow, zoo);
            }
        }, Keys.ALT_LEFT, Keys.F12);

        keyCapture.addKeyPressRun("Launch \"Easter\" event", new Runnable() {
            @Override
            public void run() {
                // The first press activates the event and later presses force its task; the black
                // friday shortcut below follows the same pattern.
                if (!zoo.easter.isActive()) {
                    zoo.easter.activate();
                } else {
                    zoo.easter.forceTask();
                }
            }
        }, Keys.CONTROL_RIGHT, Keys.NUMPAD_3);

        keyCapture.addKeyPressRun("Enable \"black friday\" event", new Runnable() {
            @Override
            public void run() {
                if (!zoo.blackFriday.isActive()) {
                    zoo.blackFriday.activate();
                } else {
                    zoo.blackFriday.forceTask();
                }
                // The announce-competition popup is shown on every press, whether the event was
                // just activated or already active.
                controller.dialogs.showDialog(zoo.announceCompetition, AnnounceCompetitionPopup.class);
            }
        }, Keys.CONTROL_RIGHT, Keys.NUMPAD_4);

        keyCapture.addKeyPressRun("Force timeout for regular events", new Runnable() {
            @Override
            public void run() {
                RegularEvents events = model.getModel().events;
                // Forcing a timeout is only attempted while a regular event is current.
                if (!events.currentEvent.isNull()) {
                    events.forceTimeout();
                }
            }
        }, Keys.CONTROL_RIGHT, Keys.NUMPAD_0);

        keyCapture.addKeyPressRun("Force level up", new Runnable() {
            @Override
            public void run() {
                nextLevelClick();
            }
        }, Keys.CONTROL_RIGHT, Keys.F9);
        keyCapture.addKeyPressRun("Spawn producer", new Runnable() {
            @Override
            public void run() {
                model.getModel().filmmaker.spawnProducer(true);
            }
        }, Keys.CONTROL_RIGHT, Keys.F5);
        keyCapture.addKeyPressRun("Inverse network connection state", new Runnable() {
            @Override
            public void run() {
                // Flips the flag and prints the new value, to simulate losing or regaining the
                // connection.
                platformApi.networkConnected.inverse();
                System.out.println("NETWORK " + platformApi.networkConnected.getBoolean());
            }
        }, Keys.F11);

        keyCapture.addKeyPressRun(new Runnable() {
            @Override
            public void run() {
                VideoAdsApi videoAdsApi = context.getBean(VideoAdsApi.class);
                // Cycles the override through three states: null becomes false, true becomes null
                // and false becomes true, so presses go null, false, true, null.
                if (videoAdsApi.getOverrideVideoAvailable() == null) {
                    videoAdsApi.setOverrideVideoAvailable(false);
                } else if (videoAdsApi.getOverrideVideoAvailable()) {
                    videoAdsApi.setOverrideVideoAvailable(null);
                } else {
                    videoAdsApi.setOverrideVideoAvailable(true);
                }
                AbstractEntity.out("%s.overrideVideoAvailable=%s", VideoAdsApi.class.getSimpleName(), videoAdsApi.getOverrideVideoAvailable());
            }
        }, Keys.CONTROL_RIGHT, Keys.F10);

        keyCapture.addKeyPressRun("Rewind 1 day", new Runnable() {
            @Override
            public void run() {
                System.out.println("+DAY");
                // 3600 * 24 * 1000 is 86,400,000 ms, one day, which fits in int; it is added to
                // the shared time delta, so each press moves the game clock one more day ahead.
                SystemTime.setTimeDelta(SystemTime.getTimeDelta() + 3600 * 24 * 1000);
            }
        }, Keys.CONTROL_RIGHT, Keys.PLUS);


        keyCapture.addKeyPressRun("Allocate random species pair", new Runnable() {
            @Override
            public void run() {
                // Samples again until a non-sea species comes up, then allocates that same species
                // twice to get a pair.
                SpeciesInfo si = LangHelper.randomValue(speciesApi.speciesInfoSet.getList());
                while (si.sea) {
                    si = LangHelper.randomValue(speciesApi.speciesInfoSet.getList());
                }

                speciesApi.debugAllocateSpecies(zoo, si, false);
                speciesApi.debugAllocateSpecies(zoo, si, false);
            }
        }, Keys.ALT_LEFT, Keys.F4);

        keyCapture.addKeyPressRun("Zoom in", new Runnable() {
            @Override
            public void run() {
                // The camera is cast to OrthographicCamera to reach zoom. Zoom in subtracts 0.1
                // only while zoom is above 1, so presses stop once it reaches about 1; zoom out
                // below adds 0.1 only while zoom is under 4.
                Stage stage = GdxContextGame.instance.screenApi.getStage();
                float zoom = ((OrthographicCamera) stage.getCamera()).zoom;
                if (zoom > 1.f) {
                    zoom -= 0.1f;
                }
                ((OrthographicCamera) stage.getCamera()).zoom = zoom;
            }
        }, Keys.CONTROL_LEFT, Keys.PLUS);

        keyCapture.addKeyPressRun("Zoom out", new Runnable() {
            @Override
            public void run() {
                Stage stage = GdxContextGame.instance.screenApi.getStage();
                float zoom = ((OrthographicCamera) stage.getCamera()).zoom;
                if (zoom < 4.f) {
                    zoom += 0.1f;
                }
                ((OrthographicCamera) stage.getCamera()).zoom = zoom;
            }
        }, Keys.CONTROL_LEFT, Keys.MINUS);

        keyCapture.addKeyPressRun("Boost resources", new Runnable() {
            @Override
            public void run() {
                // Adds 100000 of every resource type except XP, recorded under the debug income
                // type.
                for (ResourceType res : ResourceType.values()) {
                    if (res == ResourceType.XP) continue;
                    model.getModel().getResources().add(IncomeType.debug, Void.class, res, 100000L);
                }
            }
        }, Keys.CONTROL_RIGHT, Keys.F4);

        keyCapture.addKeyPressRun(new Runnable() {
            @Override
            public void run() {
                // Allocates the pirate ship building named by the pirate event info, forces level
                // 0 and commits, placing it without going through the event.
                BuildingAllocation buildingAllocation = zoo.buildings.buildingAllocation;
                buildingAllocation.allocate(zoo.buildingApi.getBuildingInfo(zooDialogsAdapter.pirateEventInfo.pirateShipBuildingId));
                buildingAllocation.buildingLevel = 0;
                buildingAllocation.commit();
            }
        }, Keys.ALT_RIGHT, Keys.F10);

        keyCapture.addKeyPressRun("Load random save", new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches a save from ServerGetZoo and loads it into the player's zoo; a
                    // failed fetch only prints its trace.
                    String randomZooSave = ServerGetZoo.getRandomZooSave();
                    ZooDebugUtils.loadZoo(randomZooSave, player.getZoo(), player.billing.preferencesApi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Keys.ALT_LEFT, Keys.F9);


        keyCapture.addKeyPressRun(new Runnable() {
            @Override
            public void run() {
                // Saves the current zoo and immediately loads the same bytes back through the
                // player, a save/load round trip.
                byte[] saveBytes = player.getZoo().saveBytes(player.game.dataStore);
                byte[] bytes = saveBytes;
                ZooDebugUtils.loadZoo(player, bytes, null, true);
            }
        }, Keys.CONTROL_LEFT, Keys.F7);

        // The status list is read once at init, and at most 10 entries get keys, matching numpad 0
        // to 9.
        List<StatusInfo> list = infoApi.loadEntityInfoSet("statuses").getList();
        for (int i = 0; i < Math.min(list.size(), 10); i++) {
            final int finalI = i;
            keyCapture.addKeyPressRun(new Runnable() {
                @Override
                public void run() {
                    Status status = zoo.status;
                    // Applies the level one below the chosen status's level and then marks the
                    // status claimable.
                    status.applyLevel(list.get(finalI).getLevel() - 1, false);
                    status.setClaimable();
                }
            }, Keys.CONTROL_LEFT, Keys.NUMPAD_0 + finalI);
        }
        // The key is numpad 1 + i, so Left Alt with numpad 1 (i = 0) sets xp level 32, numpad 2
        // sets level 1, and so on up to numpad 9, which sets level 8.
        for (int i = 0; i < 9; i++) {
            final int finalI = i;
            keyCapture.addKeyPressRun(new Runnable() {
                @Override
                public void run() {
                    Metrics metrics = zoo.metrics;
                    metrics.xpLevel.setLevel((finalI == 0) ? 32 : finalI);
                    // After the level is set, metrics are opened and the intro is marked complete
                    // so the zoo is usable at that level.
                    metrics.open();
                    zoo.intro.debugComplete();
                }
            }, Keys.ALT_LEFT, Keys.NUMPAD_1 + i);
        }
        
        keyCapture.addKeyPressRun("Create visitor", new Runnable() {
            @Override
            public void run() {
                player.getZoo().visitors.createVisitor();
            }
        }, Keys.ALT_LEFT, Keys.F8);
        // Registered last, so the report is exposed once all shortcuts are in place.
        bindHtmlAdapter();
    }

    @Override
    protected void onBind(ZooView view) {
        super.onBind(view);
        zoo = view.getId();
    }

    /**
     * Returns the text of the newest save file, the Base64 written by F1, or null when there is
     * none.
     */
    private String getLastSave() {
        FileHandle lastZooSaveFile = getLastZooSaveFile();
        System.out.println("ZooDebugControl.  " + lastZooSaveFile);
        if (lastZooSaveFile == null) {
            return null;
        }
        return lastZooSaveFile.readString();
    }

    /**
     * Scans only the top level of external storage, and accepts any name ending in "txt", not only
     * those ending in ".txt".
     */
    public FileHandle getLastZooSaveFile() {
        String absolutePath = Gdx.files.getExternalStoragePath();
        File files = new File(absolutePath);
        File[] listFiles = files.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("txt");
            }
        });

        // Takes the most recently modified entry. If the listing fails or no name ends in "txt",
        // there is no save and this returns null.
        File file = null;
        if (listFiles != null) {
            for (File f : listFiles) {
                if (file == null || f.lastModified() > file.lastModified()) {
                    file = f;
                }
            }
        }
        if (file == null) {
            return null;
        }
        return new FileHandle(file);
    }

    /**
     * Posts to the render thread, mutes audio, then switches the controller to the given mode.
     */
    private Runnable setMode(final ZooMode gotoState) {
        return new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        disableAudio();
                        controller.setZooMode(gotoState);
                    }
                });
            }
        };
    }

    /**
     * The mute flags are stored in the audio preferences and saved, so they last beyond this
     * session; the music that is playing is stopped as well.
     */
    private void disableAudio() {
        AudioApi audioApi = zoo.context.getBean(AudioApi.class);
        audioApi.getPreferences().soundMute.setTrue();
        audioApi.getPreferences().musicMute.setTrue();
        audioApi.getPreferences().saveAsync();
        audioApi.stopMusic();
    }

    /**
     * Runs the task on the render thread once afterMillis have passed. Until then it re-posts
     * itself on each pass, so with afterMillis 500 it keeps re-posting until 500 ms after the
     * call, and then runs the task through LangHelper.safeRun.
     */
    public static void run(long afterMillis, final Runnable runnable) {
        final long limitNanos = System.currentTimeMillis() + afterMillis;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() >= limitNanos) {
                    LangHelper.safeRun(runnable);
                } else {
                    Gdx.app.postRunnable(this);
                }
            }
        });
    }

    private void nextLevelClick() {
        int level = zoo.getLevelValue();
        // Sets the xp to the value playerApi.getXpLevel returns for the current level; the level
        // printed below is the one read before this change.
        zoo.metrics.xpLevel.set(zoo.playerApi.getXpLevel(level));

        System.out.println("ZooDebugControl. set level " + (level));
    }

    private void bindHtmlAdapter() {
        // Exposes this class's htmlReport under the "/ZooDebugKbShortcuts" path of the debug API.
        debugApi.addAdapter(ReportHtmlAdapter.class, this, "/ZooDebugKbShortcuts");
    }

    @Override
    public void htmlReport(HtmlWriter w) throws IOException {
        Array<KeyTask> tasks = keyCapture.tasks;
        // One row per task in keyCapture.tasks, in list order, showing a row number, the key
        // combination text and the task description.
        w.tableHeader("#", "shortcut", "description");

        for (KeyTask task : tasks) {
            w.tr().tdRowNum().td(task.keysToString()).td(task.description).endTr();
        }
        w.endTable();
    }
}
