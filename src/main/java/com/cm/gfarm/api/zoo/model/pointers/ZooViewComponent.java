/*
 * Names the widgets that scripts and tutorial steps point at. Pointers.createPointer stores one of
 * these in the viewComponent of a VIEW_COMPONENT pointer, which by default has angle 270 and is
 * not persistent. Many names join a view and a widget inside it with an underscore; the others
 * name one widget on its own.
 */
package com.cm.gfarm.api.zoo.model.pointers;

/**
 * Widgets that tutorial steps and scripts point at; ViewResolver finds the actor of each.
 */
public enum ZooViewComponent {
	hudBeautyButton,
	hudSubscriptionsButton,
	islandButton,
	shopButton,
	hudStatusMedal,
	questsButton,
	questList,
	questDetails_gotoButton,
	questDetails_claimButton,
	questDetails,
	subscriptionsMainView_claimButton,
	subscriptionTrialView_tryButton,
	buildingAllocationController_buttonAccept,
	speciesAllocationController_buttonAccept,
	laboratoryHabitatPopup_buyHabitatButton,
	playerLevelUpView_claimButton,
	shopArticle_habitat,
	genericDialog_nextButton,
	islandButtonsView_inventoryButton,
	islandButtonsView_shopButton,
	islandButtonsView_homeButtonGroup,
	islandButtonsView_questButton,
	islandQuestView_closeButton,
	islandTooltip,
	resourceRequirementView_findButton,
	islandBubbleSeed_findButton,
	islandPurchaseItemView,
	labView_startButton,
	labView_settleButton,
	laboratorySpeedUpSpeciesView,
	labView_speedUpButton,
	magicDustAsyncResourceIndicator_visualValue,
	habitatView_upgradeButton,
	habitatUpgradeView_upgradeButton,
	islandObstacleView_button
}
