/*
 * Shop adapter of the island event. On start it creates one pooled article per configured info,
 * resolving the article's object from zoo objects or road types, and computes its lock. Zoo events
 * for species stats, building stats, avatars and building skins recompute the lock of the article
 * whose key matches the payload id. Clicking an unlocked article selects a road type or charges
 * its price and grants the reward. Hiding the shop view while the event is winning triggers the
 * final.
 */
package com.cm.gfarm.api.zoo.model.events.island1.shop;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayArticle;
import com.cm.gfarm.api.zoo.model.events.island1.Island1EventAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistryMap;

public class Island1Shop extends Island1EventAdapter {
	@Info
	public InfoSet<Island1ArticleInfo> island1ShopArticles;

	@Autowired
	public PooledRegistryMap<Island1Article, String> articles;

	public void show() {
		log.debugMethod();

		fireEvent(ZooEventType.island1ShopShow, this);
	}

	@Override
	public void onStart() {
		log.debugMethod();

		addArticles();
	}

	@Override
	public void onClear() {
		// Returns pooled articles before the base clear runs.
		articles.removeAll();

		super.onClear();
	}

	// Articles
	void addArticles() {
		for (Island1ArticleInfo articleInfo : island1ShopArticles) {
			// Each article's lock is computed as soon as it is added.
			updateLocked(addArticle(articleInfo));
		}
	}

	Island1Article addArticle(Island1ArticleInfo articleInfo) {
		validate(articleInfo != null);
		Island1Article article = articles.createElement();
		article.shop = this;
		article.articleInfo = articleInfo;
		article.initShop(this, articleInfo);

		// Falls back to road types; if neither lookup finds the id, objInfo stays null and
		// getStatsCounter returns -1.
		article.objInfo = getZoo().zooApi.findObjInfo(articleInfo.id);
		if (article.objInfo == null) {
			article.objInfo = getZoo().roads.roadTypes.findById(articleInfo.id);
		}

		articles.add(article);

		return article;
	}

	@Override
	public void onZooEvent(PayloadEvent event, ZooEventType eventId) {
		// Other event ids are ignored.
		switch (eventId) {
		case statsSpeciesModified:
			SpeciesStats2 speciesStats = event.getPayload();
			updateLocked(speciesStats.getId());
			break;
		case statsBuildingModified:
			BuildingStats buildingStats = event.getPayload();
			updateLocked(buildingStats.getId());
			break;
		case avatarAdded:
			AvatarInfo avatarInfo = event.getPayload();
			updateLocked(avatarInfo.id);
			break;
		case buildingSkinBought:
			BuildingSkin buildingSkin = event.getPayload();
			updateLocked(buildingSkin.info.id);
			break;
		}
	}

	public void onArticleClick(BlackFridayArticle article) {
		if (article.section.isOffer()) {
			return;
		}
		if (article.locked.getBoolean()) {
			return;
		}

		Zoo zoo = getZoo();
		ObjInfo objInfo = article.objInfo;
		ObjType objType = article.objInfo.getObjType();
		switch (objType) {
		case ROAD:
			zoo.roads.selectRoadType((RoadTypeInfo) objInfo);
			break;
		default:
			ResourceType priceType = ResourceType.TOKEN;
			long price = article.articleInfo.price.get();
			boolean ok = zoo.metrics.resources.sub(
					ExpenseType.blackFridayArticle,
					article,
					priceType,
					price);
			if (ok) {
				zoo.consumeReward(objInfo, IncomeType.blackFridayArticle, article);
			}
		}
	}

	void updateLocked(BlackFridayArticle article) {
		boolean purchaseEnabled = model.zooApi.isPurchaseEnabled(getZoo(), article.objInfo);
		article.locked.setBoolean(!purchaseEnabled);
	}

	// Stats
	void updateLocked(String id) {
		// The null check in the next overload covers ids that have no article.
		updateLocked(articles.findByKey(id));
	}

	void updateLocked(Island1Article article) {
		if (article == null) {
			return;
		}

		// Locked is the negation of the zoo's purchase check for the article's object.
		boolean purchaseEnabled = model.zooApi.isPurchaseEnabled(getZoo(), article.objInfo);
		article.locked.setBoolean(!purchaseEnabled);

	}

	public void onArticleClick(Island1Article article) {
		if (article.locked.getBoolean()) {
			return;
		}

		Zoo zoo = getZoo();
		ObjInfo objInfo = article.objInfo;
		ObjType objType = article.objInfo.getObjType();
		switch (objType) {
		// Roads are not bought here; choosing one only selects the road type.
		case ROAD:
			zoo.roads.selectRoadType((RoadTypeInfo) objInfo);
			break;

		default:
			// Charges the bound price; the reward is granted only if the charge succeeded.
			boolean ok = article.price.sub(ExpenseType.island1ShopArticle, article);
			if (ok) {
				zoo.consumeReward(objInfo, IncomeType.island1ShopArticle, article);
			}
		}
	}

	public void onViewVisible(boolean visible) {
		log.debugMethod("visible", visible);

		// Closing the shop while winning shows the final, which passivates the event.
		if (!visible && model.isWinning()) {
			model.showFinal();
		}
	}
}
