/*
 * Keeps the zoo's settled pets, one per kennel, and runs what happens to them: creating a pet from
 * a kennel, feeding, playing, finishing an evolution, and counting pets for kennel unlock rules.
 * Reward amounts come from formulas in petsInfo, evaluated in one shared expression context whose
 * three variables are filled from the pet's info just before each evaluation. Saving writes each
 * pet's state field by field, and loading rebuilds each pet by finding a free kennel of its type,
 * so the kennels must exist before load runs. processRequest and processResponse together form a
 * debug page: the page's grid actions send back command names and row hash codes that
 * processRequest dispatches.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.HtmlRenderHelper;
import com.cm.gfarm.api.zoo.model.common.IdAwareStore;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennel;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelEvolutionTabContentModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsEntertainmentPopupModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsFeedindgPopupModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsSleepPopupModel;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.EvolutionStageInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetDishInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetGameInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetsInfo;
import com.cm.gfarm.ui.components.levelup.PetLevelUpModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Pets extends ZooAdapter
{

    /**
     * Upper bound on the stage indices probed per pet, so stages are looked up only as Stage0
     * through Stage9; a stage numbered 10 or higher is never found.
     */
    private static final int MAX_POSSIBLE_PET_EVOLUTION_STAGES_COUNT = 10;
    
	@Info
	public InfoSet<EvolutionStageInfo> evolution;

	@Autowired
	public KennelEvolutionTabContentModel evolutionModel;

	@Autowired
	public MoodsFeedindgPopupModel feed;

	@Autowired
	public MoodsEntertainmentPopupModel games;

    /**
     * Pet dishes used in this pets module
     */
    @Info
    public InfoSet<PetDishInfo> petDish;

    @Info
    public InfoSet<PetGameInfo> petGames;

    @Info
    public InfoSet<PetInfo> petInfo;

    @Autowired
    public PetLevelUpModel   petLevelUpModel;

    /** List of settled pets */
    @Autowired
    public PooledRegistry<Pet> pets;


    @Info("petsInfo")
    public PetsInfo petsInfo;

	@Autowired
    public MoodsSleepPopupModel sleep;

    /**
     * Shared by every reward getter; each getter overwrites all three before evaluating, so a
     * result depends only on the pet passed in, not on an earlier call.
     */
    final XprVar varBaseReward = new XprVar("baseReward");
    final XprVar varHappinesMod = new XprVar("happinesMod");
    final XprVar varLevelMod = new XprVar("levelMod");

    final XprContext formulaRewardContext = new XprContext(//
            varLevelMod, //
            varHappinesMod, //
            varBaseReward//
    );

    /**
     * store list of appeared pet dishes
     */
    public final IdAwareStore appearedPetDishes = new IdAwareStore(this);

    /**
     * store list of appeared pet games
     */
    public final IdAwareStore appearedPetGames = new IdAwareStore(this);

    // Operations

    private EvolutionStageInfo getEvolutionStage(String petInfoId, int i) {
        // Linear scan of all stage infos for an exact id built as pet id plus "Stage" plus index,
        // e.g. "catStage2" for pet "cat" and i = 2; returns null when none matches.
        for (EvolutionStageInfo info : evolution) {
            String stageId = petInfoId + "Stage" + i;
            if (info.id.equals(stageId))
                return info;
        }
        return null;
    }

    private List<EvolutionStageInfo> getEvolutionStages(String id) {
        // Stages come back in index order with missing indices skipped, so a pet with only Stage0
        // and Stage2 defined gets a two-element list.
        ArrayList<EvolutionStageInfo> stages = new ArrayList<EvolutionStageInfo>();
        for (int i = 0; i < MAX_POSSIBLE_PET_EVOLUTION_STAGES_COUNT; i++)
            ArrayUtils.addIgnoreNull(stages, getEvolutionStage(id, i));
        return stages;
    }

    public static boolean isDishUnlocked(Pet pet, PetDishInfo dishInfo) {
        // Compares the next level with the unlock level, e.g. a pet at level 2 unlocks items with
        // unlockLevel up to 3.
        return pet.level.getInt() + 1 >= dishInfo.unlockLevel;
    }

    public static boolean isGameUnlocked(Pet pet, PetGameInfo gameInfo) {
        return pet.level.getInt() + 1 >= gameInfo.unlockLevel;
    }

    public static boolean isPetDish(Pet pet,PetDishInfo dishInfo) {
        // Ownership is a prefix test on ids, e.g. pet id "cat" matches dish id "catBowl".
        return dishInfo.id.startsWith(pet.info.id);
    }

    // API

    public Pet addPet(Kennel kennel) {
        // Enforced only when assertions are enabled; otherwise a null kennel fails on the next
        // line.
        assert kennel != null : "cannot create pet without kennel";
        Pet pet = pets.createElement();
        // The pet's type is whatever pet id the kennel's building info names.
        pet.info = petInfo.getById(kennel.getKennelBuildingInfo().pet);
        pet.petHungry.bind(pet);
        pet.petGameWish.bind(pet);
        pet.petSleep.bind(pet);
        pet.petMoveController.bind(pet);
        pet.created = systime();
        pet.pets = this;
        pet.bind(kennel);
        pet.pets = this;
        pet.initPet();
        // The pet is registered, then the kennel is pointed at it, then the module is saved; this
        // save also runs for every pet that load recreates.
        pets.add(pet);
        kennel.pet.set(pet);
        save();
        return pet;
    }

    public Pet addPet(PetInfo petInfo) {
        // Picks the first kennel that has no pet and whose building names this pet type; returns
        // null when none is free, which load asserts against.
        for (Kennel k : getComponents(Kennel.class))
            if (k.pet.isNull() && k.getKennelBuildingInfo().pet.equals(petInfo.getId())) {
                return addPet(k);
            }
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        // Always takes index 0 because disposePet shrinks the registry, so the loop ends when it
        // is empty.
        while (pets.size() > 0) {
            disposePet(pets.get(0));
        }
    }

    /**
     * Removes the pet's unit and its registry entry but leaves the kennel's pet reference alone;
     * callers that must free the kennel clear it themselves, as the removePet command does.
     */
    public void disposePet(Pet pet) {
        pet.petUnit.removeUnit();
        pets.remove(pet);
    }

	public void eatDish(Pet pet, PetDishInfo info) {
		// The dish bonus is multiplied by the number of happiness states, e.g. a bonus of 0.25
		// with four states would add 1.0.
		pet.addHappines(info.happinesBonus * PetHappinessState.values().length);
		// Feeding pushes the hunger timer forward by the dish's feed time.
		pet.petHungry.addPetHungryTime(info.feedTime);
		int rewardPetExperience = pet.getFeedRewardPetExperience();
		pet.addExperience(rewardPetExperience);

		// Player experience goes to the zoo resources under the petFeedXpBonus income type, with
		// the pet as source.
		int rewardPlayerExperience = pet.getFeedRewardPlayerExperience();
		((Zoo) model).pets.getZoo().getResources().add(IncomeType.petFeedXpBonus, pet, ResourceType.XP, rewardPlayerExperience);

		save();
	}

    public void evolutionDone(Pet pet) {
        // Clears the running evolution and the per-gene setup counts so the next stage starts from
        // zero.
        pet.evolutionTask.setNull();
        Arrays.fill(pet.geneSetupCount, 0);
        pet.level.add(1);
        // The experience limit is read from experienceScoresPerLevel at the new level index, with
        // 0 passed to safeGet as the fallback.
        pet.levelExperience.limit.setInt(ArrayUtils.safeGet(pet.level.getInt(), pet.info.experienceScoresPerLevel, 0));
        pet.levelExperience.count.setInt(0);

        // reload panel for re-init new pet
        if (evolutionModel.getModel() == pet) {
            evolutionModel.rebind();
        }
        fireEvent(ZooEventType.petEvolutionDone, pet);
        save();
    }

    public Pet find(PetInfo info) {
        // Matches by PetInfo identity and returns the first pet found, or null.
        for (int i = 0; i < pets.size(); i++) {
            Pet pet = pets.get(i);
            if (pet.info == info)
                return pet;
        }
        return null;
    }

    /**
     * Same search as above but matches the info by id through is(), so a different PetInfo
     * instance with that id still finds the pet.
     */
    public Pet find(String id) {
        for (int i = 0; i < pets.size(); i++) {
            Pet pet = pets.get(i);
            if (pet.info.is(id))
                return pet;
        }
        return null;
    }

    @Override
    public String getDataStoreName() {
    	return "Pets11";
    }

    public List<PetGeneInfo> getEvolutionRequiredGenes(String id) {
        // Gathers the genes named by every stage's gene counts, looked up in the gene farm by
        // priceGeneName; addUnique keeps a gene shared by several stages only once.
        ArrayList<PetGeneInfo> genes = new ArrayList<PetGeneInfo>();
        for (EvolutionStageInfo info : getEvolutionStages(id)) {
            for (GeneCount gc : info.geneCount) {
                ArrayUtils.addUnique(genes, getZoo().geneFarm.petGenes.getById(gc.priceGeneName));
            }
        }
        return genes;
    }

    public EvolutionStageInfo getEvolutionStage(Pet pet, int i) {
        return getEvolutionStage(pet.info.id, i);
    }

    /**
     * Each reward getter follows this pattern: copy baseReward, happinesMod and levelMod from the
     * pet's info into the shared variables, then evaluate one petsInfo formula and round it to
     * int; a formula such as baseReward * levelMod with 10 and 1.5 would give 15.
     */
    public int getFeedRewardPetExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetFeedRewardPetExperience);
    }

    /**
     * Same inputs as the pet reward; only the formula differs.
     */
    public int getFeedRewardPlayerExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetFeedRewardPlayerExperience);
    }

    /**
     * Token reward for feeding, from its own formula.
     */
    public int getFeedRewardTokens(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetFeedRewardTokens);
    }

    @Override
    public String getHttpPath() {
        return "/zoo-" + getSimpleName();
    }

    /**
     * Counts pets whose level is at least the given level, e.g. levels 1, 3, 4 with level 3 gives
     * 2.
     */
    public int getPetCount(int level) {
        int count = 0;
        for (int i = 0; i < pets.size(); i++) {
            Pet pet = pets.get(i);
            if (pet.level.getInt() >= level) {
                count++;
            }
        }
        return count;
    }

    /**
     * Play rewards use the same three inputs with the play formulas.
     */
    public int getPlayRewardPetExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetPlayRewardPetExperience);
    }

    public int getPlayRewardPlayerExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetPlayRewardPlayerExperience);
    }

    public int getPlayRewardTokens(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetPlayRewardTokens);
    }

    /**
     * Sleep rewards use the same three inputs with the sleep formulas.
     */
    public int getSleepRewardPetExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetSleepRewardPetExperience);
    }

    public int getSleepRewardPlayerExperience(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetSleepRewardPlayerExperience);
    }

    public int getSleepRewardTokens(Pet pet) {
        PetInfo info = pet.info;
        varBaseReward.setFloat(info.baseReward);
        varHappinesMod.setFloat(info.happinesMod);
        varLevelMod.setFloat(info.levelMod);
        return formulaRewardContext.evalIntRound(petsInfo.formulaPetSleepRewardTokens);
    }

    @Override
    public byte getVersion() {
        // load reads pet data only when the inherited version field is above zero.
        return 1;
    }

    @Override
    public void init() {
        super.init();
        // The module is disabled whenever the debug settings turn pets off.
        disabled = !debugSettings.petsEnabled;
    }

    /**
     * @return true if requirements for pet kennel are fulfilled (or unlocked for free)
     */
    public boolean isPetRequirementFulfilled(KennelBuildingInfo info) {
        // An unlockPetLevel of 0 means the kennel needs no pets; otherwise, e.g. level 3 with
        // amount 2 requires at least two pets at level 3 or higher.
        return info.unlockPetLevel == 0 || getPetCount(info.unlockPetLevel) >= info.unlockPetAmount;
    }

    @Override
    public void load(DataIO io) {
        // Reads fields in exactly the order save writes them; any change to one must be mirrored
        // in the other.
        if (version > 0) {
            int petsSize = io.readSize();
            for (int i = 0; i < petsSize; i++) {

            	// Recreates the pet through a free kennel of its type, so addPet's defaults are
            	// set first and then overwritten by the saved values below.
            	Pet pet = addPet(io.readIdHash(petInfo));
				assert pet != null : "no kennel found to settle the pet";

				io.readEnumHolder(PetSleepState.class, pet.petSleep.sleepState);
				io.readEnumHolder(PetHappinessState.class, pet.happiness);
				io.readEnumHolder(PetHungryState.class, pet.petHungry.hungryState);
				io.readEnumHolder(PetGameWishState.class, pet.petGameWish.gameWishState);
				io.readHolder(pet.name);
				io.readHolder(pet.happinessProgress);

				pet.happinessTask.load(systemTimeTaskManager, io);
				pet.petSleep.stateTask.load(systemTimeTaskManager, io);

				pet.petHungry.hungryTask.load(systemTimeTaskManager, io);
				pet.petHungry.initTaskCreationTime();

				pet.petGameWish.gameWishTask.load(systemTimeTaskManager, io);
				pet.petGameWish.initTaskCreationTime();
				pet.created = io.readLong();

				io.readHolder(pet.level);
				io.readHolder(pet.levelExperience.count);
				// The experience limit is not stored; it is rebuilt from the loaded level the same
				// way evolutionDone sets it.
				pet.levelExperience.limit.setInt(ArrayUtils.safeGet(pet.level.getInt(), pet.info.experienceScoresPerLevel, 0));
				// The saved evolution time is turned back into a task on the zoo's task manager
				// that runs the pet's evolutionRunnable.
				pet.evolutionTask.set(io.readTaskTime(getZoo().systemTimeTaskManager, pet.evolutionRunnable));
				io.readArray(pet.geneSetupCount);

                // The pet's unit is created only after all saved state has been applied.
                pet.createPetUnit(false);
            }

            // Games are read before dishes, matching the order save writes them.
            appearedPetGames.load(io);
            appearedPetDishes.load(io);
        }
    }

	@Override
    protected void onZooEvent(UnitManagerEvent event, ZooEventType eventType) {
        // No zoo event is handled; every type falls through to default.
        switch (eventType) {

            default:
                break;
        }
    }

	public void playGame(Pet pet, PetGameInfo info) {
		// Mirrors eatDish, but extends the game wish timer and pays the play rewards.
		pet.addHappines(info.happinesBonus * PetHappinessState.values().length);
		pet.petGameWish.addPetGameWishTime(info.feedTime);
		pet.addExperience(pet.getPlayRewardPetExperience());
		((Zoo) model).pets.getZoo().getResources().add(IncomeType.petPlayXpBonus, pet, ResourceType.XP, pet.getPlayRewardPlayerExperience());
		save();
	}

	@Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        // The hash code identifies a pet, a dish or a game depending on the command, since each
        // grid row sends its own hash.
        String cmd = request.getCmd();
        int hashCode = request.getHashCode();

		// Each check below is independent, so a command is tried against every enum and literal
		// name in turn.
		PetGameWishState gameWishState = LangHelper.valueOf(PetGameWishState.class, cmd);
		if (gameWishState != null) {
			pets.findByHash(hashCode).petGameWish.setPetGameWish(gameWishState);
		}

		PetGameType gameType = LangHelper.valueOf(PetGameType.class, cmd);
		if (gameType != null) {
			games.setPetGameType(gameType);
		}

		PetSleepState sleepState = LangHelper.valueOf(PetSleepState.class, cmd);
		if (sleepState != null) {
			pets.findByHash(hashCode).petSleep.setSleepState(sleepState);
		}

		PetHungryState hungryState = LangHelper.valueOf(PetHungryState.class, cmd);
		if (hungryState != null) {
			pets.findByHash(hashCode).petHungry.setPetHungry(hungryState);
		}

		HtmlRenderHelper.changeBooleanHolder(cmd, feed);
		HtmlRenderHelper.changeBooleanHolder(cmd, games);
		HtmlRenderHelper.changeBooleanHolder(cmd, evolutionModel);

		if ("addHappines".equals(cmd)) {
			// Debug commands change happiness by a fixed 0.5 and experience by a fixed 500.
			pets.findByHash(hashCode).addHappines(0.5f);
		}
		if ("addExperience".equals(cmd)) {
			pets.findByHash(hashCode).addExperience(500);
		}
		if ("removeHappines".equals(cmd)) {
			pets.findByHash(hashCode).addHappines(-0.5f);
		}
		if ("removePet".equals(cmd)) {
			Pet pet = pets.findByHash(hashCode);
			// The kennel's reference is cleared before disposal so the kennel counts as free for
			// AddPet.
			pet.getModel().pet.setNull();
			disposePet(pet);
			save();
		}

		if ("eatDish".equals(cmd)) {
			// Here the hash is the dish's, and the dish is fed to the first registered pet.
			PetDishInfo info = petDish.findByHash(hashCode);
			eatDish (pets.get(0), info);
		}

		if ("playGame".equals(cmd)) {
			// As with eatDish, the game's hash is used and the first registered pet plays.
			PetGameInfo info = petGames.findByHash(hashCode);
			playGame (pets.get(0), info);
		}

		if ("AddPet".equals(cmd)) {
            // Gives a pet to the first empty kennel only; the break limits it to one per command.
            for (Kennel kennel : getZoo().unitManager.getComponents(Kennel.class)) {
                if (kennel.pet.isNull()) {
                	addPet(kennel);
                	break;
                }
            }
		}
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);

        // Buttons whose names come back as commands handled by processRequest.
        writer.commandsForm("refresh");
        writer.commandsForm("AddPet");

		EasyUI ui = new EasyUI(writer);
    	HtmlRenderHelper.renderHandlers2Lines(writer, ui, "Feed Panel actions", feed);
		HtmlRenderHelper.renderHandlers2Lines(writer, ui, "Games Panel actions", games);
		HtmlRenderHelper.renderHandlers2Lines(writer, ui, "Evolution handlers", evolutionModel);

		EasyUIDataGrid grid = ui.dataGrid().title(getSimpleName()).fitColumns();
		grid.addColumns("state");
		grid.render(writer);
		grid.renderDataScript(writer, this);

        EasyUIDataGrid gPet = ui.dataGrid().title("pets").fitColumns();
        gPet.addColumns("level", "levelExperience", "state", "happiness", "happinesTimeCoefS", "happinesDecreaseCoef", "happinessProgress", "happinessTask", "happinesValue");
        // Per-pet action buttons send the command name with the pet's hash code.
        gPet.addColumn().hashCodeActions("removePet", "addHappines", "removeHappines", "addExperience");
        gPet.render(writer);
        gPet.renderDataScript(writer, pets);

        EasyUIDataGrid stateDatagrid = ui.dataGrid().title("pet state").fitColumns();
        stateDatagrid.addColumns("id", "state", "happinesDecreaseCoef");
        // Sleep state names become action buttons, which processRequest matches through valueOf.
        stateDatagrid.addColumn().hashCodeActions(HtmlRenderHelper.enumNames(PetSleepState.values()));
		stateDatagrid.addColumns("stateTask");
		stateDatagrid.render(writer);
		stateDatagrid.renderDataScript(writer, pets);

		EasyUIDataGrid petGameWishdatagrid = ui.dataGrid().title("PetGameWish").fitColumns();
		petGameWishdatagrid.addColumns("id", "petGameWishState", "gameWishTask");
		petGameWishdatagrid.addColumn().hashCodeActions(HtmlRenderHelper.enumNames(PetGameWishState.values()));
		petGameWishdatagrid.render(writer);
		petGameWishdatagrid.renderDataScript(writer, pets);

		EasyUIDataGrid petHungrydatagrid = ui.dataGrid().title("PetHungry").fitColumns();
        petHungrydatagrid.addColumns("id", "hungryState", "hungryTask");
		petHungrydatagrid.addColumn().hashCodeActions(HtmlRenderHelper.enumNames(PetHungryState.values()));
        petHungrydatagrid.render(writer);
        petHungrydatagrid.renderDataScript(writer, pets);

		EasyUIDataGrid petInfo = ui.dataGrid().title("PetInfo table").fitColumns();
		HtmlRenderHelper.addClassFieldColumns(petInfo, PetInfo.class);
		petInfo.render(writer);
		petInfo.renderDataScript(writer, this.petInfo);

		EasyUIDataGrid dish = ui.dataGrid().title("PetDishInfo table").fitColumns();
		HtmlRenderHelper.addClassFieldColumns(dish, PetDishInfo.class);
		// The action sends the dish's hash, which processRequest resolves through petDish.
		dish.addColumn().hashCodeActions("eatDish");
		dish.render(writer);
		dish.renderDataScript(writer, petDish);

		EasyUIDataGrid games = ui.dataGrid().title("PetGameInfo table").fitColumns();
		HtmlRenderHelper.addClassFieldColumns(games, PetGameInfo.class);
		games.addColumn().hashCodeActions("playGame");
		games.render(writer);
		games.renderDataScript(writer, petGames);

		EasyUIDataGrid EvolutionStageInfo = ui.dataGrid().title("EvolutionStageInfo table").fitColumns();
		HtmlRenderHelper.addClassFieldColumns(EvolutionStageInfo, EvolutionStageInfo.class);
		EvolutionStageInfo.render(writer);
		EvolutionStageInfo.renderDataScript(writer, this.evolution);
    }

    @Override
    public void save(DataIO io) {
		// Writes the pet count, then each pet's fields in the order load reads them, then games
		// and dishes; the experience limit is left out because load derives it from the level.
		io.writeSize(pets);
		for (Pet pet : pets) {
			// The pet type is stored as an id hash and resolved back through petInfo on load.
			io.writeIdHash(pet.info);

			io.writeEnumHolder(pet.petSleep.sleepState);
			io.writeEnumHolder(pet.happiness);
			io.writeEnumHolder(pet.petHungry.hungryState);
			io.writeEnumHolder(pet.petGameWish.gameWishState);
			io.writeHolder(pet.name);
			io.writeHolder(pet.happinessProgress);

			pet.happinessTask.save(io);
			pet.petSleep.stateTask.save(io);
			pet.petHungry.hungryTask.save(io);
			pet.petGameWish.gameWishTask.save(io);
			io.writeLong(pet.created);
			io.writeHolder(pet.level);
			io.writeHolder(pet.levelExperience.count);
			io.writeTaskTime(pet.evolutionTask.get());
			io.writeArray(pet.geneSetupCount);
		}

        appearedPetGames.save(io);
        appearedPetDishes.save(io);
    }

    /**
     * Select the kennel of this pet in the UI
     */
    public void selectPet(Pet pet) {
    	// A pet's model is its kennel, so selecting a pet selects its kennel.
    	getZoo().buildings.selectKennel(pet.getModel());
    }

    @Override
    public void start() {
        super.start();
    }

}
