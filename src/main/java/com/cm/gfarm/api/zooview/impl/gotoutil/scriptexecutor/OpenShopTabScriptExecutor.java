/*
 * Selects a shop section, an article, or both, as named by the script, and reports completion at
 * once; a script naming neither returns false without completing.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.OpenShopTabScript;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

public class OpenShopTabScriptExecutor extends ScriptExecutor<OpenShopTabScript> {
	
	@Override
	public boolean onStart() {
		Shop shop = myBatch.scriptsExecutor.zooControllerManager.getModel().<Zoo>getModel().shop;
		if (model.tabId == null && model.articleId == null) {
			return false;
		} else {
			
			if (model.tabId != null) {
				// tabId must exactly match a ShopSectionType constant name, or valueOf throws
				// IllegalArgumentException.
				shop.selectSection(ShopSectionType.valueOf(model.tabId));
			}
			
			if (model.articleId != null) {
				shop.selectArticle(model.articleId);
			}
		}
		
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}
	
	@Override
	public void onCleanUp() {
	}
	
	@Override
	public void onStop() {
	}
}
