/*
 * Drives the incubator's display. A tint colour and a text are chosen by incubator state, and a
 * pulsing ready glow is shown only when the incubator is finished. Two possible-result adapters
 * show the first and second possible results for the child's rarity. init lays out the white noise
 * images once. onBind starts their animations and registers for state changes, and onUnbind undoes
 * both. onUpdate binds or unbinds the result adapters according to the state.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.CombineResultRarity;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.LangHelper;

@Layout
public class IncubatorControlView extends ModelAwareGdxView<Incubator> {

	@Autowired
	public IncubatorPossibleResultAdapter possibleResult1;
	@Autowired
	public IncubatorPossibleResultAdapter possibleResult2;

	public Image displayReadyGlow;
	public Image displayTint;
	public Label displayText;
	
	@Info
	public ZooViewInfo info;
	
	@Override
	public void init() {
		super.init();
		
		// The glow fades to zero over 1.5 seconds and snaps back to full in 0.1 seconds, repeating
		// for as long as the view exists; onUpdate only toggles its visibility.
		displayReadyGlow.addAction(Actions.forever(Actions.sequence(
				Actions.alpha(0, 1.5f), 
				Actions.alpha(1, 0.1f)
				)));
		
		// Moves whiteNoise by half its size; for example, a 40×40 image at (10,10) ends at
		// (30,30). whiteNoise2 is then added to the same parent at that position, so the two
		// overlap.
		possibleResult1.whiteNoise.setPosition(
		        possibleResult1.whiteNoise.getX() + possibleResult1.whiteNoise.getWidth() / 2, 
		        possibleResult1.whiteNoise.getY() + possibleResult1.whiteNoise.getHeight() / 2);
		
		possibleResult1.whiteNoise.getParent().addActor(possibleResult1.whiteNoise2);
		possibleResult1.whiteNoise2.setPosition(
                possibleResult1.whiteNoise.getX(),
                possibleResult1.whiteNoise.getY());
		
        possibleResult2.whiteNoise.setPosition(
                possibleResult2.whiteNoise.getX() + possibleResult2.whiteNoise.getWidth() / 2, 
                possibleResult2.whiteNoise.getY() + possibleResult2.whiteNoise.getHeight() / 2);
        
        possibleResult2.whiteNoise.getParent().addActor(possibleResult2.whiteNoise2);
        possibleResult2.whiteNoise2.setPosition(
                possibleResult2.whiteNoise.getX(),
                possibleResult2.whiteNoise.getY());
	}
	
	@Override
	protected void onBind(Incubator model) {
		super.onBind(model);
		
		possibleResult1.startWhiteNoiseAnimation(getModel().incubators.getZoo());
		possibleResult2.startWhiteNoiseAnimation(getModel().incubators.getZoo());

		registerUpdate(model.state);
	}

	
	@Override
	protected void onUnbind(Incubator model) {
		unregisterUpdate(model.state);
		// Both adapters are unbound before super.onUnbind, so no possible result stays shown after
		// the incubator is detached.
		possibleResult1.unbindSafe();
		possibleResult2.unbindSafe();
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(Incubator model) {
		super.onUpdate(model);
		
		if (model != null) {
			IncubatorState state = model.state.get();
			boolean finished = (state == IncubatorState.FINISHED);
			Color color = LangHelper.getSafe(info.incubatorDisplayTintColors, state);
			displayTint.setColor(color);
			displayReadyGlow.setVisible(finished);
			
			// The text is a component message keyed by "displayText" and the state.
			String displayTextValue = getComponentMessage("displayText", state);
			displayText.setText(displayTextValue);

			switch (state) {

			// States without a pending child clear both result adapters.
			case UNMOUNTED:
			case EMPTY:
			case OPEN:
				possibleResult1.unbindSafe();
				possibleResult2.unbindSafe();
				break;
				
			case FINISHED:
			case INCUBATING:
				assert model.combineResult != null;
				assert model.combineResult.child != null;
				
				// Picks the rarity record that matches the child's rarity. The asserts state that
				// this record exists and has at least one possible result, because index 0 is read
				// unconditionally.
				CombineResultRarity crr = model.combineResult.rarities.getByKey(model.combineResult.child.rarity);
				assert crr != null;
				assert crr.possibleResults.size > 0;
				
				possibleResult1.bind(crr.possibleResults.get(0));

				// A second possible result is optional; when there is only one, possibleResult2 is
				// not bound here.
				if (crr.possibleResults.size > 1) {
					possibleResult2.bind(crr.possibleResults.get(1));
				}

				break;
			}


		}
	}

}
