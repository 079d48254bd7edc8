/*
 * Dialog content that lists quests in two sections, local and zoo, stacked in one vertically
 * scrolling pane. Each section's bottom padding is swapped as the model changes: the zoo section
 * gets the next-status view when it is empty and the zoo's level lock is open, and the local
 * section gets the countdown timer while the generator is pending. A selection popup shows quest
 * details anchored to the matching list row. The scroll offset is saved when the dialog hides, and
 * once the dialog is shown the pane either jumps to the selected quest or restores that offset.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.SelectionPopupAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

@Layout
public class QuestsView extends ClosableView<Quests> {

    @Autowired
    @Bind("localQuests")
    public QuestsSectionAdapter local;

    @Autowired
    @Bind("zooQuests")
    public QuestsSectionAdapter zoo;

    @Autowired
    @Bind
    public QuestsTimerView timer;

    @Autowired
    @Bind
    public QuestsNextStatusView nextStatus;

    public final ScrollPaneEx scroll = new ScrollPaneEx();

    @Autowired
    @Bind("questSelection")
    public SelectionPopupAdapter<Quest, QuestDetailsView> questPopupAdapter;

    @Autowired
    public QuestDetailsView details;

    @Override
    public void init() {
        // simple vertical scroll
        scroll.setScrollingDisabled(true, false);
        // Keeps the rows at the top of the pane when both sections together are shorter than the
        // viewport.
        scroll.getTable().align(Align.top);

        // The section panes are added to the scroll table on the libGDX render thread: directly
        // when already on it, otherwise posted to run later.
        if (GdxHelper.isGdxThread()) {
            LangHelper.safeRun(initRunnable);
        } else {
            Gdx.app.postRunnable(initRunnable);
        }

        questPopupAdapter.setup(details);
        // Each details view that the popup adapter creates gets the anchor factory, so the view
        // can be placed next to its quest's list row.
        questPopupAdapter.viewInitializer = new Callable.CP<QuestDetailsView>() {
            @Override
            public void call(QuestDetailsView t) {
                t.anchorFactory = anchorFactory;
            }
        };
    }

    @Override
    protected void onBind(Quests model) {
        super.onBind(model);
        // Registering the zoo quest registry is what drives onUpdate, so the zoo section's padding
        // is rebuilt whenever that registry changes.
        registerUpdate(model.zooQuests);
    }

    @Override
    protected void onUnbind(Quests model) {
        unregisterUpdate(model.zooQuests);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate() {
        // Example: with no zoo quests and an unlocked level, the next-status view becomes the zoo
        // section's bottom padding; one zoo quest or a locked level sets the padding to null.
        boolean updateNextStatus = model != null && model.zooQuests.size() == 0 && !model.zoo.status.levelLock.isLocked();
        zoo.scroll.padBottom = updateNextStatus ? nextStatus.getView() : null;
        zoo.scroll.buildLayout();
    }

    void addPane(QuestsSectionAdapter view) {
        // 2 panels
        scroll.getTable() //
                .add(view.scroll.table) //
                .fillX().expandX() //
                .padBottom(10) //
                .row();
    }

    /**
     * Resolves the actor a details popup anchors to: the quest's row in the local section,
     * otherwise its row in the zoo section, or null when neither section lists it.
     */
    final Callable.CRP<Actor, QuestDetailsView> anchorFactory = new Callable.CRP<Actor, QuestDetailsView>() {
        @Override
        public Actor call(QuestDetailsView q) {
            Quest item = q.getModel();
            QuestListItemView v = local.scroll.findView(item);
            if (v == null) {
                v = zoo.scroll.findView(item);
            }
            return v == null ? null : v.anchor;
        }
    };

    // for sections
    @BindMethodHolder({ @Bind("generator.task") })
    public void onTaskChange() {
        // The timer is shown only while the generator is pending with more than one second left;
        // for example, 0.5 seconds left hides it, just as a generator that is not pending does.
        boolean showTimer = model.generator.isPending();
        if (showTimer) {
            float timeLeftSec = model.generator.task.get().getTimeLeftSec();
            showTimer = timeLeftSec > 1f;
        }

        local.scroll.padBottom = showTimer ? timer.getView() : null;
        local.scroll.buildLayout();
    }

    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // 2 panels -
            // local quest(s) and zoo quest(s)
            addPane(local);
            addPane(zoo);
        }
    };

    // post layout job
    @Override
    public void onParentDialogStateChange(DialogView<Quests, ?> parent, DialogState state) {
        super.onParentDialogStateChange(parent, state);
        // Saving on HIDING, while the pane still exists, keeps the scroll offset in the model so a
        // later show can restore it.
        if (state == DialogState.HIDING) {
            if (isBound()) {
                float scrollY = scroll.getScrollY();
                model.setScrollPosInQuestsPopup(scrollY);
            }
        }
        if (state == DialogState.SHOWN) {
            // Only a bound view scrolls, because scrollToSelected reads the selection and the
            // saved offset from the model.
            if (isBound()) {
                GdxHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToSelected();
                    }
                });
            }
        }
    }

    public void scrollToSelected() {
        // The selected quest's row is looked up in the local section first, then in the zoo
        // section; if neither section has a row for it, the offset saved on the last hide is
        // restored instead.
        Quest selected = model.questSelection.getSelectedValue();
        QuestListItemView view = local.scroll.findView(selected);
        if (view == null) {
            view = zoo.scroll.findView(selected);
        }
        if (view != null) {
            scroll.scrollToActor(view.getView());
        } else {
            scroll.setScrollY(model.scrollPosInQuestsPopup);
        }

        // Applies the new position at once instead of animating the pane toward it.
        scroll.updateVisualScroll();
    }
}
