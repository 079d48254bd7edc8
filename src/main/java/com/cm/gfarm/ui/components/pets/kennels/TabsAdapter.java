/*
 * Ties a scrollable row of tab views, a single-selection model and a content area together.
 * Choosing a tab fades the previous tab out, fades the new one in and shows its mapped content.
 * addMapping registers the tab class and content for each query key. init lays the tabs out
 * horizontally and, after each layout build of the tabs, replays the current selection unless a
 * fade-in already ran. onUnbind detaches the listener, content, mappings and bindings in that
 * order.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.cm.gfarm.ui.components.common.ResizableTabView;
import com.cm.gfarm.ui.components.common.SingleSelectionAdapter;

import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistry;

public class TabsAdapter<E extends Selectible> extends GenericBean{

	@Autowired
	public ViewMappingScrollAdapter<E> tabs;
	
	@Autowired
	public SingleSelectionAdapter<E, ResizableTabView<E>> selectedTab;
	
	@Autowired
	public TabContentGroup<E> tabsContent;
	
	@Autowired
	public ViewApi viewApi;
	
	/**
	 * True once afterSet has started a fade-in for the selected tab; while it stays true, layout
	 * rebuilds no longer replay the selection.
	 */
	private boolean tabFadeInMade = false;
	
	public void addMapping(Object query, Class<? extends ResizableTabView<?>> tab){
		tabs.addMapping(query, tab);
	}
	
	public <M1, V extends ModelAwareGdxView<M1>> void addMapping(Object query, Class<? extends ResizableTabView<?>> tab, Class<V> content, M1 model){
		addMapping(query, tab);
		addMapping(query, content, model);
	}
	
	public <M1, V extends ModelAwareGdxView<M1>> void addMapping(Object query, Class<V> content, M1 model) {
		tabsContent.addMapping(query, content, model);
	}		
	
	public void bind(SingleSelection<E> selection){
		selectedTab.bind(selection);
		selectedTab.getModel().selected.addListener(selectedTabListener, true);
	}
	
	public void bind(PooledRegistry<E> tabs){		
		this.tabs.bind(tabs);
	}
	
	public void clearMapping(){
		tabs.clearMapping();
		tabsContent.clearMapping();
	}
	
	@Override
	public void init() {
		super.init();
		tabs.setHBox();
		tabs.table.left();
		selectedTab.scrollAdapter = tabs;
		tabs.scroll.clip = false;
		
		tabs.events.addListener(new Callable.CP<PayloadEvent>() {
			@SuppressWarnings("unchecked")
			@Override
			public void call(PayloadEvent t) {
				// Reacts only to rebuilds of this adapter's own tabs; replaying the selection then
				// lets afterSet find the tab view and its table cell.
				if (t.getType() == RegistryScrollEvent.afterBuildLayout
						&& t.getPayload() == tabs && !tabFadeInMade){
					E val = selectedTab.getModel().selected.get();
					if(val != null){
						// previous is passed as null, so the replay fades nothing out.
						selectedTabListener.afterSet(selectedTab.getModel().selected, val, null);
						selectedTab.onSelected();
					}
				}
			}
		});
		
		// Gives the content group the same ViewApi used here.
		tabsContent.viewApi = viewApi;
	}
	
	public void onUnbind(){
		// The listener goes first, so no later selection change during teardown reaches afterSet.
		selectedTab.getModel().selected.removeListener(selectedTabListener);
		tabsContent.clearCurrentTabContent();
		clearMapping();
		selectedTab.unbindSafe();
		tabs.unbindSafe();
	}
	
	public void setTransformModelCall(Callable.CRP<Enum<?>, E> model){
		tabsContent.setTransformModelCall(model);
		tabs.setTransformModelCall(model);
	}
	
	@SuppressWarnings("rawtypes")
	final HolderListener<E> selectedTabListener = new HolderListener.Adapter<E>(){

		@SuppressWarnings("unchecked")
		@Override
		public void afterSet(HolderView<E> source, E value, E previous) {
			// Reset on every set; it turns true again only if the new tab's view exists.
			tabFadeInMade = false;
			if(previous != null){
				// Tab views are cast to KennelTabView, so every tab class mapped here must be one.
				KennelTabView tabView = (KennelTabView) tabs.views.findByKey(previous);
				if(tabView != null){
					tabView.animateFadeOut(tabs.table.getCell(tabView.getView()));	
				}				
			}
			if(value != null){
				KennelTabView tabView = (KennelTabView) tabs.views.findByKey(value);
				if(tabView != null && tabView.getView() != null){
					tabFadeInMade = true;
					Cell<?> cell = tabs.table.getCell(tabView.getView());
					if(cell != null){
						tabView.animateFadeIn(cell);
					}
				}				
				// Content is shown even when no tab view or cell was found.
				tabsContent.showTabContent(value);
			}
		}		
	};	
}
