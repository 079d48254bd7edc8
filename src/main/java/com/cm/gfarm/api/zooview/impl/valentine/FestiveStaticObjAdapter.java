/*
 * Shows a festive decoration that stands still by reusing the flying-object view, with the
 * composite renderer moved onto the OBJ layer. Its clip is the decoration's "idle" clip, scaled by
 * scaleZoo and given the object's spine skin when one is set. While decor.hintActive is true, a
 * looping shine renderer sits at index 0 of the composite renderer. It is disposed when the hint
 * turns off or the adapter unbinds.
 */
package com.cm.gfarm.api.zooview.impl.valentine;

import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventStaticObj;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectViewAdapter;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class FestiveStaticObjAdapter extends FlyingObjectViewAdapter implements HolderListener<Boolean> {

    public FestiveEventStaticObj decor;
    public SpineClipRenderer glowRenderer;

    @Override
    public void onBind(UnitView zooUnit) {
        // decor is resolved before super.onBind because getFlyingObject and getClip read it.
        decor = zooUnit.getModel().get(FestiveEventStaticObj.class);
        super.onBind(zooUnit);
        // The composite renderer is removed from wherever the superclass placed it and then added
        // back on the OBJ layer, and the result is stored as the main renderer.
        removeRenderer(compositeRenderer);
        renderer = addRenderer(compositeRenderer, ZooObjLayer.OBJ);

        decor.hintActive.addListener(this, true);
    }

    @Override
    protected void onUnbind(UnitView zooUnit) {
        decor.hintActive.removeListener(this);
        removeGlowRenderer();
        super.onUnbind(zooUnit);
    }

    @Override
    public FlyingObject getFlyingObject() {
        return decor;
    }

    @Override
    public boolean isFlying() {
        return false;
    }

    @Override
    public SpineClip getClip() {
        SpineClipSet clipSet = zooViewApi.getDecorationClip(decor.festiveInfo);
        SpineClip clip = clipSet.findClip("idle");
        // A decoration with no "idle" clip fails here with an exception that names the decoration
        // id.
        if (clip == null)
            throw new NullPointerException("Failed to locate clip idle; id = " + decor.festiveInfo.decorationId + "; existed " + clipSet.clips.keys().toArray());

        return clip;
    }

    private void updateHint() {
        if (decor.hintActive.get()) {
            // The null check keeps hintActive updates that arrive while the hint is already shown
            // from creating a second glow renderer.
            if (glowRenderer == null) {
                glowRenderer = context.getBean(SpineClipRenderer.class);
                SpineClipSet shineClip = zooViewApi.getMiscSpineClipSet("misc-itemShine");
                glowRenderer.loop(time, shineClip.getFirstClip());
                zooView.centerRenderer(glowRenderer, unit);
                // Index 0 puts the glow ahead of the decoration's own renderers in the composite
                // list.
                compositeRenderer.add(glowRenderer, 0);
            }
        } else {
            removeGlowRenderer();
        }
    }

    private void removeGlowRenderer() {
        if (glowRenderer != null) {
            // The list is searched from the end. If glowRenderer is not found there, it is not
            // disposed and the field keeps its value.
            for (int i = compositeRenderer.renderers.size - 1; i >= 0; i--) {
                AbstractGdxRenderer renderer = compositeRenderer.renderers.get(i);
                if (renderer == glowRenderer) {
                    renderer.dispose();
                    glowRenderer = null;
                    return;
                }
            }
        }
    }

    @Override
    public void beforeSet(HolderView<Boolean> holderView, Boolean newValue, Boolean oldValue) {

    }

    @Override
    public void afterSet(HolderView<Boolean> holderView, Boolean newValue, Boolean oldValue) {
        updateHint();
    }

    @Override
    public void updateClip() {
        // Scale is applied before the clip starts looping.
        clipRenderer.postTransform.setToScale(decor.festiveInfo.scaleZoo);
        SpineClip clip = getClip();
        clipRenderer.loop(time, clip);

        // The skin is applied only when the object info defines one, after the clip has been set.
        if(objInfo.spineSkin != null){
            clipRenderer.spinePlayer.state.setSkin(objInfo.spineSkin);
        }
    }
}
