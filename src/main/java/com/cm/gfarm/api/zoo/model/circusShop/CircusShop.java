/*
 * Builds the circus shop's article map lazily from the circus info's item ids, looking each id up
 * in the building and character catalogs. Each article gets its type, info, a price bound to the
 * player's resources, profit, and an optional capacity and level lock. clear empties and drops the
 * map, so the next getArticles call rebuilds it from current data.
 */
package com.cm.gfarm.api.zoo.model.circusShop;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.circus.CircusInfo;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class CircusShop extends ZooAdapter {

    /**
     * Null until the first getArticles call, and again after clear.
     */
    public RegistryMap<CircusShopArticle, String> articles;

    @Info
    public CircusInfo circusInfo;
    @Autowired
    public BuildingApi buildingApi;
    @Autowired
    public VisitorApi visitorApi;

    @Override
	@SuppressWarnings("unchecked")
    public void clear() {
        super.clear();
		if(articles != null){
			articles.clear();
			// Nulling the field, rather than only emptying the map, makes getArticles rebuild the
			// map instead of returning an empty one.
			articles = null;
		}
    }

    public RegistryMap<CircusShopArticle, String> getArticles() {
        if (articles == null) {
            articles = RegistryMapImpl.createMap();
            InfoSet<BuildingInfo> buildings = buildingApi.buildings;
            InfoSet<NyaCharacterInfo> characters = visitorApi.nyaCharacters;
            // Ids are handled in listed order, and each one adds exactly one article.
            for (String id : circusInfo.cirusShopItems) {
                CircusShopArticle article = new CircusShopArticle();
                article.shop = this;

                {// building
                    // If an id matches both catalogs, the character block runs second and
                    // overwrites type, info, price and profit.
                    BuildingInfo info = buildings.findById(id);
                    if (info != null) {
                        article.type = ObjType.BUILDING;
                        article.buildingInfo = info;
                        article.info = info;
                        // Buildings use their own price type, unlike characters below.
                        article.price.set(info.priceType, info.price);
                        article.price.bind(resources);
                        article.profit = info.boxOfficeProfit;

                        // A maxAmount of zero or less leaves capacity null, which allocate treats
                        // as no count limit.
                        if (info.maxAmount > 0) {
                            BuildingStats buildingStats = zoo.stats.getBuildingStats(info.id);
                            article.capacity = buildingStats.capacity;
                        }

                        // An unlockLevel of zero or less leaves no level lock, so the article is
                        // available at any level.
                        if (info.unlockLevel > 0) {
                            LevelLock levelLock = new LevelLock();
                            article.levelLock = levelLock;
                            levelLock.unlockLevel = info.unlockLevel;
                            levelLock.bind(zoo);
                        }
                    }
                }

                {// character
                    NyaCharacterInfo info = characters.findById(id);
                    if (info != null) {
                        article.type = ObjType.NYA_CHARACTER;
                        article.characterInfo = info;
                        article.info = info;
                        // Characters are always priced in NYA.
                        article.price.set(ResourceType.NYA, info.price);
                        article.price.bind(resources);
                        article.profit = info.boxOfficeProfit;
                        if (info.maxAmount > 0) {
                            // The capacity comes from the zoo's character model for this info.
                            article.capacity = zoo.nyaCharacters.getCapacity(info);
                        }
                        if (info.unlockLevel > 0) {
                            LevelLock levelLock = new LevelLock();
                            article.levelLock = levelLock;
                            levelLock.unlockLevel = info.unlockLevel;
                            levelLock.bind(zoo);
                        }
                    }
                }

                // An id found in neither catalog leaves type null, so validate receives false
                // together with that id.
                validate(article.type != null, id);
                articles.add(article);
            }
        }

        return articles;
    }

}
