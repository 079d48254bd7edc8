/*
 * HUD row of island buttons bound to the player. Home, inventory and shop visibility each follow a
 * flag of zoo.islands. The quests adapter creates one IslandQuestButtonView per main quest. The
 * whole row is visible only while bound, and clicks forward to the islands model.
 */
package com.cm.gfarm.ui.components.islands.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

/**
 * Island buttons: home, inventory, shop and one button per main quest. Shown while bound, that is
 * while the player is on an island.
 */
@Layout
public class IslandButtonsView extends ModelAwareGdxView<Player> {

	@Click
	@GdxButton
	@BindVisible(@Bind("zoo.islands.homeButtonVisible"))
	public Button homeButton;

	@Click
	@GdxButton
	@BindVisible(@Bind("zoo.islands.inventoryButtonVisible"))
	public Button inventoryButton;

	@Click
	@GdxButton
	@BindVisible(@Bind("zoo.islands.shopButtonVisible"))
	public Button shopButton;

	/**
	 * One IslandQuestButtonView per entry of zoo.islandQuests.mainQuests.
	 */
	@Autowired
	@Bind("zoo.islandQuests.mainQuests")
	public RegistryScrollAdapter<IslandQuest, IslandQuestButtonView> quests;

	@Override
	public void init() {
		super.init();
		// Hidden from init until the first bind, so the row does not appear with no player.
		setVisible(false);
	}

	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		setVisible(true);
	}

	@Override
	protected void onUnbind(Player model) {
		// Hidden before super unbinds, while the model is still set.
		setVisible(false);
		super.onUnbind(model);
	}

	public void homeButtonClick() {
		model.zoo.islands.homeClick();
	}

	public void inventoryButtonClick() {
		model.zoo.islands.showInventory();
	}

	public void shopButtonClick() {
		// Opens the same energy in-apps as the add button of IslandEnergyIndicator.
		model.zoo.islands.showEnergyInapps();
	}
}
