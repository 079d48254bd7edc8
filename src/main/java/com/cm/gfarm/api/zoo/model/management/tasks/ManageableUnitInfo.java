/*
 * Configuration of a unit that can host management tasks. The per-task arrays run parallel to
 * availableTasks: the value for a task type sits at that type's position in availableTasks, and
 * each typed getter resolves it through getConfigValueFromArray. The attention bubble offsets are
 * single values, and ManagementTask reads a null one as 0.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

import lorvario.util.lang.AbstractIdEntity;

public class ManageableUnitInfo extends AbstractIdEntity {

    public ManageableUnitGroup          groupLabel;
    /**
     * The order of this array fixes the index at which each per-task array is read.
     */
    public ManagementTaskType[]         availableTasks;

    public Float[]                      cameraOffsetX;
    public Float[]                      cameraOffsetY;
    public Float[]                      cameraScale;
    public Float[]                      inputCenterOffsetX;
    public Float[]                      inputCenterOffsetY;
    public Float[]                      inputScreenRadiusKoef;
    public Float[]                      tutorialAnimationOffsetX;
    public Float[]                      tutorialAnimationOffsetY;
    public Float[]                      actionAnimationOffsetX;
    public Float[]                      actionAnimationOffsetY;
    public Float                        attentionBubbleOffsetX;
    public Float                        attentionBubbleOffsetY;
    public boolean                      canBeOutsideZoo;

    public Float getCameraScale(ManagementTaskType taskType) {
        return getConfigValueFromArray(cameraScale, taskType);
    }

    public Float getCameraOffsetX(ManagementTaskType taskType) {
        return getConfigValueFromArray(cameraOffsetX, taskType);
    }

    public Float getCameraOffsetY(ManagementTaskType taskType) {
        return getConfigValueFromArray(cameraOffsetY, taskType);
    }

    public Float getInputCenterOffsetX(ManagementTaskType taskType) {
        return getConfigValueFromArray(inputCenterOffsetX, taskType);
    }

    public Float getInputCenterOffsetY(ManagementTaskType taskType) {
        return getConfigValueFromArray(inputCenterOffsetY, taskType);
    }

    public Float getInputScreenRadiusKoef(ManagementTaskType taskType) {
        return getConfigValueFromArray(inputScreenRadiusKoef, taskType);
    }

    public Float getTutorialAnimationOffsetX(ManagementTaskType taskType) {
        return getConfigValueFromArray(tutorialAnimationOffsetX, taskType);
    }

    public Float getTutorialAnimationOffsetY(ManagementTaskType taskType) {
        return getConfigValueFromArray(tutorialAnimationOffsetY, taskType);
    }

    public Float getActionAnimationOffsetX(ManagementTaskType taskType) {
        return getConfigValueFromArray(actionAnimationOffsetX, taskType);
    }

    public Float getActionAnimationOffsetY(ManagementTaskType taskType) {
        return getConfigValueFromArray(actionAnimationOffsetY, taskType);
    }

    /**
     * Linear search that returns the first index of the type, or -1 when the type is absent.
     * availableTasks must be non-null whenever it is searched.
     */
    public int getTaskTypeOrder(ManagementTaskType taskType) {
        for (int i = 0; i < availableTasks.length; i++) {
            if (availableTasks[i] == taskType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * E.g. availableTasks [sweeping, trimming] with the array [1.0, 1.5] gives 1.5 for trimming. A
     * null array, an absent type or an array too short for the index gives null, and entries may
     * themselves be null.
     */
    public Float getConfigValueFromArray(Float[] array, ManagementTaskType taskType) {
        if (array != null) {
            int order = getTaskTypeOrder(taskType);

            if (order >= 0 && order < array.length) {
                return array[order];
            }
        }

        return null;
    }
}
