/*
 * Fills a debug table with buttons that play the zoo's sounds and music. One button is built for
 * each distinct non-null sound name, then one for each music info. Every button reuses the skin of
 * the injected test button, which is then hidden. Buttons are laid out three per row.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectSet;
import com.cm.gfarm.audio.ZooAudioAdapter;
import com.cm.gfarm.audio.ZooMusicInfo;
import com.cm.gfarm.audio.ZooSoundInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;

@Layout
public class ZooAudioDebugView extends ZooDebugView {

    @Autowired
    public ZooAudioAdapter audio;
    @GdxButton(skin = "system", text = "test")
    public Button test;
    
    public final Table table = new Table();
    
    @Override
    public void init() {
        super.init();
        
        // one button per distinct sound name
        ObjectSet<String> hash = new ObjectSet<String>();
        for (final ZooSoundInfo info : audio.soundInfoList.get()) {
            String sound = info.getSound();
            if (sound == null) {
                continue;
            }
            if (hash.contains(sound)) {
                continue;
            }
            hash.add(sound);
            createView(info);
        }
        // The test button only supplies a skin for the generated buttons.
        test.setVisible(false);
        for (final ZooMusicInfo info : audio.musicInfoList.get()) {
            createView(info);
        }
    }
    
    void createView(String name, ClickListener clicker) {
        Skin skin = test.getSkin();
        Button button = new Button(skin);
        button.addListener(clicker);
        button.add(new Label(name, skin)).expandX().center();
        table.add(button).size(260, 30);
        // Every cell in the table comes from this method, so the count gives three buttons per
        // row, e.g. seven buttons make rows of 3, 3 and 1.
        if (table.getCells().size % 3 == 0) {
            table.row();
        }
    }
    
    void createView(final ZooSoundInfo info) {
        final ClickListener clicker = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // An empty sound name first starts playback of a default ZooMusicInfo, and the
                    // sound call still runs afterwards.
                    if (StringHelper.isEmpty(info.getSound())) {
                        audio.playMusic(new ZooMusicInfo());
                    }
                    audio.audioApi.playSound(info.getSound());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
        createView(info.getSound(), clicker);
    }
    
    void createView(final ZooMusicInfo info) {
        final ClickListener clicker = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    audio.playMusic(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
        // The label joins the music and ambient fields as "music : ambient".
        createView(info.music + " : " + info.ambient, clicker);
    }

}
