/*
 * Listens to the unit manager of the bound controller manager and turns selected zoo events into
 * localized texts from zooViewApi, shown through platformApi. The listener is added in onBind and
 * removed in onUnbind, so toasts appear only while bound. Any other event type or command type is
 * ignored.
 */
package com.cm.gfarm.toast;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.metrics.TokensSkuInfo;
import com.cm.gfarm.api.zoo.model.net.api.commands.AbstractZooCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.AddResourceCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.ZooCommandType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Bindable;

/** 
 * Shows platform toasts for zoo events such as token purchases and added resources.
 */
public class ZooToastAdapter extends Bindable.Impl<ZooControllerManager> {
	
	@Autowired
	PlatformApi platformApi;

	@Autowired
	ZooViewApi zooViewApi;

	/**
	 * The event type is cast to ZooEventType and each payload to the class its case expects, so
	 * events from this unit manager must carry those types or the cast throws.
	 */
	UnitManagerEventListener unitManagerEventListener = new UnitManagerEventListener() {
		
		@Override
		public void unitManagerEvent(UnitManager unitManager, UnitManagerEvent event) {
			final ZooEventType type = (ZooEventType)event.getType();
			switch (type) {
			case tokensPurchase: {
				TokensSkuInfo tokensSkuInfo = (TokensSkuInfo) event.getPayload();
				// The purchased token amount from TokensSkuInfo fills the formatted message.
				String text = zooViewApi.getCommonMessageFormatted("tokensPurchase", tokensSkuInfo.amount);
				platformApi.showToast(text);
				break;
			}
			case tokensPurchaseError: {
				String text = zooViewApi.getCommonMessage("tokensPurchaseError");
				platformApi.showToast(text);
				break;
			}
			case tokensPurchaseNetworkDisconnectedError: {
				String text = zooViewApi.getCommonMessage("networkDisconnected");
				platformApi.showToast(text);
				break;
			}
			case zooCommandProcessed: {
				AbstractZooCommand command = (AbstractZooCommand) event.getPayload();
				ZooCommandType commandType = command.getType();
				switch (commandType) {
				case addResource: {
					AddResourceCommand addResourceCommand = (AddResourceCommand) command;
					// The message key is built from the resource type's enum name, so each
					// resource type needs its own addResourceCommand entry in the common messages;
					// the command amount is then formatted into it.
					String key = "addResourceCommand." + addResourceCommand.type.name();
					String text = zooViewApi.getCommonMessageFormatted(key, addResourceCommand.amount);
					platformApi.showToast(text);
					break;
				}
				default:
					break;
				}
				break;
			}
			default:
				break;

			}
		}			
		
	};

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	protected void onBind(ZooControllerManager controllerManager) {
		super.onBind(controllerManager);
		// The same listener instance is registered here and removed in onUnbind, so the listener
		// list cannot gain duplicates across bind cycles that unbind in between.
		controllerManager.unitManager.getEventListeners().add(unitManagerEventListener);
	}
	
	@Override
	protected void onUnbind(ZooControllerManager controllerManager) {
		// Without this removal, the unit manager would keep calling the listener and showing
		// toasts after this adapter is unbound.
		controllerManager.unitManager.getEventListeners().remove(unitManagerEventListener);
		super.onUnbind(controllerManager);
	}
	
}
