package com.cm.gfarm.api.zoo.model.quest.info;

import com.badlogic.gdx.utils.IntArray;

import lorvario.util.lang.AbstractEntity;

/**
 * Parallel arrays: entry i of modified, modifiedTriggerCount, modifiedTaskCount and version all
 * describe the same quest update.
 */
public class QuestUpdatesInfo extends AbstractEntity {

    /**
     * hash codes of modified quests
     */
    public int[]       modified;

    public int[]       modifiedTriggerCount;

    public int[]       modifiedTaskCount;

    /**
     * modified quest versions
     */
    public int[]       version;

    /**
     * Returns index of the entry for questId with the given version, or with the
     * highest version if version is 0; -1 if there is no such entry
     */
    public int findIndex(int questId, int version) {
        int last = -1;
        int lastVersion = -1;

        for (int i = 0; i < this.modified.length; i++) {
            if (this.modified[i] == questId) {
                int v = this.version[i];
                // Version 0 acts as a wildcard and picks the highest version; for example,
                // versions 2, 5, 3 for one quest give the index of 5. With an exact version, the
                // last matching entry wins.
                if (version == v || (version == 0 && v > lastVersion)) {
                    last = i;
                    lastVersion = v;
                }
            }
        }
        return last;
    }

    /**
     * Returns distinct versions
     */
    public IntArray listVersions() {
        // Keeps the order of first appearance; contains is a linear scan.
        IntArray values = new IntArray(4);

        for (int v : this.version) {
            if (!values.contains(v)) {
                values.add(v);
            }
        }

        return values;
    }

}
