/*
 * Hosts three DiscountLabelViews for money, tokens and pearls, and init assigns the resource type
 * each one reads. While bound, it follows the current-discount holder of Discounts. On each change
 * the labels are unbound from the old discount and bound to the new one. Unbinding this view
 * removes the listener and unbinds all three labels.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class DiscountsView extends ModelAwareGdxView<Discounts> implements HolderListener<Discount> {

    @Autowired
    public DiscountLabelView moneyDiscount;
    
    @Autowired
    public DiscountLabelView pearlsDiscount;

    @Autowired
    public DiscountLabelView tokensDiscount;

    @Override
    public void init() {
        // Resource types must be set before any label is bound, since each label uses its type in
        // onBind to pick its flag.
        moneyDiscount.resourceType = ResourceType.MONEY;
        tokensDiscount.resourceType = ResourceType.TOKEN;
        pearlsDiscount.resourceType = ResourceType.PEARL;
    }

    @Override
    public void onBind(Discounts model) {
        super.onBind(model);
        model.current.addListener(this, true);
    }

    @Override
    public void onUnbind(Discounts model) {
        model.current.removeListener(this);
        moneyDiscount.unbindSafe();
        tokensDiscount.unbindSafe();
        pearlsDiscount.unbindSafe();
        super.onUnbind(model);
    }

    @Override
    public void beforeSet(HolderView<Discount> sender, Discount newDiscount, Discount oldDiscount) {
    }

    @Override
    public void afterSet(HolderView<Discount> sender, Discount newDiscount, Discount oldDiscount) {
        // A null old discount means there is nothing to unbind. A null new discount leaves all
        // labels unbound, and their onUnbind hides each badge instantly.
        if (oldDiscount != null) {
            moneyDiscount.unbindSafe();
            tokensDiscount.unbindSafe();
            pearlsDiscount.unbindSafe();
        }
        if (newDiscount != null) {
            moneyDiscount.bind(newDiscount);
            tokensDiscount.bind(newDiscount);
            pearlsDiscount.bind(newDiscount);
        }
    }

}
