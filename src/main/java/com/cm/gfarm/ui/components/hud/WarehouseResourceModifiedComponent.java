/*
 * A view for an item moving to or from the warehouse, which picks what to draw from whichever
 * source the bound model carries. When the model has a pre-movement clip, that clip is bound to
 * rawRenderer, and the model's own clip renderer is paused. playBeforeMovementFinished then
 * unbinds the clip, resumes the player and sets up the real content. setUpContent hides all three
 * display actors and shows the first non-null source, in this order: resourceType, rawImage,
 * objectInfo, energyBooster, rawRenderer. Unbind releases the object, the renderer and the image
 * drawable.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.RectFloat;

@Layout
public class WarehouseResourceModifiedComponent extends ResourceModifiedView {

    @Autowired
    public ObjView object;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public RenderableActor rawRenderer;

    public Image image;

    @Override
    public boolean animationPaused() {
        return false;
    }

    @Override
    public void init() {
        super.init();
        // Moves rawRenderer by half its size, so its position marks its centre; for example, a
        // 100×60 actor at (0,0) moves to (50,30).
        rawRenderer.setPosition(rawRenderer.getX() + rawRenderer.getWidth() / 2, rawRenderer.getY() + rawRenderer.getHeight() / 2);
        object.wrapContentToBounds = false;
    }

    @Override
    public void onBind(ResourceModifiedViewModel model) {
        super.onBind(model);
        // A positive amount names the view as gained; zero or negative names it as spent.
        getView().setName(model.amount > 0 ? "consumableGainedComponent" : "consumableSpentComponent");

        if (model.playBeforeMovement != null) {
            rawRenderer.setVisible(true);
            object.setVisible(false);
            image.setDrawable(null);
            rawRenderer.bind(model.playBeforeMovement);
            if (model.rawRenderer instanceof AbstractClipRenderer) {
                AbstractClipRenderer r = (AbstractClipRenderer) model.rawRenderer;
                // Pauses the model's own clip renderer, not the pre-movement clip, until
                // playBeforeMovementFinished resumes it.
                r.player.pause();
            }
        } else {
            setUpContent();
        }
    }

    private void setUpContent() {
        // All three display actors are reset first, so content from an earlier binding never shows
        // through.
        rawRenderer.setVisible(false);
        object.setVisible(false);
        image.setDrawable(null);
        if (model.resourceType != null) {
            zooViewApi.setDrawableForEnum(image, model.resourceType);
        } else if (model.rawImage != null) {
            image.setDrawable(model.rawImage.getDrawable());
            // Start scale is the source image size over the widget size; for example, a 128-pixel
            // image in a 64-pixel widget gives 2.
            model.startScaleX = model.rawImage.getImageWidth() / image.getWidth();
            model.startScaleY = model.rawImage.getImageHeight() / image.getHeight();
            image.setScaling(Scaling.fit);
            model.recalculateScale(image.getWidth(), image.getHeight());
        } else if (model.objectInfo != null) {
            object.setVisible(true);
            object.buildingLevel = model.buildingUpgradeLevel;
            object.bind(model.objectInfo);
            // Composite building parts are applied only when a warehouse slot exists and the info
            // is a composite BuildingInfo.
            if (model.warehouseSlot != null && model.objectInfo instanceof BuildingInfo) {
                BuildingInfo bi = (BuildingInfo) model.objectInfo;
                if (bi.isComposite()) {
                    zooViewApi.applyCompositeBuildingParts(bi, model.warehouseSlot.compositeBuildingActiveParts, object);
                }
            }
        } else if (model.energyBooster != null) {
            // The booster drawable is looked up by the booster's id.
            Drawable d = zooViewApi.graphicsApi.getDrawable(model.energyBooster.getId());
            image.setDrawable(d);
            image.setVisible(true);
            image.setScaling(Scaling.fit);
            model.recalculateScale(image.getWidth(), image.getHeight());
        } else if (model.rawRenderer != null) {
            rawRenderer.setVisible(true);
            rawRenderer.bind(model.rawRenderer);
            centerRawRenderer();
        }
    }

    private void centerRawRenderer() {
        AbstractGdxRenderer r = model.rawRenderer;
        // Only Spine renderers are centred.
        if (r instanceof SpineClipRenderer) {
            SpineClipRenderer sr = (SpineClipRenderer) r;
            RectFloat rect = sr.getClipSet().getBoundingBox();
            float x = rect.getCenterX();
            float y = rect.getCenterY();

            // Translating by the negated bounding-box centre puts the clip's centre at the
            // renderer origin; for example, a centre of (40,-10) gives a translate of (-40,10).
            r.postTransform.translate(-x, -y);
        }
    }

    @Override
    public void playBeforeMovementFinished() {
        super.playBeforeMovementFinished();
        // The pre-movement clip is released before the model renderer resumes and the final
        // content is bound to the same actor.
        rawRenderer.unbindSafe();
        if (model.rawRenderer instanceof AbstractClipRenderer) {
            AbstractClipRenderer r = (AbstractClipRenderer) model.rawRenderer;
            r.player.resume();
        }
        setUpContent();
    }

    @Override
    public void onUnbind(ResourceModifiedViewModel model) {
        super.onUnbind(model);
        object.unbindSafe();
        rawRenderer.unbindSafe();
        image.setDrawable(null);
    }
}
