/*
 * Plays a looping rabbit-ears spine animation for an Easter pack. Init enables transform on the
 * root group, so scale and rotation apply to its children. Each bind loads the ears clip set,
 * loops "idle" and seeks to a random point, so several ears views in one scene start out of step.
 */
package com.cm.gfarm.ui.components.starterPack.easterPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class EasterEarsView extends ModelAwareGdxView<StarterPack> {

    @Autowired
    public SpineActor rabbitEarsClip;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        // The root view is cast to Group; any other actor type would throw ClassCastException.
        Group group = (Group) getView();
        group.setTransform(true);
    }

    @Override
    public void onBind(StarterPack pack) {
        super.onBind(pack);
        SpineClipSet rabbitEarsClipSet = zooViewApi.getMiscSpineClipSet("misc-easterRabbitEars");
        rabbitEarsClip.setClipSet(rabbitEarsClipSet);
        rabbitEarsClip.loop("idle");
        // start the loop at a random position within the clip
        SpineClipPlayer player = (SpineClipPlayer) rabbitEarsClip.renderer.player;
        // Math.random is in [0, 1), so the start lies in [0, duration). For example, a 2-second
        // clip with factor 0.25 starts at 0.5 seconds.
        float randomFactor = (float) Math.random();
        float startTime = ((SpineClip) player.getClip()).duration * randomFactor;
        player.seek(startTime);
    }

}
