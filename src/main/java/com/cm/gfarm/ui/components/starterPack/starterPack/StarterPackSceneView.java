/*
 * Builds the scene area of a starter pack dialog. Init sets up shining stars and two shine spine
 * effects. Each bind picks a scene layer by the pack's sceneView name and adds it to sceneView,
 * and unbind removes and disposes every child of that group. The pack field is autowired and bound
 * along with this view. Each update also closes the parent dialog once this pack is no longer
 * current, using the same check as the object layers.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.starterPack.AbstractStarterPackSceneView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.StringHelper;

@Layout
public class StarterPackSceneView extends AbstractStarterPackSceneView {

    @Autowired
    @Bind
    public StarterPackView  pack;

    public Group            stars;

    public final Group      shineEffectActor    = new Group();

    public Group            sceneView           = new Group();


    @Override
    public void init() {
        super.init();

        zooViewApi.initShiningStars(stars);

        // Both shine effects go into the same group, so they play over one another.
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect0", null, null);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect1", null, null);
    }

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        // Only bonzaiThuja, bonzaiFeuerwerk and asianPond create a layer; any other or null name
        // leaves the scene empty.
        if("bonzaiThuja".equals(model.info.sceneView)) {
            final BonzaiThujaView sceneView = viewApi.createView(BonzaiThujaView.class, model);
            // The layer is placed at x 0 with y equal to the group's height, so it sits at the
            // group's top edge.
            sceneView.getView().setPosition(0f, this.sceneView.getHeight());
            this.sceneView.addActor(sceneView.getView());
        } else if("bonzaiFeuerwerk".equals(model.info.sceneView)) {
            final BonzaiFeuerwerkView sceneView = viewApi.createView(BonzaiFeuerwerkView.class, model);
            sceneView.getView().setPosition(0f, this.sceneView.getHeight());
            this.sceneView.addActor(sceneView.getView());
        } else if("asianPond".equals(model.info.sceneView)) {
            final AsianPondView sceneView = viewApi.createView(AsianPondView.class, model);
            sceneView.getView().setPosition(0f, this.sceneView.getHeight());
            this.sceneView.addActor(sceneView.getView());
        }
    }

    @Override
    public void onUnbind(StarterPack model) {
        // Each child is detached, and its user object is disposed as a view. Removing the first
        // child shrinks the list, so the loop ends once the group is empty.
        while(sceneView.hasChildren()) {
            Actor actor = sceneView.getChildren().get(0);
            actor.remove();
            viewApi.disposeView((ModelAwareGdxView) actor.getUserObject());
        }
        super.onUnbind(model);
    }


    @Override
    public void onUpdate() {
        super.onUpdate();

        if(model != null) {
            String unitId = model.info.unitIdToDisplayAsCenterEffect;
            if(!StringHelper.isEmpty(unitId)) {
                if(model.parent.current.get() != model) {

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideParentDialog();
                        }
                    });
                }
            }
        }
    }
}
