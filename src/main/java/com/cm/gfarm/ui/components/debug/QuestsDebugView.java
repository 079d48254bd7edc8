/*
 * Debug panel that lists the zoo's pending and active quests, each as a one-column list of text
 * buttons labelled with the quest's id and name. init binds the two scroll adapters to the zoo's
 * quest registries, and only does so when init is not skipped. Clicking a pending quest starts it.
 * Clicking an active quest fulfils it and disables its button.
 */
package com.cm.gfarm.ui.components.debug;

import com.cm.gfarm.api.zoo.model.quest.Quests;
import com.cm.gfarm.api.zoo.model.quest.ZooPendingQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.TextButtonView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

@Layout
public class QuestsDebugView extends ZooDebugView {

	@Autowired
	public RegistryScrollAdapter<ZooQuest, TextButtonView<ZooQuest>> active;

	@Autowired
	public RegistryScrollAdapter<ZooPendingQuest, TextButtonView<ZooPendingQuest>> pending;

	Quests quests;

	@Override
	public void init() {
		super.init();
		if (!isSkipInit()) {
			quests = zoo.getQuests();

			// Each adapter builds TextButtonView items, one per row, each filling the row width;
			// callbackAdd sets up every new view as it is added.
			pending.viewType = cast(TextButtonView.class);
			pending.columns = 1;
			pending.table.defaults().fillX();
			pending.callbackAdd = new Callable.CP2<ZooPendingQuest, TextButtonView<ZooPendingQuest>>() {
				@Override
				public void call(ZooPendingQuest info, TextButtonView<ZooPendingQuest> view) {
					setupTextButton(view, pendingClickCallback, ui.labelWhite.getStyle(), info.getId() + ": " + info.info.getName());
				}
			};
			pending.bind(quests.getPendingQuests());

			active.viewType = cast(TextButtonView.class);
			active.columns = 1;
			active.table.defaults().fillX();
			active.callbackAdd = new Callable.CP2<ZooQuest, TextButtonView<ZooQuest>>() {

				@Override
				public void call(ZooQuest model, TextButtonView<ZooQuest> view) {
					setupTextButton(view, activeClickCallback, ui.labelWhite.getStyle(), model.getId() + ": " + model.info.getName());
					// A quest that is already fulfilled when its view is added shows a disabled
					// button.
					view.button.setDisabled(model.fulfilled.getBoolean());
				}
			};
			active.bind(quests.getQuests());
		}
	}

	final Callable.CP<ZooQuest> activeClickCallback = new Callable.CP<ZooQuest>() {

		@Override
		public void call(ZooQuest value) {
			value.fulfill();

			// The button is found through the adapter by quest and disabled at once, matching what
			// callbackAdd does for fulfilled quests.
			TextButtonView<ZooQuest> view = active.getView(value);
			view.button.setDisabled(true);
		}

	};

	final Callable.CP<ZooPendingQuest> pendingClickCallback = new Callable.CP<ZooPendingQuest>() {

		@Override
		public void call(ZooPendingQuest value) {
			// Only starts the quest; the button itself is not changed here.
			value.start();
		}

	};

}
