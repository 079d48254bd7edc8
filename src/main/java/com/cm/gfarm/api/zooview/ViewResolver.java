/*
 * Finds the scene actor that a ViewComponentRef points to on the current screen. findActor picks
 * one source per reference: a popup type mapped to a view class, a named ZooViewComponent resolved
 * by a switch over known views, or a depth-first search of the stage tree by view name, model
 * object or model id. An optional list of component names then narrows the result to a child
 * actor. Lookups by view class go through ScreenApi, while the tree search maps actors back to
 * views through the layout view API.
 */
package com.cm.gfarm.api.zooview;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.hud.HudButtonType;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.buildings.HabitatUpgradeView;
import com.cm.gfarm.ui.components.buildings.HabitatView;
import com.cm.gfarm.ui.components.common.dialog.GenericDialogView;
import com.cm.gfarm.ui.components.islands.bubble.IslandBubbleSeed;
import com.cm.gfarm.ui.components.islands.building.ResourceRequirementView;
import com.cm.gfarm.ui.components.islands.hud.IslandButtonsView;
import com.cm.gfarm.ui.components.islands.hud.IslandQuestButtonView;
import com.cm.gfarm.ui.components.islands.hud.MagicDustAsyncResourceIndicator;
import com.cm.gfarm.ui.components.islands.obstacles.IslandObstacleView;
import com.cm.gfarm.ui.components.islands.purchase.IslandPurchaseItemView;
import com.cm.gfarm.ui.components.islands.quests.IslandQuestView;
import com.cm.gfarm.ui.components.islands.tooltip.IslandTooltip;
import com.cm.gfarm.ui.components.laboratory.LaboratoryButtonsView;
import com.cm.gfarm.ui.components.laboratory.LaboratoryHabitatPopup;
import com.cm.gfarm.ui.components.laboratory.LaboratorySpeedUpSpeciesView;
import com.cm.gfarm.ui.components.laboratory.LaboratoryView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.quests.QuestDetailsView;
import com.cm.gfarm.ui.components.quests.QuestsView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.species.SpeciesAllocationController;
import com.cm.gfarm.ui.components.species.SpeciesAllocationControllerBase;
import com.cm.gfarm.ui.components.species.SpeciesAllocationControllerFromShop;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionTrialView;
import com.cm.gfarm.ui.components.subscriptions2.Subscriptions2MainView;

import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;

public class ViewResolver extends GenericBean {
	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public GdxLayoutApi gdxLayoutApi;

	/**
	 * Returns null when no branch applies or nothing matches.
	 */
	public Actor findActor(ViewComponentRef ref) {
		Actor actor = null;
		// The search root defaults to the stage root; only the tree-search branch replaces it with
		// the found view.
		Group parent = screenApi.getScreen().stage.getRoot();
		// Sources are tried in a fixed order: popupType wins over viewComponent, which wins over
		// viewName, model and modelName.
		if (ref.popupType != null) {
			actor = resolveActor(ref.popupType);

		} else if (ref.viewComponent != null) {
			actor = resolveViewComponent(ref.viewComponent, ref.model);

		} else if (ref.viewName != null || ref.model != null || ref.modelName != null) {
			ModelAwareGdxView<?> view = findView(parent, ref.viewName, ref.model, ref.modelName);
			if (view != null) {
				// The cast requires the found view's actor to be a Group; it becomes both the
				// result and the root for the componentNames search below.
				actor = parent = (Group) view.getView();
			}
		}

		// When componentNames is set it overrides any actor found above; for the popupType and
		// viewComponent branches the search starts from the stage root, not from the resolved
		// actor.
		if (parent != null && ref.componentNames != null) {
			actor = ActorHelper.findActor(ref.componentNames, parent);
		}
		return actor;
	}

	/**
	 * Maps the popup type to a view class through PopupTypeMap and returns that view's actor, or
	 * null when no such view is on screen.
	 */
	public Actor resolveActor(PopupType popupType) {
		Class possibleViewClass = PopupTypeMap.getPopupClass(popupType);
		ModelAwareGdxView view = screenApi.findView(possibleViewClass);
		return view == null ? null : (Actor) view.getView();
	}

	/**
	 * Reads everything from PlayerZooView.CURRENT_INSTANCE, which must be set and have a player
	 * model. Most cases dereference the found view without a null check, so the matching view must
	 * currently be on screen.
	 */
	public Actor resolveViewComponent(ZooViewComponent viewComponent, Object model) {
		PlayerZooView playerZooView = PlayerZooView.CURRENT_INSTANCE;
		PlayerButtonsView buttonsView = playerZooView.playerButtonsView;
		Player player = playerZooView.getModel();
		Zoo zoo = player.zoo;

		switch (viewComponent) {
			case hudBeautyButton:
				return playerZooView.hud.beautyPointsButton;
			case hudSubscriptionsButton:
				return buttonsView.subscriptionsButton.subscriptionsButton;
			case islandButton:
				return buttonsView.islandButton;
			case shopButton:
				return buttonsView.shopButton;
			case hudStatusMedal:
				return buttonsView.playerStatusView.statusButton;
			// The quest button is located through its HUD model, looked up by button type, and
			// then through that model's view.
			case questsButton: {
				HudButtonAbstractModel buttonModel = zoo.hudNotifications.findButton(HudButtonType.QUEST_BUTTON);
				return buttonsView.hudButtons.findView(buttonModel).button;
			}
			case questList:
				// Returns the table inside the quest list scroll pane rather than the whole view.
				return findView(QuestsView.class).scroll.getTable();
			case questDetails_gotoButton:
				return findView(QuestDetailsView.class, model).a.gotoButton;
			case questDetails_claimButton:
				return findView(QuestDetailsView.class, model).claimButton;
			case questDetails:
				return findView(QuestDetailsView.class, model).getView();
			case subscriptionsMainView_claimButton:
				return findView(Subscriptions2MainView.class).bottomView.claimButton;
			case subscriptionTrialView_tryButton:
				return findView(SubscriptionTrialView.class).tryButton;
			case buildingAllocationController_buttonAccept:
				return findView(BuildingAllocationController.class, model).buttonAccept;
			// The shop variant of the allocation controller is tried first, and the plain
			// controller is used only when it is absent.
			case speciesAllocationController_buttonAccept: {
				SpeciesAllocationControllerBase allocationController = findView(SpeciesAllocationControllerFromShop.class,
						model);
				if (allocationController == null) {
					allocationController = findView(SpeciesAllocationController.class, model);
				}
				return allocationController.buttonAccept;
			}
			case laboratoryHabitatPopup_buyHabitatButton:
				return findView(LaboratoryHabitatPopup.class, model).buyHabitatButton;
			case playerLevelUpView_claimButton:
				return findView(PlayerLevelUpView.class, model).claimButton;
			// The model argument is ignored here; the habitat article from the zoo shop is used as
			// the view's model instead.
			case shopArticle_habitat: {
				ShopArticleView view = findView(ShopArticleView.class, zoo.shop.findHabitatArticle());
				return view.getView();
			}
			case genericDialog_nextButton:
				return findView(GenericDialogView.class, model).nextButton;

			case islandButtonsView_inventoryButton:
				return findView(IslandButtonsView.class).inventoryButton;
			case islandButtonsView_shopButton:
				return findView(IslandButtonsView.class).shopButton;
			case islandButtonsView_homeButtonGroup:
				return findView(IslandButtonsView.class).homeButton;
			case islandButtonsView_questButton:
				return findView(IslandQuestButtonView.class, model).getView();

			case islandQuestView_closeButton:
				return findView(IslandQuestView.class).closeButton;

			case islandTooltip:
				return findView(IslandTooltip.class, model).getView();
			case resourceRequirementView_findButton:
				return findView(ResourceRequirementView.class).findButton;
			case islandBubbleSeed_findButton:
				return findView(IslandBubbleSeed.class).findButton;
			case islandPurchaseItemView:
				return findView(IslandPurchaseItemView.class, model).getView();
			case labView_startButton:
				return findView(LaboratoryView.class, model).buttons.startButton;
			case labView_settleButton:
				return findView(LaboratoryView.class, model).buttons.settleButton;
			case laboratorySpeedUpSpeciesView:
				return findView(LaboratorySpeedUpSpeciesView.class, model).getView();
			// Returns the first speed-up button when it is visible, otherwise the second one,
			// whether or not that one is visible.
			case labView_speedUpButton: {
				LaboratoryButtonsView buttons = findView(LaboratoryView.class, model).buttons;
				Button button = buttons.speedup.button;
				if (!button.isVisible()) {
					button = buttons.speedup2.button;
				}
				return button;
			}
			case magicDustAsyncResourceIndicator_visualValue:
				return findView(MagicDustAsyncResourceIndicator.class).visualValue;
			case habitatView_upgradeButton:
				return findView(HabitatView.class).upgradeButton;
			case habitatUpgradeView_upgradeButton:
				return findView(HabitatUpgradeView.class).upgradeButton;
			case islandObstacleView_button:
				return findView(IslandObstacleView.class).button;

			// Any component not listed is passed to validate with a false condition, and null is
			// returned if that call returns.
			default:
				validate(false, "unresolved: %s", viewComponent);
				return null;
		}
	}

	<M, V extends ModelAwareGdxView<M>> V findView(Class<V> viewClass, Object model) {
		// Delegates to ScreenApi, which matches views by class and by the given model.
		return screenApi.findView(viewClass, model);
	}

	<M, V extends ModelAwareGdxView<M>> V findView(Class<V> viewClass) {
		// Same lookup with a null model.
		return findView(viewClass, null);
	}

	/**
	 * Depth-first search starting at actor: first the actor's own view, then each Group child,
	 * then each Table cell's actor, returning the first match. A view matches when viewName is
	 * null or equals its simple name, and, if model or modelName is given, its model matches as
	 * well; with neither given, any view of the right name matches. For example, viewName null and
	 * model m returns the first view in tree order whose model is m.
	 */
	public ModelAwareGdxView<?> findView(Actor actor, String viewName, Object model, String modelName) {
		ModelAwareGdxView<?> view = gdxLayoutApi.viewApi.findView(actor);
		if (view != null) {
			if (viewName == null || viewName.equals(view.getSimpleName())) {
				if (modelName != null || model != null) {
					Object viewModel = view.getModel();
					// The model is compared by reference, not equals, and a match on either the
					// model object or the model's string id is enough.
					if (model != null && model == viewModel ||
							modelName != null && modelName.equals(IdAware.Impl.getStringId(viewModel))) {
						return view;
					}
				} else {
					return view;
				}
			}
		}

		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				view = findView(child, viewName, model, modelName);
				if (view != null) {
					return view;
				}
			}
		}

		// Cells with no actor are skipped.
		if (actor instanceof Table) {
			for (Cell cell : ((Table) actor).getCells()) {
				Actor child = cell.getActor();
				if (child != null) {
					view = findView(child, viewName, model, modelName);
					if (view != null) {
						return view;
					}
				}
			}
		}

		// Null means neither this actor nor anything below it matched.
		return null;
	}

}
