/*
 * A public-field record of one generated friends management task. The adapter's per-zoo table
 * prints its taskType, unitId and taskState.
 */
package com.cm.gfarm.api.zoo.model.friends.management;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;

/**
 * management task generated for a visited zoo
 */
public class FriendsManagementTask {

    public ManagementTaskType taskType;
    public int unitId;
    public ManagementTaskState taskState;
    public ObjType manageableObjectType;

}
