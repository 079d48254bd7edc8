/*
 * Dialog content for the achievements screen. It binds a two-column vertical scroll of AchievView
 * cells to "achievScroll", the main task view to "achievMain" and a video placement adapter to
 * "placement". When the parent dialog reaches SHOWN while a model is bound, it tells the model the
 * achievements were viewed.
 */
package com.cm.gfarm.ui.components.achievs;

import com.cm.gfarm.api.zoo.model.achievs.Achiev;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class AchievsView extends ClosableView<Achievs> {

    @Autowired
    @Bind(value = "achievScroll")
    public RegistryScrollAdapter<Achiev, AchievView> achievs;

    @Autowired
    @Bind(value = "achievMain")
    public AchievMainTaskView mainTask;

    @Autowired
    @Bind("placement")
    public ZooVideoPlacementAdapter placementAdapter;

    @Override
    public void init() {
        // The scroll builds AchievView cells in two columns and may scroll only vertically, since
        // its horizontal axis is disabled.
        achievs.viewType = AchievView.class;
        achievs.columns = 2;
        achievs.scroll.setScrollingDisabled(true, false);
    }

    @Override
    public void onParentDialogStateChange(DialogView<Achievs, ?> parent, DialogState state) {
        super.onParentDialogStateChange(parent, state);
        // The isBound check avoids calling a missing model when the dialog state changes without
        // one.
        if (isBound() && state == DialogState.SHOWN) {
            model.achievsViewed();
        }
    }
}
