/*
 * Describes one trigger as a set of public criteria fields and checks game objects against them.
 * The accept methods form a chain: species wrappers unwrap down to acceptSpeciesInfo, while
 * buildings, obstacles and warehouse slots reach acceptBuildingInfo, and both of those use
 * acceptUnitId. Most accept methods pass a null argument, but acceptBuildingInfo and
 * acceptSpeciesInfo first call isSpeciesTrigger or isBuildingTrigger and reject the opposite kind
 * outright. The prepare methods copy the same criteria into filter objects the caller supplies.
 * The replace method fills percent-sign placeholders in text from these fields.
 */
package com.cm.gfarm.api.zoo.model.triggers;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingInfoFilter;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFilter;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.HabitatFilter;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesFilter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.LibrarySpeciesFilter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.PointerObjsVar;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

/**
 * The accept methods treat a null reference, or a numeric minimum or maximum of zero or less, as a
 * criterion that is not set.
 */
public class TriggerInfo extends AbstractIdEntity {

    /**
     * amount is the target that TriggerState reports progress against and caps its progress value
     * at.
     */
    public ZooTriggerType trigger;
    public int amount;

    /**
     * acceptUnitId checks unitId and unitIds together, so when both are set an id must equal
     * unitId and also appear in unitIds.
     */
    public String unitId;
    public String[] unitIds;

    public ObjType objType;

    /**
     * The two type fields form an either-of match in acceptBuildingInfo; setBuildingTypes fills
     * them from an array.
     */
    public BuildingType buildingType;
    public BuildingType buildingType2;
    public HabitatType habitatType;

    /**
     * Zero or less disables the upgrade level check; any positive value also makes
     * isBuildingTrigger true.
     */
    public int buildingUpgradeLevelMin;

    /**
     * speciesRarity needs an exact match, while speciesRarityMin compares ordinals, so it also
     * accepts every rarity declared after it in SpeciesRarity.
     */
    public SpeciesRarity speciesRarity;
    public SpeciesRarity speciesRarityMin;
    /**
     * The accept methods here do not read these three flags, but setting any of them makes
     * isSpeciesTrigger true, and then acceptBuildingInfo rejects all building infos.
     */
    public boolean speciesDistinct;
    public boolean speciesSkipHabitats;
    public boolean speciesSkipWarehouse;
    /**
     * Turned into an index through SpeciesApi.getGeneIndex, both when matching and when building a
     * species filter.
     */
    public String speciesGene;

    public ResourceType resourceType;

    public int unlockLevel;

    public String icon;
    public String layout;
    public String visitorId;
    public String goToSteps;
    public boolean gold;
    public boolean showCellIcon;
    public String taskIcon;

    public int habitatSpeciesMin;

    /**
     * Inclusive bounds on BuildingInfo.beautyPoints; each bound applies only when it is positive.
     */
    public int beautyPointsMin;
    public int beautyPointsMax;

    public PointerType pointerType;
    public String[] pointerObjs;
    public PointerObjsVar pointerObjsVar;

    //-------------------------------------------------------------

    public boolean acceptResourceType(ResourceType resourceType) {
        // A null on either side means no resource restriction.
        if (this.resourceType == null || resourceType == null) {
            return true;
        }
        return this.resourceType == resourceType;
    }

    public boolean acceptUnitId(IdAware<String> idAware) {
        if (idAware == null) {
            return true;
        }
        // Both checks must pass; a list left null skips its check.
        if (unitId != null && !unitId.equals(idAware.getId())) {
            return false;
        }
        if (unitIds != null && !LangHelper.contains(unitIds, idAware.getId())) {
            return false;
        }
        return true;
    }

    public boolean acceptBuilding(Building building) {
        if (building == null) {
            return true;
        }
        // The building's info must match first, and then its current upgrade level must reach the
        // minimum. For example, with a minimum of 3, findUpgradeLevel 2 is rejected and 3 or 4 is
        // accepted.
        if (!acceptBuildingInfo(building.info)) {
            return false;
        }
        if (buildingUpgradeLevelMin <= 0 || buildingUpgradeLevelMin <= building.findUpgradeLevel()) {
            return true;
        }
        return false;
    }

    public boolean acceptObstacle(Obstacle obstacle) {
        if (obstacle == null) {
            return true;
        }
        // Obstacles are matched by their info under the same rules as buildings, so a species
        // trigger rejects every non-null obstacle.
        if (!acceptBuildingInfo(obstacle.info)) {
            return false;
        }
        if (buildingUpgradeLevelMin <= 0 || buildingUpgradeLevelMin <= 0) {
            return true;
        }
        return false;
    }

    public boolean acceptObjInfo(ObjInfo objInfo) {
        // objInfo must not be null, because its type is read before any check.
        ObjType objType = objInfo.getObjType();
        if (this.objType != null && this.objType != objType) {
            return false;
        }
        // Only building and species infos can pass. Species are checked here with no SpeciesApi,
        // so speciesGene is not tested on this path.
        switch (objType) {
            case BUILDING:
                return acceptBuildingInfo((BuildingInfo) objInfo);
            case SPECIES:
                return acceptSpeciesInfo((SpeciesInfo) objInfo, null);
            default:
                return false;
        }
    }

    public boolean acceptBuildingInfo(BuildingInfo buildingInfo) {
        // This test comes before the null check, so a species trigger rejects even a null info,
        // unlike most other accept methods.
        if (isSpeciesTrigger()) {
            return false;
        }
        if (buildingInfo == null) {
            return true;
        }
        if (!acceptUnitId(buildingInfo)) {
            return false;
        }
        // The type passes when neither type field is set, or when the info's type equals either
        // one.
        if ((buildingType == null && buildingType2 == null) ||
                (buildingInfo.type == buildingType || buildingInfo.type == buildingType2)) {
            // With a minimum of 10 and a maximum of 50, beauty values 5 and 60 are rejected, while
            // 10 and 50 pass.
            if (beautyPointsMin > 0 && buildingInfo.beautyPoints < beautyPointsMin) {
                return false;
            }
            if (beautyPointsMax > 0 && buildingInfo.beautyPoints > beautyPointsMax) {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean acceptSpeciesInfo(SpeciesInfo speciesInfo, SpeciesApi speciesApi) {
        // This mirrors acceptBuildingInfo: a building trigger rejects every species info, null
        // included.
        if (isBuildingTrigger()) {
            return false;
        }
        if (speciesInfo == null) {
            return true;
        }
        if (!acceptUnitId(speciesInfo)) {
            return false;
        }
        if (speciesRarity != null && speciesRarity != speciesInfo.rarity) {
            return false;
        }
        // Example: if the minimum is the second constant declared in SpeciesRarity, the first
        // constant is rejected and the second or any later one passes.
        if (speciesRarityMin != null && speciesRarityMin.ordinal() > speciesInfo.rarity.ordinal()) {
            return false;
        }
        // Without a SpeciesApi the gene requirement is skipped rather than failed.
        if (speciesGene != null && speciesApi != null) {
            int speciesGeneIndex = speciesApi.getGeneIndex(speciesGene);
            if (!LangHelper.contains(speciesInfo.getGeneIndices(), speciesGeneIndex)) {
                return false;
            }
        }
        return true;
    }

    public boolean acceptLibrarySpecies(LibrarySpecies librarySpecies, SpeciesApi speciesApi) {
        if (librarySpecies == null) {
            return true;
        }
        // A library species is judged only by its info, so the wrapper adds no criteria of its
        // own.
        if (!acceptSpeciesInfo(librarySpecies.info, speciesApi)) {
            return false;
        }
        return true;
    }

    public boolean acceptSpecies(SpeciesBase species, SpeciesApi speciesApi) {
        if (species == null) {
            return true;
        }
        // A SpeciesBase is judged through its library entry; a null librarySpecies passes because
        // acceptLibrarySpecies accepts null.
        if (!acceptLibrarySpecies(species.librarySpecies, speciesApi)) {
            return false;
        }
        return true;
    }

    public boolean acceptWarehouseSlot(WarehouseSlot warehouseSlot, SpeciesApi speciesApi) {
        if (warehouseSlot == null) {
            return true;
        }
        // A slot must pass both the species check and the building info check.
        if (!acceptLibrarySpecies(warehouseSlot.species, speciesApi)) {
            return false;
        }
        if (!acceptBuildingInfo(warehouseSlot.buildingInfo)) {
            return false;
        }
        // A slot with an upgrade level of zero or less passes. Otherwise it must reach the
        // minimum: with a minimum of 2, levels 0 and 3 pass and level 1 is rejected.
        if (buildingUpgradeLevelMin <= 0 || warehouseSlot.buildingUpgradeLevel <= 0 || buildingUpgradeLevelMin <= warehouseSlot.buildingUpgradeLevel) {
            return true;
        }
        return false;
    }

    //-------------------------------------------------------------

    public void prepareBuildingInfoFilter(BuildingInfoFilter buildingInfoFilter) {
        // Overwrites the filter's values with this trigger's values, nulls and zeros included, so
        // earlier settings on the filter are lost.
        buildingInfoFilter.buildingType = buildingType;
        buildingInfoFilter.id = unitId;
        buildingInfoFilter.ids = unitIds;
        buildingInfoFilter.beautyPointsMax = beautyPointsMax;
        buildingInfoFilter.beautyPointsMin = beautyPointsMin;

    }

    public void prepareBuildingFilter(BuildingFilter buildingFilter, Zoo zoo) {
        // Restricts the filter to buildings inside the zoo in the ready, upgrading or upgraded
        // states; these states are added to whatever the filter already holds.
        buildingFilter.isInsideZoo = true;
        buildingFilter.states.add(BuildingState.READY);
        buildingFilter.states.add(BuildingState.UPGRADING);
        buildingFilter.states.add(BuildingState.UPGRADED);
        buildingFilter.upgradeLevelMin = buildingUpgradeLevelMin;
        prepareBuildingInfoFilter(buildingFilter.buildingInfoFilter);
    }

    public void prepareHabitatFilter(HabitatFilter habitatFilter, SpeciesApi speciesApi) {
        // The habitat's minimum species count is copied first, then the species criteria go to its
        // nested species filter.
        habitatFilter.speciesCountMin = habitatSpeciesMin;
        prepareSpeciesFilter(habitatFilter.speciesFilter, speciesApi);
    }

    public void prepareSpeciesFilter(SpeciesFilter speciesFilter, SpeciesApi speciesApi) {
        prepareSpeciesInfoFilter(speciesFilter.speciesInfoFilter, speciesApi);
    }

    public void prepareSpeciesInfoFilter(SpeciesInfoFilter speciesInfoFilter, SpeciesApi speciesApi) {
        speciesInfoFilter.id = unitId;
        speciesInfoFilter.ids = unitIds;
        speciesInfoFilter.rarity = speciesRarity;
        speciesInfoFilter.rarityMin = speciesRarityMin;
        // When speciesGene is empty, geneIndex keeps whatever the filter already had. When a gene
        // is set, speciesApi must be non-null.
        if (!StringHelper.isEmpty(speciesGene)) {
            speciesInfoFilter.geneIndex = speciesApi.getGeneIndex(speciesGene);
        }
    }

    public void prepareLibrarySpeciesFilter(LibrarySpeciesFilter librarySpeciesFilter, SpeciesApi speciesApi) {
        // Limits the library filter to owned species before applying the species criteria.
        librarySpeciesFilter.owned = true;
        prepareSpeciesInfoFilter(librarySpeciesFilter.speciesInfoFilter, speciesApi);
    }

    //-------------------------------------------------------------

    public boolean isSpeciesTrigger() {
        // Any species-only criterion makes this true. A trigger can be both a species and a
        // building trigger, and then both acceptBuildingInfo and acceptSpeciesInfo reject
        // everything.
        return speciesDistinct || speciesGene != null || speciesSkipHabitats || speciesSkipWarehouse || speciesRarity != null || speciesRarityMin != null;
    }

    public boolean isBuildingTrigger() {
        // habitatType counts as a building criterion here, even though no accept method compares
        // it.
        return buildingType != null || buildingType2 != null || buildingUpgradeLevelMin > 0 || habitatType != null;
    }

    public SpeciesRarity findSpeciesRarity() {
        // Prefers the exact rarity and falls back to the minimum when the exact rarity is null.
        return LangHelper.nvl(speciesRarity, speciesRarityMin);
    }

    //-----------------------------------------------------------------------

    enum Placeholder {
        speciesRarity,
        ;
        /**
         * Each token is the constant's name wrapped in percent signs, for example %speciesRarity%.
         */
        public final String name = "%" + name() + "%";
    }

    public void setBuildingTypes(BuildingType[] buildingTypes) {
        // Only the first two entries are kept, and an empty array clears both fields.
        int length = buildingTypes.length;
        buildingType = length > 0 ? buildingTypes[0] : null;
        buildingType2 = length > 1 ? buildingTypes[1] : null;
    }

    //-------------------------------------------------------------

    public String replace(String s) {
        // Only the first occurrence of each token is replaced, so in "%speciesRarity% or
        // %speciesRarity%" the second token stays. The value inserted is the enum name of
        // speciesRarity.
        for (Placeholder p : Placeholder.values()) {
            int i = s.indexOf(p.name);
            if (i == -1) {
                continue;
            }
            String value = null;
            switch (p) {
                case speciesRarity:
                    value = speciesRarity.name();
                    break;
            }
            s = s.substring(0, i) + value + s.substring(i + p.name.length());
        }
        return s;
    }

    //-------------------------------------------------------------

    public void setTo(TriggerInfo dest) {
        // Arrays are assigned by reference, so dest shares unitIds and pointerObjs with this
        // instance.
        dest.id = id;
        // Copies id and each field declared in this class, so a field added to the class must also
        // be added here or copies will lose it.
        dest.trigger = trigger;
        dest.amount = amount;
        dest.unitId = unitId;
        dest.unitIds = unitIds;
        dest.objType = objType;
        dest.buildingType = buildingType;
        dest.buildingType2 = buildingType2;
        dest.habitatType = habitatType;
        dest.buildingUpgradeLevelMin = buildingUpgradeLevelMin;
        dest.speciesRarity = speciesRarity;
        dest.speciesRarityMin = speciesRarityMin;
        dest.speciesDistinct = speciesDistinct;
        dest.speciesSkipHabitats = speciesSkipHabitats;
        dest.speciesSkipWarehouse = speciesSkipWarehouse;
        dest.speciesGene = speciesGene;
        dest.resourceType = resourceType;
        dest.unlockLevel = unlockLevel;
        dest.icon = icon;
        dest.layout = layout;
        dest.visitorId = visitorId;
        dest.goToSteps = goToSteps;
        dest.gold = gold;
        dest.showCellIcon = showCellIcon;
        dest.taskIcon = taskIcon;
        dest.habitatSpeciesMin = habitatSpeciesMin;
        dest.beautyPointsMin = beautyPointsMin;
        dest.beautyPointsMax = beautyPointsMax;
        dest.pointerType = pointerType;
        dest.pointerObjs = pointerObjs;
        dest.pointerObjsVar = pointerObjsVar;
    }

    //-------------------------------------------------------------

    @Override
    public String toString() {
        return GdxJsonBeanIO.toStringSafe(this, true);
    }

    public String getName() {
        return getIdAwareMessage("name");
    }

}
