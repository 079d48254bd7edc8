/*
 * Scrolling one-column list of quest rows. While its dialog is SHOWN, the view adds itself to the
 * dialog manager's exclusive white filters, accepting only show commands for ZooQuestCompleteView.
 * On any other dialog state it removes itself.
 */
package com.cm.gfarm.ui.components.quest;

import com.cm.gfarm.api.zoo.model.quest.Quests;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Filter;
import lorvario.util.lang.registry.Registry;

@Layout
public class ZooQuestsListView extends ClosableView<Quests> implements Filter<DialogShowCommand> {
	
	@Autowired
	public ScreenApi screenApi;
	
	@Bind("quests")
	@Autowired
	public RegistryScrollAdapter<ZooQuest, ZooQuestsListItemView> quests;

	@Override
	public void init() {
	    // No super.init() call here, unlike the other views in this package.
	    quests.viewType = ZooQuestsListItemView.class;
        quests.columns = 1;
        quests.scroll.setScrollingDisabled(true, false);
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Quests, ?> dialogView, DialogState state) {
		super.onParentDialogStateChange(dialogView, state);
		Registry<Filter<DialogShowCommand>> filters = screenApi.dialogs().getExclusiveFiltersWhite();
		if (state == DialogState.SHOWN) {
			// The contains check keeps the filter from being added twice if SHOWN is reported
			// again.
			if (!filters.contains(this)) {
				filters.add(this);
			}
		} else {
			if (filters.contains(this)) {
				filters.remove(this);
			}
		}
	}

	@Override
	public boolean accept(DialogShowCommand e) {
		// Compares exact classes, so a subclass of ZooQuestCompleteView would not be accepted.
		return e.dialogView.viewType == ZooQuestCompleteView.class;
	}

}
