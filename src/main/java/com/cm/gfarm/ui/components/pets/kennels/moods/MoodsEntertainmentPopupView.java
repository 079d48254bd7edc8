/*
 * Popup that lets the player pick a game for a pet and pay for it, switching between single and
 * group game lists through the model. Selecting a game in the toys adapter fires the listener,
 * which loads that game's token, money and gene price into the cost view. The play button asks the
 * controller to check the price and hands it playGameCallback, which either opens a purchase
 * dialog for the gene or charges the cost, starts the game and closes the dialog. onBind wires the
 * cost view to the pet's zoo and attaches the selection listeners that onUnbind removes.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsEntertainmentPopupModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.PetGameInfoModel;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameType;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameWishState;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetGameInfo;
import com.cm.gfarm.ui.components.common.SingleItemViewRegistryScrollAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.pets.PetObjectView;
import com.cm.gfarm.ui.components.pets.PetToughtsView;
import com.cm.gfarm.ui.components.purchase.ResourcePurchaseView;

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
public class MoodsEntertainmentPopupView extends ModelAwareGdxView<MoodsEntertainmentPopupModel> {

    /**
     * Shown only while the cost is available; the click handler checks the same flag again before
     * acting.
     */
    @Click
    @GdxButton
    @Bind(bindVisible = true, value = ".cost.available")
    public ButtonEx playWithPetButton;
    
    @Click
    @GdxButton
    public ButtonEx singleChooseButton;
    
    @Click
    @GdxButton
    public ButtonEx groupChooseButton;
    
    /**
     * Lists the model's games one item at a time; its selected holder drives both the cost
     * listener and the model's onSelectedChange.
     */
    @Autowired
    @Bind("games")
    public SingleItemViewRegistryScrollAdapter<PetGameInfoModel, MoodsEntertainmentGameView> toys;

    /**
     * Visible only while the model's _showInfoPanel flag is true.
     */
    @Autowired
    @Bind(bindVisible = true, value = "_showInfoPanel")
    public Group toysGroup;
    
    @Autowired
    public PetObjectView petView;
    
    /**
     * Each of these labels is visible only while the matching model flag is true.
     */
    @GdxLabel
    @Bind(bindVisible = true, value = "petDontWishToPlay")
    public Label textPetDontWishToPlay;
    
    @GdxLabel
    @Bind(bindVisible = true, value = "petDontWishToPlayGroupGames")
    public Label textPetDontWishToPlayGroupGames;
    
    @GdxLabel
    @Bind(bindVisible = true, value = "petTired")
    public Label textPetIsTired;
    
    /**
     * Receives its price in the listener on every new selection and is bound to the pet's zoo in
     * onBind.
     */
    @Autowired
    public MultiCostView cost;

    @Autowired
    @Bind("model")
    public PetToughtsView petToughtsView;
    
    /**
     * Made non-touchable in init, so it and its children receive no touch events.
     */
    public final Group shadeGroup = new Group();
    
    @Autowired
    public ZooControllerManager controller;

    /**
     * Both icons show only while the model flags new group or new single games.
     */
    @Autowired
    @Bind(bindVisible = true, value = "newGroupGames")
    public Image attentionIcon;
    
    @Autowired
    @Bind(bindVisible = true, value = "newSingleGames")
    public Image attentionIcon2;
        
    /**
     * When a game is selected, looks up the gene named by its gene price in the zoo's gene farm
     * and sets up the cost with tokens, money, gene count and that gene. A null selection leaves
     * the previous cost in place.
     */
    HolderListener.Adapter<PetGameInfoModel> listener = new HolderListener.Adapter<PetGameInfoModel>() {
        @Override
        public void afterSet(HolderView<PetGameInfoModel> view, PetGameInfoModel newValue,
                PetGameInfoModel oldValue) {
            if (newValue != null) {

                PetGameInfo info = newValue.info;
                // Checked only when assertions are enabled; a missing zoo would otherwise fail on
                // the next line.
                assert newValue.zoo != null;
                PetGeneInfo gene = newValue.zoo.geneFarm.petGenes.findById(info.genePriceCount.priceGeneName);
                cost.setup(
                        info.priceTokens, 
                        info.priceMoney,
                        info.genePriceCount.priceGeneCount,
                        gene);

            }
        }
    };
    /**
     * If the selected game's gene is not available, opens a ResourcePurchaseView dialog for the
     * gene amount and charges nothing. Otherwise it subtracts the resources under the play-game
     * expense type, subtracts the gene, plays the selected game and closes the dialog.
     */
    public Runnable playGameCallback = new Runnable() {
        @Override
        public void run() {
            if (!cost.petGeneAmmunt.isGeneAvailable()) {
                controller.dialogs.showDialog(cost.petGeneAmmunt, ResourcePurchaseView.class);
            } else {
                cost.resCenter.sub(ExpenseType.petsMoodsPlayGame, model);
                cost.petGeneAmmunt.subGene();
                // Requires a selected game; an empty selection throws here after the cost has
                // already been subtracted.
                model.play(toys.selected.get().info);
                
                hideParentDialog();
            }
        }
    };
    
    @Override
    public void init() {
        super.init();
        
        shadeGroup.setTouchable(Touchable.disabled);
    }

    /**
     * Does nothing when the cost is unavailable; otherwise checkPrice receives the callback and
     * decides whether it runs.
     */
    public void playWithPetButtonClick() {
        out("clicked MoodsPlayPopupView.playWithPetButtonClick");
        if (cost.available.getBoolean()) {
            controller.checkPrice(cost.resCenter, playGameCallback);
        }
    }
    
    public void singleChooseButtonClick() {
        out("clicked MoodsPlayPopupView.singleChooseButtonClick");
        // Switches the game list to single games; the model decides how the list changes.
        model.setPetGameType(PetGameType.SINGLE);
    }
    
    public void groupChooseButtonClick() {
        out("clicked MoodsPlayPopupView.groupChooseButtonClick");
        model.setPetGameType(PetGameType.GROUP);
    }

    @Override
    protected void onBind(MoodsEntertainmentPopupModel model) {
        
        petToughtsView.setModeType(PetGameWishState.class);
        toys.viewType = MoodsEntertainmentGameView.class;    
       
        super.onBind(model);

        // The popup model's underlying model must be a Pet; any other type throws
        // ClassCastException here.
        cost.bind(((Pet) model.getModel()).pets.getZoo());
        
        petView.bind(model.getModel());
        
        // Both listeners are added after super.onBind and are removed in onUnbind in reverse
        // order.
        toys.selected.addListener(listener);
        toys.selected.addListener(model.onSelectedChange);
    }

    /**
     * Detaches the selection listeners first so a deselection during unbinding does not reach the
     * cost view or the model.
     */
    @Override
    protected void onUnbind(MoodsEntertainmentPopupModel model) {
        toys.selected.removeListener(model.onSelectedChange);
        toys.selected.removeListener(listener);

        petView.unbindSafe();        

        super.onUnbind(model);
        // The popup also unbinds its own model after the view bindings are released.
        model.unbindSafe();
    }
}
