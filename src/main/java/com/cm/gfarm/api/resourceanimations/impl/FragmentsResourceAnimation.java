/*
 * Animates changes to the zoo's per-species fragment amounts. Bind keeps the Fragments model and
 * subscribes to its registry, passing true as the second argument. afterAdd and beforeRemove
 * attach and detach the inherited mint listener on each fragment amount. When an amount changes,
 * initResourceModifiedViewModel finds the owning fragment, shows its species info, and applies
 * scale, delay and speed from the model's info settings while the amount is positive.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.fragments.Fragments;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MLongHolder;

public class FragmentsResourceAnimation extends ResourceHolderAnimation implements RegistryListener<Fragment>{
		
	@Autowired
	public SpeciesApi			speciesApi;
	
	@Autowired
	public ZooViewApi			zooViewApi;
	
	public Fragments fragments;

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		fragments = model.getModel().getZoo().fragments;
		fragments.fragments.addListener(this, true);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		Zoo zoo = getModel().getModel().getZoo();
		fragments = null;
        // The registry is read from the zoo rather than from the field, which was cleared on the
        // line above.
        RegistryView<Fragment> ffs = zoo.fragments.fragments;        
        ffs.removeListener(this);
        for (Fragment fragment : ffs) {
        	fragment.amount.removeListener(getMintListener());
        }
		
		super.onUnbind(model);
	}

	@Override
	public Object initResourceModifiedViewModel(HolderView<?> view, int value, ResourceAnchor a, ResourceModifiedViewModel o) {
		Object result = null;
		// Once unbound, any change yields no view model.
		if (fragments == null){
			return null;
		}
		RegistryView<Fragment> ffs = fragments.fragments;        
		
        for (int i = 0; i < ffs.size(); i++) {
        	Fragment f = ffs.get(i);
        	if (f.amount == view){
        		o.objectInfo = f.speciesInfo;
        		// The Fragments container, not the single fragment, is returned as the non-null
        		// result.
        		result = fragments;
        		
        		// Scale, delay and speed are set only when the amount is above zero after the
        		// change; otherwise only objectInfo is filled.
        		if (f.amount.getInt() > 0){
	        		// A negative count till limit sets invokeMethodWithDelay on the view model to
	        		// 0.6.
	        		if (f.getFragmentsTillLimit() < 0){
	        			o.invokeMethodWithDelay = 0.6f;
	        		}
	        		
					//		 update animation settings
					if ((a.scaleX == 0) && (a.scaleY == 0)){
						o.startScaleX = this.model.getModel().info.fragmentsStartScale;
						o.startScaleY = this.model.getModel().info.fragmentsStartScale;
					}
					o.targetScaleX = this.model.getModel().info.fragmentsEndScale;
					o.targetScaleY = this.model.getModel().info.fragmentsEndScale;
					
					// Same rule for delay: a zero anchor delay is replaced by the expose duration
					// from info.
					if (a.delay == 0){
						o.delay = this.model.getModel().info.fragmentsExposeDuration;	
					}					
					
					o.speed = this.model.getModel().info.fragmentsMoveSpeed;
	        	}
        		// Stops at the first match, so later fragments sharing the holder are never
        		// checked.
        		break;
        	}
        }
		return result;
	}

	@Override
	public MLongHolder getResourceAmountHolder() {
		return null;
	}

	@Override
	public void beforeAdd(RegistryView<Fragment> view, Fragment event, int index) {
	}

	@Override
	public void afterAdd(RegistryView<Fragment> view, Fragment event, int index) {
		event.amount.addListener(getMintListener());
	}

	@Override
	public void beforeRemove(RegistryView<Fragment> view, Fragment event, int index) {
		event.amount.removeListener(getMintListener());
	}

	@Override
	public void afterRemove(RegistryView<Fragment> view, Fragment event, int index) {
	}

	@Override
	public void afterUpdate(RegistryView<Fragment> view, Fragment event, int index) {
	}

}
