/*
 * Chooses where profit-collection animations start by replacing the inherited resource anchor as
 * zoo events arrive. Before box office profit is collected, the anchor is taken from the money
 * bounds of an open box office dialog. Before a fountain's profit is collected, the anchor is
 * taken from the fountain and its target is shifted by the fountain fade-out elevation.
 * cleanUpResourceAnchor runs before each new anchor is obtained and after box office collection
 * completes.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.ui.components.boxoffice.BoxOfficeView;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.event.PayloadEvent;

public class AnimationLogicProfits extends AbstractAnimationLogic {
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case boxOfficeBeforeProfitCollect:
                cleanUpResourceAnchor();
                
                // With no current screen, the anchor stays cleared and no box office anchor is
                // set.
                Screen screen = screenApi.getScreen();
                if (screen != null) {
                    for (int i = 0; i < screen.dialogViews.size(); i++) {
                        DialogView view = screen.dialogViews.get(i);
                        // Only the first dialog holding a BoxOfficeView is used, because the loop
                        // breaks on it; if none is open, the anchor stays cleared.
                        if (view.view instanceof BoxOfficeView) {
                            BoxOfficeView boxOfficeView = (BoxOfficeView) view.view;
                            resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(boxOfficeView.moneyBounds);
                            break;
                        }
                    }
                }
                break;
            case boxOfficeProfitCollected:
                cleanUpResourceAnchor();
                break;
            case buildingProfitBeforeCollect:
                Profit profit = (Profit) event.getPayload();
                // For buildings other than fountains, the previous anchor is neither cleared nor
                // replaced.
                if (profit.building.info.type == BuildingType.FOUNTAIN) {
                    cleanUpResourceAnchor();
                    resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromBuilding(profit.building);

                    // Each offset is the projection at the fade-out elevation minus the projection
                    // at zero, both at x 0, so only the elevation's share of the position is
                    // added. For example, if v2my gives 80 at elevation 0 and 100 at the fade-out
                    // elevation, deltaY is 20.
                    float deltaX = getModel().getModel().unitViewManager.projector.v2mx(0, getModel().getModel().info.fountainFadeOutElevation)
                            - getModel().getModel().unitViewManager.projector.v2mx(0, 0);

                    float deltaY = getModel().getModel().unitViewManager.projector.v2my(0, getModel().getModel().info.fountainFadeOutElevation)
                            - getModel().getModel().unitViewManager.projector.v2my(0, 0);

                    resourceAnchor.target.x += deltaX;
                    resourceAnchor.target.y += deltaY;
                }
                break;
            default:
                break;
        }
    }
    
}
