/*
 * Shows one quest: its name, description and hint labels, a one-column task list, and at most one
 * of three tutor images chosen from the quest's tutor type. Binding marks the quest viewed and
 * subscribes to its fulfilled flag. When that flag turns true, a short timer is scheduled whose
 * run hides the parent dialog, and unbinding cancels any pending timer. When the parent dialog is
 * hiding or hidden the quest is deselected. On hiding, the quest list is reopened if no other
 * popup is showing or queued, no go-to process is running and there is more than one quest.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quest.ZooQuest;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestTask;
import com.cm.gfarm.api.zoo.model.quest.info.TutorType;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

@Layout
public class ZooQuestView extends ClosableView<ZooQuest>  
		implements Runnable, HolderListener<MBoolean> {

	@Autowired
	public GdxContextGame game;
	
	@Autowired
	public GraphicsApi graphicsApi;
	
	@Autowired
	public ZooControllerManager zooControllerManager;
	
	@Autowired
	public PopupStateDetector popupStateDetector;
	
	@Autowired
	public GoToUtil goToUtil;
	
	/**
	 * Tutor images are created here rather than bound; onUpdate keeps at most one of them visible.
	 */
	public final Image tutorScientist = new Image();
	public final Image tutorSteward = new Image();
	public final Image tutorAssistant = new Image();
	/**
	 * Pending close timer. It is non-null only between afterSet scheduling it and either run or
	 * onUnbind clearing it, so it also stops a second timer from being scheduled.
	 */
	private TimeTask closeDialogTask;
	
    @Bind(value = "info.name")
    public Label name;
    
    @Bind(value = "info.description")
    public Label description;

    @Bind(value = "info.hint")
    public Label hint;
	
	@Bind("tasks")
	@Autowired
	public RegistryScrollAdapter<ZooQuestTask, ZooQuestTaskView> tasks;

	@Override
	public void init() {
		super.init();
		tasks.viewType = ZooQuestTaskView.class;
		tasks.columns = 1;
        // Only horizontal scrolling is disabled; the task list still scrolls vertically.
        tasks.scroll.setScrollingDisabled(true, false);
	}
	
	@Override
	protected void onBind(ZooQuest model) {
		super.onBind(model);
		// setViewed is called on every bind, so merely opening the quest counts as viewing it.
		model.setViewed();
        // Subscribes this view so that afterSet sees every change of the fulfilled flag.
        model.fulfilled.addListener(this, true);
	}
	
	@Override
	protected void onUnbind(ZooQuest model) {
	    // The listener and timer are dropped before the superclass unbinds, so a late timer cannot
	    // hide a dialog that now shows a different quest or none.
	    model.fulfilled.removeListener(this);
        if (closeDialogTask != null) {
            closeDialogTask.cancel();
            closeDialogTask = null;
        }
	    super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate(ZooQuest model) {
	    super.onUpdate(model);
        // All three images are reset first, so switching quests never leaves the previous tutor
        // visible; a null model or null tutor shows none.
        tutorScientist.setVisible(false);
        tutorSteward.setVisible(false);
        tutorAssistant.setVisible(false);
        if (model != null) {
            final TutorType tutor = model.info.tutor;
            if (tutor != null) {
                switch (tutor) {
                case assistant:
                    tutorAssistant.setVisible(true);
                    break;
                case scientist:
                    tutorScientist.setVisible(true);
                    break;
                case steward:
                    tutorSteward.setVisible(true);
                    break;
                }
            }
        }
	}
	
    @Override
    public void onParentDialogStateChange(DialogView<ZooQuest, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // Deselection happens on both HIDING and HIDDEN, so it can be called twice for one close.
        if (state == DialogState.HIDDEN || state == DialogState.HIDING) {
            model.deselect();            
        }
        // Runs only on HIDING, only while still bound, and only when no popup other than this
        // view's class is visible or scheduled. For example, with 3 quests and no go-to running
        // the list reopens; with 1 quest it does not.
        if (isBound() && state == DialogState.HIDING && !popupStateDetector.hasAnyVisibleOrScheduledPopupsExcept(getClass())) {
            // check whether there is no active service go-to process
            if (!goToUtil.inProgress.getBoolean()) {
                // show the quest list when more than one quest is present
                final RegistryView<ZooQuest> quests = model.quests.getQuests(); 
                if (quests.size() > 1) {
                    zooControllerManager.showQuests();
                }
            }
        }
    }

	@Override
    public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
    }

    @Override
    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
        // Only a true value with no pending timer schedules a close, so repeated true updates do
        // not stack; a false value neither schedules nor cancels.
        if (newValue != null && newValue.value && closeDialogTask == null) {
            // The view itself is the Runnable, so run fires after the 0.5 delay.
            closeDialogTask = game.getTimeTaskManager().addAfter(this, 0.5f);
        }
    }

    @Override
    public void run() {
        // The field is cleared before hiding so that afterSet can schedule again if the view is
        // still bound afterwards.
        closeDialogTask = null;
        hideParentDialog();
    }
	
}
