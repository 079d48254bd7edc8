/*
 * Content view of a zoo opening dialog. On init it adds a shining effect and a Spine effect driven
 * by its own clock, and on bind it shows a horizontally flipped koala object view. Ribbon
 * particles play once the parent dialog is fully shown. When the dialog starts hiding, the
 * particles stop and model.metrics.open() is called. The hooray button only hides the parent
 * dialog, which leads into that same hiding path.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;

@Layout()
public class OpeningView extends ClosableView<Zoo> {
    
    public final Group spineEffectGroup = new Group();
    public final Group spineEffectActor = new Group();
    
    @Click
    @GdxButton
    public Button hoorayButton;

    @Autowired
    public ObjView koalaObjView;
    
    public ParticleEffectActor ribbonsLParticle;
    public ParticleEffectActor ribbonsRParticle;
    
    @Autowired
    public SpeciesApi speciesApi; 
    
    
    @Override
    public void init() {
        super.init();
    	
        zooViewApi.createShining(spineEffectGroup);
        addSpineAnimations();
        
    }
    
    public void hoorayButtonClick() {
		hideParentDialog();
    }
    
    @Override
    public void onBind(Zoo model) {
        super.onBind(model);
        
        // Looks the species up by the fixed id "koala"; if none is found, the object view stays
        // unbound, which onUnbind tolerates through unbindSafe.
        SpeciesInfo speciesInfo = speciesApi.findSpeciesInfo("koala");
        
        if(speciesInfo != null) {
            koalaObjView.hflip = true;
            koalaObjView.bind(speciesInfo);
        }
    }
    
    @Override
    public void onUnbind(Zoo model) {
        super.onUnbind(model);
        
        koalaObjView.unbindSafe();
    }
	
	@Override
	public void onParentDialogStateChange(DialogView<Zoo, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// Particles start only after the show transition completes and stop as soon as hiding
		// begins.
		if (state == DialogState.SHOWN) {
		    ribbonsLParticle.play();
		    ribbonsRParticle.play();
		} else if(state == DialogState.HIDING) {
		    // Runs on every transition into HIDING, whichever way the dialog is being closed.
		    model.metrics.open();
		    ribbonsLParticle.stop();
		    ribbonsRParticle.stop();
		}
	}
	
    private void addSpineAnimations() {
    	// A private TimeImpl gives the Spine effect its own clock, and a helper actor that draws
    	// nothing advances it by each frame's delta, so the effect advances only while this actor
    	// tree is acting.
    	final TimeImpl time = new TimeImpl();
    	spineEffectActor.addActor(new Actor(){
    		@Override
    		public void act(float delta) {
    			super.act(delta);
    			time.update(delta);
    		}
    	});
    	zooViewApi.addSpineEffect(spineEffectActor, time, zooViewApi.info.zooOpeningSpecieSpine, true);
    }
    
    
   
}
