/*
 * Maps query keys to a content view class and its model, and keeps at most one content view inside
 * group. showTabContent derives the query from the given model, through transformModelCall when
 * one is set. It then disposes the previous view, creates the mapped view, binds it to the mapped
 * model and adds it to group. viewApi must be set before content is shown.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;

import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

@Bean
public class TabContentGroup<M> {

	private Group group;
	
	@SuppressWarnings("rawtypes")
	HashMap<Object, Class<? extends ModelAwareGdxView>> viewMapping = new HashMap<Object, Class<? extends ModelAwareGdxView>>();
	/**
	 * Values may be Holder instances; they are read only at show time, so the holder's current
	 * value is bound each time.
	 */
	HashMap<Object, Object> modelMapping = new HashMap<Object, Object>();

	/**
	 * Null whenever no content is shown.
	 */
	ModelAwareGdxView<Object> currentModeView;
	
	Callable.CRP<Enum<?>, M> transformModelCall;
	
	@Configured
	public ViewApi viewApi;
	
	public <M1, V extends ModelAwareGdxView<M1>> void addMapping(Object query, Class<V> view, Object model) {
		modelMapping.put(query, model);
		viewMapping.put(query, view);
	}

	public void clearCurrentTabContent(){
		if(currentModeView != null){
			currentModeView.getView().remove();
			viewApi.disposeView(currentModeView);
			currentModeView = null;
		}
	}
	
	public void clearMapping() {		
		modelMapping.clear();
		viewMapping.clear();
	}

	public void setTransformModelCall(Callable.CRP<Enum<?>, M> model) {
		this.transformModelCall = model;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void showTabContent(M model){
		// The old view is removed and disposed even when the new query has no mapping, which
		// leaves the area empty.
		clearCurrentTabContent();
		Object query = model;
		if(transformModelCall != null){
			query = transformModelCall.call(model);
		}
		Class<? extends ModelAwareGdxView> viewClass = viewMapping.get(query);
		if (viewClass != null){
			currentModeView = (ModelAwareGdxView<Object>) viewApi.createView(viewClass);
			if(currentModeView != null){
				Object m = modelMapping.get(query);
				// models registered as holders are resolved when the tab is shown
				if(m instanceof Holder<?>){
					m = ((Holder<?>) m).get();
				}
				currentModeView.bind(m);
				// Places the view's origin at x 0, at the height of the group.
				currentModeView.getView().setPosition(0, group.getHeight());
				group.addActor(currentModeView.getView());
			}
		}		
	}
}
