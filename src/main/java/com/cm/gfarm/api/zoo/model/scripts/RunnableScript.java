/*
 * Script holding a Runnable, set via setRunnable, and an optional PopupType.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class RunnableScript extends Script {

	public Runnable runnable;

	public PopupType blockAnyPopupsExcept;
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
}
