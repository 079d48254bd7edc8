/*
 * Achievement definition adding a sort weight plus name and description text, both looked up by
 * key through the id-aware message helper.
 */
package com.cm.gfarm.api.zoo.model.achievs;

import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

public class AchievInfo extends TriggerInfo {

    public static final String KEY_DESCRIPTION = "description";

    public int  sortWeight = 0;

    public AchievInfo() {
    }

    @Override
    public String getName() {
        return getIdAwareMessage("name");
    }

    public String getDescription() {
        return getIdAwareMessage(KEY_DESCRIPTION);
    }
}
