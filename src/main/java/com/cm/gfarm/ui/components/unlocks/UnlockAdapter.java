/*
 * Drives the on-screen behaviour of one unlock while it is bound. It listens to dialog manager
 * updates and reacts only to the generic dialog whose user object is this unlock. It also
 * registers itself as a filter-order input handler, so a touch-down passivates that dialog. When
 * the dialog starts showing, it strips the window's stage background and notifies the unlocks
 * model. For status and subscriptions unlocks it also shows the related HUD views and adds a
 * show-view filter that rejects their classes. That filter is removed when the dialog hides or the
 * adapter unbinds.
 */
package com.cm.gfarm.ui.components.unlocks;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.PlayerStatusHudView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.common.dialog.GenericDialogView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionsHudButton;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.PointFloat;

@Layout
public class UnlockAdapter extends BindableImpl<Unlock> implements ZooInputHandler {

	/**
	 * Shared scratch vector for evalFocusActorPos; the result is copied out before returning, so
	 * it holds nothing between calls.
	 */
	static final Vector2 tmpCenter = new Vector2();
	
	@Autowired
	public ZooControllerManager controller;
	@Autowired
	public GdxViewApi gdxViewApi;
	@Autowired
	public DialogManager dialogManager;
	@Autowired
	public ScreenApi screenApi;
	DialogView<GenericDialog, GenericDialogView> dialogView;
	
	/**
	 * A single instance is both added and removed by identity, so the same object must be used for
	 * both.
	 */
	public final StatusShowViewFilter STATUS_SHOW_VIEW_FILTER = new StatusShowViewFilter(); 
	
	@Override
	protected void onBind(Unlock unlock) {
		super.onBind(unlock);
		controller.inputManager.addHandler(this, ZooInputOrder.FILTER);
	}
	
	@Override
	protected void onUnbind(Unlock unlock) {
		controller.inputManager.removeHandler(this);
		gdxViewApi.showViewFilters.removeValue(STATUS_SHOW_VIEW_FILTER, true);
		dialogView = null;
		super.onUnbind(unlock);
	}
	
	@BindMethodEvents(@Bind(".dialogManager.events"))
	public void onDialogManagerEvent(PayloadEvent event) {
		DialogManagerEventType et = (DialogManagerEventType) event.getType();
		switch (et) {
		case DialogUpdate:
			DialogView view = (DialogView) event.getPayload();
			Object o = view.view.getModel();
			if ( o instanceof GenericDialog) {
				GenericDialog m = (GenericDialog) o;
				// The identity check against the bound unlock ignores dialogs opened for other
				// unlocks.
				if ( model == m.getUserObject() ) {
					// current dialog
					onDialogStateChange(view);
					break;
				}
			}
			break;
		}
	}

	void onDialogStateChange(DialogView view) {
		DialogState state = view.state.get();
		switch (state) {
		case HIDDEN:
			if ( model != null && model.info != null ) {
				if ( model.isStatusUnlock() ) {
					gdxViewApi.showViewFilters.removeValue(STATUS_SHOW_VIEW_FILTER, true);
				} else if ( model.getId() == UnlockType.subscriptions_unlock ){
					gdxViewApi.showViewFilters.removeValue(STATUS_SHOW_VIEW_FILTER, true);
				}
			}
			break;
		case SHOWING:
			dialogView = view;
			DialogEx dialog = view.dialog;
			// The style is copied before stageBackground is cleared, so the object returned by
			// getStyle, which other windows may share, is not modified.
			Window.WindowStyle ws = new Window.WindowStyle(dialog.getStyle());
			ws.stageBackground = null;
			dialog.setStyle(ws);
			Group groupWithDialog = view.dialog.getParent();
			model.unlocks.onDialogShow(model);
			Group root = screenApi.getStage().getRoot();
			if ( model.isStatusUnlock() ) {
				PlayerStatusHudView status = gdxViewApi.findView(PlayerStatusHudView.class, root);
				gdxViewApi.showView(status, true);
				// setLockedView replaces the previous class list. Status unlocks lock only the
				// status HUD; subscription unlocks lock the button and both HUD views.
				STATUS_SHOW_VIEW_FILTER.setLockedView(PlayerStatusHudView.class);
				gdxViewApi.showViewFilters.add(STATUS_SHOW_VIEW_FILTER);
			} else if ( model.getId() == UnlockType.subscriptions_unlock ){
				SubscriptionsHudButton subButt = gdxViewApi.findView(SubscriptionsHudButton.class, root);
				gdxViewApi.showView(subButt, true);
				STATUS_SHOW_VIEW_FILTER.setLockedView(SubscriptionsHudButton.class, PlayerButtonsView.class, PlayerStatusHudView.class);
				gdxViewApi.showViewFilters.add(STATUS_SHOW_VIEW_FILTER);
			}
			break;
		}
	}

	/**
	 * Converts the centre of the named actor to normalized screen coordinates with y pointing up:
	 * stage to screen coordinates, divided by the stage size and flipped. E.g. a centre at screen
	 * (200, 150) on an 800x600 stage gives (0.25, 0.75). A null name or unknown actor leaves
	 * result untouched.
	 */
	void evalFocusActorPos(String actorName, PointFloat result, Group groupWithDialog) {
		if ( actorName == null ) {
			return;
		}
		Stage stage = groupWithDialog.getStage();
		// result is given in normalized screen coordinates
		Group root = stage.getRoot();
		Actor a = root.findActor(actorName);
		if ( a == null )
			return;
		
		ActorHelper.getCenter(a, tmpCenter);
		a.localToStageCoordinates( tmpCenter );
		stage.stageToScreenCoordinates(tmpCenter);
		float w = stage.getWidth();
		float h = stage.getHeight();
		result.set(tmpCenter.x / w, 1 - tmpCenter.y / h);
	}
	
	@Override
	public boolean handle(ZooGestureEvent event) {
		if ( model == null )
			return false;
		
		// Any touch-down passivates the dialog and is reported as handled; other gestures, and an
		// unbound adapter, return false.
		if ( event.type == GestureType.TOUCH_DOWN ) {
			model.passivateDialog();			
			return true;
		}
		return false;
	}

	private static class StatusShowViewFilter implements Filter<ModelAwareGdxView<?>> {
		private Class<? extends ModelAwareGdxView<?>>[] lockedView;

		public void setLockedView(Class<? extends ModelAwareGdxView<?>>... lockedView) {
			this.lockedView = lockedView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean accept(ModelAwareGdxView<?> value) {
			// With no locked classes, every view is accepted.
			if(lockedView == null || lockedView.length == 0){
				return true;
			}

			// Matching uses exact classes, not subclasses. A view whose class is in the list
			// yields false; any other view yields true.
			boolean result = true;
			for(Class<? extends ModelAwareGdxView<?>> clazz : lockedView){
				if(clazz == value.getClass()){
					result&= clazz != value.getClass();
				}
			}

			return result;
		}
	};

}
