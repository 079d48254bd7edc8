/*
 * Compensates for "chinese" kiosks: it collects every such building on the map and in the
 * warehouse, keeps the five with the highest weight, and queues the rest for removal with a money
 * reward by level. Weight ranks by upgrade level first, then by time already spent upgrading, with
 * a one-point edge for map buildings. Stacked warehouse units are ranked and paid one by one.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;

import java.util.Collections;
import java.util.Comparator;

public class KiosksUpdate165Compensation extends BuildingsCompensationZooUpdate {

    final static public String CHINESE_ID = "chinese";

    final static public String CHINESE_MALL_ID = "chineseMall";

    private final String textTagCommon = "text1-1-165";

    private final String textTagMall= "text1-1-165-mall";

    @Override
    public void prepare() {
        textTag = textTagCommon;
        isAllowedDismiss = true;

        compensationIncomeType = IncomeType.kiosksCompensation;
        mainResource = ResourceType.MONEY;
        tutor = TutorType.steward;

        addBuildings(CHINESE_ID);

        //---------------------------
        // Keep the five heaviest buildings, remove the rest
        //---------------------------
        Collections.sort(itemsToRemove, removeKisoksComparator);
        int z = 0;
        for (Object object : itemsToRemove) {
            z++;
            out("Sorted : " + z + " " + this.printBuilding(object, String.valueOf(getWeight(object)) ));
        }

        for (int k = 0; k < 5; k++) if (itemsToRemove.size() > 0) itemsToRemove.remove(0);

        for (Object object : itemsToRemove) {
            out("Will be removed : " + this.printBuilding(object,String.valueOf(getWeight(object))));
        }

        // The reward is summed only over the items still in the list.
        calculateCompensationReward();
    }

    final Comparator<Object> removeKisoksComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            // Comparing o2 before o1 gives descending order.
            return Long.compare(getWeight(o2), getWeight(o1));
        }
    };


    private void calculateCompensationReward()
    {
        for (Object object : itemsToRemove) {
            String buildingId = getId(object);
            // prepare collects only "chinese" ids here, so no entry matches the mall rate.
            if (CHINESE_MALL_ID.equals(buildingId))
                resourcesToAdd.add(mainResource, 74050);
            if (CHINESE_ID.equals(buildingId)){
                // For example, two level-2 kiosks and one level-1 kiosk give 30850 * 2 + 9250 =
                // 70950 money; levels other than 2 and 3, including 0, pay 9250.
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
                // time already spent; only map buildings get this adjustment.
                upLevel--;
                float duration = building.getUpgrade().getUpgradeTime();
                if (duration > 0)
                    progress = duration - building.stateTask.getTimeLeftSec();
            }
        }
        // For example, a map building reporting level 3 while upgrading, 600 s long with 200 s
        // left, gives 2 * 100000000 + 400 * 10 + 1 = 200004001, while a level-2 warehouse slot
        // weighs 200000000. The int cast applies to progress before the multiply by 10.
        return upLevel * 100000000L + (int) progress * 10  + ( (isMapBuilding(object) )? 1 : 0);
    }

    @Override
    public boolean accept(int fromVersion, int toVersion) {
        // Runs for every version pair.
        return true;
    }
}
