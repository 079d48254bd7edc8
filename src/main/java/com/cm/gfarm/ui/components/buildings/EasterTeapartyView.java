/*
 * Selection panel for an Easter building. On bind it shows the building's name as the title and
 * chains the building's profit through a ProfitSelection into the profit adapter. It offers
 * collect, move and upgrade actions. getEaster and isProfitAvailable match the view's dot-prefixed
 * binding paths. Both reach the Easter model through model.building.getZoo(), so they need a bound
 * selection whose building has a zoo.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;
import com.cm.gfarm.ui.components.buildings.adapters.ProfitSelectionAdapter;
import com.cm.gfarm.ui.components.common.PopupButton;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.MBooleanHolder;

@Layout
public class EasterTeapartyView extends UnitSelectionView<BuildingSelection> {

    @Autowired
    public PopupButton info;

    @Autowired
    @Bind(".easter")
    public EasterInfoPopup infoPopup;

    @Autowired
    public ProfitSelectionAdapter profit;

    @Click
    @GdxButton
    @Bind(value = ".profitAvailable", bindVisible = true)
    public ButtonEx collectButton;

    @GdxButton
    @Click
    public ButtonEx moveButton;

    @GdxButton
    @Click
    public ButtonEx upgradeButton;

    @GdxLabel
    public Label title;

    /**
     * Shown through the inverse of the same ".profitAvailable" flag that shows collectButton.
     */
    @Bind(value = ".profitAvailable", inverse = true, bindVisible = true)
    public Group profitGroup = new Group();

    @Bind(value = ".easter.easterProfit.isEggsShellGeneration", bindVisible = true)
    public Group infoVisible = new Group();

    /**
     * Counterpart of infoVisible: the same egg-shell flag, with inverse set.
     */
    @Bind(value = ".easter.easterProfit.isEggsShellGeneration", inverse = true, bindVisible = true)
    public Group infoVisibleNot = new Group();

    public Group upgradeRemoved = new Group();

    @Bind(value = ".easter.easterTable.isDecorationShopAvailable", bindVisible = true)
    public Group upgradeAvalilable = new Group();

    @Bind(value = ".easter.easterTable.isDecorationShopAvailable", inverse = true, bindVisible = true)
    public Group upgradeNotAvailable = new Group();

    @Autowired
    public ProfitSelection profitSelection;

    /**
     * Opens the Easter model through show(). Unlike moveButtonClick, it does not check the model
     * first.
     */
    public void upgradeButtonClick() {
        getEaster().show();
    }

    public void moveButtonClick() {
        if (!isValidModel()) {
            return;
        }
        model.building.beginMove();
    }

    /**
     * Guard for moveButtonClick: the view must be bound, and the building must be set and have a
     * zoo.
     */
    private boolean isValidModel() {
        return isBound() && model.building != null && model.building.getZoo() != null;
    }

    protected void hidePopups() {
        super.hidePopups();
        info.hide();
    }

    /**
     * Collects the building's profit through the Easter model, then closes the enclosing dialog.
     */
    public void collectButtonClick() {
        getEaster().getBuilding().getProfit().collect();
        hideParentDialog();
    }

    @Override
    protected void onBind(BuildingSelection model) {
        super.onBind(model);
        title.setText(model.building.info.getName());
        // The selection is bound to the profit before the adapter that takes it is bound. onUnbind
        // releases them in the reverse order.
        profitSelection.bind(model.building.getProfit());
        profit.bind(profitSelection);
    }

    @Override
    protected void onUnbind(BuildingSelection model) {
        super.onUnbind(model);
        profit.unbindSafe();
        profitSelection.unbindSafe();
    }

    /**
     * Returns the profit's completed holder, which is the flag behind the ".profitAvailable"
     * paths.
     */
    public MBooleanHolder isProfitAvailable() {
        return getEaster().getBuilding().getProfit().completed;
    }

    public Easter getEaster() {
        return model.building.getZoo().easter;
    }

}
