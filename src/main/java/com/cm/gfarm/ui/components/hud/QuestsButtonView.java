/*
 * A HUD button for quests. It stays up to date from three sources: zoo events received through
 * call, the haveNew holder for the attention highlight, and registerUpdate on the current quest
 * and on the generator task, which re-run onUpdate. onUpdate sets enablement, visibility,
 * background tint and effects from the current quest and the generator's pending state. A click
 * selects a quest with the HUD method.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.QuestSelectMethod;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;

@Layout
public class QuestsButtonView extends HudButtonAbstractView implements Callable.CP<PayloadEvent> {

	private static final Color BG_COLOR_QUEST = new Color(0x33ade5ff);
	private static final Color BG_COLOR_QUEST_FULFILLED = new Color(0x3ece62ff);

	@Info
	public ZooInfo zooInfo;

	private Quests quests;

	@Autowired
	public ZooControllerManager zooControllerManager;

	public QuestsButtonView() {
	}

	@Override
	public void onBind(HudButtonAbstractModel model) {

		// quests is assigned before super.onBind so that any update run during the parent bind
		// already sees it; onUpdate does nothing while quests is null.
		quests = model.zoo.quests;

		super.onBind(model);

		model.zoo.addEventListener(this);

		registerUpdate(quests.quest);
		registerUpdate(quests.generator.task);

		quests.haveNew.addListener(haveNewListener, true);
	}

	@Override
	public void onUnbind(HudButtonAbstractModel model) {

		unregisterUpdate(quests.quest);
		unregisterUpdate(quests.generator.task);
		model.zoo.removeEventListener(this);
		quests.haveNew.removeListener(haveNewListener);

		// After this the parent unbind runs with quests null, so any update it triggers is
		// skipped.
		quests = null;

		super.onUnbind(model);
	}

	final HolderListener<MBoolean> haveNewListener = new HolderListener.Adapter<MBoolean>() {
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			effects.showAttention(newValue.value);
		};
	};

	@Override
	protected void onUpdate(HudButtonAbstractModel model) {
		super.onUpdate(model);

		if (quests != null) {
			Quest quest = quests.quest.get();
			
			boolean pending = quests.generator.isPending();
			// The button is disabled only when there is no quest and none is pending. It is hidden
			// when the list is empty and nothing is pending; for example, an empty list with a
			// pending generator stays visible but is enabled only if a quest exists.
			button.setDisabled(quest == null && !pending);
			button.setVisible(quests.list.size() > 0 || pending);
			
			if (quest != null) {
				boolean fulfilled = quest.fulfilled.getBoolean();
				boolean claimed = quest.claimed;
				tintBgIfNeeded();
				// Both effects play only for a fulfilled quest whose reward is not yet claimed.
				if (fulfilled && !claimed) {
					effects.playEffect(true);
					effects.playEffect2();
				} else {
					effects.playEffect(false);
					effects.stopEffect2();
				}
			} else if (effects.effectActor.hasActions()){
			    effects.playEffect(false);
			}

		}
	}

	public void buttonClick() {
		quests.select(QuestSelectMethod.HUD);
	}

	@Override
	public void call(PayloadEvent event) {
		// Every incoming event is cast to ZooEventType, and types other than the three handled
		// fall through the switch with no effect.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case questCreated:
			// A new quest always turns the highlight on, while fulfilment or claiming sets it from
			// haveNew.
			effects.showAttention(true);
			update();
			break;
		case questFulfilled:
		case questRewardClaimed:
			effects.showAttention(quests.haveNew.getBoolean());
			update();
			break;

		}
	}

	@Override
	public Color getBgColor() {
		Quest quest = quests.quest.get();
		if(quest == null) {
			return BG_COLOR_QUEST;
		} else {
			boolean fulfilled = quest.fulfilled.getBoolean();
			boolean claimed = quest.claimed;
			// Either a fulfilled or a claimed quest selects the fulfilled colour; with no quest
			// the plain colour is used.
			return fulfilled || claimed ? BG_COLOR_QUEST_FULFILLED : BG_COLOR_QUEST;
		}
	}

	@Override
	public Color getTimerBgColor() {
		return null;
	}
}
