/*
 * Per-task configuration: the task type, whose implementation class CatsEvent instantiates, a
 * price resource type, and arrays of cat prices and ids.
 */
package com.cm.gfarm.api.zoo.model.events.cats;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.events.cats.tasks.CatsTaskType;
import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;

public class CatsEventTaskInfo extends EventTaskInfo {

    public CatsTaskType type;

    public ResourceType priceType;

    public int[]        catsPrices;

    public String[]     catsIds;
}
