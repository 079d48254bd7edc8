/*
 * Darkens the screen except a lit rectangle around a target: `centerLightCircle` marks the lit
 * area, and four shade images fill the space left, right, above and below it. Binding shows the
 * view and adds it to the tutorial stage root when the model asks to move to front, otherwise to
 * `parent` when one is set. The play methods place the light, from given bounds or from the model,
 * and fade the view in. `playAnimationDynamic` also binds a `UnitTracker`, which calls
 * `reposition` each frame to recompute the light and shades. Unbinding hides and detaches the
 * view, drops the tracker and resets `shadeBounds`, `parent` and `addBeforeAll`.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

@Layout
public class TutorialShadeView extends ModelAwareGdxView<TutorialShadeViewModel> implements UnitTrackerModel {
    @Autowired
    public ZooViewApi zooViewApi;

    public Group parent;

    /**
     * True appends the view after its siblings, so it is drawn over them; false inserts it at
     * index 0, so it is drawn beneath them.
     */
    public boolean addBeforeAll = false;

    public Image centerLightCircle;
    public Image leftShade;
    public Image rightShade;
    public Image topShade;
    public Image bottomShade;
    private Color SHADE_TINT_COLOR = new Color(0x90);

    /**
     * Filled with the screen bounds by `layoutLightAndShadows`; all -1 marks it as unset after
     * unbind.
     */
    public final RectFloat shadeBounds = new RectFloat(-1, -1, -1, -1);

    private UnitTracker unitTracker;

    @Override
    public void init() {
        getView().setTouchable(Touchable.disabled);
        centerLightCircle.setColor(SHADE_TINT_COLOR);
        leftShade.setColor(SHADE_TINT_COLOR);
        rightShade.setColor(SHADE_TINT_COLOR);
        topShade.setColor(SHADE_TINT_COLOR);
        bottomShade.setColor(SHADE_TINT_COLOR);
        // Hidden until `onBind` makes it visible.
        getView().setVisible(false);
        getView().setTouchable(Touchable.disabled);
    }

    @Override
    public void onBind(TutorialShadeViewModel model) {
        super.onBind(model);
        getView().setVisible(true);
        if (model.moveToFront()) {
            zooViewApi.getTutorialStageRoot().addActor(getView());
        } else if (parent != null) {
            if (addBeforeAll) {
                parent.addActor(getView());
            } else {
                parent.addActorAt(0, getView());
            }
        }
        // The light and the shades are laid out in stage coordinates, so the view's origin lies on
        // the stage's, wherever its parent lies.
        Vector2 origin = ActorHelper.translate(null, getView().getParent());
        getView().setPosition(origin.x, origin.y);
    }

    @Override
    public void onUnbind(TutorialShadeViewModel model) {
        super.onUnbind(model);        
        getView().setVisible(false);
        getView().remove();
        if (unitTracker != null) {
            unitTracker.unbind();
            unitTracker = null;
        }
        shadeBounds.x = -1;
        shadeBounds.y = -1;
        shadeBounds.w = -1;
        shadeBounds.h = -1;
        parent = null;
        addBeforeAll = false;
    }

    public void setScale(float scale) {
        getView().setScale(scale);
    }

    /**
     * Places the light from the caller's bounds without calling `reposition`, so the shades keep
     * whatever layout they last had.
     */
    public void playAnimationStatic(RectFloat bounds) {
        centerLightCircle.setSize(bounds.w, bounds.h);
        centerLightCircle.setPosition(bounds.x, bounds.y);
        animate();
    }

    /**
     * The bounds are asked for in the light's parent coordinates. `reposition` then reapplies them
     * with the model's offset and lays out the shades.
     */
    public void playAnimationStaticModel() {        
        RectFloat bounds = getModel().getBoundsWidget(centerLightCircle.getParent());        
        centerLightCircle.setSize(bounds.w, bounds.h);
        centerLightCircle.setPosition(bounds.x, bounds.y);        
        reposition();
        animate();
    }

    public void playAnimationDynamic() {
        if (unitTracker == null) {
            unitTracker = new UnitTracker();
            unitTracker.bind(this);
        }
        reposition();
        animate();
    }

    /**
     * When the model skips animation, the view is fully opaque at once; otherwise it fades from 0
     * to 1 over 0.4 s.
     */
    private void animate() {
        if (getModel().skipAnimation()) {
            getView().getColor().a = 1;
        } else {
            getView().getColor().a = 0;
            getView().addAction(Actions.alpha(1f, 0.4f));
        }
    }

    /**
     * The area to cover is the stage's screen bounds when the view was attached to the front or to
     * a parent, otherwise the view's own size from (0, 0). The left and right shades span the full
     * height, while the top and bottom shades are only as wide as the light. For example, with the
     * area at x 0 and width 800 and the light at x 300 and width 200, the left shade is 300 wide
     * and the right shade starts at 500 and is 300 wide.
     */
    private void layoutLightAndShadows() {
        float x, y, w, h;
        if (getModel().moveToFront() || parent != null) {
            ActorHelper.getScreenBounds(getView().getStage(), shadeBounds);
            x = shadeBounds.x;
            y = shadeBounds.y;
            w = shadeBounds.w;
            h = shadeBounds.h;
        } else {
            x = 0;
            y = 0;
            w = getView().getWidth();
            h = getView().getHeight();
        }
        leftShade.setPosition(x, y);
        leftShade.setSize(centerLightCircle.getX() - x, h);

        rightShade.setPosition(centerLightCircle.getX() + centerLightCircle.getWidth(), y);
        rightShade.setSize(x + w - rightShade.getX(), h);

        topShade.setPosition(centerLightCircle.getX(), centerLightCircle.getY() + centerLightCircle.getHeight());
        topShade.setSize(centerLightCircle.getWidth(), y + h - topShade.getY());

        bottomShade.setPosition(centerLightCircle.getX(), y);
        bottomShade.setSize(centerLightCircle.getWidth(), centerLightCircle.getY() - y);
    }

    @Override
    public void reposition() {
        RectFloat bounds = getModel().getBoundsWidget(centerLightCircle.getParent());
        centerLightCircle.setPosition(bounds.x + getModel().getOffsetX(), bounds.y + getModel().getOffsetY());
        centerLightCircle.setSize(bounds.w, bounds.h);
        layoutLightAndShadows();
    }


    @Override
    public Actor getActorToTrackEnabled() {
        return getModel().getActorToTrackEnabled();
    }
}
