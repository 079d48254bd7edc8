package com.cm.gfarm.api.zoo.model.pointers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

/**
 * Names an actor on screen for ViewResolver: a popup, a known component (with its model), or a view
 * found by name or model and then searched by componentNames. A set actor is used as it is.
 */
public class ViewComponentRef {

	public ZooViewComponent viewComponent;

	public Object model;

	public PopupType popupType;

	public String viewName;

	public String modelName;

	public String[] componentNames;

	public Actor actor;
}
