/*
 * BlockInputScript variant with an includeActorChildren flag that starts out true.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public class UnblockInputScript extends BlockInputScript {

	public boolean includeActorChildren = true;

}
