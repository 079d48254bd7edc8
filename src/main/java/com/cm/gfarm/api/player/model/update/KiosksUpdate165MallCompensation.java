/*
 * Compensates for "chineseMall" buildings in zoos updated to a version within 999 codes above
 * 2.0.8. It pays 74050 money per mall unit found on the map or in the warehouse but removes
 * nothing. The reward is summed from the collected list and then the list is emptied, so
 * isCompensation still holds through the positive amount.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;

import java.util.Comparator;

public class KiosksUpdate165MallCompensation extends BuildingsCompensationZooUpdate {

    final static public String CHINESE_ID = "chinese";

    final static public String CHINESE_MALL_ID = "chineseMall";

    private final String textTagCommon = "text1-1-165";

    private final String textTagMall= "text1-1-165-mall";


    @Override
    public boolean accept(int fromVersion, int toVersion) {
        // Accepts target codes from V_2_0_8 up to 999 above it; the last version is not checked.
        return toVersion >= ZooVersion.V_2_0_8.code() && toVersion <= ZooVersion.V_2_0_8.code() + 999;
    }

    @Override
    public void prepare() {
        textTag = textTagCommon;
        isAllowedDismiss = true;

        compensationIncomeType = IncomeType.kiosksCompensation;
        mainResource = ResourceType.MONEY;
        tutor = TutorType.steward;

        // addBuildings returns the slots plus map buildings found; when it is zero, the text stays
        // common and no reward is added, so isCompensation is false.
        if (addBuildings(CHINESE_MALL_ID) > 0){
            textTag = textTagMall;
            // For example, one mall on the map and a warehouse slot holding 2 malls make three
            // list entries, so the reward is 3 * 74050 = 222150 money.
            calculateCompensationReward();
            //---------------------------
            // Keep all buildings, only give the compensation
            //---------------------------
            itemsToRemove.clear();
            out("Compensation for CHINESE MALL" + resourcesToAdd.values.toString());
        }



    }

    final Comparator<Object> removeKisoksComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            // Comparing o2 before o1 gives descending order by weight.
            return Long.compare(getWeight(o2), getWeight(o1));
        }
    };


    private void calculateCompensationReward()
    {
        for (Object object : itemsToRemove) {
            String buildingId = getId(object);
            // Only mall ids are collected in prepare, so each entry pays the mall rate.
            if (CHINESE_MALL_ID.equals(buildingId))
                resourcesToAdd.add(mainResource, 74050);
            if (CHINESE_ID.equals(buildingId)){
                switch (getLevel(object)){
                    case 2 : resourcesToAdd.add(mainResource, 30850);
                    break;
                    case 3 : resourcesToAdd.add(mainResource, 74050);
                    break;
                    default: resourcesToAdd.add(mainResource, 9250);
                    break;
                }
            }
        }
    }

    /**
     * Computing  buildings weight:
     *  - upgrade level global multiplier
     *  - upgrade progress actual value
     *  - map buildings little bonus (little bigger weight of  MAP BUILDINGS)
     */
    protected long getWeight(Object object) {
        int upLevel = getLevel(object);
        float progress = 0;
        if (isMapBuilding(object)) {
            Building building = (Building) object;
            if (building.isUpgrading() ){
                // An upgrading map building is ranked at one level below what it reports, plus the
                // seconds already spent upgrading.
                upLevel--;
                float duration = building.getUpgrade().getUpgradeTime();
                if (duration > 0)
                    progress = duration - building.stateTask.getTimeLeftSec();
            }
        }
        // Weight is level times 100000000, plus elapsed seconds (cast to int) times ten, plus one
        // for a map building; for example, a level-1 warehouse slot weighs 100000000.
        return upLevel * 100000000L + (int) progress * 10  + ( (isMapBuilding(object) )? 1 : 0);
    }
}
