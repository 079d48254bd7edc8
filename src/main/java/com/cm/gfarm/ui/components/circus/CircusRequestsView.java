/*
 * Shows a circus's requests as a scrolling list with one CircusRequestView per request, supplied
 * by the registry adapter bound to "requests". It also shows a heading and a reward progress bar
 * bound to the circus. On every circus state change it shows the heading and list, except while
 * the state is BLOCKED, when both are hidden and only the not-enough-species text is shown. Other
 * code can look up the view for a given request through getCircusRequestView.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CircusRequestsView extends ModelAwareGdxView<Circus> {
	
	@Autowired
	public Pool<CircusRequestSpeciesAnimationView> animatedObjectsPool;
	@GdxLabel
	public Label headingText;
	@GdxLabel
	public Label notEnoughSpeciesText;
	protected CircusView parentView;
	@Autowired
	@Bind("requests")
	public RegistryScrollAdapter<CircusRequest, CircusRequestView> requests;
	@GdxProgress
	@Bind
	public ProgressBarEx rewardProgressBar;

	@Override
	public void init() {
		super.init();
		// These adapter settings are made in init, before any binding fills the list with
		// CircusRequestView cells.
		requests.disableScissors = true;
		requests.viewType = CircusRequestView.class;
	}

	@Override
	public void onBind(Circus model) {
		super.onBind(model);
		registerUpdate(model.state);
	}

	@Override
	public void onUnbind(Circus model) {
		// The update is unregistered before super.onUnbind, the reverse of the order used in
		// onBind.
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}
	
	@Override
	public void onUpdate() {
		// An unbound view keeps whatever visibility it last had.
		if (isBound()) {
			switch(model.state.get()) {
				case BLOCKED:
					headingText.setVisible(false);
					requests.scroll.setVisible(false);
					notEnoughSpeciesText.setVisible(true);
					break;
				default:
					headingText.setVisible(true);
					requests.scroll.setVisible(true);
					notEnoughSpeciesText.setVisible(false);
					break;
			}
		}
	}
	
	/**
	 * Returns the adapter's view for that request.
	 */
	public CircusRequestView getCircusRequestView(CircusRequest circusRequest) {
		return requests.getView(circusRequest);
	}
}
