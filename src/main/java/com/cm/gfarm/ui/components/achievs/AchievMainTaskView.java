/*
 * Shows the main achievement task: its name, description, a five-cell progress strip, the reward
 * list, the claim buttons and a reset timer. The group bindings on "claimed" go through the flag
 * methods, which split the task into three states: in progress (not fulfilled, not claimed),
 * reward ready (fulfilled, not claimed) and waiting for reset (claimed). onBind registers
 * completed, claimed and fulfilled for updates, so onUpdate marks the cells again and rebinds the
 * rewards when any of them changes. init must fill the cells array before onUpdate indexes into
 * it.
 */
package com.cm.gfarm.ui.components.achievs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class AchievMainTaskView extends ModelAwareGdxView<Achiev> {
    /**
     * Must equal the number of cell fields gathered into cells; onUpdate indexes cells up to this
     * count.
     */
    static final int CELL_COUNT = 5;
    @GdxLabel
    @Bind(value = "achievInfo.name")
    public Label achieveNameTitle;

    @Autowired
    public MainTaskProgressCellView mainTaskProgressCellView1;
    @Autowired
    public MainTaskProgressCellView mainTaskProgressCellView2;
    @Autowired
    public MainTaskProgressCellView mainTaskProgressCellView3;
    @Autowired
    public MainTaskProgressCellView mainTaskProgressCellView4;
    @Autowired
    public MainTaskProgressCellView mainTaskProgressCellView5;

    MainTaskProgressCellView[] cells;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".progressFlag")
    public Group unfinishedGroup;

    /**
     * With inverse set, this group is visible exactly when the task is not yet claimed.
     */
    @Autowired
    @Bind(value = "claimed",
            bindVisible = true, inverse = true,
            updateInterval = 1f,
            transform = ".waitingResetFlag")
    public Group unrefreshingGroup;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".rewardFlag")
    public Group fulfilledGroup;

    @Autowired
    @Bind(value = "claimed",
            bindVisible = true,
            updateInterval = 1f,
            transform = ".waitingResetFlag")
    public Group refreshingGroup;


    @GdxLabel
    @Bind(value = "completed",transform = "completionText")
    public Label getButtonText;

    @GdxLabel
    @Bind(transform = ".timerText",
            updateInterval = 1f)
    public Label textGetTimer;


    @GdxLabel
    @Bind(value = "achievInfo.description")
    public Label taskDescriptionTextField;

    @GdxButton
    public ButtonEx mainTaskClaimDisabled;

    @GdxButton
    @Click
    public ButtonEx mainTaskClaimButton;

    @Autowired
    public ZooViewApi zooViewApi;


    @Autowired
    public RegistryScrollAdapter<ResourceOrFragmentReward, AchievsRewardView> fulfilledReward;

    /**
     * Filled with the achievement's token reward in onBind, before the superclass binding runs.
     */
    public final Price mainTaskRewardPrice = new Price();

    public void mainTaskClaimButtonClick() {
        model.claimReward();
    }

    @Override
    public void init() {
        super.init();
        cells = new MainTaskProgressCellView[]{
                mainTaskProgressCellView1,
                mainTaskProgressCellView2,
                mainTaskProgressCellView3,
                mainTaskProgressCellView4,
                mainTaskProgressCellView5
        };
    }

    /**
     * Returns the view's shared builder from clearSB. It stays empty unless the task is claimed,
     * and then it holds the time left on the achievs reset task, refreshed through the one-second
     * binding.
     */
    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        if (model != null && model.isClaimed()) {
            float timeLeftSec = model.achievs.resetTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
        }
        return sb;
    }

    public boolean isProgressFlag() {
        return !model.isFulfilled() && !model.isClaimed();
    }

    public boolean isRewardFlag() {
        return model.isFulfilled() && !model.isClaimed();
    }

    public boolean isWaitingResetFlag() {
        return model.isClaimed();
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        if (model == null) {
            return;
        }


        // Worked example: completed 3 and not fulfilled selects cells 0 to 2 and clears cells 3
        // and 4. When the task is fulfilled, all five are selected whatever the count. A count of
        // 7 also selects all five, because the loop never goes past CELL_COUNT.
        int completed = model.completed.getInt();
        if (model.isFulfilled()) {
            completed = CELL_COUNT;
        }
        for (int i = 0; i < CELL_COUNT; i++) {
            boolean selected = i < completed;
            cells[i].selected(selected);
        }


        fulfilledReward.bind(model.rewards);
        // Scrolling is disabled on the vertical axis only, so the reward row scrolls horizontally.
        fulfilledReward.scroll.setScrollingDisabled(false,true);


    }


    @Override
    protected void onBind(Achiev model) {
        mainTaskRewardPrice.set(ResourceType.TOKEN, model.getReward().getTokens());
        // The disabled claim button serves only as a visual. It ignores touches and is marked
        // disabled, so only mainTaskClaimButton can claim.
        mainTaskClaimDisabled.setTouchable(Touchable.disabled);
        mainTaskClaimDisabled.setDisabled(true);

        super.onBind(model);
        registerUpdate(model.completed);
        registerUpdate(model.claimed);
        registerUpdate(model.fulfilled);
    }

    @Override
    protected void onUnbind(Achiev model) {
        super.onUnbind(model);
        unregisterUpdate(model.completed);
        unregisterUpdate(model.claimed);
        unregisterUpdate(model.fulfilled);
    }
}
