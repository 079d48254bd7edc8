package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;

@Layout
public class TokensAsyncResourceIndicator extends ResourceIndicator<ResourceTypeAnimation> {

    public ParticleEffectActor coinSalutParticle;

    /**
     * After the base handling, a decrease also plays coinSalutParticle. A null old value stops
     * here.
     */
    @Override
    public void afterSet(HolderView<MLong> view, MLong oldValue, MLong newValue) {
        super.afterSet(view, oldValue, newValue);
        if (oldValue == null) {
            return;
        }
        setVisualValue(model.visualValue.getLong());

        if (newValue != null) {
            long newLong = newValue.getValue();
            long oldLong = oldValue.getValue();
            if (newLong < oldLong) {
                if (model != null) {
                    coinSalutParticle.play();
                }
            }
        }
    }
}
