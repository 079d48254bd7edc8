/*
 * Tracks which popups are present: dialogs on the current screen, queued and running screen
 * commands, and the open zoo controller. It does this by counting events from holder and registry
 * listeners attached on bind. Every change is written into a single reused callback object and
 * passed to each registered listener, so listeners must read its fields during the call rather
 * than keep it. Each dialog view gets a pooled state listener that tracks its show and hide
 * transitions and the visible count. The query methods answer from these counters and the live
 * screen dialog list.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import java.util.Iterator;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.time.model.Command;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

@Bean(singleton = true)
public class PopupStateDetector extends BindableImpl<ZooView> {

	/**
	 * Event payload; one instance is overwritten for every event, so each fire replaces the
	 * previous values.
	 */
	public static class PopupStateDetectorCallback implements IdAware<String> {
		/** null for command events */
		public PopupType popupType;
		public PopupState popupState;
		
		public DialogView<?, ?> dialogView;
		public AbstractZooController<?> controller;
		
		@Override
		public String toString() {
			return "PopupStateDetectorCallback [popupType=" + popupType + 
				", popupState=" + popupState + ", dialogView.viewType=" + dialogView +
				", controller=" + controller + "]";
		}
		@Override
		public String getId() {
			// The id is the popup type's name, or an empty string for command events, which have
			// no type.
			return popupType==null ? "" : popupType.name();
		}
	}

	/**
	 * One instance per dialog view, bound to that view and taken from a pool; it turns the
	 * dialog's state changes into counter updates and events on the parent detector.
	 */
	public static class DialogStateListener extends BindableImpl<DialogView<?, ?>> implements Poolable, HolderListener<DialogState> {

		private PopupStateDetector parent;
		
		@Override
		public void beforeSet(HolderView<DialogState> holder, DialogState newState, DialogState oldState) {
		}

		@Override
		public void afterSet (HolderView<DialogState> holder, DialogState newState, DialogState oldState) {
			if (isBound() && newState != null) {
				switch (newState) {
					case SHOWN:
						// Effects are initialized for the dialog's view on SHOWN and cleaned up on
						// HIDING.
						parent.zooControllerManager.zooViewApi.initTfxEffects(getModel().viewType.getSimpleName(), getModel().view.getView());						
						// The visible count rises on SHOWN and falls on HIDDEN, or falls in
						// removeDialogStateListener if the dialog is removed while still HIDING or
						// SHOWN.
						parent.numVisibleDialogs++;
						parent.callback.popupState = PopupState.DIALOG_SHOWN;
						parent.callback.dialogView = getModel();
						parent.callback.popupType = PopupTypeMap.getPopup(parent.callback.dialogView.viewType);
						parent.callback.controller = null;
						parent.fire();
						break;
					case HIDDEN:
						parent.numVisibleDialogs--;
						parent.callback.popupState = PopupState.DIALOG_HIDDEN;
						parent.callback.dialogView = getModel();
						parent.callback.popupType = PopupTypeMap.getPopup(parent.callback.dialogView.viewType);
						parent.callback.controller = null;
						parent.fire();
						break;
					case HIDING:
						parent.zooControllerManager.zooViewApi.cleanUpTfxEffects(getModel().view.getView());
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void reset() {
			// Drops the detector reference when the instance goes back to the pool.
			parent = null;
		}

		
	}
	
	/**
	 * One entry per dialog view currently tracked on the screen, in the order dialogs were added.
	 */
	private final Array<DialogStateListener> dialogStateListeners = new Array<DialogStateListener>();
	
	private final Array<Callable.CP<PopupStateDetectorCallback>> listeners = new Array<Callable.CP<PopupStateDetectorCallback>>();
	
	@Autowired
	public Pool<DialogStateListener> dialogStateListenersPool;

	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public ZooControllerManager zooControllerManager;

	/**
	 * Dialogs registered on the current screen whatever their state; reset to 0 when the screen
	 * changes.
	 */
	private int numDialogs;
	
	private int numVisibleDialogs;
	
	/**
	 * Queued commands; only a removal fires an event, an addition just counts.
	 */
	private int numCommands;

	private boolean screenExists;

	private boolean runningCommandExists;

	private boolean controllerExists;

	private final PopupStateDetectorCallback callback = new PopupStateDetectorCallback();
	
	@Override
	public void onBind(ZooView model) {
		super.onBind(model);
		
		// Counters are zeroed before the listeners are attached, so the state is rebuilt from what
		// the listeners report.
		numDialogs = 0;
		numVisibleDialogs = 0;
		numCommands = 0;
		runningCommandExists = false;
		controllerExists = false;
		screenExists = false;
		screenApi.screenHolder.addListener(screenListener, true);
		screenApi.commandManager.getCommands().addListener(commandsListener, true);
		screenApi.commandManager.getRunningCommand().addListener(runningCommandListener, true);
		zooControllerManager.controller.addListener(controllerListener, true);
		// Registered like any external listener, so every event also reaches the zoo's data
		// collector.
		listeners.add(dataCollectorCallback);
	}

	@Override
	public void onUnbind(ZooView model) {
		super.onUnbind(model);
		
		screenApi.screenHolder.removeListener(screenListener);
		// Only the current screen's dialogs are detached; an earlier screen's dialogs were
		// detached when the screen changed.
		Screen s = screenApi.getScreen();
		if(s != null){
			removeAllDialogStateListeners(s);			
		}

		screenApi.commandManager.getCommands().removeListener(commandsListener);
		screenApi.commandManager.getRunningCommand().removeListener(runningCommandListener);
		zooControllerManager.controller.removeListener(controllerListener);
		listeners.removeValue(dataCollectorCallback, true);
	}

	public void addListener (Callable.CP<PopupStateDetectorCallback> c) {
		listeners.add(c);
	}

	public void removeListener (Callable.CP<PopupStateDetectorCallback> c) {
		listeners.removeValue(c, true);
	}
	
	public boolean hasScreen() {
		return screenExists;
	}
	
	public boolean hasController() {
		return controllerExists;
	}
	
	public boolean hasAnyVisibleOrScheduledPopupsExcept(Class<?> viewClass) {
		// Returns true if more than one dialog exists, any command is queued or running, or the
		// open controller is not exactly viewClass. With a single dialog, the result is whether
		// its viewType differs from viewClass.
		if (numDialogs > 1 || numCommands > 0 || runningCommandExists) {
			return true;
		}
		if (controllerExists) {
			Class<?> controllerClass = zooControllerManager.controller.get().getClass();
			if (controllerClass != viewClass) {
				return true;
			}
		}
		if (numDialogs == 1) {
			Screen screen = screenApi.getScreen();
			Iterator<?> iterator = screen.dialogViews.iterator();
			if (iterator.hasNext()) {
				DialogView<?, ?> d = (DialogView<?,?>) iterator.next();
				// The iterator is abandoned after one element, so it is handed back to the
				// registry explicitly.
				screen.dialogViews.terminateIterator(iterator);
				return d.viewType!=viewClass;
			}
			return false;
		}
		return false;
	}
	
	public boolean hasAnyVisibleOrScheduledPopups() {
		return numDialogs > 0 || numCommands > 0 || controllerExists || runningCommandExists;
	}

	public boolean hasAnyVisibleOrScheduledPopupsIgnoreController() {
		return numDialogs > 0 || numCommands > 0 || runningCommandExists;
	}
	
	public boolean hasAnyVisiblePopups() {
		return numVisibleDialogs>0;
	}
	
	public boolean hasVisiblePopup(PopupType popupType, boolean includeHiding) {
		// A popup counts if the controller class or a dialog's view class is viewClass or a
		// subclass of it. A dialog qualifies only when SHOWN, or also when SHOWING if
		// includeHiding is true.
		Class<?> viewClass = PopupTypeMap.getPopupClass(popupType);
		if (controllerExists) {
			Class<?> controllerClass = zooControllerManager.controller.get().getClass();
			if(viewClass.isAssignableFrom(controllerClass))
				return true;
		}
		if (numDialogs>0) {
			 Screen screen = screenApi.getScreen();
			 for(Iterator<?> iterator = screen.dialogViews.iterator(); iterator.hasNext();){
				 DialogView<?, ?> dv = (DialogView<?,?>) iterator.next();
				 DialogState state = dv.state.get();
		         if (state == DialogState.SHOWN || includeHiding && state == DialogState.SHOWING) {
		        	 if(viewClass.isAssignableFrom(dv.view.getClass())) {
		        		 screen.dialogViews.terminateIterator(iterator);
		        		 return true;
		        	 }
		         }
		     }	
		}
		return false;
	}
	
	private void addDialogStateListener(DialogView<?, ?> view) {
		// parent is set before bind so the listener can reach the detector as soon as it receives
		// state notifications.
		DialogStateListener l = dialogStateListenersPool.get();
		l.parent = this;
		l.bind(view);
		dialogStateListeners.add(l);
		view.state.addListener(l, true);
	}
	
	private void removeDialogStateListener(DialogView<?, ?> view) {
		DialogStateListener lToRemove = null;
		// Finds the listener by the view it is bound to, then detaches it and returns it to the
		// pool.
		for (DialogStateListener l : dialogStateListeners) {
			if (l.getModel() == view) {
				lToRemove = l;
				break;
			}
		}
		dialogStateListeners.removeValue(lToRemove, true);
		view.state.removeListener(lToRemove);
		dialogStateListenersPool.put(lToRemove);
		

		// A dialog removed while HIDING or SHOWN will never report HIDDEN here, so the visible
		// count and the DIALOG_HIDDEN event are produced now.
		if(view.state.get() == DialogState.HIDING || view.state.get() == DialogState.SHOWN){
			numVisibleDialogs--;
			callback.popupState = PopupState.DIALOG_HIDDEN;
			callback.dialogView = view;
			callback.popupType = PopupTypeMap.getPopup(callback.dialogView.viewType);
			callback.controller = null;
			fire();
		}
		
	}
	
	/**
	 * numDialogs is not changed here; the screen listener zeroes it after this returns.
	 */
	private void removeAllDialogStateListeners(Screen screen) {
		for(DialogView<?, ?> view: screen.dialogViews){
			removeDialogStateListener(view);
		} 
		screen.dialogViews.removeListener(dialogsListener);
	}
	
	private HolderListener<Screen> screenListener = new HolderListener.Adapter<Screen>(){

		@Override
		public void afterSet(HolderView<Screen> holder, Screen newValue, Screen oldValue) {
			// On a screen switch the old screen's dialogs are detached and both dialog counters
			// zeroed before the new screen's dialog list is watched.
			if (oldValue != null) {
				removeAllDialogStateListeners(oldValue);
				numDialogs = 0;
				numVisibleDialogs = 0;
			}
			screenExists = newValue != null;
			if(screenExists){
				newValue.dialogViews.addListener(dialogsListener, true);
			}
		}
	};

	
	private RegistryListener<DialogView<?,?>> dialogsListener = new RegistryListener.Adapter<DialogView<?,?>>() {

		public void afterAdd(RegistryView<DialogView<?, ?>> registry, DialogView<?, ?> model, int index) {
			numDialogs++;
			
			// The state listener is attached before DIALOG_ADDED fires, so later state changes of
			// this dialog are already tracked.
			addDialogStateListener(model);
			callback.popupState = PopupState.DIALOG_ADDED;
			callback.dialogView = model;
			callback.popupType = PopupTypeMap.getPopup(callback.dialogView.viewType);
			callback.controller = null;
			fire();
		}	
		
		public void afterRemove(RegistryView<DialogView<?, ?>> registry, DialogView<?, ?> model, int index) {
			numDialogs--;
			
			removeDialogStateListener(model);
			callback.popupState = PopupState.DIALOG_REMOVED;
			callback.dialogView = model;
			callback.popupType = PopupTypeMap.getPopup(callback.dialogView.viewType);
			callback.controller = null;
			fire();
		}
	};
	
	
	
	private RegistryListener<Command> commandsListener = new RegistryListener.Adapter<Command>() {

		public void afterAdd(RegistryView<Command> registry, Command model, int index) {
			numCommands++;
		}	
		
		public void afterRemove(RegistryView<Command> registry, Command model, int index) {
			numCommands--;
			callback.popupState = PopupState.COMMAND_REMOVED;
			callback.dialogView = null;
			callback.popupType = null;
			callback.controller = null;
			fire();
		}
	};
	
	
	
	private HolderListener<Command> runningCommandListener = new HolderListener.Adapter<Command>() {

		public void afterSet(HolderView<Command> holder, Command newValue, Command oldValue) {
			// Both the start and the end of a running command fire; the event carries no dialog,
			// type or controller.
			runningCommandExists = newValue != null;
			callback.dialogView = null;
			callback.popupType = null;
			callback.controller = null;
			if (runningCommandExists) {
				callback.popupState = PopupState.COMMAND_STARTED;
				fire();
			} else {
				callback.popupState = PopupState.COMMAND_FINISHED;
				fire();
			}
		}	
	};

	
	
	
	private HolderListener<AbstractZooController<?>> controllerListener = new HolderListener.Adapter<AbstractZooController<?>>() {

		public void afterSet(HolderView<AbstractZooController<?>> holder, AbstractZooController<?> newValue, AbstractZooController<?> oldValue) {
			controllerExists = newValue != null;
			if (controllerExists) {
				callback.popupState = PopupState.CONTROLLER_OPENED;
				callback.dialogView = null;
				callback.popupType = PopupTypeMap.getPopup(newValue.getClass());
				callback.controller = newValue;
				fire();
			} else {
				callback.popupState = PopupState.CONTROLLER_CLOSED;
				callback.dialogView = null;
				// On close the event carries the controller that was closed and its popup type,
				// not null.
				callback.popupType = oldValue == null? null : PopupTypeMap.getPopup(oldValue.getClass());
				callback.controller = oldValue;
				fire();
			}
		}	
	};

	private Callable.CP<PopupStateDetectorCallback> dataCollectorCallback = new Callable.CP<PopupStateDetectorCallback>() {
		@Override
		public void call(PopupStateDetectorCallback data) {
			// Forwards the event to the zoo's data collector only while both this detector and its
			// ZooView are bound.
			if (isBound() && getModel().isBound()) {
				Zoo zoo = getModel().getModel();
				zoo.dataCollector.popupStateChanged(data.popupType, data.popupState);
			}
		}
	};
	
	private void fire() {
		// Listeners are called synchronously in registration order, all with the same callback
		// instance.
		for (Callable.CP<PopupStateDetectorCallback> l : listeners) {
			l.call(callback);
		}
		
	}
}
