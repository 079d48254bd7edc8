/*
 * Variant for an object indicator whose animations fly to its icon instead of a label, using
 * pooled WarehouseResourceModifiedComponent instances linked back to this indicator. The icon is
 * made transparent and untouchable at bind, faded in by startWarehouseIconAnimation, and faded out
 * once no gains are pending. Holder changes start animations after the subclass tags the model
 * through detectResourceOrObjectType; no label is updated here.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public abstract class AbstractObjectAsyncResourceIndicator<T> extends AbstractAsyncResourceIndicator<T> implements
        HolderListener<MInt> {

    //members
    //*******************************************************
    @Autowired
    private Pool<WarehouseResourceModifiedComponent> warehouseAppendableComponentsPool;

    /**
     * Scratch rectangle reused by startWarehouseIconAnimation to avoid allocating on each call.
     */
    private final Rectangle tmpRect = new Rectangle();

    @Override
    public Actor getAnimationAnchor() {
        return this.icon;
    }

    @Override
    public WarehouseResourceModifiedComponent getResourceGainedComponent() {
        WarehouseResourceModifiedComponent component = warehouseAppendableComponentsPool.get();
        component.parentIndicator = this;

        return component;
    }

    @Override
    public void releaseResourceGainedComponent(ResourceModifiedView resourceModifiedView) {
        // Components of another type are not put back into this pool.
        if (resourceModifiedView instanceof WarehouseResourceModifiedComponent) {
            WarehouseResourceModifiedComponent warehouseResourceModifiedComponent = (WarehouseResourceModifiedComponent) resourceModifiedView;
            warehouseAppendableComponentsPool.put(warehouseResourceModifiedComponent);
        }
    }

    public abstract Zoo getZoo();

    @Override
    public void onBind(T model) {
        // Runs after super.onBind, and icon must already be set because getAnimationAnchor returns
        // it.
        super.onBind(model);

        this.getAnimationAnchor().setTouchable(Touchable.disabled);
        this.getAnimationAnchor().getColor().a = 0;
    }

    /**
     * Keeps the view at the same stage position while re-adding it to its parent, which places it
     * last among the parent's children so it draws on top, then fades the icon to opaque.
     */
    void startWarehouseIconAnimation() {
        ActorHelper.toStageBounds(this.getView(), tmpRect);
        Vector2 local = this.getView().getParent().stageToLocalCoordinates(new Vector2(tmpRect.x, tmpRect.y));
        this.getView().setPosition(local.x, local.y);
        this.getView().getParent().addActor(this.getView());

        this.getAnimationAnchor().clearActions();
        this.getAnimationAnchor().addAction(Actions.alpha(1, zooViewInfo.warehouseIconAppearDuration));
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // empty body
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // Changes where either value is null are ignored, and nothing animates without a current
        // anchor.
        if (newValue == null || oldValue == null) {
            return;
        }

        ResourceAnchor resourceAnchor = resourceAnchorManager.getResourceAnchor();

        if (resourceAnchor != null) {
            ModelForResourceAnimation model = obtainModelForResourceAnimation(resourceAnchor);
            // The subclass tags the model before startAnimation, so the type is set when the
            // component is bound.
            detectResourceOrObjectType(holder, model);

            int diff = newValue.getValue() - oldValue.getValue();
            startAnimation(model, diff, resourceAnchor);
        }
    }

    protected abstract void detectResourceOrObjectType(HolderView<MInt> holder, ModelForResourceAnimation model);

    @Override
    public float getIconScale() {
        return zooViewInfo.warehouseIconScaleTo;
    }

    @Override
    public void subtractTotalAnimatedValue(ModelForResourceAnimation model) {
        super.subtractTotalAnimatedValue(model);

        // Once nothing is pending the icon waits the fade-out time, then fades to transparent;
        // this also runs after a spending when the sum is already zero.
        if (totalPendingAnimationsAmount == 0) {
            this.getAnimationAnchor().addAction(
                    Actions.sequence(Actions.delay(zooViewInfo.collectedResourceIconFadeOutTime),
                            Actions.alpha(0, zooViewInfo.warehouseIconDisappearDuration)));
        }
    }

    public abstract float getIconAppearDuration();

}
