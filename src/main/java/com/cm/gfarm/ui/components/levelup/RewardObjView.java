/*
 * Reward entry for a species or building. It binds the object view to the model, hides its caption
 * by default, stops any clip animation so the icon stays still, and registers itself for tooltips
 * with the controller manager's popup items toast adapter.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class RewardObjView extends ModelAwareGdxView<ObjInfo> {

    @Autowired
    @Bind
    public ObjView objView;

    public Label text;

    @Override
    protected void onBind(ObjInfo value) {
        super.onBind(value);

        // The caption is hidden by default; PlayerUnlocksView turns it on only for raised building
        // limits.
        text.setVisible(false);

        // stop animation
        AbstractGdxRenderer renderer = objView.actor.getModel();
        // Only clip renderers have a player to stop; other renderer types are left to animate.
        if (renderer instanceof AbstractClipRenderer) {
            AbstractClipRenderer clipRenderer = (AbstractClipRenderer) renderer;
            clipRenderer.player.stop();
        }

        context.getBean(ZooControllerManager.class)
                .popupsItemsToastAdapter
                .registerTooltipOnBind(this);
    }

}
