/*
 * Selects and plays zoo music, ambient loops and one-shot sounds from configured lists. Sounds are
 * found by filling the shared soundRef query (actor name, mode, dialog type or event), filtering
 * the sound lists into soundsToPlay, then resetting soundRef; every caller follows that
 * set-find-reset order. Music is chosen by updateMusic in a fixed priority and started by
 * playMusic, which runs on bind, mode change, unmute and dialogs being shown or hidden. init must
 * run before onBind, since onBind registers on audioPrefs, which init assigns.
 */
package com.cm.gfarm.audio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.ZooDialogType;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.audio.model.MusicEx;
import lorvario.common.gdx.api.audio.model.preferences.AudioPreferences;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;

/**
 * updates currently played music loops and sounds
 */
public class ZooAudioAdapter extends BindableImpl<ZooControllerManager> implements Callable.CP<PayloadEvent> {

    @Autowired
    public ScreenApi screenApi;

    @Autowired
    public AudioApi audioApi;

    @Info("sounds")
    public LazyProxy<List<ZooSoundInfo>> soundInfoList;

    @Info("islandsSounds")
    public LazyProxy<List<ZooSoundInfo>> islandsSoundsInfoList;

    @Info("music")
    public LazyProxy<List<ZooMusicInfo>> musicInfoList;

    AudioPreferences audioPrefs;
    ZooMusicInfo musicInfo;
    /**
     * Currently looping ambient and music tracks; playMusic replaces them only when the new info
     * names a different id.
     */
    MusicEx ambient;
    MusicEx music;
    /**
     * Pending delayed music start; cancelled when music is muted or replaced, and cleared by
     * playMusicRunnable when it fires.
     */
    TimeTask musicTask;

    /**
     * Result buffer reused by every lookup; findSoundsByRef clears it first, so it only holds the
     * latest query's matches.
     */
    final Array<ZooSoundInfo> soundsToPlay = LangHelper.array();
    /**
     * Callers reset it after each search, because a field left set would leak into every later
     * search.
     */
    final ZooSoundInfo soundRef = new ZooSoundInfo();

    /**
     * Registered with audioApi in init; maps an actor's name to the first matching sound name, or
     * null when sounds are muted or nothing matches. On an island zoo island entries are searched
     * first, so they win.
     */
    final Callable.CRP2<String, Actor, InputEvent> actorSoundResolver = new Callable.CRP2<String, Actor, InputEvent>() {

        @Override
        public String call(Actor actor, InputEvent event) {
            if (!audioApi.isSoundMute()) {
                soundRef.actor = actor.getName();
                findSoundsByRef();
                soundRef.reset();
                if (soundsToPlay.size > 0) {
                    return soundsToPlay.get(0).getSound();
                }
            }
            return null;
        }
    };

    /**
     * Ignores null modes; otherwise plays sounds matching the new mode and re-picks music, which
     * may fall back to the mode's own entry.
     */
    final HolderListener<ZooMode> zooModeListener = new HolderListener.Adapter<ZooMode>() {
        @Override
        public void afterSet(HolderView<ZooMode> view, ZooMode mode, ZooMode previousValue) {
            if (mode != null) {
                soundRef.mode = mode;
                playSoundsByRef();
                soundRef.reset();
                updateMusic();
            }
        }
    };

    @Override
    public void init() {
        super.init();

        this.audioPrefs = audioApi.getPreferences();

        boolean firstTime = audioPrefs.created;

        audioApi.getActorSoundResolvers().add(actorSoundResolver);

        // When PlatformApi.isMusicActive returns true, the music mute preference is set to true;
        // musicMuteListener is not registered yet at this point, since onBind adds it.
        if (context.getBean(PlatformApi.class).isMusicActive()) {
            out("Mute sound due to isMusicActive");
            audioPrefs.musicMute.setBoolean(true);
        }
    }

    final HolderListener<MBoolean> musicMuteListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean mute, MBoolean previousValue) {
            // Muting drops the references to both tracks and cancels a pending delayed start;
            // unmuting re-runs updateMusic to pick and start music afresh.
            if (mute.value) {
                ambient = music = null;
                musicTask = Task.cancelSafe(musicTask);
            } else {
                updateMusic();
            }
        }
    };

    final Runnable playMusicRunnable = new Runnable() {

        @Override
        public void run() {
            musicTask = null;
            music.loop();
        }
    };

    final Callable.CP<PayloadEvent> dialogStateListener = new Callable.CP<PayloadEvent>() {

        @Override
        public void call(PayloadEvent e) {
            // Dialog updates drive two independent paths: a showing dialog plays its sounds, and a
            // shown or hidden dialog re-picks music from every dialog currently on the screen.
            if (e.type == DialogManagerEventType.DialogUpdate) {
                DialogView dialog = (DialogView) e.getPayload();
                if (dialog != null) {
                    if (!audioApi.isSoundMute() && dialog.state.is(DialogState.SHOWING)) {
                        ZooDialogType dialogType = ZooDialogType.find(dialog.viewType);
                        if (dialogType != null) {
                            soundRef.dialogShow = dialogType;
                            playSoundsByRef();
                            soundRef.reset();
                        }
                    }
                    if (!audioApi.isMusicMute()) {
                        if (dialog.state.is(DialogState.SHOWN) || dialog.state.is(DialogState.HIDDEN)) {
                            // Rebuilt from all open dialogs rather than only the updated one, so
                            // music follows whichever dialogs remain; view types with no
                            // ZooDialogType are skipped, and a null screen leaves the list empty.
                            List<ZooDialogType> dialogTypes = new ArrayList<ZooDialogType>();
                            Screen screen = screenApi.getScreen();
                            if (screen != null) {
                                for (DialogView v : screen.dialogViews) {
                                    ZooDialogType type = ZooDialogType.find(v.viewType);
                                    if (type != null) {
                                        dialogTypes.add(type);
                                    }
                                }
                            }
                            // An empty list matches no entry, so selection falls through to zoo
                            // type and then mode.
                            updateMusic(dialogTypes);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onBind(ZooControllerManager entity) {
        super.onBind(entity);
        // Each listener added here is removed in onUnbind; updateMusic then picks music for the
        // current state.
        entity.zooMode.addListener(zooModeListener, true);
        entity.getZoo().addEventListener(this);
        audioPrefs.musicMute.addListener(musicMuteListener);
        screenApi.dialogs().events.addListener(dialogStateListener);
        updateMusic();
    }

    @Override
    protected void onUnbind(ZooControllerManager entity) {
        entity.zooMode.removeListener(zooModeListener);
        entity.getZoo().removeEventListener(this);
        audioPrefs.musicMute.removeListener(this.musicMuteListener);
        screenApi.dialogs().events.removeListener(dialogStateListener);
        super.onUnbind(entity);
    }

    void updateMusic() {
        updateMusic(null);
    }

    void updateMusic(List<ZooDialogType> dialogTypes) {
        // Nothing is chosen while music is muted; musicMuteListener calls back in on unmute.
        if (audioApi.isMusicMute()) {
            return;
        }

        ZooMusicInfo foundInfo = null;

        Zoo zoo = model.getZoo();

        // Priority one: while an intro slide is shown, the first entry listing the intro dialog
        // wins over everything else.
        if (zoo.intro.currentSlide.isNotNull()) {
            for (ZooMusicInfo info : musicInfoList.get()) {
                if (!LangHelper.isEmpty(info.dialogsShow) && LangHelper.contains(info.dialogsShow, ZooDialogType.intro)) {
                    foundInfo = info;
                    break;
                }
            }
        }

        // Priority two, skipped when called without a dialog list: the first entry in list order
        // whose dialogsShow contains any open dialog type; once found, later entries break out at
        // once. Example: entries [A:{shop}, B:{intro, shop}] with open dialogs [shop] pick A.
        if (foundInfo == null && dialogTypes != null) {
            for (int i = 0; i < musicInfoList.get().size(); i++) {
                ZooMusicInfo info = musicInfoList.get().get(i);
                if (info.dialogsShow != null) {
                    for (int d = 0; d < dialogTypes.size(); d++) {
                        if (foundInfo != null) {
                            break;
                        }
                        for (int s = 0; s < info.dialogsShow.length; s++) {
                            if (info.dialogsShow[s] == dialogTypes.get(d)) {
                                foundInfo = info;
                            }
                        }
                    }
                }
            }
        }

        // Priority three: the first entry whose type equals the zoo's type.
        if (foundInfo == null) {
            for (ZooMusicInfo info : musicInfoList.get()) {
                if (info.type != null && info.type == zoo.type) {
                    foundInfo = info;
                    break;
                }
            }
        }

        // Last resort: the entry whose getId (its mode) matches the current zoo mode; a miss
        // leaves foundInfo null and playMusic then does nothing, keeping the current tracks.
        if (foundInfo == null) {
            ZooMode mode = model.zooMode.get();
            foundInfo = IdAware.Impl.find(musicInfoList.get(), mode);
        }

        playMusic(foundInfo);
    }

    public void playMusic(ZooMusicInfo musicInfo) {
        if (musicInfo != null && musicInfo != this.musicInfo) {
            // An info with a null ambient also stops the current ambient, since equals(null) is
            // false, and then nothing new starts.
            if (ambient != null) {
                if (!ambient.id.equals(musicInfo.ambient)) {
                    ambient.stop();
                    ambient = null;
                }
            }

            if (ambient == null && musicInfo.ambient != null) {
                ambient = audioApi.getMusic(musicInfo.ambient);
                ambient.loop();
            }

            // The same id keeps the track playing without a restart; a different id stops it and
            // cancels any delayed start still pending.
            if (music != null) {
                if (!music.id.equals(musicInfo.music)) {
                    music.stop();
                    musicTask = Task.cancelSafe(musicTask);
                    music = null;
                }
            }

            if (music == null && musicInfo.music != null) {
                music = audioApi.getMusic(musicInfo.music);
                // The new track starts after a random delay between musicDelayMin and
                // musicDelayMax via the model's task manager; if scheduling throws, it loops at
                // once instead.
                try {
                    float musicDelay = model.randomizer.randomFloat(musicInfo.musicDelayMin, musicInfo.musicDelayMax);
                    musicTask = model.timeTaskManager.addAfter(playMusicRunnable, musicDelay);
                } catch (Exception e) {
                    music.loop();
                    e.printStackTrace();
                }

            }
        }
    }

    void findSoundsByRef() {
        soundsToPlay.clear();
        // Without a bound model and a zoo, soundsToPlay stays empty. Island zoos add island
        // matches before the general list, so those come first.
        if (model != null && model.isBound() && model.getZoo() != null) {
            if (model.getZoo().type == ZooType.ISLAND) {
                Filter.Util.findAll(islandsSoundsInfoList.get(), soundsToPlay, soundRef);
            }
            Filter.Util.findAll(soundInfoList.get(), soundsToPlay, soundRef);
        }
    }

    void playSoundsByRef() {
        if (model != null && model.zoo != null && model.zoo.isLoading()) {
            return;
        }
        findSoundsByRef();
        if (soundsToPlay.size > 0) {
            for (ZooSoundInfo info : soundsToPlay) {
                playSound(info);
            }
        }
    }

    void playSound(final ZooSoundInfo info) {
        if (LangHelper.isEmpty(info.sound)) {
            return;
        }
        // A positive delay schedules playback on the zoo's task manager; a volume of 0 is played
        // at 1, so an entry with no volume still sounds at full volume.
        if (info.delay > 0) {
            model.zoo.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    audioApi.playSound(info.getSound(), info.volume == 0 ? 1 : info.volume);
                }
            }, info.delay);
        } else {
            audioApi.playSound(info.getSound(), info.volume == 0 ? 1 : info.volume);
        }
    }

    @Override
    public void call(PayloadEvent e) {
        // Zoo events arrive here through addEventListener in onBind; the event type is cast to
        // ZooEventType and used as the query.
        if (!audioApi.isSoundMute()) {
            soundRef.event = (ZooEventType) e.getType();
            playSoundsByRef();
            soundRef.reset();
        }
    }
}
