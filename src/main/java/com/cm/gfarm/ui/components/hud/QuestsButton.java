/*
 * HUD button that reflects the VIP quest. onBind subscribes to the zoo's unit manager events,
 * registers the VIP quest holder and the generator task for updates, and listens to haveNew.
 * onUpdate derives the button's enabled and visible state, chooses which of the three groups (def,
 * gold, completed) shows, and drives the effects. Quest events toggle the attention marker and
 * then force an update. A click selects quests with the "HUD" argument.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class QuestsButton extends ModelAwareGdxView<Quests> implements UnitManagerEventListener {

    @GdxButton
    @Click
    public Button button;

    @Info
    public ZooInfo zooInfo;

    @Autowired
    @Bind
    public EffectButtonAdapter<Quests> effects;

    @Autowired
    public ZooControllerManager zooControllerManager;

    /**
     * Shown for an open, non-gold quest.
     */
    public final Group def = new Group();

    /**
     * Shown once the quest is fulfilled or claimed.
     */
    public final Group completed = new Group();

    /**
     * Shown for an open gold quest.
     */
    public final Group gold = new Group();

    public void buttonClick() {
        model.select("HUD");
    }

    @Override
    public void onBind(Quests quests) {
        super.onBind(quests);
        quests.getZoo().unitManager.addEventListener(this);
        registerUpdate(quests.getVip().quest);
        registerUpdate(quests.generator.task);
        quests.haveNew.addListener(haveNewListener, true);
    }

    @Override
    public void onUnbind(Quests quests) {
        // Undoes every registration made in onBind, so the old zoo's unit manager stops calling
        // this view.
        unregisterUpdate(quests.getVip().quest);
        unregisterUpdate(quests.generator.task);
        quests.getZoo().unitManager.removeEventListener(this);
        quests.haveNew.removeListener(haveNewListener);
        super.onUnbind(quests);
    }

    @Override
    protected void onUpdate(Quests model) {
        super.onUpdate(model);
        if (model != null) {
            Quest quest = model.getVip().quest.get();
            boolean pending = model.generator.isPending();

            // The button is disabled only when there is no VIP quest and the generator is not
            // pending. It is visible when the list is non-empty or the generator is pending. For
            // example, an empty list, no pending generation and no quest gives a hidden, disabled
            // button.
            button.setDisabled(quest == null && !pending);
            button.setVisible(model.list.size() > 0 || pending);

            if (quest != null) {
                boolean fulfilled = quest.fulfilled.getBoolean();
                boolean claimed = quest.claimed;
                boolean gold = quest.info.gold;
                // Exactly one group shows. Fulfilled or claimed selects completed; otherwise
                // info.gold picks gold or def. For example, an open gold quest shows only the gold
                // group.
                def.setVisible(!fulfilled && !claimed && !gold);
                this.gold.setVisible(!fulfilled && !claimed && gold);
                completed.setVisible(fulfilled || claimed);

                // Both effects run only while a reward is waiting, meaning the quest is fulfilled
                // but not yet claimed.
                if (fulfilled && !claimed) {
                	effects.playEffect(true);
                	effects.playEffect2();
                } else {
                	effects.playEffect(false);
                	effects.stopEffect2();
                }
            } else if (effects.effectActor.hasActions()) {
            	effects.playEffect(false);
            }
        }
    }

    /**
     * Copies the new haveNew value onto the attention marker.
     */
    final HolderListener<MBoolean> haveNewListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
        	effects.showAttention(newValue.value);
        }
    };

    @Override
    public void unitManagerEvent(UnitManager source, UnitManagerEvent event) {
        // The cast throws ClassCastException if an event's type is not a ZooEventType.
        // ZooEventType values other than the three listed below do nothing.
        ZooEventType eventType = (ZooEventType) event.getType();
        switch (eventType) {
        case questCreated:
        	effects.showAttention(true);
            update();
            break;
        case questFulfilled:
        case questRewardClaimed:
            effects.showAttention(false);
            update();
            break;
        }
    }
}
