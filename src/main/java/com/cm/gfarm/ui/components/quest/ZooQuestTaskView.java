/*
 * Shows one quest task: an atlas icon or a default one, progress as done/goal, the description,
 * and buttons to go to the task or fulfill it with tokens. A listener on the task's fulfilled
 * holder is added on bind and removed on unbind. It switches between the fulfilled mark and the
 * progress and button controls. The go-to button runs a parsed go-to sequence that first switches
 * the zoo to DEFAULT mode. A token fulfilment that completes every task of the quest hides the
 * dialog.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.quest.ZooQuestTask;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManagerImpl;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToSequence;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToStepParser;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;
import com.cm.gfarm.api.zooview.impl.gotoutil.SetZooModeStep;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;

@Layout
public class ZooQuestTaskView extends ModelAwareGdxView<ZooQuestTask> {

    public final Image questIcon = new Image();

    @Autowired
    public ResourceAnchorManagerImpl resourceAnchorHelper;

    @Bind(bindEnabled = true, value = "fulfillPrice.available")
    @GdxButton
    @Click
    public Button fulfillButton;

    @Bind("fulfillPrice.amount")
    public Label fulfillPrice;

    @Bind("fulfilled")
    public Image fulfilled;

    @Autowired
    public GoToUtil goToUtil;

    public Image defaultQuestIcon;

    @GdxButton
    @Click
    public Button gotoButton;

    @Bind(".taskProgressText")
    public Label completion;

    @Bind("questTaskInfo.description")
    public Label description;

    public Image completionBg;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        // Fit scaling keeps any atlas region inside the icon area, centred.
        questIcon.setScaling(Scaling.fit);
        questIcon.setAlign(Align.center);
        // Wrapping lets longer progress text stay within the label's width.
        completion.setWrap(true);
    }

    private HolderListener<MBoolean> fulfilledListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // When fulfilled, the row hides the progress, its background and both buttons, and
            // shows only the mark.
            if (newValue.value) {
                fulfilled.setVisible(true);
                completion.setVisible(false);
                completionBg.setVisible(false);
                fulfillButton.setVisible(false);
                gotoButton.setVisible(false);
            } else {
                fulfilled.setVisible(false);
                completion.setVisible(true);
                completionBg.setVisible(true);
                
                boolean fulfillVisible = false;
                
                if(model != null){
                    // The token button shows only for a price above zero. The go-to button stays
                    // visible but is disabled when the task has no go-to steps.
                    fulfillVisible = model.fulfillPrice.amount.getInt() > 0;
                } 
                fulfillButton.setVisible(fulfillVisible);
                gotoButton.setVisible(true);
                gotoButton.setDisabled(StringHelper.isEmpty(model.info.goToSteps));
            }
        };
    };

    @Override
    public void onBind(final ZooQuestTask model) {
        super.onBind(model);
        // The listener is removed again in onUnbind, so it never outlives this binding.
        model.fulfilled.addListener(fulfilledListener, true);

        // A task icon name is looked up in the atlas; without one, the default icon shows instead.
        if (model.info.icon != null) {
            defaultQuestIcon.setVisible(false);
            TextureRegion region = graphicsApi.getAtlasRegion(model.info.icon);
            questIcon.setDrawable(new TextureRegionDrawable(region));
            questIcon.setVisible(true);
        } else {
            defaultQuestIcon.setVisible(true);
            questIcon.setVisible(false);
        }

        // This restores the touch that gotoButtonClick turns off once a sequence starts, so each
        // new binding gets a usable go-to button.
        gotoButton.setTouchable(Touchable.enabled);
    }

    @Override
    public void onUnbind(ZooQuestTask bindable) {
        // The listener is removed from the same task it was added to, before the superclass
        // unbinds.
        bindable.fulfilled.removeListener(fulfilledListener);
        super.onUnbind(bindable);
    }

    public void gotoButtonClick() {
        if (!StringHelper.isEmpty(model.info.goToSteps)) {
            // A null parse result leaves the click without effect, and the button stays touchable.
            GoToSequence goToSequence = goToUtil.parseGoToSequence(null, model.info.goToSteps, null, null, GoToSequence.InputHandling.STOP, true, goToUtil.info.viewportCenterVelocityGoTo);
            if (goToSequence != null) {
                // The zoo-mode step is inserted at index 0, so the zoo returns to DEFAULT mode
                // before any parsed step runs.
                SetZooModeStep closeDialogStep = (SetZooModeStep) goToSequence.obtainGoToStep(GoToStepParser.GoToStepType.setZooMode);
                closeDialogStep.setZooMode(ZooMode.DEFAULT);
                goToSequence.steps.insert(0, closeDialogStep);
                goToUtil.appendGoToSequence(goToSequence);
                // Touch stays off until the next onBind, so one binding cannot queue the sequence
                // twice.
                gotoButton.setTouchable(Touchable.disabled);
            }
        }
    }

    public void fulfillButtonClick() {
        // The anchor from the quest icon is held only across the token fulfilment.
        ResourceAnchor resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(questIcon);
        model.quest.quests.fulfillTaskForTokens(model);
        resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);

        if (model.quest.isAllTaskFulfilled()) {
            hideParentDialog();
        }
    }

    // Transforms
    // //////////////////////////////////////////

    public CharSequence getTaskProgressText() {
        StringBuilder sb = clearSB();
        int goal = model.info.amount;
        int progress = model.completed.getInt();
        sb.append(progress).append('/');

        // A break follows the slash once progress has three or more digits: 5 of 10 gives 5/10,
        // while 150 of 200 gives 150/, a newline, then 200.
        if (sb.length() > 3) {
            sb.append('\n');
        }

        sb.append(goal);

        return sb;
    }
}
