/*
 * The three states a shell can be in: watering, production and collection.
 */
package com.cm.gfarm.api.zoo.model.shell;

public enum ShellState {

	watering, production, 
    collection;

}
