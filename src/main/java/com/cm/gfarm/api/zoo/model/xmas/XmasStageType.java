/*
 * Stage kinds; only collectWishes reports nonzero progress while current.
 */
package com.cm.gfarm.api.zoo.model.xmas;

public enum XmasStageType {
    allocateXmasTree,
    collectWishes,
}
