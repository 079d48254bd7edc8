/*
 * Builds the zoo shop's catalogue of articles, with one section for each SectionType, and keeps
 * each article's locked, viewed, price and availability state in step with the player's level and
 * the zoo's contents. start creates articles from the species and building info sets and then runs
 * updateArticles. Level changes and building create, building remove and warehouse store events
 * run that update again. The new-items flag is true while any unlocked article is unviewed, and
 * setViewed clears an article's flag and then saves. allocate hands a chosen article to the
 * building or species allocation near the viewport centre, and clear returns articles to the pool.
 */
package com.cm.gfarm.api.zoo.model.shop.impl;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.shop.SectionType;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.MathApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.reflect.ReflectHelper;

public class ShopImpl extends ZooAdapter implements Shop {

	/**
	 * Names and values for the habitat price expression: p is the base price and n is the habitat
	 * count. The value array is static and is overwritten on every habitat price calculation.
	 */
	final static String[] HABITAT_PRICE_FORMULA_PARAMS = { "p", "n" };
	final static float[] HABITAT_PRICE_FORMULA_VALUES = new float[HABITAT_PRICE_FORMULA_PARAMS.length]; 

	@Autowired
	BuildingApi buildingApi;

	@Autowired
	MathApi mathApi;

	@Autowired
	ShopSerializer serializer;

	@Autowired
	SpeciesApi speciesApi;

	/**
	 * One section for each SectionType, indexed by ordinal. getSection and createArticles both
	 * rely on this mapping.
	 */
	final ShopSectionImpl[] sections = ReflectHelper.createArray(ShopSectionImpl.class, SectionType.values().length, true);

	/**
	 * True when at least one unlocked article is unviewed. updateArticles recomputes it.
	 */
	final MBooleanHolder statusNewItems = new MBooleanHolder(false);

	final Holder<SectionType> selectedType = Holder.Impl.create(SectionType.HABITATS);

	@Override
	public void init() {
		super.init();
		receiveBroadcasts = true;
	}

	@Override
	protected void onLevelChange(int value) {
		updateArticles();
	}

	@Override
	public void start() {
		super.start();

		// Articles must exist before updateArticles runs, because the update only walks articles
		// already in the sections.
		createArticles();
		updateArticles();
	}

	@Override
	public void clear() {
		super.clear();
		Pool pool = poolApi.getPool(ShopArticle.class);
		for (ShopSectionImpl section : sections) {
			// Returns the articles to the ShopArticle pool they came from in createArticle.
			section.articles.clear(pool);
		}
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
		case buildingCreate:
		case buildingRemove:
		case warehouseStore:
			updateArticles();
			break;
		}
	}

	//--------------------------------------------------------------
	// internal
	//--------------------------------------------------------------

	void updateArticles() {
		// An article is locked while its unlockLevel is above the current level. For example, with
		// unlockLevel 5 the article is locked at level 4. At level 5 it becomes unlocked, so its
		// viewed flag is reset and it counts as new.
		int level = getLevelValue();
		boolean newItems = false;

		for (ShopSectionImpl section : sections) {
			for (ShopArticle<?> article : section.articles) {

				// update locked/viewed status
				boolean lastLocked = article.locked.getBoolean();
				boolean locked = article.unlockLevel.getValue() > level;
				boolean justUnlocked = !locked && lastLocked;

				// Locked articles are marked viewed so they never count as new. On the pass where
				// an article unlocks it is marked unviewed, except in SPECIAL, whose articles
				// createArticles already marks viewed.
				if (locked) {
					article.viewed.setBoolean(true);
				} else if (justUnlocked && article.section != SectionType.SPECIAL) {
					article.viewed.setBoolean(false);
				}
				article.locked.setBoolean(locked);
				newItems |= !locked && !article.viewed.getBoolean();

				boolean available = !locked;
				if (available) {
					// Building prices are recomputed on every pass because the habitat price
					// depends on the current habitat count. A building is also unavailable while
					// its capacity is not appendable.
					if (article.isBuilding()) {
						BuildingInfo buildingInfo = article.getBuildingInfo();
						// update price
						article.buildingStats = zoo.stats.getBuildingStats(buildingInfo.id);
						setPrice(article, buildingInfo.price, buildingInfo.priceType, buildingInfo);
						
						// check other action requirements
						Capacity capacity = article.buildingStats.capacity;
						if (!capacity.appendable.getBoolean()) {
							available = false;
						}
					}
				}
				// This ends true only for unlocked articles that pass the building capacity check.
				// Species articles only need to be unlocked.
				article.price.availableFilter.setBoolean(available);
			}
		}
		
		statusNewItems.setBoolean(newItems);
	}

	void createArticles() {
		// species are processed in other way
		for (SectionType sectionType : SectionType.values()) {
			ShopSectionImpl section = sections[sectionType.ordinal()];
			section.id = sectionType;
			switch (sectionType) {
			case SPECIES:
				InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
				for (SpeciesInfo speciesInfo : speciesInfoSet.getList()) {
					// Outside designer mode, species with unlockLevel 0 are left out of the shop.
					if (!debugSettings.designerMode && speciesInfo.unlockLevel == 0) {
						continue;
					}
					ShopArticle<SpeciesInfo> article = createArticle(speciesInfo);
					// buildingInfo is null here, so species prices never use the habitat formula.
					setPrice(article, speciesInfo.price, speciesInfo.priceType, null);
					article.unlockLevel.setValue(speciesInfo.unlockLevel);
					section.addArticle(article);
				}
				break;

			default:
				break;
			}
		}

		// buildings processed in common way
		List<BuildingInfo> buildingInfoList = buildingApi.getBuildingInfoSet().getList();
		for (BuildingInfo buildingInfo : buildingInfoList) {
			// A null section means the building has a NYA price and is not listed.
			SectionType sectionType = getBuidingSection(buildingInfo);

			if (sectionType != null) {
				ShopSectionImpl section = sections[sectionType.ordinal()];
				ShopArticle<BuildingInfo> article = createArticle(buildingInfo);
				// "special" section satisfies different rules
				if (sectionType == SectionType.SPECIAL) {
					article.viewed.setBoolean(true);
				}
				article.buildingStats = zoo.stats.getBuildingStats(buildingInfo.id);
				setPrice(article, buildingInfo.price, buildingInfo.priceType, buildingInfo);
				article.unlockLevel.setValue(buildingInfo.unlockLevel);
				section.addArticle(article);
			}
		}
	}

	<T extends AbstractIdEntity> ShopArticle<T> createArticle(T info) {
		// The article comes from the pool. Its price starts as MONEY and is bound to the zoo
		// resources, and setPrice later replaces the type and amount.
		ShopArticle<T> result = poolApi.get(ShopArticle.class);
		result.info = info;
		result.shop = this;
		result.price.setType(ResourceType.MONEY);
		result.price.bind(resources);
		return result;
	}

	void setPrice(ShopArticle<?> article, int price, ResourceType priceType, BuildingInfo buildingInfo) {
		// A missing price type falls back to MONEY.
		if (priceType == null) {
			priceType = ResourceType.MONEY;
		}
		
		int p = price;
		
		// article is habitat, we should to expand formula
		if (buildingInfo != null && buildingInfo.type == BuildingType.HABITAT) {
			// The habitat count is the placed Habitat components plus the habitat amounts stored
			// in warehouse slots. For example, 3 placed plus one slot with amount 2 gives n = 5.
			// With a base price of 100, the formula is evaluated with p=100 and n=5 and the result
			// is rounded. When the count is 0, the base price is used unchanged.
			int habitatCount = unitManager.countComponents(Habitat.class);
			RegistryView<WarehouseSlot> slots = zoo.warehouse.getBuildings();
			for (WarehouseSlot slot : slots) {
				if (slot.buildingInfo.type == BuildingType.HABITAT) {
					habitatCount += slot.amount.getInt();
				}
			}
			if (habitatCount > 0) {
				HABITAT_PRICE_FORMULA_VALUES[0] = price;
				HABITAT_PRICE_FORMULA_VALUES[1] = habitatCount;
				p = Math.round(mathApi.parseExpressionFloat(zooInfo.habitatPriceFormula, HABITAT_PRICE_FORMULA_PARAMS, HABITAT_PRICE_FORMULA_VALUES));
			}
		}
		
		article.price.set(priceType, p);
	}

	SectionType getBuidingSection(BuildingInfo buildingInfo) {
		SectionType result;
		
		// NYA-priced buildings get no section. The other buildings map by type, and any type other
		// than attraction, habitat or decoration goes to SPECIAL.
		if(buildingInfo.priceType == ResourceType.NYA) {
			result = null;
		} else { 
		
			switch (buildingInfo.type) {
			case ATTRACTION:
				result = SectionType.BUILDINGS;
				break;
			case HABITAT:
				result = SectionType.HABITATS;
				break;
			case DECORATION:
				result = SectionType.DECORATIONS;
				break;
			default:
				result = SectionType.SPECIAL;
			}
		}
		return result;
	}

	//--------------------------------------------------------------
	// getters/setters
	//--------------------------------------------------------------

	@Override
	public ShopSection[] getSections() {
		return sections;
	}

	@Override
	public ShopSection getSection(SectionType type) {
		return sections[type.ordinal()];
	}

	@Override
	public MBooleanHolder getStatusNewItems() {
		return statusNewItems;
	}

	@Override
	public void setViewed(ShopArticle<?> article) {
		// Only the first view of an article triggers the update and the save, so repeated calls do
		// nothing.
		if (!article.viewed.getBoolean()) {
			article.viewed.setBoolean(true);
			updateArticles();
			save();
		}
	}

	@Override
	public HolderView<SectionType> getSelectedSection() {
		return selectedType;
	}

	@Override
	public void selectSection(SectionType type) {
		selectedType.set(type);
	}
	
	@Override
	public ShopArticle<BuildingInfo> findArticle(BuildingInfo buildingInfo) {
		ShopArticle<BuildingInfo> result = null;
		for (ShopSectionImpl section : sections) {
			// Each section is scanned from the end, and articles are compared by reference. break
			// leaves only the inner loop, so a match in a later section would replace one found
			// earlier.
			for (int i = section.articles.size() - 1; i >= 0; i--) {
				ShopArticle<?> article = section.articles.get(i);
				if (article.getBuildingInfo() == buildingInfo) {
					result = (ShopArticle<BuildingInfo>)article;
					break;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public AbstractAllocation<?> allocate(ShopArticle<?> article) {
		AbstractAllocation<?> result = null;

		// Designer mode lets articles be allocated even when they are not available.
		if (article.isAvailable() || debugSettings.designerMode) {
			int posX = zoo.getViewportCenterModel().x;
			int posY = zoo.getViewportCenterModel().y;
			
			if (article.isBuilding()) {
				result = zoo.buildings.getBuildingAllocation();
				BuildingInfo buildinginfo = (BuildingInfo)article.info;
				// Centres the building footprint on the viewport centre. For example, with width
				// 4, height 2 and centre (10,10), the position becomes (8,9).
				posX -= buildinginfo.width / 2;
				posY -= buildinginfo.height / 2;
			} else if (article.isSpecies()) {
				SpeciesAllocation speciesAllocation = zoo.habitats.getSpeciesAllocation();
				result = speciesAllocation;
				Habitat habitat = speciesAllocation.getTargetHabitat();
				// The allocation's existing target habitat is kept if it has one. Otherwise the
				// closest free habitat to the viewport centre becomes the target, and the position
				// moves to that habitat's bounds origin. If no free habitat is found, the position
				// stays at the viewport centre.
				if (habitat == null) {
					habitat = zoo.habitats.getClosestFreeHabitat(zoo.getViewportCenterModel());
					if (habitat != null) {
						posX = habitat.building.bounds.x;
						posY = habitat.building.bounds.y;
						speciesAllocation.setTargetHabitat(habitat);
					}
				}
			}
			
			// Only building and species articles produce an allocation here.
			assert result != null;
			result.allocate(posX, posY, article);
		}
		return result;
	}
	
	@Override
	public ShopSerializer getSerializer() {
		return serializer;
	}
}
