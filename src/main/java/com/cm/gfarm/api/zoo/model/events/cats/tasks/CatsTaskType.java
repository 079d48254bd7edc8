/*
 * Maps each cats-event task type to the CatsEventTask subclass that implements it; its single
 * constant, collectCats, points to CollectCats.
 */
package com.cm.gfarm.api.zoo.model.events.cats.tasks;

import com.cm.gfarm.api.zoo.model.events.cats.CatsEventTask;

@SuppressWarnings("all")
public enum CatsTaskType {

    collectCats(CollectCats.class);
    
    public final Class<? extends CatsEventTask> implementationType;


	CatsTaskType(Class<? extends CatsEventTask> implementationType) {
		this.implementationType = implementationType;
	}


}
