/*
 * Tutor a quest can assign, where none means no tutor.
 */
package com.cm.gfarm.api.zoo.model.quest.info;

public enum TutorType {

    /**
     * no tutor assigned
     */
    none,

    assistant,

    scientist,

    steward,

    ;
}
