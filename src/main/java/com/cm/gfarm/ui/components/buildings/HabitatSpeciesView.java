/*
 * Shows one habitat's selected species inside a dialog, with feed, speed-up and collect actions, a
 * pregnancy timer, a gene row and a nursery lock message. onBind registers a listener on the
 * selection's species holder. That listener rebinds the pregnancy timer, shows the view and
 * subscribes to the species state, and the state listener decides which buttons and labels are
 * visible. Feed and speed-up clicks first go through the zoo controller's price check, which later
 * runs a callback that re-checks the binding and state before acting. onUnbind removes both
 * listeners and unbinds the adapters.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.SpeciesSelection;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ResourceAnchorManagerImpl;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.UnitTaskRemainingTimeAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.species.LibrarySpeciesAdapter;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class HabitatSpeciesView extends ModelAwareGdxView<SpeciesSelection> {
	@GdxLabel
	public Label lockedText1;
	@GdxLabel
	public Label lockedText2;
	public Label babyReady;

	@Bind("librarySpecies")
	@Autowired
	public LibrarySpeciesAdapter librarySpecies;
	@Autowired
	public UnitTaskRemainingTimeAdapter pregnancyTime;
	@Autowired
	public PriceAdapter feedCost;
	@Autowired
	public PriceAdapter speedUpPregnancyCost;
	@Autowired
	public RegistryScrollAdapter<Gene, HabitatSpeciesGeneView> genes;

	@Autowired
	public ResourceAnchorManagerImpl resourceAnchorHelper;

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Bind("nurseryBabyCount")
	@GdxLabel
	public Label nurseryIndicatorText;

	public Group babySpeciesUnlockedGroup = new Group();
	public Group babySpeciesLockedGroup = new Group();

	@Bind("feedPrice.available")
	@Click
	@GdxButton
	public Button feedButton;
	@Click
	@GdxButton
	public Button allocateSpeciesButton;
	@Click
	@GdxButton
	public Button collectButton;

	@Bind("speedUpPregnancyPrice.available")
	@Click
	@GdxButton
	public Button speedUpPregnancyButton;

	protected HabitatView parentView;

	@Override
	public void init() {
		super.init();
		// A column count of 100 lets every gene fit on one row.
		genes.columns = 100;

		// With clipping off and scrolling disabled on both axes, the gene strip acts as a fixed
		// row rather than a scroll area.
		genes.scroll.clip = false;
		genes.scroll.setScrollingDisabled(true, true);
	}

	@Override
	public void onBind(SpeciesSelection model) {
		super.onBind(model);

		// The species listener does the per-species work: it binds the timer, shows the view and
		// tracks state changes.
		model.getSpecies().addListener(speciesSelectionSpeciesListener, true);

		Species species = model.getSpecies().get();
		if (species != null) {
			// Only the first price of each price set is shown, so both price lists must be
			// non-empty whenever a species is selected.
			feedCost.bind(model.getFeedPrice().prices.get(0));
			speedUpPregnancyCost.bind(model.getSpeedUpPregnancyPrice().prices.get(0));

			boolean babySpeciesEnabled = model.isBabySpeciesEnabled();
			babySpeciesUnlockedGroup.setVisible(babySpeciesEnabled);
			babySpeciesLockedGroup.setVisible(!babySpeciesEnabled);
			// Both locked labels get the same message, built from the nursery's unlock level.
			if (!babySpeciesEnabled) {
				int unlockLevel = model.getZoo().getNursery().levelLock.unlockLevel;
				CharSequence lockedText = getComponentMessageFormatted("lockedText", unlockLevel);
				lockedText1.setText(lockedText);
				lockedText2.setText(lockedText);
			}

			// This sets the initial visibility; the state listener later resets the button on
			// every state change.
			speedUpPregnancyButton.setVisible(species.state.get() == SpeciesState.PREGNANT);

			genes.bind(species.librarySpecies.genes);
			// An empty cell that expands horizontally takes up the spare width after the gene
			// cells.
			genes.table.add().expandX();
		}

	}

	@Override
	public void onUnbind(SpeciesSelection model) {
		model.getSpecies().removeListener(speciesSelectionSpeciesListener);

		Species species = model.getSpecies().get();
		if (species != null) {
			// When no species is selected, no state listener was added, so there is nothing to
			// remove.
			unbindSpeciesSelectionSpecies(species);
		}

		genes.unbindSafe();

		super.onUnbind(model);
	}

	private void unbindSpeciesSelectionSpecies(Species species) {
		// The view is hidden whenever the species goes away, and the species listener shows it
		// again when a new species arrives.
		getView().setVisible(false);
		species.state.removeListener(speciesStateListener);

		feedCost.unbindSafe();
		speedUpPregnancyCost.unbindSafe();
		pregnancyTime.unbindSafe();
	}

	/**
	 * The dialog is closed first, then the target habitat is set on the shared allocation object
	 * before the species starts allocating.
	 */
	public void allocateSpeciesButtonClick() {
		hideParentDialog();
		Species species = model.getSpecies().get();
		Habitat habitat = species.habitat;
		SpeciesAllocation alloc = habitat.habitats.getSpeciesAllocation();
		alloc.setTargetHabitat(habitat);
		species.allocate();
	}

	private Runnable feedCallback = new Runnable() {

		@Override
		public void run() {
			// The price check may run this callback later, so the binding, the species and the
			// IDLE state are all checked again here.
			if (isBound()) {
				Species species = model.getSpecies().get();
				if (species != null) {
					if (species.state.get() == SpeciesState.IDLE) {
						// The flag stays true only if no feed price amount is above zero. For
						// example, prices [0] give true and [0, 5] give false. An empty price list
						// also gives true.
						boolean calledFromTutorial = true;
						for (int j = 0; j < model.getFeedPrice().prices.getSize(); j++) {
							Price price = model.getFeedPrice().prices.get(j);
							if (price.amount.getInt() > 0) {
								calledFromTutorial = false;
							}
						}

						ResourceAnchor resourceAnchor = null;
						if (calledFromTutorial) {
							// from tutorial, force feeding, doesn't initiate feeding on unit. use default position -- feed button, don't use unit from species.getUnit()
							resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(feedButton);
						} else {
							resourceAnchor = resourceAnchorHelper.obtainResourceAnchorFromUnit(species.getUnit());
						}

						// The anchor is held only around the feed call and is released right after
						// it.
						model.feed();

						resourceAnchorHelper.releaseResourceAnchor(resourceAnchor);

						// On the zero-price path the dialog stays open and the speed-up button is
						// revealed; on the paid path the parent dialog is closed.
						if (calledFromTutorial) {
							speedUpPregnancyButton.setVisible(true);
						} else {
							parentView.hideParentDialog();
						}
					}
				}
			}
		}
	};

	public void feedButtonClick() {
		zooControllerManager.checkPrice(model.getFeedPrice(), feedCallback);
	}

	private Runnable speedUpPregnancyCallback = new Runnable() {

		@Override
		public void run() {
			if (isBound()) {
				Species species = model.getSpecies().get();
				if (species != null) {
					if (species.state.get() == SpeciesState.PREGNANT) {
						// Any effect from the speed-up is anchored at the speed-up button itself.
						ResourceAnchor resAnchor = resourceAnchorHelper.obtainResourceAnchorFromActor(speedUpPregnancyButton);
						model.speedUpPregnancy();
						resourceAnchorHelper.releaseResourceAnchor(resAnchor);
					}
				}
			}
		}
	};

	public void speedUpPregnancyButtonClick() {
		zooControllerManager.checkPrice(model.getSpeedUpPregnancyPrice(), speedUpPregnancyCallback);
	}

	public void collectButtonClick() {
		Species species = model.getSpecies().get();
		// The collect button is shown only in the BABY_READY state, and that state is set while a
		// species is selected.
		assert species != null;
		BabySpecies babySpecies = species.habitat.babySpecies.get();
		ResourceAnchor anchor = resourceAnchorHelper.obtainResourceAnchorFromWidgetPos(0, 0);

		// The baby's position is set from the anchor before it moves to the nursery; the anchor is
		// released afterwards.
		parentView.habitatView.initSpeciesPos(babySpecies, anchor);
		babySpecies.moveToNursery();

		resourceAnchorHelper.releaseResourceAnchor(anchor);
	}

	private HolderListener<Species> speciesSelectionSpeciesListener = new HolderListener.Adapter<Species>() {

		@Override
		public void afterSet(HolderView<Species> holder, Species newspecies, Species oldspecies) {
			// The old species is detached first, so its state listener and price bindings never
			// stay active alongside the new one's.
			if (oldspecies != null) {
				unbindSpeciesSelectionSpecies(oldspecies);
			}

			if (newspecies != null) {
				// The timer's idle duration comes from the species' computed pregnancy duration
				// and is set before the pregnancy task is bound.
				pregnancyTime.idleTime = newspecies.calculatePregnancyDuration();
				pregnancyTime.bind(newspecies.pregnancyTask);

				getView().setVisible(true);
				newspecies.state.addListener(speciesStateListener, true);
			}

		}
	};

	private HolderListener<SpeciesState> speciesStateListener = new HolderListener.Adapter<SpeciesState>() {
		@Override
		public void afterSet(HolderView<SpeciesState> holder, SpeciesState newState, SpeciesState oldState) {
			// Every state-dependent widget is reset first. A state without its own case, or a null
			// state, leaves only the timer visible.
			speedUpPregnancyButton.setVisible(false);
			feedButton.setVisible(false);
			collectButton.setVisible(false);
			babyReady.setVisible(false);
			pregnancyTime.timer.setVisible(true);

			if (newState != null) {
				switch (newState) {
					case BABY_READY: {
						babyReady.setVisible(true);
						pregnancyTime.timer.setVisible(false);
						collectButton.setVisible(true);
						break;
					}
					case IDLE: {
						feedButton.setVisible(true);
						break;
					}
					case PREGNANT: {
						// The timer is rebound to the current pregnancy task on entering PREGNANT.
						pregnancyTime.bind(model.getSpecies().get().pregnancyTask);
						break;
					}
				}
			}

		}
	};

}
