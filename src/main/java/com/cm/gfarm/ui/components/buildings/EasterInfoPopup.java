/*
 * Popup that shows the details of an Easter model. Binding annotations wire the profit, the
 * amazing-egg capacities and the egg icon to paths on the model. Beauty points are bound by hand
 * in onBind and released in onUnbind before the superclass unbinds, which is the reverse of the
 * bind order.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.ui.components.buildings.adapters.ProfitAdapter;
import com.cm.gfarm.ui.components.common.CapacityAdapter2;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterInfoPopup extends ModelAwareGdxView<Easter> {

    @Autowired
    @Bind(".profit2")
    public ProfitAdapter pa;

    @Autowired
    @Bind(value = "easterProfit.isAmazingCollected", bindVisible = true)
    public Group amazingCollected;

    /**
     * Bound to the same flag as amazingCollected, but with inverse set.
     */
    @Autowired
    @Bind(value = "easterProfit.isAmazingCollected", inverse = true, bindVisible = true)
    public Group amazingNotCollected;

    @Autowired
    @Bind("easterProfit.amazing1")
    public CapacityAdapter2 cap1;

    @Autowired
    @Bind("easterProfit.amazing2")
    public CapacityAdapter2 cap2;

    @Autowired
    @Bind("easterEggAmazing")
    public ObjView amazingIcon;
    
    @Autowired
    public BeautyPointsAdapter beautyPoints;

    @Override
    protected void onBind(Easter model) {
        super.onBind(model);
        // beautyPoints has no @Bind, so it is bound here to the building's beauty points and must
        // be unbound in onUnbind.
        beautyPoints.bind(model.getBuilding().getBeautyPoints());
    }

    @Override
    protected void onUnbind(Easter model) {
        beautyPoints.unbind();
        super.onUnbind(model);
    }

    /**
     * Getter that matches the ".profit2" binding path of pa. It needs a bound model whose building
     * is set.
     */
    public Profit getProfit2() {
        return model.getBuilding().getProfit();
    }

    
}
