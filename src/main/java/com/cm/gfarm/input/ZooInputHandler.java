/*
 * Handlers return true from handle to stop the manager passing the event on.
 */
package com.cm.gfarm.input;

public interface ZooInputHandler {

	boolean handle(ZooGestureEvent event);
	
}
