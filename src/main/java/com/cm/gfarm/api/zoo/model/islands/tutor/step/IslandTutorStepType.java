/*
 * Lists every island tutorial step type and pairs each one with the IslandTutorStep subclass that
 * implements it, plus optional parameters. Several constants share one class and differ only in
 * their parameters; for example, the building upgrade steps carry a BuildingUpgradeStepConfig with
 * a building id and a target level. Constants with no parameters keep parameters as null. The
 * plain dialog steps all share IslandTutorDialogStep, so only the constant tells them apart.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step;

import com.cm.gfarm.api.zoo.model.islands.tutor.green.GreenInitStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.GreenQuestDialogStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.GreenQuestDialogSubStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.GreenSeedsFindStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.GreenSeedsGetStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.RemovePlantedTreeStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.green.UseQuestButtonStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c0.AllocateBoxStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c0.Cluster1OpenStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c0.FirstObstacleStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c0.MoveToMarinaStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c0.TapBoxStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c1.AllocateUnicornStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c1.ClinicClearPathStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c1.ClinicOpenStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c1.Cluster2OpenStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c1.HealUnicornStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c2.BridgeIntroStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c2.FirstRopeStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c2.TreeFirstTapStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c3.HealPelicanStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c3.PelicanIntroStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c3.WellFirstTapStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c3.WellUpgradeStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c4.GardenQuestCompletedStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c4.IslandUnicornStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.c4.LocalUnicornStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.energy.BuyBoosterStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.energy.EnergyOutStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.energy.UseBoosterStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust.MagicDustBarTapStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust.MagicDustGetStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust.MagicDustUpgradeHabitatStep;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.magicdust.MagicDustZooDialogStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitHabitatStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitLabExperimentResultStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitLabExperimentSkipStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitLabExperimentStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitLevelStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitQuest2CompletedStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitQuest2Step;
import com.cm.gfarm.api.zoo.model.tutorial.InitQuestCompletedStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitQuestStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitSpeciesStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitZooNameStep;
import com.cm.gfarm.api.zoo.model.tutorial.InitZooOpenStep;

public enum IslandTutorStepType {

    /**
     * Uses the base class, whose default onActivate only opens the step's dialog.
     */
    def(IslandTutorStep.class),

    eventTimeout(EventTimeoutStep.class),

    allocateBox(AllocateBoxStep.class),
    tapBox(TapBoxStep.class),

    moveToMarina(MoveToMarinaStep.class),
    firstObstacle(FirstObstacleStep.class),
    cluster1Open(Cluster1OpenStep.class),

    clinicClearPath(ClinicClearPathStep.class),
    clinicOpen(ClinicOpenStep.class),
    /**
     * Each upgrade step names the clinic and a target level one above its suffix: clinicUpgrade1
     * targets level 2, and clinicUpgrade3 targets level 4.
     */
    clinicUpgrade1(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinic", 2)),
    clinicUpgrade2(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinic", 3)),
    clinicUpgrade3(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinic", 4)),
    healUnicorn(HealUnicornStep.class),
    allocateUnicorn(AllocateUnicornStep.class),

    cluster2Open(Cluster2OpenStep.class),

    bridgeIntro(BridgeIntroStep.class),
    treeFirstTap(TreeFirstTapStep.class),
    firstRope(FirstRopeStep.class),

    /**
     * The bridge has two upgrade steps, targeting levels 2 and 3.
     */
    bridgeUpgrade1(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("bridge", 2)),
    bridgeUpgrade2(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("bridge", 3)),
    
    pelicanIntro(PelicanIntroStep.class),

    wellFirstTap(WellFirstTapStep.class),
    /**
     * The well steps use WellUpgradeStep but the same config type as BuildingUpgradeStep,
     * targeting levels 2 to 4.
     */
    wellUpgrade1(WellUpgradeStep.class, new BuildingUpgradeStepConfig("well", 2)),
    wellUpgrade2(WellUpgradeStep.class, new BuildingUpgradeStepConfig("well", 3)),
    wellUpgrade3(WellUpgradeStep.class, new BuildingUpgradeStepConfig("well", 4)),
    healPelican(HealPelicanStep.class),

    /**
     * The garden steps name the building id "clinicgarden1" and target levels 2 to 4.
     */
    gardenUpgrade1(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinicgarden1", 2)),
    gardenUpgrade2(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinicgarden1", 3)),
    gardenUpgrade3(BuildingUpgradeStep.class, new BuildingUpgradeStepConfig("clinicgarden1", 4)),
    /**
     * This parameter is a plain String, not a BuildingUpgradeStepConfig, so code reading
     * parameters must check its type.
     */
    gardenQuestCompleted(GardenQuestCompletedStep.class, "makeGarden"),

    islandUnicorn(IslandUnicornStep.class),
    localUnicorn(LocalUnicornStep.class),

    energyOut(EnergyOutStep.class),
    /**
     * energyOutDialog, boosterDialog, magicDustIslandDialog and magicDustFinal all use
     * IslandTutorDialogStep; only the constant itself distinguishes them.
     */
    energyOutDialog(IslandTutorDialogStep.class),

    buyBooster(BuyBoosterStep.class),
    boosterDialog(IslandTutorDialogStep.class),

    useBooster(UseBoosterStep.class),

    magicDustGet(MagicDustGetStep.class),
    magicDustIslandDialog(IslandTutorDialogStep.class),
    magicDustBarTap(MagicDustBarTapStep.class),
    magicDustZooDialog(MagicDustZooDialogStep.class),
    magicDustUpgradeHabitat(MagicDustUpgradeHabitatStep.class),
    magicDustFinal(IslandTutorDialogStep.class),

    greenInit(GreenInitStep.class),
    greenSeedsGet(GreenSeedsGetStep.class),
    greenSeedsFind(GreenSeedsFindStep.class),
    greenRemove(RemovePlantedTreeStep.class),
    greenQuests(UseQuestButtonStep.class),
    /**
     * The green quest steps come in pairs for quests 1 to 4: an S2 sub-step
     * (GreenQuestDialogSubStep) followed by a Final step (GreenQuestDialogStep).
     */
    greenQ1S2(GreenQuestDialogSubStep.class),
    greenQ1Final(GreenQuestDialogStep.class),
    greenQ2S2(GreenQuestDialogSubStep.class),
    greenQ2Final(GreenQuestDialogStep.class),
    greenQ3S2(GreenQuestDialogSubStep.class),
    greenQ3Final(GreenQuestDialogStep.class),
    greenQ4S2(GreenQuestDialogSubStep.class),
    greenQ4Final(GreenQuestDialogStep.class),
    
    /**
     * The init steps are implemented by classes in the tutorial package but are still listed here
     * as island tutorial step types.
     */
    initHabitat(InitHabitatStep.class),
    initSpecies(InitSpeciesStep.class),
    initQuest(InitQuestStep.class),
    initQuestCompleted(InitQuestCompletedStep.class),
    initQuest2(InitQuest2Step.class),
    initQuest2Completed(InitQuest2CompletedStep.class),
    initLevel(InitLevelStep.class),
    initLabExperiment(InitLabExperimentStep.class),
    initLabExperimentSkip(InitLabExperimentSkipStep.class),
    initLabExperimentResult(InitLabExperimentResultStep.class),
    initZooName(InitZooNameStep.class),
    initZooOpen(InitZooOpenStep.class),

    /**
     * The constant list ends with a lone semicolon, so every constant above can end with a comma.
     */
    ;

    /**
     * The step class for this constant; it is fixed when the constant is created.
     */
    public final Class<? extends IslandTutorStep> implType;
    /**
     * Holds a BuildingUpgradeStepConfig, a String, or null when the one-argument constructor was
     * used. It is public and not final, so it can be reassigned, and enum constants are single
     * shared instances.
     */
    public Object parameters;

    /**
     * Names the building to upgrade and the level to reach. Its constructor is private, so only
     * code inside this enum can create one.
     */
    static public class BuildingUpgradeStepConfig {
        public String buildingId;
        public int upgradeLevel;

        private BuildingUpgradeStepConfig(String buildingId, int upgradeLevel) {
            super();
            this.buildingId = buildingId;
            this.upgradeLevel = upgradeLevel;
        }
    }

    /**
     * Used by the constants that carry a config or a string.
     */
    private IslandTutorStepType(Class<? extends IslandTutorStep> implType, Object parameters) {
        this.implType = implType;
        this.parameters = parameters;
    }

    private IslandTutorStepType(Class<? extends IslandTutorStep> implType) {
        // Leaves parameters at its default null.
        this.implType = implType;
    }
}
