/*
 * Lists the popup and controller view classes that go-to steps can refer to, with each constant
 * tying a name to its class. Two lookups convert to the class's simple name. The lookup by class
 * returns null when no entry matches exactly. The lookup by constant name returns the input
 * unchanged when no constant matches. Both scan values() in order and stop at the first match.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

/**
 * TODO:  A sync should be added as this list is to be updated manually
 */
public enum Popups {
	BoxOfficeView(com.cm.gfarm.ui.components.boxoffice.BoxOfficeView.class),
	BuildingAllocationController(com.cm.gfarm.ui.components.buildings.BuildingAllocationController.class),
	BuildingInProgressView(com.cm.gfarm.ui.components.buildings.BuildingInProgressView.class),
	BuildingUpgradeView(com.cm.gfarm.ui.components.buildings.BuildingUpgradeView.class),
    CircusRewardsView(com.cm.gfarm.ui.components.circus.CircusRewardsView.class),
	CircusSpeciesSelectView(com.cm.gfarm.ui.components.circus.CircusSpeciesSelectView.class),
	CircusShopView(com.cm.gfarm.ui.components.circusShop.CircusShopView.class),
	CircusView(com.cm.gfarm.ui.components.circus.CircusView.class),
    HabitatView(com.cm.gfarm.ui.components.buildings.HabitatView.class),
	IncubatorsView(com.cm.gfarm.ui.components.incubator.IncubatorsView.class),
	LabView(com.cm.gfarm.ui.components.lab.LabView.class),
	MiniGameGuidanceController(com.cm.gfarm.ui.components.minigame.guidance.MiniGameGuidanceController.class),
	NurseryView(com.cm.gfarm.ui.components.nursery.NurseryView.class),
	ObstacleController(com.cm.gfarm.ui.components.obstacle.ObstacleController.class),
	OpeningView(com.cm.gfarm.ui.components.OpeningView.class),
	PlayerLevelUpView(com.cm.gfarm.ui.components.levelup.PlayerLevelUpView.class),
	RequestsView(com.cm.gfarm.ui.components.request.RequestsView.class),
	ShopView(com.cm.gfarm.ui.components.shop.ShopView.class),
	SpeciesAllocationController(com.cm.gfarm.ui.components.species.SpeciesAllocationController.class),
	SpeciesAllocationControllerFromShop(com.cm.gfarm.ui.components.species.SpeciesAllocationControllerFromShop.class),
	UpdateDialog(com.cm.gfarm.ui.components.dialogs.UpdateDialog.class),
	WarehouseView(com.cm.gfarm.ui.components.warehouse.WarehouseView.class),
	ZooQuestCompleteView(com.cm.gfarm.ui.components.quest.ZooQuestCompleteView.class),
	ZooQuestsListView(com.cm.gfarm.ui.components.quest.ZooQuestsListView.class),
	ZooQuestView(com.cm.gfarm.ui.components.quest.ZooQuestView.class);

	/**
	 * The exact view class for the constant; its simple name is what both transform methods
	 * return.
	 */
	public Class<?> clazz;

	Popups(Class<?> clazz) {
		this.clazz = clazz;
	}

	public final String getSimpleName() {
		return this.clazz.getSimpleName();
	}

	/**
	 * Matches by Class equality, so a subclass of a listed view is not found and gives null, as
	 * does a null argument.
	 */
	public static String transform(Class<?> clazz) {
		String result = null;
		for (Popups popup : Popups.values()) {
			if (popup.clazz.equals(clazz)) {
				result = popup.getSimpleName();
				break;
			}
		}
		return result;
	}

	/**
	 * Each listed constant is named after its class's simple name, so a match returns an equal
	 * string. For example, "ShopView" maps to "ShopView", and "Unknown" or null comes back as
	 * given.
	 */
	public static String transform(String value) {
		for (Popups popup : Popups.values()) {
			if (popup.name().equals(value)) {
				value = popup.getSimpleName();
				break;
			}
		}
		return value;
	}
}
