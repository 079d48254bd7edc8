/*
 * Shows either a countdown for the current discount or a no-discount group for one resource type.
 * Binding the discounts feeds a detector that reports whether the discount has offers for
 * resourceType. The detector toggles the two groups and sets the discount skin on
 * parentActorToSetSkin. The timer label refreshes every second. resourceType and
 * parentActorToSetSkin are filled in by the owning purchase dialog.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.discounts.DiscountByResourceTypeDetector;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class PurchaseDiscountTimerViewAdapter extends ModelAwareGdxView<Discounts> {

    @Autowired
    public ZooViewApi zooViewApi;

    public final Group noDiscountGroup = new Group();
    public final Group discountTimerGroup = new Group();
    public Group parentActorToSetSkin;

    /**
     * Refreshed once per second with the text that getTimerText builds from the discount timeout.
     */
    @Bind(value = "timeout", transform = ".timerText", updateInterval = 1.0f)
    @GdxLabel
    public Label timer;

    public ResourceType resourceType;

    public CharSequence getTimerText() {
        CharSequence str = localApi.getMessage("discountTimerTitle");
        // The result is the localized title, three spaces, then the remaining seconds rounded by
        // zooViewApi into the cleared shared buffer.
        float sec = model.timeout.getTimeLeftSec();
        str = str + "   " + zooViewApi.getTimeRounded(sec, clearSB());
        return str;
    }

    private DiscountByResourceTypeDetector offerDetector = new DiscountByResourceTypeDetector() {

        @Override
        public ResourceType getResourceType() {
            return resourceType;
        }

        @Override
        public void offersExist(Discount discount, boolean exist) {
            // Both groups are first reset to the no-discount state and then switched only if
            // offers exist; the skin is set to the discount in both branches.
            noDiscountGroup.setVisible(true);
            discountTimerGroup.setVisible(false);

            if (exist) {
                DiscountSkinHandler.setSkin(parentActorToSetSkin, discount);

                noDiscountGroup.setVisible(false);
                discountTimerGroup.setVisible(true);

            } else {
                DiscountSkinHandler.setSkin(parentActorToSetSkin, discount);
            }

        }

    };

    @Override
    public void onBind(Discounts model) {
        super.onBind(model);
        offerDetector.bind(model);
    }

    @Override
    public void onUnbind(Discounts model) {

        // The detector is unbound first, so it cannot toggle groups or set skins after the target
        // is dropped.
        offerDetector.unbindSafe();
        parentActorToSetSkin = null;

        DiscountSkinHandler.setSkin(parentActorToSetSkin, null);
        super.onUnbind(model);
    }

}
