/*
 * Shows the selection panel for one habitat: for a settled species, its name, rarity, profit and
 * family state, and for an empty habitat, prompts and buttons to settle a species from the shop,
 * warehouse or lab. onBind registers the habitat's male, female, baby and level holders and adds
 * listeners on the warehouse species count and the lab lock. onUnbind removes each of these and
 * cancels any pending baby-popup reopen. onUpdate first resets every actor it toggles to a hidden
 * or unchecked default, then shows only what the current habitat needs, so each call rebuilds the
 * panel from scratch.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;
import com.cm.gfarm.ui.components.common.PopupButton;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.UnitSelectionView;
import com.cm.gfarm.ui.components.events.witch.WitchSpeciesResourceView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

@Layout
public class HabitatView extends UnitSelectionView<HabitatSelection> {

	@Autowired
	public PopupButton baby;

	@Autowired
	@Bind("habitat.baby")
	public SpeciesInfoIconAdapter babyInfoIcon;

	/**
	 * Pending delayed reopen of the baby popup. It is non-null only between scheduling in
	 * onBabySpeciesStateChange and the task either running or being cancelled.
	 */
	private TimeTask babySpeciesStateChangeTask;

	@Autowired
	public PopupButton settle;

	@Autowired
	public PopupButton info;

	@GdxButton
	@Click
	public ButtonEx upgradeButton;

	@GdxButton
	@Click
	public ButtonEx unsettleButton;

	@GdxButton
	@Click
	public ButtonEx moveButton;
	
	/** translator:category=Runtime; 
	 * Settle a {species} from your Warehouse*/
	@GdxButton
	@Click
	public ButtonEx settleFromWarehouseButton;

	
	/** translator:category=Runtime; 
	 Settle a {species} from your Lab*/
	@GdxButton
	@Click
	public ButtonEx settleFromLabButton;

	
	/** translator:category=Runtime; 
	 Settle a {species} from your Shop*/
	@GdxButton
	@Click
	public ButtonEx settleFromShopButton;

	@GdxButton
	@Click
	public ButtonEx replaceSkinButton;

	/**
	 * Paired with replaceSkinButtonVisible: onUpdate shows this one by default and swaps to the
	 * visible variant only when the species' skin may be toggled.
	 */
	public Group replaceSkinButtonInvisible;

	public Group replaceSkinButtonVisible;
	
	@Autowired
	@Bind("habitat.male")
	public SpeciesInfoIconAdapter maleInfoIcon;

	@Autowired
	@Bind("habitat.female")
	public SpeciesInfoIconAdapter femaleInfoIcon;

	@GdxLabel
	public Label speciesName;

	@GdxLabel
	public Label habitatName;

	public final Group habitatNameGroup = new Group();

	@Bind("habitat.type")
	public Image habitatAreaIcon = new Image();

	@Autowired
	public SpeciesRarityView rarityIcon;

	@GdxLabel
	public Label rarityText;
	
	public Actor rarityBg;

	public Actor profitTwoSpeciesIcon;

	@GdxLabel
	public Label profitRateText;
	
	public Actor profitEntireFamilyIcon;

	public final Group speciesNameBg = new Group();

	/**
	 * At most one of emptyInfoGroup and settledInfoGroup is shown per onUpdate, and both stay
	 * hidden when there is no model.
	 */
	public final Group emptyInfoGroup = new Group();

	public final Group settledInfoGroup = new Group();
	
	@GdxLabel
	public Label emptyHabitatText;
	
	/**
     * translator:category=Runtime; 
	 You can settle a {species} to this habitat
	 */ 
	@GdxLabel
	public LabelEx settleSpeciesPromptText;
	
	@GdxLabel
	public Label fullFamilyText; 
	
	@Autowired
	@Bind
	public HabitatBabyView habitatBabyView;

	@Autowired
	public WitchSpeciesResourceView eventResourceView;

	@Override
	public void init() {
		super.init();
		// Scaling.fit keeps the area icon's aspect ratio inside its bounds.
		habitatAreaIcon.setScaling(Scaling.fit);
	}

	@Override
	public void onBind(HabitatSelection model) {
		// The same four holders are unregistered in onUnbind, so the two lists must stay in step.
		registerUpdate(model.habitat.male);
		registerUpdate(model.habitat.female);
		registerUpdate(model.habitat.baby);
		registerUpdate(model.habitat.habitatLevel);

	    // Both listeners are removed in onUnbind. They keep the settle-from-warehouse and
	    // settle-from-lab buttons' disabled state in line with the zoo.
	    model.getZoo().warehouse.getSpeciesCount().addListener(warehouseSpeciesCountListener, true);
        model.getZoo().lab.statusLock.locked.addListener(labLockedListener, true);

		// Only a habitat carrying a witch species resource binds the event view; otherwise that
		// view is left unbound.
		WitchSpeciesResource resource = model.habitat.find(WitchSpeciesResource.class);
		if (resource != null) {
			eventResourceView.bind(resource);
		}

		super.onBind(model);
	}
	
	@Override
    public void onUnbind(HabitatSelection model) {
        if (eventResourceView != null) {
            eventResourceView.unbindSafe();
        }
        model.getZoo().lab.statusLock.locked.removeListener(labLockedListener);
        model.getZoo().warehouse.getSpeciesCount().removeListener(warehouseSpeciesCountListener);
        unregisterUpdate(model.habitat.male);
        unregisterUpdate(model.habitat.female);
        unregisterUpdate(model.habitat.baby);
        unregisterUpdate(model.habitat.habitatLevel);
        // cancelSafe's return value replaces the field, so a pending reopen is dropped once the
        // view is unbound.
        babySpeciesStateChangeTask = TimeTask.cancelSafe(babySpeciesStateChangeTask);
        super.onUnbind(model);
    }

    /**
     * Not called at bind, only on later babySpeciesState changes. If the baby popup is open or a
     * reopen is already pending, it hides the popup and schedules a reopen after a delay of 0.5.
     * The reopen rebinds habitatBabyView to the current model and shows the popup again. A closed
     * popup with nothing pending stays closed.
     */
    @BindMethodHolder(invokeOnBind = false, value = @Bind("babySpeciesState"))
    public void onBabySpeciesStateChange() {
        // a change while an earlier one's reopen is pending keeps that reopen (a baby pooled from
        // one given up has no state: its first feed sets three at once)
        boolean reopen = baby.on || babySpeciesStateChangeTask != null;
        // Cancelling before rescheduling keeps at most one pending task, so several quick changes
        // end in a single reopen 0.5 after the last change.
        babySpeciesStateChangeTask = TimeTask.cancelSafe(babySpeciesStateChangeTask);
        if (reopen) {
            baby.hide();
            babySpeciesStateChangeTask = game.timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that a later state change no longer counts this reopen as
                    // pending.
                    babySpeciesStateChangeTask = null;
                    // Skips rebinding when the view is no longer bound by the time the delay ends.
                    if (!isBound()) {
                        return;
                    }
                    habitatBabyView.bind(model);
                    baby.show(true);
                }
            }, 0.5f);
        }
	}
    
	@Override
	public void onUpdate() {
		super.onUpdate();
		// Reset block: state left over from an earlier habitat or update must not survive into
		// this one.
		emptyInfoGroup.setVisible(false);
		settledInfoGroup.setVisible(false);

		profitTwoSpeciesIcon.setVisible(false);
        profitEntireFamilyIcon.setVisible(false);
		settle.button.setVisible(false);

		baby.button.setVisible(false);

		rarityIcon.unbindSafe();

		unsettleButton.setChecked(false);
		moveButton.setChecked(false);

		settleFromLabButton.setChecked(false);
		settleFromShopButton.setChecked(false);
		settleFromWarehouseButton.setChecked(false);
        
        replaceSkinButtonInvisible.setVisible(true);
        replaceSkinButtonVisible.setVisible(false);
        
        fullFamilyText.setVisible(false);

		upgradeButton.setVisible(false);
		
		habitatNameGroup.setVisible(false);
		
		emptyHabitatText.setVisible(false);
		
		if (model != null) {
		    Habitat h = model.habitat;
			upgradeButton.setVisible(h.isUpgradeButtonVisible());
		}
		
		// Becomes true when the habitat is empty or lacks two adult species, and then chooses the
		// settle button over the baby button at the end. For example, a habitat holding only a
		// male fails hasTwoAdultSpecies, so the settle button shows and the baby button stays
		// hidden.
		boolean needsSettlement = false;
		if(model != null) {
		    Habitat h = model.habitat;
		    SpeciesInfo speciesInfo = h.getSpeciesInfo();
		    // Shown only while habitat upgrades are unlocked and this habitat is not fully
		    // upgraded.
		    upgradeButton.setVisible(h.habitats.upgradeUnlocked.isTrue() && !h.isFullyUpgraded());
			if(speciesInfo != null) {
		        // The skin check is made per species id; when toggling is allowed, the visible
		        // replace-skin variant takes the place of the hidden one.
		        if (model.getZoo().buildingSkins.mayToggleSkin(speciesInfo.getId())) {
		            replaceSkinButtonInvisible.setVisible(false);
                    replaceSkinButtonVisible.setVisible(true);
		        }
		        habitatNameGroup.setVisible(true);
		        habitatName.setText(getMessage(h.getType()));
                speciesName.setText(speciesInfo.getName());
                rarityIcon.bind(speciesInfo);
                speciesName.setVisible(true);
                settledInfoGroup.setVisible(true);

                rarityText.setText(getMessage(speciesInfo.rarity, "name"));
                // The rarity background is tinted from the species info.
                zooViewApi.tint(rarityBg, speciesInfo);

                if (h.hasTwoAdultSpecies()) {
			        profitTwoSpeciesIcon.setVisible(true);
			    } else {
			        needsSettlement = true;
			    }
			    
			    if(h.isFamily()) {
			    	profitEntireFamilyIcon.setVisible(true);
			    	fullFamilyText.setVisible(true);
			    }

                // A full profit of 120 is shown as "+120".
                profitRateText.setText("+" + h.calculateFullProfit());

				unsettleButton.setVisible(true);
			} else {
				// With no species, the title falls back to the building's own name and the settle
				// prompts are shown.
				emptyHabitatText.setVisible(true);
			    habitatName.setText(h.building.info.getName());
                speciesName.setVisible(false);
                emptyInfoGroup.setVisible(true);
				unsettleButton.setVisible(false);
			    needsSettlement = true;
			}
			
			if (needsSettlement) {
			    settle.button.setVisible(true);
			} else {
			    baby.button.setVisible(true);
			}
		}
	}

	/**
	 * Each click handler that reaches into the habitat first passes through isValidModel.
	 */
	public void moveButtonClick() {
		if (!isValidModel()) {
			return;
		}

		model.habitat.building.beginMove();
	}

	public void settleFromShopButtonClick() {
		if (!isValidModel()) {
			return;
		}

		// The target habitat is recorded before the dialog closes, so the species picked in the
		// shop, warehouse or lab can be placed here.
		setAllocationTargetHabitat();
		hideParentDialog();

		controller.showShop(ShopSectionType.SPECIES);
	}

	public void settleFromWarehouseButtonClick() {
        if (!isValidModel()) {
            return;
        }

        setAllocationTargetHabitat();
        hideParentDialog();

		// Preselects the species slot type so the warehouse opens on species.
		model.habitat.getZoo().warehouse.selectType(WarehouseSlotType.SPECIES);

		controller.showWarehouse();
	}

	public void settleFromLabButtonClick() {
		if (!isValidModel()) {
			return;
		}

		setAllocationTargetHabitat();

		hideParentDialog();

		// Asks the lab to preselect parents for this habitat's species before switching the zoo
		// into lab mode.
		controller.getZoo().lab.tryToSelectParents(model.habitat.getSpeciesInfo());

		controller.setZooMode(ZooMode.lab);
	}

	/**
	 * Returns false when the view is unbound or the habitat or its zoo is missing.
	 */
	private boolean isValidModel() {
		if (!isBound()) {
			return false;
		}

		Habitat h = model.habitat;
		if (h == null || h.getZoo() == null) {
			return false;
		}

		return true;
	}

	void setAllocationTargetHabitat() {
		Habitat h = model.habitat;
		h.habitats.getSpeciesAllocation().setTargetHabitat(h);
	}

	public void unsettleButtonClick() {
		hideParentDialog();
		// Takes the species the habitat offers for unsettling, targets that species' own habitat,
		// then calls allocate on it. The dialog is hidden first.
		Species baby = model.habitat.getSpeciesToUnsettle();
		Habitat h = baby.habitat;
		h.habitats.getSpeciesAllocation().setTargetHabitat(h);
		baby.allocate();
	}

	public void replaceSkinButtonClick() {
	    if (!isBound()) {
	        return;
	    }
	    SpeciesInfo speciesInfo = model.habitat.getSpeciesInfo();
	    if (speciesInfo != null) {
	        // Toggles the skin only when one exists for this species; otherwise the click does
	        // nothing.
	        BuildingSkin buildingSkin = model.getZoo().buildingSkins.findSkin(speciesInfo);
	        if (buildingSkin != null) {
	            buildingSkin.toggle();
	        }
	    }
	}

	public void upgradeButtonClick() {
		model.showUpgradeView();
	}

	@Override
	protected void hidePopups() {
		info.hide();
		baby.hide();
		settle.hide();
		// The event resource view's popup is hidden along with the view's own three popups.
		eventResourceView.popupButton.hide();
	}
	
	final HolderListener<MInt> warehouseSpeciesCountListener = new HolderListener.Adapter<MInt>() {
	    @Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
	        // A warehouse species count of zero disables settling from the warehouse.
	        settleFromWarehouseButton.setDisabled(newValue.getValue() == 0);
	    };
	};
	
	final HolderListener<MBoolean> labLockedListener = new HolderListener.Adapter<MBoolean>() {
	    @Override
	    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	        // A null lock value counts as unlocked, so the lab button stays enabled.
	        settleFromLabButton.setDisabled(newValue == null ? false : newValue.value);
	    };
	};

}
