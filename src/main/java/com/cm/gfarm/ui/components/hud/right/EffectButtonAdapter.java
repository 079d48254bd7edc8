/*
 * Runs a HUD button's decorative effects: short random clips on effectActor, a background shine on
 * effectActor2 and an attention image. While playEffect(true) holds, onPlayEffect plays a random
 * clip from "misc-questBlicks" and schedules itself again after 3 to 4 seconds. The shine loops
 * "fadeIn" until the second player's eofCounter rises, then afterSet switches it to looping
 * "main". The counter listener is added in init and removed in destroy, and init must run before
 * the shine methods, which use the cached player.
 */
package com.cm.gfarm.ui.components.hud.right;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class EffectButtonAdapter<T> extends ModelAwareGdxView<T> implements HolderListener<MInt> {

    SpineClipSet clipSet;
    
    SpineClipSet clipSet2;

    @Autowired
    public SpineActor effectActor; 
    
    @Autowired
    public SpineActor effectActor2; 
    
    /**
     * The second actor's player, cached in init; playEffect2, stopEffect2 and afterSet use it.
     */
    private SpineClipPlayer player;
    
    @Autowired
    public ZooViewApi zooViewApi;
    
    public Image attention = new Image(); 
    
    private boolean effect1Started = false;
    
    @Override
    public void init() {
        super.init();
        
        effectActor.setTouchable(Touchable.disabled);
        effectActor2.setTouchable(Touchable.disabled);
        attention.setTouchable(Touchable.disabled);
        attention.setVisible(false);
        player = effectActor2.renderer.player;
        SpineClipPlayer clipPlayer = effectActor2.renderer.player;
        clipPlayer.eofCounter.addListener(this);
    }
    
    @Override
    public void destroy() {
        SpineClipPlayer clipPlayer = effectActor2.renderer.player;
        clipPlayer.eofCounter.removeListener(this);
        super.destroy();
    }
    
    public void playEffect(boolean activate) {
        // Turning the flag off ends the chain: the run already queued still fires but returns at
        // once.
        effect1Started = activate;
        onPlayEffect();
    }
    
    final Runnable playEffectRunnable = new Runnable() {
        @Override
        public void run() {
            onPlayEffect();
        }
    };
    
    void onPlayEffect() {
        if(!effect1Started) {
            return;
        }
        // Both clip sets are fetched and attached on the first active call only.
        if (clipSet == null) {
            clipSet = zooViewApi.getMiscSpineClipSet("misc-questBlicks");
            effectActor.setClipSet(clipSet);
            
            clipSet2 = zooViewApi.getMiscSpineClipSet("misc-questBlicksBg");
            effectActor2.setClipSet(clipSet2);
        }        
        int animationNumber = randomizer.randomInt(clipSet.getClipCount());
        SpineClip clip = clipSet.getClip(animationNumber);
        effectActor.play(clip.id);
        
        float nextActivationStamp = randomizer.randomFloat(3, 4);
        // Clearing first keeps a single pending reschedule even when playEffect(true) is called
        // again before it fires.
        effectActor.clearActions();
        effectActor.addAction(Actions.sequence(
                Actions.delay(nextActivationStamp),
                Actions.run(playEffectRunnable)));
    }

    public void playEffect2() {
        // A shine already playing is left alone, so repeated refreshes do not restart it.
        if(player.isPlaying()) {
            return;
        }
        if(clipSet2 == null) {
            clipSet2 = zooViewApi.getMiscSpineClipSet("misc-questBlicksBg");
        }
        SpineClip clip = clipSet2.findClip("fadeIn");
        
        player.loop(zooViewApi.getTime(), clip);
    }
    
    public void stopEffect2() {
        if(player.isPlaying()) {
            player.stop();
        }
    }

    public void showAttention(boolean visible) {
        zooViewApi.showAttention(attention, visible);
    }
    
    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newObject, MInt oldObject) {
    }
    
    @Override
    public void afterSet(HolderView<MInt> holder, MInt newObject, MInt oldObject) {
        // play middle shine clip on finish
        if(player.isPlaying()) {
            SpineClip currentPlayedClip = player.getClip();
            String currentPlayedClipId = currentPlayedClip.getId();
            // Only the end of "fadeIn" switches clips; ends of the looping "main" pass unchanged.
            if("fadeIn".equals(currentPlayedClipId)) {
                player.stop();
                SpineClip middleTrackClip = clipSet2.findClip("main");
                player.loop(zooViewApi.getTime(), middleTrackClip);
            }
        }
    }
    
}
