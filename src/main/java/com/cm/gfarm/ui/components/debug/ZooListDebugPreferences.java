/*
 * Holds a debug file path, which defaults to a player-table XML export.
 */
package com.cm.gfarm.ui.components.debug;

import lorvario.util.lang.AbstractPrefs;

public class ZooListDebugPreferences extends AbstractPrefs {
    public String fileLocation = "./src/test/resources/player-table-export.xml";
}
