/*
 * Shows the built count of a building article as its capacity text, in one of two groups: a locked
 * group when no more can be added and an unlocked group otherwise. It listens to the capacity's
 * limit, count and appendable values, and articles that are not buildings hide both groups.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;

@Layout
public class ShopArticleBuildingCountView extends ModelAwareGdxView<ShopArticle<?>> {

    public Label buildingCounter;

    public Label buildingCounterLocked;

    public final Group lockedGroup = new Group();

    public final Group unlockedGroup = new Group();

    @Override
    public void onBind(ShopArticle<?> _model) {
        // Both groups start hidden, so a freshly bound card shows nothing until onUpdate decides.
        lockedGroup.setVisible(false);
        unlockedGroup.setVisible(false);
        super.onBind(_model);
        if (_model.isBuilding()) {
            BuildingStats stats = _model.buildingStats;
            Capacity capacity = stats.capacity;
            registerUpdate(capacity.limit);
            registerUpdate(capacity.count);
            registerUpdate(capacity.appendable);
        }
    }

    @Override
    public void onUnbind(ShopArticle<?> _model) {
        super.onUnbind(_model);
        if (_model.isBuilding()) {
            BuildingStats stats = _model.buildingStats;
            Capacity capacity = stats.capacity;
            unregisterUpdate(capacity.limit);
            unregisterUpdate(capacity.count);
            unregisterUpdate(capacity.appendable);
        }
    }

    @Override
    protected void onUpdate(ShopArticle<?> _model) {
        super.onUpdate(_model);
        if (_model != null && _model.isBuilding()) {
            // Missing stats count as unlocked; only a capacity that cannot be appended switches to
            // the locked group.
            boolean locked = _model.buildingStats != null && !_model.buildingStats.capacity.appendable.getBoolean();
            if (locked) {
                lockedGroup.setVisible(true);
                unlockedGroup.setVisible(false);
                buildingCounterLocked.setText(getBuildingCounterText());
            } else {
                lockedGroup.setVisible(false);
                unlockedGroup.setVisible(true);
                buildingCounter.setText(getBuildingCounterText());
            }
        } else {
            lockedGroup.setVisible(false);
            unlockedGroup.setVisible(false);
        }
    }

    public CharSequence getBuildingCounterText() {
        // Returns null for articles that are not buildings and for unlimited capacity, which
        // clears the label; otherwise the capacity writes its text into the freshly cleared shared
        // builder.
        return model.isBuilding() && !model.buildingStats.capacity.isUnlimited() ? model.buildingStats.capacity.setText(clearSB()) : null;
    }

}
