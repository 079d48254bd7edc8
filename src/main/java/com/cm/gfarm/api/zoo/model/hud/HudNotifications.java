/*
 * Keeps the zoo HUD's notifications and buttons in two registries, each given a comparator that
 * puts higher type priority first. It also chooses which logic object fills them: start binds the
 * visit logic when the zoo is being visited and the default logic otherwise. Notifications come
 * from a pool through obtainNotification and enter through addNotification, which first drops any
 * notification of the same type. Buttons are added and removed by type or by instance, and the
 * caller decides whether a removed button is released (unbound and reset). clear unbinds both
 * logic objects, empties both registries and releases every button.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import java.util.Comparator;

import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class HudNotifications extends ZooAdapter {
	
	/**
	 * Puts higher priority first because it compares o2 against o1: for priorities 5 and 2,
	 * compare returns -1, so the priority-5 notification sorts ahead.
	 */
	public static final Comparator<HudNotification> notificationsSortComparator = new Comparator<HudNotification>() {

		@Override
		public int compare(HudNotification o1, HudNotification o2) {
			return Integer.compare(o2.type.priority, o1.type.priority);
		}
		
	};
	
	/**
	 * Same descending order as notificationsSortComparator, keyed on the button type's priority.
	 */
	static final Comparator<HudButtonAbstractModel<?>> buttonsSortComparator = new Comparator<HudButtonAbstractModel<?>>() {

		@Override
		public int compare(HudButtonAbstractModel<?> o1, HudButtonAbstractModel<?> o2) {
			return Integer.compare(o2.getHudButtonType().priority, o1.getHudButtonType().priority);
		}
		
	};
	
	@Autowired
	public DefaultHudNotificationLogic defaultLogic;
	
	@Autowired
	public VisitHudNotificationLogic visitLogic;
	
	@Autowired
	public PooledRegistry<HudNotification> notifications;

	/**
	 * Unlike notifications, this registry is created here rather than injected, and its buttons
	 * are released by clear or by removeHudButton with releaseModel true.
	 */
	public Registry<HudButtonAbstractModel<?>> buttons = LangHelper.registry();
	
	@Override
	public void init() {
		super.init();
		
		buttons.setComparator(buttonsSortComparator);
		notifications.setComparator(notificationsSortComparator);
	}
	
	@Override
	public void start() {
		super.start();
		// Only one of the two logic objects is bound per start, so clear and onUnbind call
		// unbindSafe on both, since either may be the bound one.
		if(zoo.isVisiting()) {
			visitLogic.bind(this);
		} else {
			defaultLogic.bind(this);
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		defaultLogic.unbindSafe();
		visitLogic.unbindSafe();
		
		while(!notifications.isEmpty()) {
			removeNotification(notifications.get(0));
		}
		
		while(!buttons.isEmpty()) {
			// Every button is unbound and reset on clear, the same release removeHudButton
			// performs with releaseModel true.
			HudButtonAbstractModel<?> button = buttons.remove(0);
			button.unbindSafe();
			button.reset();
		}
	}

	@Override
	public void onUnbind(Zoo zoo) {
		defaultLogic.unbindSafe();
		visitLogic.unbindSafe();
		super.onUnbind(this.zoo);
	}
	
	/**
	 * The pooled element is only prepared, not registered; the caller fills it and passes it to
	 * addNotification.
	 */
	public HudNotification obtainNotification(HudNotificationType type) {
		HudNotification notification = notifications.createElement();
		notification.type = type;
		notification.parent = this;
		return notification;
	}
	
	public void addNotification(HudNotification notification) {
		// Removing every notification of the same type first leaves this one as the only one of
		// its type. The before-add event fires after that removal and before the add, so listeners
		// see neither the old entry nor the new one.
		removeNotifications(notification.type);
		
		fireEvent(ZooEventType.hudNotificationBeforeAdd, notification);
		
		notifications.add(notification);
	}
	
	public void removeNotification(HudNotification notification) {
		notifications.remove(notification);
	}
	
	public void removeNotifications(HudNotificationType notificationType) {
		removeNotifications(null, notificationType);
	}
	
	/**
	 * A null id removes every notification of the type, else only those whose id (the type's
	 * name) is that id. After a removal, i is stepped back so the entry that shifted into that
	 * slot is still checked.
	 */
	public void removeNotifications(String id, HudNotificationType notificationType) {
		for (int i = 0; i < notifications.size(); i++) {
			HudNotification notification = notifications.get(i);
			if(notification.type == notificationType) {
				if (id == null || id.equals(String.valueOf(notification.getId()))) {
					removeNotification(notification);
					i--;
				}
			}
		}
	}
	
	public boolean containsNotifications(HudNotificationType notificationType) {
		for (int i = 0; i < notifications.size(); i++) {
			HudNotification notification = notifications.get(i);
			if(notification.type == notificationType) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Fires the click event before building the script. A notification without a goToScriptFactory
	 * yields null, so callers must handle a missing script batch.
	 */
	public ScriptBatch click(HudNotification notification) {
		fireEvent(ZooEventType.hudNotificationClick, notification);
		
		return 
			notification.goToScriptFactory == null 
				? null 
				: notification.goToScriptFactory.call(notification); 
	}

	public boolean hudButtonExists(HudButtonType type) {
		for (int i = 0; i < buttons.size(); i++) {
			HudButtonAbstractModel<?> button = buttons.get(i);
			if(button.getHudButtonType() == type) {
				return true;
			}
		}
		
		return false;
	}

	public void removeHudButton(HudButtonType type, boolean releaseModel) {
		// Walks backwards so a removal does not shift entries still to be checked. Every button of
		// the type is removed, and releaseModel decides whether this method or the caller unbinds
		// and resets it.
		for (int i = buttons.size() - 1; i >= 0; i--) {
			HudButtonAbstractModel button = buttons.get(i);
			if(button.getHudButtonType() == type) {
				buttons.removeSafe(button);
				if(releaseModel) {
					button.unbindSafe();
					button.reset();
				}
			}
		}
	}

	/**
	 * Matches by identity, so only that instance is removed even when other buttons share its
	 * type.
	 */
	public void removeHudButton(HudButtonAbstractModel<?> m, boolean releaseModel) {
		for (int i = buttons.size() - 1; i >= 0; i--) {
			HudButtonAbstractModel button = buttons.get(i);
			if(button == m) {
				buttons.removeSafe(button);
				if(releaseModel) {
					button.unbindSafe();
					button.reset();
				}
			}
		}
	}

	public void addHudButton(HudButtonAbstractModel<?> m) {
		buttons.add(m);
	}

	public HudButtonAbstractModel<?> findButton(HudButtonType buttonType) {
		HudButtonAbstractModel<?> result = null;
		// the last matching button wins
		for (HudButtonAbstractModel<?> hudButton : buttons ) {
			if(hudButton.getHudButtonType() == buttonType) {
				result = hudButton;
			}
		}
		return result;
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		// Lists each notification with a row number and its type, in registry order.
		html.commandsForm("refresh");
		html.tableHeader("#", "type");
		for (HudNotification hudNotification : notifications) {
			html.tr().tdRowNum().td(hudNotification.type).endTr();
		}
		html.endTable();
	}
	
}
