/*
 * A token counter that, on top of the base label update and icon pulse, plays a particle burst on
 * coinSalutParticle whenever the token value increases.
 */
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
     * After the base handling, an increase also plays coinSalutParticle. A null new value stops
     * here.
     */
    @Override
    public void afterSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
        // The base call has already refreshed the label and possibly pulsed the icon.
        super.afterSet(view, newValue, oldValue);
        if (newValue == null) {
            return;
        }
        setVisualValue(model.visualValue.getLong());

        if (oldValue != null) {
            long oldLong = oldValue.getValue();
            long newLong = newValue.getValue();
            // Example: 40 to 55 plays the particle, while 55 to 40 only updates the label.
            if (oldLong < newLong) {
                if (model != null) {
                    coinSalutParticle.play();
                }
            }
        }
    }
}
