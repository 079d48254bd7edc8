/*
 * Shows one intro slide's text. Binding a slide fades the group in over one second and passes the
 * text to zooViewApi.animateLabelType with a no-op completion callback. Unbinding fades the group
 * out over one second. The group is hidden at init, so nothing shows until a slide is bound.
 */
package com.cm.gfarm.ui.components.intro;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.intro.IntroSlideInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;

public class IntroTextAdapter extends ModelAwareGdxView<IntroSlideInfo> {

    @Autowired
    public ZooViewApi    zooViewApi;

    public Label               text;
    public final Group         group = new Group();
    /**
     * This override ignores the requested value, so this group can only ever be set to
     * Touchable.disabled.
     */
    public final Group         untouchable = new Group() {
        public void setTouchable(Touchable touchable) {
            super.setTouchable(Touchable.disabled);
        };
    };

    @Override
    public void init() {
        super.init();

        setView(group);
        // Transform is enabled so that the group's own scale and rotation are applied to its
        // children.
        group.setTransform(true);
        group.setVisible(false);

        untouchable.setTouchable(Touchable.disabled);
    }

    @Override
    protected void onBind(IntroSlideInfo m) {
        super.onBind(m);
        ActorHelper.fade(group, true, 1f);

        zooViewApi.animateLabelType(text, m.getText(), LangHelper.VOID_RUN);
    }

    @Override
    protected void onUnbind(IntroSlideInfo m) {
        // The fade starts before the base unbind runs, while the slide is still bound.
        ActorHelper.fade(group, false, 1f);
        super.onUnbind(m);
    }

}
