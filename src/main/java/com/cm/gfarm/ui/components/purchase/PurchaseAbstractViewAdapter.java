/*
 * Base for purchase dialogs that each sell one resource type. init sets up the SKU scroll and the
 * shine effects. Binding to billing hands the subclass's resource type to the discount timer and
 * listens to the billing zoo holder, so each zoo change rebinds the timer to that zoo's discounts.
 * Unbinding undoes these steps. When the dialog finishes showing, an active discount is told so.
 * Subclasses call super.onBind before binding the scroll to their own SKU list.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.billing.ResourceSku;
import com.cm.gfarm.billing.ZooBilling;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public abstract class PurchaseAbstractViewAdapter extends ClosableView<ZooBilling> {

    @Autowired
    public PurchaseDiscountTimerViewAdapter discountTimer;
    public Image light;
    public Group stars;
    public final Group spineEffectGroup = new Group();
    @Autowired
    public RegistryScrollAdapter<ResourceSku, ResourceSkuView> scroll;

    public abstract ResourceType getResourceType();

    @Override
    public void init() {
        // Each ResourceSku in the scroll gets a ResourceSkuView row; this is set ahead of
        // super.init.
        scroll.viewType = ResourceSkuView.class;
        super.init();
        // Scrolling is off on both axes and clipping is off, so rows stay fixed and effects may
        // draw past the scroll bounds.
        scroll.scroll.setScrollingDisabled(true, true);
        scroll.scroll.clip = false;
        zooViewApi.initShining(light, 0);
        zooViewApi.initShiningStars(stars);
        zooViewApi.createShining(spineEffectGroup);
    }

    @Override
    public void onBind(ZooBilling zooBilling) {
        super.onBind(zooBilling);
        // Set before the holder listener below can bind the timer, because the timer's detector
        // reads this type.
        discountTimer.resourceType = getResourceType();
        zooBilling.getModelHolder().addListener(modelModelListener, true);
    }

    @Override
    public void onUnbind(ZooBilling zooBilling) {
        // The listener is removed first, so a zoo change during teardown cannot rebind the timer
        // after it is unbound.
        zooBilling.getModelHolder().removeListener(modelModelListener);
        discountTimer.unbindSafe();
        scroll.unbindSafe();
        super.onUnbind(zooBilling);
    }

    /**
     * handler for modelHolder property
     */
    public HolderListener<Zoo> modelModelListener = new HolderListener.Adapter<Zoo>() {

        @Override
        public void afterSet(HolderView<Zoo> s, Zoo newModel, Zoo oldModel) {
            // The dialog's root group is the target for the discount skin; a view that is not a
            // Group leaves the previous target in place.
            Actor viewActor = getView();
            if (viewActor instanceof Group) {
                discountTimer.parentActorToSetSkin = (Group) viewActor;
            }
            // The old zoo's discounts are released before the new zoo's discounts are bound, so
            // the timer follows one zoo at a time.
            if (oldModel != null) {
                discountTimer.unbindSafe();
            }
            if (newModel != null) {
                discountTimer.bind(newModel.discounts);
            }
        };
    };


    @Override
    public void onParentDialogStateChange(DialogView<ZooBilling, ?> sourceDialog, DialogState newState) {
        super.onParentDialogStateChange(sourceDialog, newState);
        // Runs only once the dialog is fully shown and both this view and the billing model are
        // bound, so getModel has a zoo to read.
        if (newState == DialogState.SHOWN && isBound() && model.isBound()) {
            Discounts discounts = model.getModel().discounts;
            if (discounts.current.isNotNull()) {
                discounts.dialogShown();
            }
        }
    }

    @Override
    public void closeButtonClick() {
        super.closeButtonClick();
    }

}
