/*
 * Allocation controller for species coming from a habitat, the lab or the warehouse, adding a sell
 * action to the shared allocation controls. On bind it shows either the sell price or a "not
 * available" label, depending on whether the sell price is reasonable. A sell click dispatches on
 * the allocation's origin to one of three paths. Each path asks the manager for a confirmation and
 * sells only when its callback receives true.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.Callable;

@Layout
public class SpeciesAllocationController extends SpeciesAllocationControllerBase
{

    /**
     * Shown in place of the price when selling is not reasonable.
     */
    @GdxLabel
    public LabelEx      sellNotAvailable;

    @GdxLabel
    public LabelEx      sellPriceText;

    @Autowired
    @Bind("librarySpecies.sellPrice")
    public PriceAdapter sellPrice;

    @Click
    @GdxButton
    @BindEnabled(@Bind("librarySpecies.sellPrice.reasonableSell"))
    public Button       buttonSell;

    @Override
    protected void onBind(SpeciesAllocation speciesAllocation)
    {
        super.onBind(speciesAllocation);
        // The same flag drives buttonSell's enabled binding, so an unreasonable price both hides
        // the price widgets and disables selling.
        boolean reasonable = speciesAllocation.librarySpecies.sellPrice.isReasonableSell();
        sellNotAvailable.setVisible(!reasonable);
        sellPrice.setVisible(reasonable);
        sellPriceText.setVisible(reasonable);
    }

    public void buttonSellClick()
    {
        // Origins other than these three fall through the switch with no action.
        switch (model.origin.get())
        {
        case HABITAT:
            sellHabitatSpecies();
            break;
        case LAB:
            sellLabSpecies();
            break;
        case WAREHOUSE:
            sellWarehouseSpecies();
            break;
        }
    }

    private void sellHabitatSpecies()
    {
        final Habitat habitat = model.originHabitat.get();

        // A fully upgraded habitat first asks to reset its upgrade; declining ends the sale, and
        // accepting continues with the habitat captured before the popup opened.
        if (habitat.isFullyUpgraded())
        {
            manager.confirmResetHabitatUpgrade(null, new Callable.CP<Boolean>()
            {
                @Override
                public void call(Boolean param)
                {
                    if (!param)
                    {
                        return;
                    }

                    sellHabitatSpecies(habitat);
                }
            });
        }
        else
        {
            sellHabitatSpecies(habitat);
        }
    }

    /**
     * Second confirmation step of a habitat sale: the popup shown depends on
     * mustUnsettleBabySpecies, but both popups share originHabitatCallback, which sells only on
     * true.
     */
    private void sellHabitatSpecies(final Habitat habitat)
    {
        Callable.CP<Boolean> originHabitatCallback = new Callable.CP<Boolean>()
        {

            @Override
            public void call(Boolean param)
            {
                if (!param)
                {
                    return;
                }

                // The popup may answer after the controller was unbound, so the sale runs only
                // while a model is still present.
                if (getModel() != null)
                {
                    getModel().sellHabitatSpecies();
                }
            }
        };

        Species oldSpecies = habitat.getSpeciesToUnsettle();
        if (habitat.mustUnsettleBabySpecies())
        {
            // throw confirmation popup
            manager.confirmSettleOutSpecies(oldSpecies, originHabitatCallback);
        }
        else
        {
            manager.confirmSellLibrarySpecies(oldSpecies.librarySpecies, originHabitatCallback);
        }

    }

    private void sellLabSpecies()
    {
        // The species offered for sale is the library entry for the lab experiment's child.
        LibrarySpecies librarySpecies = zoo.library.getLibrarySpecies(model.labExperimentResult.child);
        manager.confirmSellLibrarySpecies(librarySpecies, new Callable.CP<Boolean>()
        {

            @Override
            public void call(Boolean param)
            {
                // The controller may have been unbound while the popup was open; debug builds
                // throw, otherwise the answer is ignored.
                if (!isBound())
                {
                    if (game.isDebug())
                    {
                        throw new RuntimeException("unexpected unbound SpeciesAllocationController");
                    }
                    return;
                }

                if (getModel().labExperimentResult == null)
                {
                    if (game.isDebug())
                    {
                        throw new RuntimeException("unexpected null labExperimentResult in SpeciesAllocationController");
                    }
                    return;
                }

                if (param)
                {
                    // The sale goes through the lab, then cancelQuiet ends the allocation.
                    getModel().labExperimentResult.lab.sell();
                    getModel().cancelQuiet();
                }
            }
        });
    }

    private void sellWarehouseSpecies()
    {
        manager.confirmSellLibrarySpecies(model.warehouseSlot.species, new Callable.CP<Boolean>()
        {

            @Override
            public void call(Boolean param)
            {
                if (!param)
                {
                    return;
                }

                if (getModel() != null)
                {
                    // Sells the species held in the warehouse slot, then ends the allocation with
                    // cancelQuiet.
                    getModel().warehouseSlot.sellSpecies();
                    getModel().cancelQuiet();
                }
            }
        });
    }

}
