/*
 * Shows a formatted time for a building shop article that is unlocked, still has room to be built
 * and has an available price; otherwise the view stays hidden. Listeners are registered only for
 * building articles, and onUpdate picks which time to show from the building type.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ShopArticleBuildTimeView extends ModelAwareGdxView<ShopArticle<?>> {

    public Label buildTime;

    public Image buildTimeIcon;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    protected void onBind(ShopArticle<?> _model) {
        super.onBind(_model);
        // Articles that are not buildings get no update registrations here, so only the base class
        // refreshes them.
        if (_model.isBuilding()) {
            registerUpdate(_model.price.available);
            registerUpdate(_model.locked);
            BuildingStats stats = _model.buildingStats;
            registerUpdate(stats.capacity.appendable);
        }
    }

    @Override
    protected void onUnbind(ShopArticle<?> _model) {
        if (_model.isBuilding()) {
            unregisterUpdate(_model.price.available);
            unregisterUpdate(_model.locked);
            BuildingStats stats = _model.buildingStats;
            unregisterUpdate(stats.capacity.appendable);
        }
        super.onUnbind(_model);
    }

    @Override
    protected void onUpdate(ShopArticle<?> _model) {
        super.onUpdate(_model);
        // Hidden first, then shown only after a positive time has been written.
        setVisible(false);
        if (_model != null) {
            BuildingStats stats = _model.buildingStats;
            boolean locked = _model.locked.getBoolean() || (stats != null && !stats.capacity.appendable.getBoolean()) || !_model.price.isAvailable();
            if (!locked) {
                BuildingInfo buildingInfo = _model.getBuildingInfo();
                clearSB();
                if (buildingInfo != null){
                    int timeSeconds = 0;
                    // ATTRACTION shows profitProductionTime, DECORATION and HABITAT show nothing,
                    // and any other type shows buildTime only when its type is an office; an
                    // attraction with profitProductionTime 3600 passes 3600 seconds to the
                    // formatter, while an office with buildTime 0 stays hidden.
                    switch (buildingInfo.type) {
                        case ATTRACTION:
                            timeSeconds = buildingInfo.profitProductionTime;
                            break;
                        case DECORATION:
                        case HABITAT:
                            break;
                        default:
                            if(buildingInfo.type.office){
                                timeSeconds = buildingInfo.buildTime;
                            }
                    }

                    if (timeSeconds > 0){
                        SB.setLength(0);

                        // The formatter writes into the shared builder, which then becomes the
                        // label text.
                        zooViewApi.getDurationFormatted(timeSeconds, SB);
                        buildTime.setText(SB);
                        setVisible(true);
                    }
                }
            }
        }
    }

}
