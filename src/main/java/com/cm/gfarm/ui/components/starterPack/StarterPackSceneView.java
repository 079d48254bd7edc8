/*
 * Full-scene starter pack dialog. It embeds StarterPackView for the offer and binds the buy
 * button, countdown timer and title to the pack. It also builds decorative background and scene
 * views picked by string keys in the pack info. onBind marks the pack viewed and creates those
 * views, and onUnbind removes and disposes them. For packs with a center-effect unit id, onUpdate
 * closes the dialog once the parent's current pack is no longer this one.
 */
package com.cm.gfarm.ui.components.starterPack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.starterPack.customscene.AsianPondView;
import com.cm.gfarm.ui.components.starterPack.customscene.BonzaiFeuerwerkView;
import com.cm.gfarm.ui.components.starterPack.customscene.BonzaiThujaView;
import com.cm.gfarm.ui.components.starterPack.customscene.GreeneryBgView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.StringHelper;

@Layout
public class StarterPackSceneView extends ClosableView<StarterPack> {

    @Autowired
    @Bind
    public StarterPackView pack;

    @GdxButton
    @Click
    @Bind(value = "priceDiscount", bindEnabled = true)
    public Button buyButton;

    /**
     * The timer is refreshed every second through getTimerText rather than on a change event,
     * because the remaining time goes down continuously.
     */
    @Bind(value = "parent.timeout", updateInterval = 1f, transform = ".timerText")
    public Label timer;

    @Bind("info.title")
    public Label title;

    public final Group shineEffectActor = new Group();
    public Group stars;

    @Override
    public void init() {
        super.init();
        // The stars and the two shine spines are set up once at init, not on each bind, so they
        // stay in place when another pack is bound.
        zooViewApi.initShiningStars(stars);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect0", null, null);
        zooViewApi.addSpineFit(shineEffectActor, "misc-levelUpShineEffect1", null, null);
        // The background group ignores touches, so the views added to it in onBind never receive
        // input.
        sceneBg.setTouchable(Touchable.disabled);
    }

    public CharSequence getTimerText() {
        // The timeout belongs to the parent, so the countdown shows the parent's remaining time.
        float timeLeftSec = model.parent.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
    }

    public void buyButtonClick() {
        // The purchase is handed to the parent model; the click does nothing else here.
        model.parent.purchase();
    }

    // ============ BACKGROUND ===============

    public Group sceneBg = new Group();
    public Group sceneView = new Group();

    @Override
    public void onBind(StarterPack value) {
        super.onBind(value);
        // Binding alone marks the pack as viewed, before the dialog reaches its shown state.
        value.parent.setViewed();
        // The literal is compared first, so a null sceneBg or sceneView key matches nothing and
        // adds no view.
        if ("greenery".equals(value.info.sceneBg)) {
            GreeneryBgView greeneryView = viewApi.createView(GreeneryBgView.class, value);
            greeneryView.getView().setPosition(0, 0);
            sceneBg.addActor(greeneryView.getView());
        }

        if ("bonzaiThuja".equals(value.info.sceneView)) {
            BonzaiThujaView bonzaiThujaView = viewApi.createView(BonzaiThujaView.class, value);
            // The view is placed at x 0 and at y equal to the group's current height, which is its
            // top edge; with a height of 0 it sits at the origin.
            bonzaiThujaView.getView().setPosition(0, sceneView.getHeight());
            sceneView.addActor(bonzaiThujaView.getView());
        }
        else if ("bonzaiFeuerwerk".equals(value.info.sceneView)) {
            BonzaiFeuerwerkView bonzaiFeuerwerkView = viewApi.createView(BonzaiFeuerwerkView.class, value);
            bonzaiFeuerwerkView.getView().setPosition(0, sceneView.getHeight());
            sceneView.addActor(bonzaiFeuerwerkView.getView());
        }
        else if ("asianPond".equals(value.info.sceneView)) {
            AsianPondView asianPondView = viewApi.createView(AsianPondView.class, value);
            asianPondView.getView().setPosition(0, sceneView.getHeight());
            sceneView.addActor(asianPondView.getView());
        }
    }

    @Override
    public void onUnbind(StarterPack value) {
        // Child 0 is taken each time until the group is empty, because removing children while
        // stepping through them by index would skip some. Each actor's user object is cast to the
        // view made in onBind, and the view is disposed after its actor is detached.
        while (sceneBg.hasChildren()) {
            Actor actor = sceneBg.getChildren().get(0);
            actor.remove();
            ModelAwareGdxView view = (ModelAwareGdxView) actor.getUserObject();
            viewApi.disposeView(view);
        }
        while (sceneView.hasChildren()) {
            Actor actor = sceneView.getChildren().get(0);
            actor.remove();
            ModelAwareGdxView view = (ModelAwareGdxView) actor.getUserObject();
            viewApi.disposeView(view);
        }
        super.onUnbind(value);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Only packs with a center-effect unit id close automatically. The null check on model
        // covers updates that arrive while nothing is bound.
        if (model != null && !StringHelper.isEmpty(model.info.unitIdToDisplayAsCenterEffect)) {
            if (model.parent.current.get() != model) {
                // Hiding is posted through postRunnable, so it runs on the render thread after
                // this update call returns rather than inside it.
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
