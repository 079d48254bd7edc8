/*
 * Shows one lab species as an animated resource indicator. The bound ObjView draws the species,
 * the gene and rarity adapters are bound from it, and changes to its research amount start gain
 * animations. init sets up the bound view and hands its actor to the base class as the icon.
 * onUpdate then tints the graphic and turns it grey on each model change. Gain animations borrow
 * SpeciesRpModifiedView instances from a pool and give them back, and each research change runs
 * inside a resource anchor taken from animationStart.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManagerImpl;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.hud.AbstractAsyncTypedResourceIndicator;
import com.cm.gfarm.ui.components.hud.ResourceModifiedView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.render.model.shader.GrayscaleShaders;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;

@Layout
public class LabSpeciesDisplayView extends AbstractAsyncTypedResourceIndicator<LabSpecies> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public Pool<SpeciesRpModifiedView> rpAppendableComponentsPool;

    @Autowired
    public ResourceAnchorManagerImpl resourceAnchorHelper;

    @Autowired
    @Bind("species.gene0")
    public GeneViewAdapter gene0;

    @Autowired
    @Bind("species.gene1")
    public GeneViewAdapter gene1;

    @Autowired
    @Bind("species.gene2")
    public GeneViewAdapter gene2;

    @Autowired
    @Bind("species.info.rarity")
    public RarityEffectAdapter rarityEffect;

    @Autowired
    @Bind("id")
    public ObjView view;

    /**
     * Because the binding inverts the flag, this label shows only when the species is not
     * selectible; init still hides it until a model arrives.
     */
    @Bind(value = "selectible", inverse = true, bindVisible = true)
    public Label selectedText;

    /**
     * Gain animations start from this actor. It is set through setAnimationStart, and afterSet
     * builds its anchor from it.
     */
    public Actor animationStart;

    public Image viewTint;

    public LabSpeciesDisplayView() {
    }

    @Override
    public void init() {
        super.init();
        
        view.useSpineBounds = true;
        view.speciesRendererAdapter.get().scale = 1f;
        getView().setTouchable(Touchable.disabled);
        selectedText.setVisible(false);
        
        // The base indicator animates towards icon, so icon must point at the actor created by the
        // bound ObjView.
        icon = view.actor;
        rarityEffect.effectId = "particles2";
    }

    public void setAnimationStart(Actor animationStart) {
        this.animationStart = animationStart;
    }

    @Override
    protected void onUpdate(LabSpecies model) {
        super.onUpdate(model);

        zooViewApi.tint(viewTint, model);

        if (model == null) {
            // With no model the tint image falls back to plain gray.
            viewTint.setColor(Color.GRAY);
        } else {
            // A species that is not selectible is drawn with the luminosity grayscale shader.
            // Setting the shader back to null restores normal colours once it becomes selectible.
            view.actor.shader = model.selectible.getBoolean() ? null : GrayscaleShaders.getLuminosity();
        }
    }

    @Override
    public Actor getAnimationAnchor() {
        return view.actor;
    }

    @Override
    protected Zoo getZoo(LabSpecies model) {
        return model.lab.getZoo();
    }

    @Override
    public SpeciesRpModifiedView getResourceGainedComponent() {
        return rpAppendableComponentsPool.get();
    }

    @Override
    public void releaseResourceGainedComponent(ResourceModifiedView component) {
        // Only the pooled type goes back into the pool; other ResourceModifiedView instances are
        // left alone.
        if (component instanceof SpeciesRpModifiedView)
            rpAppendableComponentsPool.put((SpeciesRpModifiedView) component);
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // The anchor is obtained before the base handler runs, so the gain animation can start at
        // animationStart. It is released once that handler returns.
        ResourceAnchor resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(animationStart);
        super.afterSet(holder, newValue, oldValue);
        resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);
    }

    @Override
    public MIntHolder getResourceAmountHolder(LabSpecies model) {
        // The indicator watches the species' research value, so research points, and no other
        // resource, trigger the gain animation.
        return model.species.research.value;
    }

}
