/*
 * Grants a one-off compensation, only on the Chinese platform and only to players whose last
 * played version is 3.1.26 or earlier. The grant is enough XP to pass two levels, plus fixed
 * amounts of tokens, pearls and rubies. It is shown in a compensation dialog whose text includes
 * the XP amount.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;

public class Chinese2LevelsCompensation extends BuildingsCompensationZooUpdate {

    public Chinese2LevelsCompensation() {
        updateDialogClass = "com.cm.gfarm.ui.components.dialogs.CompensationDialog";
    }

    @Override
    public boolean accept(int lastVersionPlayed, int currentVersion) {
        System.out.println("Chinese2LevelsCompensation.accept() " + lastVersionPlayed + " " + currentVersion);
        return ZooPlatform.isCn() && lastVersionPlayed <= ZooVersion.V_3_1_26.code();
    }

    @Override
    public void prepare() {
        compensationIncomeType = IncomeType.chineseXp2LevelsCompensation;
        mainResource = ResourceType.XP;
        tutor = TutorType.questgiver;

        // The XP amount is taken from the zoo's level state at the moment prepare() runs, so it
        // must run after the zoo metrics are loaded.
        resourcesToAdd.add(mainResource, calculateTwoLevelsUpXp());

        resourcesToAdd.add(ResourceType.TOKEN, 400);
        resourcesToAdd.add(ResourceType.PEARL, 200);
        resourcesToAdd.add(ResourceType.RUBIES, 300);

    }
    
    @Override
    public String getText() {
        return localApi.getMessageFormatted("ui.components.dialogs.Chinese2LevelsCompensation", textTag, resourcesToAdd.get(mainResource).getAmount());
    }


    public int calculateTwoLevelsUpXp() {
        int currentLevel = zoo.metrics.xpLevel.getLevel();
        long currentXp = zoo.metrics.xpLevel.getLong();

        long targetXp = zoo.metrics.xpLevel.getLevelValue(currentLevel+2);
        // targetXp is the threshold for currentLevel+2, and one more puts the player just past it.
        // For example, with 1500 XP and a threshold of 3000 the result is 1501.
        return (int)(targetXp - currentXp + 1);
    }
}
