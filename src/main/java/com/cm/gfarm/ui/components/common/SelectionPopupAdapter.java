/*
 * Shows a popup view for the selected item of a SingleSelection and replaces it whenever the
 * selection changes. setup must run first with a prototype view: it records the view class, puts a
 * container group in the prototype's place among its siblings and removes the prototype. On each
 * change the old view is hidden with a disposer, and a new view is created, added to the group,
 * bound and shown. onUnbind disposes the current view and runs out the actions of views that are
 * still hiding.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;

public class SelectionPopupAdapter<M, V extends ModelAwareGdxView<M>> extends BindableImpl<SingleSelection<M>> {

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	public ViewApi viewApi;

	public Callable.CP<V> viewInitializer;

	Class<V> viewType;

	V current;

	final Group group = new Group();

	/**
	 * Holds views that are hidden but not yet disposed; each view's disposer removes it from this
	 * array when it runs.
	 */
	public final Array<V> terminationAwaitingViews = LangHelper.array();
	
	@Override
	protected void onUnbind(SingleSelection<M> model) {
		if (current != null) {
			viewApi.disposeView(current);
			current = null;
		}
		
		// force remove all views with actions
		if (terminationAwaitingViews.size > 0) {
			// Iterating backwards keeps the indices valid if finishing a view's actions removes it
			// from this array through its disposer.
			for (int i = terminationAwaitingViews.size - 1; i >= 0; i--) {
				V v = terminationAwaitingViews.get(i);
				Actor actor = v.getView();
				ActorHelper.actWhileHasActions(actor);
			}
		}
		super.onUnbind(model);
	}

	public void setup(V v) {
		viewType = (Class<V>) v.getClass();

		Actor actor = v.getView();
		ActorHelper.setBounds(group, actor);
		actor.getParent().addActorAfter(actor, group);
		group.setName(viewType.getSimpleName() + "_container");
		group.setTouchable(Touchable.childrenOnly);
		actor.remove();
	}

	@BindMethodHolder(@Bind("selected"))
	public void onSelectedChange() {
		// Nothing is animated while the initial binding runs, and when an old view is being hidden
		// the new one waits 0.3 seconds before showing.
		boolean animate = !isBinding();
		float delay = 0;
		
		if (current != null) {
			show(current, false, 0, animate);
			current = null;
			delay = 0.3f;
		}

		M selected = model.selected.get();
		if (selected != null) {

			current = viewApi.createView(viewType);
			Actor actor = current.getView();

			group.addActor(actor);

			current.bind(selected);

			show(current, true, delay, animate);
		}
	}

	void show(final V v, boolean show, float delay, boolean animate) {
		Runnable disposer = null;

		if (!show) {
			disposer = new Runnable() {

				@Override
				public void run() {
					terminationAwaitingViews.removeValue(v, true);
					v.getView().remove();
					viewApi.disposeView(v);
				}
			};
			
			terminationAwaitingViews.add(v);
		}

		Actor actor = v.getView();

		// viewInitializer runs for both shown and hidden views, before showPopup is called.
		if (viewInitializer != null) {
			viewInitializer.call(v);
		}

		zooViewApi.showPopup(actor, show, disposer, delay, animate);
	}

}
