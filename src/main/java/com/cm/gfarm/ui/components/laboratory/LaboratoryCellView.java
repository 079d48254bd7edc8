/*
 * Shows the lab's experiment output. deviceGroupBottom is bound to the lab, and childSpeciesView
 * follows the species held in the current experiment result. Each update of experimentResult
 * attaches resultListener to the result's species holder, removing it first so it is never added
 * twice. The listener binds or unbinds childSpeciesView as that species changes. onUnbind detaches
 * the listener and unbinds the child view.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LaboratoryCellView extends ModelAwareGdxView<Lab> {

	@Autowired
	public ScreenApi screenApi;
	@Autowired
	public ObjView childSpeciesView;
	@Autowired
	@Bind
	public LaboratoryDeviceView deviceGroupBottom;

	@Override
	protected void onBind(Lab obj) {
		super.onBind(obj);
		registerUpdate(obj.experimentResult);
		
		// The whole cell ignores touch.
		getView().setTouchable(Touchable.disabled);
	}
	
	@Override
	protected void onUnbind(Lab obj) {
		// The listener is removed only if it is attached, since it is added only once an update
		// has seen a result.
		if (obj != null && obj.experimentResult.isNotNull() && obj.experimentResult.get().result.getListeners().contains(resultListener)) {
			obj.experimentResult.get().result.removeListener(resultListener);
		}
				
		unregisterUpdate(obj.experimentResult);
		
		childSpeciesView.unbindSafe();
		super.onUnbind(obj);
	}
	
	@Override
	protected void onUpdate(Lab obj) {
		super.onUpdate(obj);
		
		if (obj != null && obj.experimentResult.isNotNull()) {
			
			// Updates can run many times for the same result, and remove-then-add keeps a single
			// registration.
			if (obj.experimentResult.get().result.getListeners().contains(resultListener)) {
				obj.experimentResult.get().result.removeListener(resultListener);
			}
			
			obj.experimentResult.get().result.addListener(resultListener, true);
		}
	}

	final HolderListener<LibrarySpecies> resultListener = new HolderListener.Adapter<LibrarySpecies>() {

		@Override
		public void afterSet(HolderView<LibrarySpecies> holder, LibrarySpecies newValue, LibrarySpecies oldValue) {
			
			// A cleared species empties the child view, and a new one rebinds it to that species'
			// info.
			if (newValue == null) {
				childSpeciesView.unbindSafe();
			} else {
				childSpeciesView.bind(newValue.info);
			}

		}
	};

}
