/*
 * Popup that lets the player choose a dish for a pet and pay for feeding, switching between
 * regular dishes and desserts through the model. Selecting a dish in the food adapter fires the
 * listener, which loads the dish's token, money and gene price into the cost view and shows the
 * cost components only when the dish is unlocked for the pet. The feed button charges both the
 * resources and the gene directly, then feeds the selected dish and closes the dialog. onBind
 * wires the cost view to the pet's zoo and attaches the selection listeners that onUnbind removes.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsFeedindgPopupModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.PetDishInfoModel;
import com.cm.gfarm.api.zoo.model.pets.pets.DishType;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHungryState;
import com.cm.gfarm.api.zoo.model.pets.pets.Pets;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetDishInfo;
import com.cm.gfarm.ui.components.common.SingleItemViewRegistryScrollAdapter;
import com.cm.gfarm.ui.components.pets.PetObjectView;
import com.cm.gfarm.ui.components.pets.PetToughtsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class MoodsFeedindgPopupView extends ModelAwareGdxView<MoodsFeedindgPopupModel> {
    
    /**
     * Lists the model's dishes, each rendered by a MoodsFeedingDish; its selected holder drives
     * both the cost listener and the model's onSelectedChange.
     */
    @Autowired
    @Bind("dishes")
    public SingleItemViewRegistryScrollAdapter<PetDishInfoModel, MoodsFeedingDish> food;
    
    @Autowired
    public MultiCostView cost;

    /**
     * Its visibility follows whether the selected dish is unlocked, as set in the listener.
     */
    @Autowired
    public Group components;

    @Autowired
    public PetObjectView petView;
    
    @Click
    @GdxButton
    public ButtonEx baseChooseButton;
    
    @Click
    @GdxButton
    public ButtonEx dessertChooseButton;
    
    /**
     * Visible only while the model's showMeals flag is true.
     */
    @Autowired
    @Bind(bindVisible = true, value = "showMeals")
    public Group foodGroup;
    
    /**
     * Shown only while the cost is available; the click handler checks the same flag again.
     */
    @Click
    @GdxButton
    @Bind(bindVisible = true, value = ".cost.available")
    public ButtonEx feedPetButton;
    
    /**
     * These labels show only while the model reports the pet is not hungry or does not want a main
     * meal.
     */
    @GdxLabel
    @Bind(bindVisible = true, value = "petNotHungry")
    public Label against;
    
    @GdxLabel
    @Bind(bindVisible = true, value = "petNotWishMainMeal")
    public Label missingDessert;
    
    @GdxLabel
    public Label petXPTitle;

    @Autowired
    @Bind("model")
    public PetToughtsView petToughtsView;

    /**
     * Made non-touchable in init, so it and its children receive no touch events.
     */
    public final Group shadeGroup = new Group();
    
    /**
     * Both icons show only while the model flags new desserts or new dishes.
     */
    @Autowired
    @Bind(bindVisible = true, value = "newDeserts")
    public Image attentionIcon;
    
    @Autowired
    @Bind(bindVisible = true, value = "newDishes")
    public Image attentionIcon2;

        
    /**
     * On a non-null selection, sets up the cost from the dish's tokens, money, gene count and the
     * gene found by name in the zoo's gene farm, then shows the cost components only if the dish
     * is unlocked for the pet. A null selection leaves both unchanged.
     */
    HolderListener.Adapter<PetDishInfoModel> listener = new HolderListener.Adapter<PetDishInfoModel>() {
        @Override
        public void afterSet(HolderView<PetDishInfoModel> view, PetDishInfoModel newValue, PetDishInfoModel oldValue) {
            if (newValue != null) {
                PetDishInfo info = newValue.info;

                boolean unlocked = Pets.isDishUnlocked(newValue.pet, info);

                PetGeneInfo gene = newValue.zoo.geneFarm.petGenes.findById(info.genePriceCount.priceGeneName);
                cost.setup(
                        info.priceTokens, 
                        info.priceMoney,
                        info.genePriceCount.priceGeneCount,
                        gene);
                components.setVisible(unlocked);
            }
        }
    };
    
    @Override
    public void init() {
        super.init();
        
        // Touch is disabled once at init, independent of any bound model.
        shadeGroup.setTouchable(Touchable.disabled);
    }

    public void baseChooseButtonClick() {
        out("clicked MoodsFeedindgPopupView.baseChooseButtonClick");
        // Switches the dish list to regular dishes; the model decides how the list changes.
        model.selectType(DishType.REGULAR);
    }
    
    public void dessertChooseButtonClick() {
        out("clicked MoodsFeedindgPopupView.dessertChooseButtonClick");
        model.selectType(DishType.DESERT);
    }
    
    /**
     * Does nothing unless the cost is available. Unlike the play popup, it charges directly
     * without a price check or purchase dialog.
     */
    public void feedPetButtonClick() {
        out("clicked MoodsFeedindgPopupView.feedPetButtonClick");
        if (cost.available.getBoolean()) {
            // non-short-circuit: both resources and gene are charged
            if (cost.resCenter.sub(ExpenseType.petsMoodsEatDish, model) 
                    & cost.petGeneAmmunt.subGene()) {

                // Runs only when both subtractions returned true; it requires a selected dish,
                // otherwise it throws.
                model.eatDish(food.selected.get().info);

                hideParentDialog();
            }
        }
    }

    @Override
    protected void onBind(MoodsFeedindgPopupModel model) {
     
        // The mode type and item view type are set before super.onBind performs the @Bind
        // bindings, so both are in place when the bound views are filled.
        petToughtsView.setModeType(PetHungryState.class);
        food.viewType = MoodsFeedingDish.class;

        // The popup model's underlying model must be a Pet; any other type throws
        // ClassCastException here.
        Zoo zoo = ((Pet) model.getModel()).pets.getZoo();

        super.onBind(model);

        cost.bind(zoo);

        petView.bind(model.getModel());

        // Both listeners are added after binding and are removed in onUnbind in reverse order.
        food.selected.addListener(listener);               
        food.selected.addListener(model.onSelectedChange);
    }

    /**
     * Detaches the selection listeners before unbinding the pet view and the model.
     */
    @Override
    protected void onUnbind(MoodsFeedindgPopupModel model) {
        food.selected.removeListener(model.onSelectedChange);
        food.selected.removeListener(listener);

        petView.unbindSafe();

        super.onUnbind(model);
        model.unbindSafe();
    }

}
