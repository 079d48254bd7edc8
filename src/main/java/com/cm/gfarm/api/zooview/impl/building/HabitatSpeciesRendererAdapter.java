/*
 * Places and animates one species inside its habitat building through an injected
 * SpeciesRendererAdapter that draws its clips. Binding configures that renderer and hooks
 * listeners. Flips and building rotation recompute the transform, and clip changes may flip the
 * species once an interval has passed. Baby state changes swap a simple renderer until the baby is
 * ready, and species-moved unit events reposition it. onUnbind removes the same listeners, and
 * reset restores random-clip handling.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMovedEvent;
import com.cm.gfarm.api.zooview.impl.species.SpeciesRendererAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class HabitatSpeciesRendererAdapter extends Bindable.Impl<SpeciesBase> implements Poolable, UnitEventListener {

    @Autowired
    public SpeciesRendererAdapter clipRenderer;
    
    public ZooView zooView;
    
    @Info
    public ZooViewInfo info;

    public SpeciesEnclosure encl;

    /**
     * When false, onBind pins the main animation name instead of listening for clip changes; reset
     * sets it back to true.
     */
    public boolean handleRandomClips = true;    
    

    final HolderListener<MBoolean> flippedListener = new HolderListener.Adapter<MBoolean>() {
    	@Override
    	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            updateTransform();
    	}
    };

    final HolderListener<SpineClip> clipListener = new HolderListener.Adapter<SpineClip>() {
    	@Override
    	public void afterSet(HolderView<SpineClip> holder, SpineClip clip, SpineClip oldValue) {
    		// Only a non-main clip can trigger a flip, and only once the flip interval has passed
    		// since the last flip. With flipTime 10 and an interval of 5, flips happen from time
    		// 15 onward.
    		if (clip != null && clipRenderer.clips != null && clipRenderer.clips.mainClip != clip) {
    			float t = model.habitats.getTimeValue();
    			float tOk = model.flipTime + info.speciesFlipInterval;
    			if (t >= tOk) {
    				model.flip();
    			}
    		}
    	}
    };

    final HolderListener<BabySpeciesState> babyStateListener = new HolderListener.Adapter<BabySpeciesState>() {
    	@Override
    	public void afterSet(HolderView<BabySpeciesState> holder, BabySpeciesState newValue, BabySpeciesState oldValue) {
			// Once READY, the simple renderer is cleared and this listener removes itself, which
			// is why onUnbind removes it only for babies that are not yet ready.
			if (newValue == BabySpeciesState.READY) {
				clipRenderer.simpleRenderer = null;
				BabySpecies babySpecies = (BabySpecies) model;
				babySpecies.state.removeListener(this);
			}
			else {
				// Before READY, the renderer detected for the current state becomes the clip
				// renderer's simple renderer.
				clipRenderer.simpleRenderer = clipRenderer.detectSimpleRenderer(newValue);
			}
			// Rebinding makes the renderer pick up the changed simple renderer, after which
			// position and scale are re-applied.
			clipRenderer.rebind();
			updateTransform();
    	}
    };
    
    @Override
    protected void onBind(SpeciesBase model) {
        super.onBind(model);

        clipRenderer.speciesType = model.type;
        // With random clips, the clip player's current clip is watched so that non-main clips can
        // flip the species.
        if (handleRandomClips) {
            clipRenderer.renderer.player.getModelHolder().addListener(clipListener);
        }
        else {
            clipRenderer.clipId = info.speciesMainAnimationName;
        }
        
        // baby is false and simpleRenderer is null while binding to the library info; babies get
        // both set afterwards.
        clipRenderer.baby = false;

        clipRenderer.simpleRenderer = null;
        
        clipRenderer.bind(model.librarySpecies.info);
        
        // For babies, the transform update is left to babyStateListener, which also calls
        // updateTransform.
        if (model instanceof BabySpecies) {
            clipRenderer.baby = true;
            BabySpecies babySpecies = (BabySpecies) model;
            babySpecies.state.addListener(babyStateListener, true);
        }
        else {
            updateTransform();
        }
        
        model.flipped.addListener(flippedListener);
        model.habitat.building.rotated.addListener(flippedListener, true);
        model.getUnit().addEventListener(this);
    }

    void updateTransform() {
        // XOR means a flipped species in a rotated building is drawn unflipped; flipped true with
        // rotated true gives false.
        boolean mustFlip = model.flipped.getBoolean() ^ model.habitat.building.rotated.getBoolean();
        RectFloat bounds = model.get(Obj.class).bounds;
        RectInt hb = model.habitat.building.bounds;
        
        Projector prj = encl.getZooView().unitViewManager.projector;
        
        float s = model.scale.getFloat();
        // The species center is taken relative to the building's origin and projected from model
        // to view coordinates into the content renderer's post-transform.
        float x = bounds.getCenterX() - hb.x;
        float y = bounds.getCenterY() - hb.y;
        prj.m2v(x, y, getContentRenderer().postTransform);        

        // A horizontal flip is a negative x scale; with s at 1.5 and mustFlip true, the scale is
        // (-1.5, 1.5).
        clipRenderer.setScale(mustFlip ? -s : s, s);
    }


    @Override
    protected void onUnbind(SpeciesBase model) {
        if (handleRandomClips) {
            clipRenderer.renderer.player.getModelHolder().removeListener(clipListener);
        }
        
        if (model instanceof BabySpecies) {
            BabySpecies babySpecies = (BabySpecies) model;
            if (!babySpecies.isReady()) {
                babySpecies.state.removeListener(babyStateListener);
            }
        }
        
        model.habitat.building.rotated.removeListener(flippedListener);
        model.flipped.removeListener(flippedListener);
        model.getUnit().removeEventListener(this);
        
        super.onUnbind(model);
    }

    @Override
    public void reset() {
    	handleRandomClips = true;
    }
    
	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		if (event.is(SpeciesMovedEvent.class)) {
            updateTransform();
		}
	}

	public AbstractGdxRenderer getContentRenderer() {
		return clipRenderer.speciesRootContainer;
	}

	
}
