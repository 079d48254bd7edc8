/*
 * Manages the zoo's kennels. It charges gene prices from the gene farm stores when a kennel
 * building is about to be created, saves and loads the state of every Kennel component, and serves
 * a debug HTTP page. canBuy checks the pet unlock requirement and then isEnoughGenes, and purchase
 * calls canBuy before it subtracts each price from its gene store. processRequest runs page
 * commands that identify rows by hash code, and processResponse renders the grids whose action
 * buttons send those commands. save and load share one layout: a count, then for each kennel its
 * info id hash followed by the kennel's own data.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.building.model.info.PetGeneAmount;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesFilter;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarmStore;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.IncubationStageInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.GeneCapacitySlot;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.CompareDifferent;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Kennels extends ZooAdapter {
	
	@Info("incubation")
	public InfoSet<IncubationStageInfo> incubationInfos;
	
	@Autowired
	public LazyProxy<Player> player;

	final SpeciesFilter speciesFilter = new SpeciesFilter();
	
	/**
	 * Matches an object to a request's hash id by comparing hashCode, so a row on the debug page
	 * can be found again from the code its action sent.
	 */
	final CompareDifferent<Object, Integer> compareObjectByHash = new CompareDifferent<Object, Integer>() {

		@Override
		public boolean compare(Object o1, Integer o2) {
			return o1.hashCode() == o2.intValue();
		}
		
	};
	
	/**
	 * Debug helper that raises every gene farm store's capacity by 20 steps, with one increase
	 * call per step.
	 */
	private void addGenes() {
		for (GeneFarmStore gfs : zoo.geneFarm.stores) {
			int count = 20;
			for (int i = 0; i < count; i++) {
				gfs.capacity.increase();
			}
		}
	}
	
	/**
	 * Counts species of the given id up to maxTier, adding those placed in the zoo to those held
	 * in the warehouse. The shared speciesFilter is reset first so that criteria from an earlier
	 * call do not carry into this count.
	 */
	private int getCount(String animalId, int maxTier) {
		speciesFilter.reset();
		speciesFilter.speciesInfoFilter.maxTier = maxTier;
		speciesFilter.speciesInfoFilter.id = animalId;
		
		int count = 0; 
		
		Array<Species> creatures = ((Zoo) model).unitManager.getComponents(Species.class);
		
		count += speciesFilter.count(creatures);
		
		count += ((Zoo) model).warehouse.countSpecies(speciesFilter.speciesInfoFilter, false);
		
		return count;
	}

	/**
	 * Returns the store's live count holder, so callers can both read and change it. Returns null
	 * when geneType is null or no store has that key.
	 */
	private MIntHolder getStoreCount(String geneType) {
		if (geneType != null) {
			GeneFarmStore geneStore = zoo.geneFarm.stores.getByKey(geneType);
			if (geneStore != null) {
				return geneStore.capacity.count;
			}
		}
		return null;
	}
	
	/**
	 * Charges the kennel's gene prices. In designer mode nothing is deducted and true is returned;
	 * otherwise the method returns false whether or not the charge was made.
	 */
	private boolean purchase(Building building, KennelBuildingInfo info) {
		if (zoo.debugSettings.designerMode) {
			return true;
		}
	
		if (canBuy(info)) {
			// i advances in step with geneType, so each gene is charged the price at the same
			// index. A missing price counts as 0, and a gene with no store is skipped.
			int i = 0;
			for (String geneType : info.geneType) {
				int price = ArrayUtils.safeGet(i, info.genePrice, 0);
				
				MIntHolder geneStoreValue = getStoreCount(geneType);
				if (geneStoreValue != null) {
					geneStoreValue.add(-price);
					// canBuy has just confirmed that every store holds at least its price, which
					// keeps the count at zero or above here.
					assert geneStoreValue.getInt() >= 0;
				}
				i++;
			}
			
			save();
		}
		
		return false;
	}

	/**
	 * Designer mode allows every purchase. Otherwise the pet unlock requirement is checked first,
	 * logging the required pet, level, amount and current count, and only then the gene stock.
	 */
	public boolean canBuy(KennelBuildingInfo buildingInfo) {
		if (zoo.debugSettings.designerMode) {
			return true;
		}
		
		if (!zoo.pets.isPetRequirementFulfilled(buildingInfo)) {
			out("unlock pet required pet: " + buildingInfo.pet 
					+ " lvl: " + buildingInfo.unlockPetLevel
					+ " unlockPetAmount: " + buildingInfo.unlockPetAmount
					+ " petCountNow " + zoo.pets.getPetCount(buildingInfo.unlockPetLevel));
			
			return false;
		}
		
		if (!isEnoughGenes(buildingInfo)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String getDataStoreName() {
		return "Kennels8";
	}

	/**
	 * Lists only the genes actually charged: null gene names and non-positive amounts are skipped.
	 * A missing price entry counts as 0, so geneType may be longer than genePrice.
	 */
	public Array<PetGeneAmount> getGenePrices(KennelBuildingInfo buildingInfo) {
		Array<PetGeneAmount> a = new Array<PetGeneAmount>();
		for (int i = 0; i < buildingInfo.geneType.length; i++) {
			String geneName = buildingInfo.geneType[i];
			if (geneName == null) {
				continue;
			}
			int amount = ArrayUtils.safeGet(i, buildingInfo.genePrice, 0);
			if (amount <= 0) {
				continue;
			}
			PetGeneAmount petGeneAmount = new PetGeneAmount();
			petGeneAmount.buildingInfo = buildingInfo;
			petGeneAmount.geneType = zoo.geneFarm.petGenes.findById(geneName);
			petGeneAmount.amount = amount;
			a.add(petGeneAmount);
		}
		
		return a;
	}

	@Override
	public String getHttpPath() {
		return "/zoo-" + getSimpleName();
	}
	
	public Array<Kennel> getKennels() {
		return getComponents(Kennel.class);
	}
	
	@Override
	public byte getVersion() {
		return 1;
	}

	@Override
	public void init() {
		super.init();
		receiveBroadcasts = true;
		// disabled follows the pets debug setting, so when pets are off this adapter is marked
		// disabled.
		disabled = !debugSettings.petsEnabled;
	}

	/**
	 * Each gene index must be covered by its store. A price beyond the length of genePrice needs
	 * 0, and a missing store or null gene type counts as holding 0. Example: with geneType {a, b},
	 * genePrice {5} and store a at 3, a needs 5 but has 3, so the result is false; with store a at
	 * 5, b needs 0 and the result is true.
	 */
	public boolean isEnoughGenes(KennelBuildingInfo buildingInfo) {
		
		for (int i = 0; i < buildingInfo.geneType.length; i++) {
			String geneType = buildingInfo.geneType[i];
			int amount = ArrayUtils.safeGet(i, buildingInfo.genePrice, 0);
			
			MIntHolder geneStoreValue = getStoreCount(geneType);
			int value = geneStoreValue != null ? geneStoreValue.getInt() : 0;
			if (value < amount) {
				return false;
			}
		}
		return true;
		
	}
	
	@Override
	public void load(DataIO dataIO) {
		// Data is read only when version is above zero.
		if (version > 0) {

			// Mirrors save: a count, then for each kennel its info id hash and the kennel's own
			// data, in that order. Reading out of step would misparse every kennel after it.
			int count = dataIO.readSize();

			for (int i = 0; i < count; i++) {
				KennelBuildingInfo buildingInfo = dataIO.readIdHash(zoo.buildingApi.kennels);

				// The kennel is reached through its building, so that building must already exist
				// when load runs.
				Building building = zoo.buildings.findBuilding(buildingInfo.id);
				assert building != null : "cannot find kennel with id " + buildingInfo.id;

				Kennel kennel = building.get(Kennel.class);
				kennel.load(dataIO);
			}

		}
	}

	
	public void onCreateKennel(Kennel kennel) {
		// The back reference is set before setUp is called.
		kennel.kennels = this;
		kennel.setUp();
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
			// Gene prices are charged while the kennel building is still being created. This
			// handler does not act on the result of purchase.
			case buildingBeforeCreate: {
				Building building = (Building) event.getPayload();
				if (building.info.type == BuildingType.KENNEL) {
					purchase(building, (KennelBuildingInfo) building.info);
				}
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		// Each command has its own if, with no else-if. The hash id selects the row the command
		// targets, which is a kennel, a kennel info, a gene store or a pet depending on the
		// command.
		String command = request.getCmd();
		int hashId = request.getHashCode();
		
		Array<Kennel> kennels = getComponents(Kennel.class);
		
		// The current kennel selection, which SetGenes, SpeedUp, PetAdd, deEvaluate, PetRemove,
		// Reset and Incubation act on.
		KennelSelection kennelSelection = zoo.buildings.kennelSelection.get();

		if ("SetKennel".equals(command)) {
			Kennel kennel = ArrayUtils.find(kennels, hashId, compareObjectByHash);
			zoo.buildings.selectKennel(kennel);  
		}
		
		if ("AllGenes".equals(command)) {
			addGenes();
			save();
		}

		if ("START".equals(command)) {
			// Gene stores are topped up first. Then the kennel matching the hash is selected and
			// its incubation is started.
			addGenes();
			Kennel kennel = ArrayUtils.find(kennels, hashId, compareObjectByHash);
			zoo.buildings.selectKennel(kennel).kennel.incubation.startIncubation();
		}
		
		if ("select".equals(command)) {
			KennelBuildingInfo buildingInfo = zoo.buildingApi.kennels.findByHash(hashId);
			// If the kennel building is not placed yet, it is built at 0, 0 so that there is a
			// Kennel component to select.
			Building building = zoo.buildings.findBuilding(buildingInfo.id);
			if (building == null) {
				building = zoo.buildings.build(buildingInfo, 0, 0);
			}
			assert building != null;
			Kennel kennel = building.get(Kennel.class);
			zoo.buildings.selectKennel(kennel);
		}
		
		if ("addGene".equals(command)) {
			GeneFarmStore geneFarmStore = zoo.geneFarm.stores.findByHash(hashId);
			geneFarmStore.capacity.increase();
		}
		
		if ("SetGenes".equals(command)) {
			// Fulfills every gene slot of the current incubation selection.
			for (GeneCapacitySlot slot : kennelSelection.incubationSelection.slots) {
				slot.fulfill();
			}
		}
		
		
		if ("SpeedUp".equals(command)) {
			kennelSelection.incubationSelection.speedup.getModel().force();
		}
		
		if ("PetAdd".equals(command)) {
			kennelSelection.incubationSelection.getModel().incubatePet();
			save();
		}
		
		
		// Lowers the selected kennel's pet level by one, but never below 0, and saves through the
		// pet's own Pets collection.
		if ("deEvaluate".equals(command)) {
			Kennel kennel = kennelSelection.kennel;
			Pet pet = kennel.pet.get();
			
			if (pet != null) {
				if (pet.level.getInt() > 0) {
					pet.level.add(-1);
					pet.pets.save();
				}
			}
		}
		
		if ("PetRemove".equals(command)) {
			kennelSelection.kennel.pet.setNull();
			save();
		}
		
		
		if ("Reset".equals(command)) {
			// Returns incubation to its first stage, then rebinds the selection so it reflects the
			// reset model before saving.
			kennelSelection.incubationSelection.getModel().setUpFirstStage();
			kennelSelection.incubationSelection.rebind();
			save();
		}
		
		if ("Incubation".equals(command)) {
			kennelSelection.incubationSelection.startIncubation();
		}
		
		if ("AddExperience".equals(command)) {
			// Adds 100 experience to the pet whose hash code matches. RemExperience below removes
			// 10.
			getZoo().pets.pets.findByHash(hashId).addExperience(100);
		}

		if ("RemExperience".equals(command)) {
			getZoo().pets.pets.findByHash(hashId).addExperience(-10);
		}
		
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);
		
		// Adds command forms for refresh and AllGenes. The action columns of the grids below send
		// their command with the row's hash code, which processRequest reads back.
		writer.commandsForm("refresh");
		writer.commandsForm("AllGenes");

		EasyUI easyUI = new EasyUI(writer);

		KennelSelection kennelSelection = zoo.buildings.kennelSelection.get();

		// The selection grid is rendered only when a kennel is selected. Any exception while
		// building it is printed, and the remaining grids still render.
		if (kennelSelection != null && kennelSelection.kennel != null) {

			try {
				EasyUIDataGrid dataGrid = easyUI.dataGrid().title("kennelSelection").fitColumns();
				dataGrid.addColumns(
						"kennel.info.id", 
						"incubationSelection.running",
						"incubationSelection.fulfillable");
				
				dataGrid.addColumn().hashCodeActions("SetGenes", "Incubation", "SpeedUp", "Reset", "PetAdd", "PetRemove", "deEvaluate");
				
				// The pet and stage columns are added only when both the pet and the selected
				// stage are set.
				if (kennelSelection.kennel != null && kennelSelection.kennel.pet.get() != null && kennelSelection.incubationSelection.stageSelection.selected.get() != null) {
					dataGrid.addColumns("kennel.pet", "incubationSelection.stageSelection.selected");
				}
				
				dataGrid.render(writer);
				dataGrid.renderDataScript(writer, kennelSelection);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		{
			

			EasyUIDataGrid dataGrid = easyUI.dataGrid().title(zoo.buildingApi.kennels.name).fitColumns();
			dataGrid.addColumns(
					"id", 
					"pet", 
					"price", 
					"priceType", 
					"unlockPetLevel", 
					"unlockPetAmount", 
					"geneType", 
					"genePrice");
			
			// The select action builds the kennel building if needed and then selects it.
			dataGrid.addColumn().hashCodeActions("select");

			dataGrid.render(writer);
			dataGrid.renderDataScript(writer, zoo.buildingApi.kennels);
		}
		

		{

			EasyUIDataGrid dataGrid = easyUI.dataGrid().title("Gene Stores").fitColumns();
			dataGrid.addColumns(
					"gene.id", 
					"capacity", 
					"speciesCount");
			
			
			dataGrid.addColumn().hashCodeActions("addGene");

			dataGrid.render(writer);
			dataGrid.renderDataScript(writer, zoo.geneFarm.stores);
		}
		
		{

			EasyUIDataGrid dataGrid = easyUI.dataGrid().title("Incubators, array of (Kennel)").fitColumns();
			dataGrid.addColumns(
					"id", 
					"incubation.task", 
					"incubation.currentStage", 
					"info");
			
			
			dataGrid.addColumn().hashCodeActions("START", "SetKennel");

			dataGrid.render(writer);
			Array<Kennel> kennelIncubators = getKennels();
			System.out.println("kennelIncubators " + kennelIncubators.size);
			dataGrid.renderDataScript(writer, kennelIncubators);
		}
		

		{

			EasyUIDataGrid dataGrid = easyUI.dataGrid().title("Incubation stages set of (IncubationInfo)").fitColumns();
			dataGrid.addColumns(
					"id", 
					"time", 
					"price", 
					"geneSlotType", 
					"geneSlotAmount");
			
			
			dataGrid.addColumn().hashCodeActions("SelectStage");

			dataGrid.render(writer);
			dataGrid.renderDataScript(writer, incubationInfos);
		}
		

		{

			EasyUIDataGrid dataGrid = easyUI.dataGrid().title("All pets info").fitColumns();
			dataGrid.addColumns(
					"id", 
					"level", 
					"levelExperience", 
					"state", 
					"happiness",
					"happinesTimeCoefS",
					"happinesDecreaseCoef",
					"happinessProgress",
					"happinessTask",
					"happinesValue"
					);
			
			
			dataGrid.addColumn().hashCodeActions("AddExperience", "RemExperience");

			dataGrid.render(writer);
			dataGrid.renderDataScript(writer, getZoo().pets.pets);
		}
		
		
	}
	
	@Override
	public void save(DataIO dataOutput) {

		// Writes the layout that load expects: the kennel count, then each kennel's info id hash
		// followed by its own data.
		Array<Kennel> kennels = getComponents(Kennel.class);
		dataOutput.writeSize(kennels);
		
		for (Kennel kennel : kennels) {
			dataOutput.writeIdHash(kennel.info);
			kennel.save(dataOutput);
		}

	}
	

}
