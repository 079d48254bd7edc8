/*
 * Selection model for a kennel unit: on bind it resolves the kennel, collects the skins sharing
 * its base kennel id, builds the sub-mode and mode tabs, and takes up to two evolution gene names
 * and image ids. Mode tabs depend on whether the kennel has a pet, so a listener on the pet holder
 * rebuilds them on each change; the incubation selection is bound only for an empty kennel.
 * Unbinding detaches the listener and tab selections, clears state and ends with kennel set to
 * null.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.selection;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennel;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelMode;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelModeType;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelSubMode;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelSubModeType;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.impl.PooledRegistry;

public class KennelSelection extends UnitSelectionImpl {

	public Kennel kennel;

	@Autowired
	public TabSingleSelection<KennelMode> tabSelection;

	@Autowired
	public TabSingleSelection<KennelSubMode> tabSubSelection;

	@Autowired
	public PooledRegistry<KennelMode> modeTabs;

	@Autowired
	public PooledRegistry<KennelSubMode> modeSubTabs;

	@Autowired
	public KennelIncubationSelection incubationSelection;

	public String textFieldGeneName1;

	public String textFieldGeneName2;

	public String imageFieldFitGene1;

	public String imageFieldFitGene2;

	public final ArrayList<KennelBuildingInfo> skins = new ArrayList<KennelBuildingInfo>();

	static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private HolderListener<Pet> kennelPetListener = new HolderListener.Adapter<Pet>() {
		@Override
		public void afterSet(HolderView<Pet> holder, Pet newValue, Pet oldValue) {

			syncModeTabs();
		}
	};

	private void addModeTab(KennelModeType type) {
		KennelMode mode = modeTabs.createElement();
		mode.kennelSelection = this;
		mode.modeType = type;
		modeTabs.add(mode);
	}

	/**
	 * A pet yields MOODS, SKINS, INFO and EVOLUTION; no pet yields only INCUBATION. A previously
	 * selected type is kept, else the default is INCUBATION or MOODS; with INCUBATION selected
	 * when a pet arrives, no new tab matches, so the loop selects nothing.
	 */
	private void syncModeTabs() {
		modeTabs.removeAll();
		KennelMode selectedMode = tabSelection.selected.get();
		KennelModeType selectedModeType = selectedMode == null ? null : selectedMode.getId();
		if (kennel != null) {
			if (kennel.pet.isNotNull()) {
				addModeTab(KennelModeType.MOODS);
				addModeTab(KennelModeType.SKINS);
				addModeTab(KennelModeType.INFO);
				addModeTab(KennelModeType.EVOLUTION);
			}
			else {
				addModeTab(KennelModeType.INCUBATION);
			}
		}
		if (selectedModeType == null) {
			selectedModeType = kennel.pet.isNull() ? KennelModeType.INCUBATION : KennelModeType.MOODS;
		}
		for (int i = 0; i < modeTabs.size(); i++) {
			KennelMode mode = modeTabs.get(i);
			if (mode.getId() == selectedModeType) {
				tabSelection.selectMode(mode, 0);
				break;
			}
		}
	}

	/**
	 * Treats the pet's created value as epoch milliseconds and formats it as dd/MM/yyyy; requires
	 * a pet in the kennel.
	 */
	public CharSequence getTextGetBirthDate() {
		Date date = new Date(kennel.pet.get().created);
		return dateFormat.format(date);
	}

	@Override
	public void onBind(Unit unit) {
		super.onBind(unit);

		kennel = unit.get(Kennel.class);

		skins.clear();
		for (KennelBuildingInfo k : getZoo().buildingApi.kennels) {
			// Every kennel building sharing this kennel's base id counts as a skin.
			if (k.getBaseKennelId().equals(kennel.getKennelBuildingInfo().getBaseKennelId())) {
				skins.add(k);
			}
		}

		if (kennel.pet.isNull()) {
			incubationSelection.bind(kennel.incubation);
		}

		modeSubTabs.removeAll();
		for (KennelSubModeType subType : KennelSubModeType.values()) {
			KennelSubMode mode = modeSubTabs.createElement();
			mode.kennelSelection = this;
			mode.modeType = subType;
			modeSubTabs.add(mode);
		}

		tabSelection.timeTaskManager = getZoo().timeTaskManager;
		tabSubSelection.timeTaskManager = getZoo().timeTaskManager;

		tabSelection.bind(modeTabs);
		tabSubSelection.bind(modeSubTabs);

		// Attached after both tab selections are bound, since the listener rebuilds mode tabs and
		// selects through tabSelection.
		kennel.pet.addListener(kennelPetListener, true);

		List<PetGeneInfo> sparkGenes = getZoo().pets.getEvolutionRequiredGenes(kennel.getKennelBuildingInfo().pet);
		PetGeneInfo sparkGene1 = ArrayUtils.first(sparkGenes);
		PetGeneInfo sparkGene2 = ArrayUtils.second(sparkGenes);

		// First and second evolution genes of the kennel's pet; each name and image id stays null
		// when its gene is null.
		textFieldGeneName1 = sparkGene1 == null ? null : sparkGene1.getName();
		textFieldGeneName2 = sparkGene2 == null ? null : sparkGene2.getName();

		imageFieldFitGene1 = sparkGene1 == null ? null : sparkGene1.id;
		imageFieldFitGene2 = sparkGene2 == null ? null : sparkGene2.id;

	}

	@Override
	public void onUnbind(Unit unit) {
		// Detached first, while kennel is still set; kennel is nulled last.
		kennel.pet.removeListener(kennelPetListener);

		tabSelection.unbind();
		tabSubSelection.unbind();

		modeTabs.clear();

		super.onUnbind(unit);

		skins.clear();

		incubationSelection.unbindSafe();

		kennel = null;
	}


}
