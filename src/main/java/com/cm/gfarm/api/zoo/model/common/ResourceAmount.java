/*
 * Pairs a resource type with an amount held in a SecuredInt; both fields are annotated as controls
 * for the debug form.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.common.gdx.api.screen.impl.debug.form.FormControl;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;

public class ResourceAmount extends AbstractEntity {

	public ResourceAmount() {
	}

	public ResourceAmount(ResourceType resource, int amount) {
		this.resource = resource;
		this.amount = new SecuredInt(amount);
	}

	public ResourceAmount(ResourceAmount resourceAmount) {
		this.resource = resourceAmount.resource;
		// Copies the value into a new SecuredInt, so the copy and the source don't share one
		// holder; a null amount stays null.
		this.amount = resourceAmount.amount == null ? null : new SecuredInt(resourceAmount.amount.get());
	}

	@FormControl
	public ResourceType resource;

	@FormControl
	public SecuredInt amount;

	@Override
	public String toString() {
		// Prints the amount, a space and the resource, for example 5 followed by the resource
		// name, or ? in place of the amount when none is set.
		return (amount == null ? "?" : amount.get() + "") + " " + resource;
	}

}
