/*
 * Shows one species on the circus stage: a group holding the species' renderable actor plus a
 * particle actor for its fade-in and fade-out effects. start binds the renderer, applies clip and
 * flip choices and plays the fade-in effect; act counts down the display time, flips the species
 * periodically, plays the fade-out effect once when the fade window begins, and releases
 * everything with stop(true) when the time runs out. draw derives the species alpha from the same
 * countdown. The owning act is told through stageSpeciesViewStopped when the view ends, and reset
 * clears its references when pooled.
 */
package com.cm.gfarm.ui.components.circus.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.species.SpeciesRendererAdapter;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.Callable;

@Bean
public class CircusStageSpeciesView extends Group implements Poolable, Callable.CP<ParticleEffectActor> {
    @Autowired
    public RenderableActor renderableActor;

    @Autowired
    public ZooViewApi zooViewApi;
    
    @Autowired
    public ParticleEffectActor fadeRenderableActor;
    
    @Autowired
    public ParticleApi particleApi;
    
    @Autowired
    public SpeciesRendererAdapter speciesRenderer;

    protected SpeciesInfo speciesInfo;
    protected CircusSpeciesAppearAct actView;

    private float totalTime = 0;
    private float timeRemaining = 0;
    private float fadeInDuration = 0;
    private float fadeOutDuration = 0;
    private float timeBeforeFlip = 0;
    private float flipInterval;
    /**
     * Clip index handed over by the act; wrapped into the species' clip count in start.
     */
    private int animationIndex = 0; // if < 0 means do nothing
    
    protected void start(
		    CircusSpeciesAppearAct actView, 
		    SpeciesInfo info, 
		    float displayTime, 
		    boolean flipped, 
		    float flipPerionId, // if <= 0 a random flip delay is used
		    int animationIndex  // if < 0 means do nothing
	    ) {
        renderableActor.applyTransform = true;
	    	this.animationIndex = animationIndex;
	    	this.flipInterval = flipPerionId;
        speciesInfo = info;
        this.actView = actView;

        CircusInfo circusInfo = ((Circus) actView.getModel().getModel()).info;
        this.fadeInDuration = circusInfo.singleSpeciesFadeInDuration;
        this.fadeOutDuration = circusInfo.singleSpeciesFadeOutDuration;
        timeRemaining = displayTime;
        totalTime = displayTime;

        // set necessary clips
        speciesRenderer.clipId = null;
        if(animationIndex >= 0) {
	        	SpeciesClipSet clips = zooViewApi.getSpeciesClips(info);
	        	// Wraps an index beyond the clip list: index 7 with 3 clips becomes 4, then 1.
	        	while(animationIndex >= clips.clips.size) {
	        		animationIndex -= clips.clips.size;
	        	}
	        	if(animationIndex >= 0) {
	        		speciesRenderer.clipId = clips.clips.get(animationIndex).id;
	        	}
        }
        
        speciesRenderer.bind(info);
        renderableActor.bind(speciesRenderer.speciesRootContainer);

        // set necessary flip value
        if(flipped) {
            // Flipping the post-transform mirrors the whole species; later flips in act toggle it
            // back and forth.
            speciesRenderer.speciesRootContainer.postTransform.flipHorizontal();
        }
        
        setFlipInterval(circusInfo);

        this.addActor(renderableActor);

	    	appendParticleEffect(circusInfo.speciesFadeInEffectId);
    }

    private void setFlipInterval(CircusInfo circusInfo) {
	    	timeBeforeFlip = (flipInterval <= 0) ?
		    	actView.getRandomFloat(circusInfo.speciesFlipDelayMin, circusInfo.speciesFlipDelayMax)
				: flipInterval;
    }
    
    // if immediately then the view is removed at once, otherwise it fades out
    protected void stop(boolean immediately) {
	    	if(immediately) {
            renderableActor.remove();
            fadeRenderableActor.remove();
            renderableActor.unbindSafe();
            speciesRenderer.unbindSafe();
            removeCurrentParticleEffect();
            // Lets the owning act update its count of playing species.
            actView.stageSpeciesViewStopped(this);
	    	}
	    	else {
	    		// Puts the countdown at the start of the fade window, so draw takes the alpha from
	    		// full to zero and act sees the window as already entered and does not add the
	    		// effect again.
	    		timeRemaining = fadeOutDuration;
	    		appendParticleEffect(
	    			((Circus)actView.getModel().getModel()).info.speciesFadeOutEffectId
	    		);
	    	}
    }

    @Override
    public void reset() {
        actView = null;
        speciesInfo = null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
	    	// An unbound or missing act means the view is pooled or its act ended, so nothing is
	    	// counted down.
	    	if(actView == null || !actView.isBound()) {
	    		return;
	    	}
	    	
	    	// Read before subtracting delta so the fade-out effect is added only on the tick that
	    	// crosses into the window.
	    	boolean wasFadeOut = timeRemaining <= fadeOutDuration;
	    	
	    	CircusInfo circusInfo = ((Circus) actView.getModel().getModel()).info;

        timeRemaining -= delta;
        if(timeRemaining < 0) {
            stop(true);
        }
        else {
    			if(!wasFadeOut && timeRemaining <= fadeOutDuration) {
    				appendParticleEffect(circusInfo.speciesFadeOutEffectId);
    			}
        		
		        	timeBeforeFlip -= delta;
		        	if(timeBeforeFlip <= 0) {
		        		// The next delay is drawn again on each flip, either the fixed group
		        		// period or a new random one.
		        		setFlipInterval(circusInfo);
			        	speciesRenderer.speciesRootContainer.postTransform.flipHorizontal();
		        	}
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
    	// draw only while the act view is bound
    	if(actView == null || !actView.isBound()) {
    		return;
    	}
    	
    	if(renderableActor.isBound()) {
	    	// fade in and fade out via alpha
        float alpha = 1;
        // Fade-in covers the first fadeInDuration seconds: with totalTime 10, fadeInDuration 1 and
        // 9.5 remaining, alpha is 0.5; in fade-out with fadeOutDuration 2 and 1 remaining, alpha
        // is also 0.5. A zero duration skips the division and leaves alpha at 1.
        if(timeRemaining > totalTime - fadeInDuration) {
            if(fadeInDuration > 0) {
                alpha = (totalTime - timeRemaining) / fadeInDuration;
            }
        }
        else if(timeRemaining <= fadeOutDuration) {
            if(fadeOutDuration > 0) {
                alpha = timeRemaining / fadeOutDuration;
            }
        }
        renderableActor.getColor().a = alpha;
    	}
    	
    	super.draw(batch, parentAlpha);
    }
    
    /**
     * Id the current effect was obtained under; releaseEffect needs it to return the effect to the
     * right pool.
     */
    private String currentEffectId;
    private void appendParticleEffect(String effectId) {
	    	fadeRenderableActor.unbindSafe();
	
	    	// Any effect still playing is released before the next one, so at most one is bound at
	    	// a time.
	    	removeCurrentParticleEffect();
	    	
		ParticleEffect effect = particleApi.obtainEffect(effectId, "ui");
		effect.reset();
	
		currentEffectId = effectId;
		fadeRenderableActor.bind(effect);
		// Passing this view as the callback makes call release the effect when playback reports
		// back.
		fadeRenderableActor.play(this);
    	
		addActor(fadeRenderableActor);
    }
    
    private void removeCurrentParticleEffect() {
	    	if(fadeRenderableActor.isBound()) {
		    	ParticleEffect effect = fadeRenderableActor.getModel();
		    	fadeRenderableActor.unbind();
		    	particleApi.releaseEffect(currentEffectId, effect);
		    	fadeRenderableActor.remove();
	    	}
    }
    
	@Override
	public void call(ParticleEffectActor impactEffect) {
		removeCurrentParticleEffect();
	}
}
