/*
 * Debug form test: a show button and a debug button sit on the overlay stage. Showing adds a money
 * cost to one IslandObj and rebinds the ObjForm to it. Debug turns on table outlines for the form.
 * init runs showClick once, so the form starts out bound.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.screen.impl.debug.form.ObjForm;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;

/**
 * Debug form test: a show button and a debug button sit on the overlay stage. Showing adds a money
 * cost to one IslandObj and rebinds the ObjForm to it. Debug turns on table outlines for the form.
 * init runs showClick once, so the form starts out bound.
 */
public class FormTestScreen extends GenericTestScreen {

	DialogManager dialogs;
	
	@Autowired
	public PlayerApi playerApi;
	
	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public ObjForm<IslandObj> form;

	@Click
	@GdxButton(skin="system", text="show")
	public Button show;

	@Click
	@GdxButton(skin="system", text="debug")
	public Button debug;

	@GdxLabel()
	public Label label;
	
	IslandObj iObj = new IslandObj();
	
	public void showClick(){
		ResourceAmount cost = new ResourceAmount(ResourceType.MONEY, 123);
		// The cost array is created on the first call only. After that, every call appends another
		// MONEY 123 entry to the same object, so three calls leave three entries.
		if (iObj.cost == null){
			iObj.cost = LangHelper.array();
		}
		iObj.cost.add(cost);
		// Rebinding after each change lets the form pick up the grown cost list.
		form.bind(iObj);
	}
	
	public void debugClick(){
		form.form.table.debug();
	}
	
	@Override
	public void init() {
		super.init();
		
		Table table = new Table();
		
		table.defaults().pad(4);
		table.add(show, debug);
		table.pack();
		// The button row is placed 211 units to the right at the bottom edge of the overlay stage,
		// apart from the main stage content.
		table.setPosition(211, 0);
		screenApi.overlayStage.addActor(table);
		showClick();
	}

}
