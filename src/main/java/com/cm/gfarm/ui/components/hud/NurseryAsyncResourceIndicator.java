/*
 * Shows a nursery's capacity on the HUD and animates baby species collected from its cradles. On
 * bind it registers the capacity limit and count for updates and listens to the cradle registry;
 * afterAdd and beforeRemove then attach and detach this view on each cradle's count holder, and
 * unbind detaches everything again. onUpdate writes the capacity text into limitText, while the
 * knob image slides along the hidden knobProgressBarBounds actor in proportion to capacity
 * completion every frame. When a cradle count triggers an animation, detectResourceOrObjectType
 * gives it a looping Spine clip of that cradle's species, and only positive amounts start one.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.model.SpineClipPlayer;
import lorvario.common.gdx.api.spine.model.SpineClipRenderer;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MInt;

@Layout
public class NurseryAsyncResourceIndicator extends AbstractObjectAsyncResourceIndicator<Nursery> implements RegistryListener<Cradle> {

    @Autowired
    BuildingApi buildingApi;
    @GdxLabel
    public Label limitText;
    @Autowired
    SpineApi spineApi;
    @Autowired
    ZooViewApi zooViewApi;

    public Group contentGroup = new Group();
    @GdxProgress
    public Actor knobProgressBarBounds = new Actor();
    /**
     * Recomputes the knob's x each frame so its centre sits at the bounds' left edge plus
     * completion times bounds width; e.g. bounds x 10, width 200, knob width 20, completion 0.25
     * gives 10 - 10 + 50 = 50. While unbound the offset is 0, so the knob stays centred on the
     * left edge.
     */
    public Image knob = new Image() {
        @Override
        public void act(float delta) {
            float x;
            float posX = 0;
            if (isBound()) {
                float mul = model.capacity.getCompletion();
                posX = knobProgressBarBounds.getWidth() * mul;
            }
            x = knobProgressBarBounds.getX() - knob.getWidth() / 2 + posX;
            setX(x);
        }
    };

    @Override
    public void init() {
        super.init();
        // The bounds actor only supplies position and width for the knob, so it is kept hidden.
        knobProgressBarBounds.setVisible(false);
    }

    @Override
    protected ResourceModifiedView startAnimation(ModelForResourceAnimation effectData, int amount, ResourceAnchor resourceAnchor) {
        // Zero or negative changes start no flying animation and return null instead of a view.
        return amount > 0 ? super.startAnimation(effectData, amount, resourceAnchor) : null;
    }

    @Override
    protected Zoo getZoo(Nursery building) {
        return building.getZoo();
    }

    @Override
    public Zoo getZoo() {
        return getModel().getZoo();
    }

    @Override
    public void onBind(Nursery model) {
        super.onBind(model);
        registerUpdate(model.capacity.limit);
        registerUpdate(model.capacity.count);
        // Listening to the registry lets afterAdd hook each cradle's count holder so count changes
        // reach this indicator.
        model.cradles.addListener(this, true);
    }

    @Override
    public void onUnbind(Nursery model) {
        // Undoes onBind in reverse: update registrations first, then the registry listener and the
        // count listener on every cradle still present.
        unregisterUpdate(model.capacity.limit);
        unregisterUpdate(model.capacity.count);
        super.onUnbind(model);
        model.cradles.removeListener(this);
        for (Cradle cradle : model.cradles) {
            cradle.count.removeListener(this);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        if (isBound()) {
            // The capacity model formats its own text into the cleared shared StringBuilder.
            limitText.setText(model.capacity.setText(clearSB()));
        }
    }

    @Override
    public Actor getAnimationAnchor() {
        return contentGroup;
    }

    @Override
    protected void detectResourceOrObjectType(HolderView<MInt> amount, ModelForResourceAnimation modelForResourceAnimation) {
        // Matches the changed holder to a cradle by identity; for a match the animation gets a
        // Spine renderer looping the species' main clip from the current zoo time, scaled by the
        // species' scaleZoo. With no match the animation model is left as it was.
        for (Cradle cradle : getModel().cradles) {
            if (cradle.count == amount) {
                SpeciesClipSet species = zooViewApi.getSpeciesClips(cradle.ls.info, true);
                SpineClipRenderer spineClipRenderer = spineApi.getSpineRenderer();
                ((SpineClipPlayer) spineClipRenderer.player).loop(getZoo().getTime(), species.mainClip);
                spineClipRenderer.postTransform.scale(cradle.ls.info.scaleZoo, cradle.ls.info.scaleZoo);
                modelForResourceAnimation.rawRenderer = spineClipRenderer;
            }
        }
    }

    @Override
    public float getSpeed(int amount) {
        // The speed is the same for every amount, taken from the view settings.
        return zooViewInfo.babySpeciesCollectSpeed;
    }

    @Override
    public float getIconAppearDuration() {
        return zooViewInfo.nurseryIconAppearDuration;
    }

    // -------------------------------------------------------------
    // RegistryListener<Cradle>
    // -------------------------------------------------------------

    @Override
    public void beforeAdd(RegistryView<Cradle> registry, Cradle element, int index) {
    }

    @Override
    public void afterAdd(RegistryView<Cradle> registry, Cradle element, int index) {
        // Each new cradle's count is watched so its changes can trigger collect animations.
        element.count.addListener(this);
    }

    @Override
    public void beforeRemove(RegistryView<Cradle> registry, Cradle element, int index) {
        // Detached before removal so a removed cradle no longer notifies this view.
        element.count.removeListener(this);
    }

    @Override
    public void afterRemove(RegistryView<Cradle> registry, Cradle element, int index) {
    }

    @Override
    public void afterUpdate(RegistryView<Cradle> registry, Cradle element, int index) {
    }
}
