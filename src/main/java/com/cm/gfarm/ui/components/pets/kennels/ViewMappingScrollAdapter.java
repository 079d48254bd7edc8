/*
 * Creates one tab view per model of a registry scroll list. The view class comes from a mapping
 * keyed by the model itself or, when transformModel is set, by the enum it yields. Each created
 * view receives the shared TabSingleSelection, and setSelect pushes a new selection to the views
 * already built. Models without a mapping fall back to the base adapter's view creation.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.cm.gfarm.api.zoo.model.common.TabSingleSelection;
import com.cm.gfarm.ui.components.common.ResizableTabView;

import java.util.HashMap;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Selectible;

public class ViewMappingScrollAdapter<M extends Selectible> extends RegistryScrollAdapter<M, ResizableTabView<M>>{
	
	
	HashMap<Object, Class<? extends ResizableTabView<?>>> mapping = new HashMap<Object, Class<? extends ResizableTabView<?>>>();

	Callable.CRP<Enum<?>, M> transformModel;
	
	@Configured
	private TabSingleSelection<M> select;
	
	public void addMapping(Object query, Class<? extends ResizableTabView<?>> view){
		mapping.put(query, view);
	}
	
	public void clearMapping(){
		mapping.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ResizableTabView<M> createView(M model) {
		if(model != null){
			Object query = model;
			if(transformModel != null){
				query = transformModel.call(model);
			}
			Class<? extends ResizableTabView<?>> viewClass = mapping.get(query);
			// With assertions enabled, an unmapped query stops here with its text as the message,
			// or an empty message for a null query. Without assertions, the code falls through to
			// the base createView.
			assert viewClass != null : query  == null ? "" : query.toString();
			if(viewClass != null){
				ResizableTabView<M> view = (ResizableTabView<M>) viewApi.createView(viewClass);	
				view.select = select;
				return view;
			}
		}
		return super.createView(model);
	}
	
	public void setSelect(TabSingleSelection<M> select) {
		this.select = select;
		// Existing views are updated too, so passing null clears their reference.
		for(ResizableTabView<M> v : views){
			v.select = select;
		}
	}
	
	public void setTransformModelCall(Callable.CRP<Enum<?>, M> model){
		this.transformModel = model;
	}
}
