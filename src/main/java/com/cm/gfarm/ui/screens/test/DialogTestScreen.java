/*
 * Test screen that starts the current player's zoo and opens the Black Friday help dialog through
 * the screen API's dialog manager. Its tooltip helpers show an IslandTooltip with random
 * alignment, hide it after a delay and show it again after another delay, which repeats with no
 * end.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayHelpView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.islands.tooltip.IslandTooltip;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.context.annotations.Autowired;

public class DialogTestScreen extends GenericTestScreen {

	/**
	 * Set in init, so the tooltip helpers need init to have run first.
	 */
	DialogManager dialogs;
	
	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	public PlayerApi playerApi;
	
	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public SpeciesApi speciesApi;
	
	@Autowired
	public VisitorApi visitorApi;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public CompositePrice cp;

	Player player;
	
	Zoo zoo;

	@Override
	public void init() {
		super.init();
		
		player = playerApi.getPlayer();
		// initZoo runs before getZoo, and zoo.start() is called before any dialog is shown for it.
		player.initZoo();
		zoo = player.getZoo();
		zoo.start();

		dialogs = screenApi.dialogs();
		
		Group group = new Group();
		getStage().addActor(group);
		
		dialogs.showDialog(zoo.blackFriday, BlackFridayHelpView.class);
	}
	
	void testTooltip(){
		TooltipInfo info = new TooltipInfo(){
			@Override
			public CharSequence getText() {
				return "В связи с апгрейдом В связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдомВ связи с апгрейдом";
			}
		};
		info.visitor = "afroman";
		info.halign = 1f;
		info.valign = 1f;
		showTooltip(info);
	}
	
	void showTooltip(final TooltipInfo info){
		// Overwrites any halign and valign set by the caller with fresh random values on every
		// cycle; the printed pair lets each cycle be matched to its alignment.
		info.halign = Randomizer.INSTANCE.randomFloat();
		info.valign = Randomizer.INSTANCE.randomFloat();
		out("%.2f, %.2f", info.halign, info.valign);
		
		final DialogView dialog = dialogs.showDialog(info, IslandTooltip.class);
		// The first task hides this dialog two units after it is shown. The nested task waits two
		// more units and then calls showTooltip again with the same info, so each cycle schedules
		// the next one.
		game.timeTaskManager.addAfter(new Runnable() {
			
			@Override
			public void run() {
				dialog.dialog.hide();
				game.timeTaskManager.addAfter(new Runnable() {

					@Override
					public void run() {
						showTooltip(info);
					}
					
				}, 2);
			}
		}, 2);
		
	}

}
