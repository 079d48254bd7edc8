/*
 * Wires tabs, a TabSingleSelection and a content area together, keyed by enum constants.
 * transformModel maps each tab model to its enum, and that enum is the key into both the tab-view
 * and the content mappings. The selection is also handed to every tab view through setSelect. Each
 * layout rebuild of the tabs replays the current selection so that the fades and the content
 * follow the new cells. select and getSelected translate between an enum and its model.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.cm.gfarm.api.zoo.model.common.TabSingleSelection;
import com.cm.gfarm.ui.components.common.ResizableTabView;
import com.cm.gfarm.ui.components.common.SingleSelectionAdapter;

import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistry;

public class TabsViewAdapter<E extends Enum<E>, M extends Selectible> extends GenericBean{

	@Autowired
	public ViewMappingScrollAdapter<M> tabs;
	
	@Autowired
	public SingleSelectionAdapter<M, ResizableTabView<M>> selectedTab;
	
	@Autowired
	public TabContentGroup<M> tabsContent;
	
	@Autowired
	public ViewApi viewApi;
	
	/**
	 * Must be set through setTransformModelCall before select, or before getSelected while
	 * something is selected, since both call it without a null check.
	 */
	private Callable.CRP<E, M> transformModel;
	
	public void addMapping(E query, Class<? extends ResizableTabView<?>> tab){
		tabs.addMapping(query, tab);
	}
	
	public <M1, V extends ModelAwareGdxView<M1>> void addMapping(E query, Class<? extends ResizableTabView<?>> tab, Class<V> content, M1 model){
		addMapping(query, tab);
		tabsContent.addMapping(query, content, model);
	}
	
	/**
	 * The Holder overload resolves the content model each time the tab is shown, not at mapping
	 * time.
	 */
	public <M1, V extends ModelAwareGdxView<M1>> void addMapping(E query, Class<? extends ResizableTabView<?>> tab, Class<V> content, Holder<M1> model){
		addMapping(query, tab);
		tabsContent.addMapping(query, content, model);
	}
	
	public void bind(TabSingleSelection<M> selection){
		selectedTab.bind(selection);
		// Passed to the scroll adapter, so existing and future tab views share this selection.
		tabs.setSelect(selection);
		selectedTab.getModel().selected.addListener(selectedTabListener, true);
	}
	
	public void bind(PooledRegistry<M> tabs){		
		this.tabs.bind(tabs);
	}
	
	public void clearMapping(){
		tabs.clearMapping();
		tabsContent.clearMapping();
	}
	
	/**
	 * Null when nothing is selected; otherwise the enum of the selected model.
	 */
	public E getSelected() {
		M selected = selectedTab.getModel().selected.get();
		return selected == null
				? null
				: transformModel.call(selected);
	}
	
	
	@Override
	public void init() {
		super.init();
		tabs.setHBox();
		tabs.table.left();
		selectedTab.scrollAdapter = tabs;
		tabs.scroll.clip = false;
		
		tabs.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent t) {
				if (t.getType() == RegistryScrollEvent.afterBuildLayout
						&& t.getPayload() == tabs){
					refreshSelection();
				}
			}

		});
		
		tabsContent.viewApi = viewApi;
	}
	
	public void onUnbind(){
		// Content is disposed before the selection is unbound. transformModel and the shared
		// selection are then dropped, along with the mappings.
		tabsContent.clearCurrentTabContent();
		selectedTab.getModel().selected.removeListener(selectedTabListener);
		selectedTab.unbindSafe();		
		clearMapping();
		transformModel = null;
		tabs.setSelect(null);
		tabs.unbindSafe();
	}
	
	@SuppressWarnings("unchecked")
	public void select(E e) {
		// Compares by identity. The loop does not stop at a match, so when two models map to one
		// constant, the last one stays selected.
		for (M m : tabs.getModel()) {
			E query = transformModel.call(m);
			if (e == query) {
				selectedTab.getModel().selected.set(m);
			}
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setTransformModelCall(Callable.CRP<E, M> model){
		this.transformModel = model;
		// The raw cast reuses the same callable where an Enum<?> result is expected; E extends
		// Enum, so each result is an enum.
		tabsContent.setTransformModelCall((Callable.CRP<Enum<?>, M>) (Callable.CRP) model);
		tabs.setTransformModelCall((Callable.CRP<Enum<?>, M>) (Callable.CRP) model);
	}
	
	final HolderListener<M> selectedTabListener = new HolderListener.Adapter<M>(){

		@Override
		public void afterSet(HolderView<M> source, M value, M previous) {
			// previous is null on a replay from refreshSelection, so only the fade-in runs then.
			if(previous != null){
				ResizableTabView<M> tabView = tabs.views.findByKey(previous);
				if(tabView != null){
					tabView.animateFadeOut(tabs.table.getCell(tabView.getView()));	
				}				
			}
			if(value != null){
				ResizableTabView<M> tabView = tabs.views.findByKey(value);
				if(tabView != null && tabView.getView() != null){
					Cell<?> cell = tabs.table.getCell(tabView.getView());
					if(cell != null){
						tabView.animateFadeIn(cell);
					}
				}				
				// Content is swapped even when the tab view or its cell is missing.
				tabsContent.showTabContent(value);
			}
		}		
	};
	
	private void refreshSelection() {
		M val = selectedTab.getModel().selected.get();
		if (val != null) {
			// Passing null as previous avoids fading out any tab.
			selectedTabListener.afterSet(selectedTab.getModel().selected, val,
					null);
			selectedTab.onSelected();
		}
	}
}
