/*
 * Runs the zoo shop. On start it builds one pooled section per configured section info, links each
 * to its parent, and fills it with articles drawn from buildings, road types, species or easter
 * table parts. Building and road prices are recomputed on level changes and on a set of zoo
 * events, with habitat, decoration and road prices taken from formulas evaluated in one shared
 * expression context. Viewed state is kept as hash codes of article ids, which are the only thing
 * saved and loaded; updateViewed turns them into article, section and whole-shop flags. The
 * selected section and its article list drive the shop view, and allocate turns a chosen article
 * into a placement or a direct action.
 */
package com.cm.gfarm.api.zoo.model.shop;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.DecorationType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.scripts.OpenShopTabScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.shop.info.ShopSectionInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Shop extends ZooAdapter {

    /**
     * Created in start and dropped in clear.
     */
    private Allocation allocation;   
    
	/**
	 * Holds every section, children included, keyed by type; selectedArticles mirrors the articles
	 * of the section in selected.
	 */
	public final RegistryMap<ShopSection, ShopSectionType> sections = LangHelper.registryMap();
	public final Holder<ShopSection> selected = LangHelper.holder();
	public final Registry<ShopArticle> selectedArticles = LangHelper.registry();

	public static final String habitatBuildingId = "genericHabitat";

	@Autowired
	public BuildingApi buildingApi;
	@Autowired
	public SpeciesApi speciesApi;

	@Info("shopSections")
	public InfoSet<ShopSectionInfo> shopSectionInfos;


	/**
	 * n and b are the variables the price formulas read. Each price method sets them right before
	 * evaluating, and the values stay in the shared context afterwards. getHabitatPrice sets only
	 * n, so b keeps whatever the last decoration or road price left there.
	 */
	final XprVar nVar = new XprVar("n");
    final XprVar bVar = new XprVar("b");

	final XprContext xprContext = new XprContext(
			nVar,
			bVar
	);

	
	/**
	 * True only when every section is viewed. updateViewed sets it, unviewArticle clears it, and
	 * clear sets it to true.
	 */
	public final MBooleanHolder viewed = new MBooleanHolder();
	/**
	 * Stores String.hashCode values of article ids, not the ids themselves, so two ids with the
	 * same hash count as one.
	 */
	public final IntArray viewedArticles = new IntArray();
	/**
	 * Set by selectSection(section, article) even when the section does not change; cleared by
	 * clearArticleToSelect and clear.
	 */
	public ShopArticle articleToSelect;

	@Override
	protected void onLevelChange(int level) {
		updateArticles();
	}

	@Override
	public void start() {
		super.start();
		
		// A parent is looked up among sections added in earlier iterations. A parent info must
		// therefore come before its children in shopSectionInfos; otherwise the child gets a null
		// parentSection and is not attached.
		for (ShopSectionInfo info : shopSectionInfos) {
			ShopSection section = poolApi.get(ShopSection.class);
			section.shop = this;
			section.info = info;
			ShopSection parent = info.parent == null ? null : sections.get(info.parent);
			section.parentSection = parent;
			if(parent != null)
			    parent.sections.add(section);
			
			createArticles(section);
			sections.add(section);
		}

		// At this point selected is empty after a clear, so this selection always fires
		// shopSectionChanged.
		selectSection(ShopSectionType.SPECIES);
		
		allocation = new Allocation();
	}

	@Override
	public void clear() {
		super.clear();
		allocation = null;
		
		// The views of the shown articles let go of them before the pools reset them. Articles and
		// sections go back to their pools before the registries are cleared, or they are lost to the pools.
		selectedArticles.clear();
		Pool pool = poolApi.getPool(ShopArticle.class);
		for (ShopSection section : sections) {
			pool.putAll(section.articles);
		}
		poolApi.getPool(ShopSection.class).putAll(sections);
		
		sections.clear();
		// viewed is set to true so that a cleared shop reports nothing new until updateViewed runs
		// again.
		articleToSelect = null;
		selected.setNull();
		viewed.setTrue();
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		// Building creation and removal change the counts that habitat and decoration formulas
		// use. Each listed event triggers a full reprice of all articles, and every other event is
		// ignored.
		switch (type) {
		case buildingCreate:
		case buildingRemove:
		case roadPathFlushed:
		case statusClaimed:
		case playerLevelUpClaimed:
		case warehouseStore:
			updateArticles();
			break;
		default:
			break;
		}
	}

	public ShopSection findSection(ShopSectionType sectionType) {
		return sections.findByKey(sectionType);
	}

	/**
	 * This only reprices. The set of articles is built once in start and never changes here.
	 */
	void updateArticles() {
		for (ShopSection section : sections) {
			for (ShopArticle article : section.articles) {
				updateArticle(article);
			}
		}
	}

	/**
	 * Species and easter articles are not handled here, so they keep the price set when they were
	 * created.
	 */
	void updateArticle(ShopArticle article) {
		if (article.isBuilding()) {
			setBuildingBuyPrice(article);
		}
		else if (article.roadTypeInfo != null) {
			int price = zoo.roads.calculateAddRoadCellPrice(article.roadTypeInfo);
			article.price.set(article.roadTypeInfo.priceType, price);
		}
	}

	/**
	 * The source flags are not exclusive, so one section can collect buildings, roads, species and
	 * easter parts together. Articles keep the order of their source lists.
	 */
	void createArticles(ShopSection section) {
		ShopSectionInfo sectionInfo = section.info;
		if (sectionInfo.buildingType != null) {
			BuildingType buildingType = sectionInfo.buildingType;
            DecorationType decorationType = sectionInfo.decorationType;
			for (BuildingInfo buildingInfo : buildingApi.buildings) {
				if (buildingInfo.disableShop) {
					continue;
				}
				if (buildingInfo.type == buildingType) {
					// Articles are made only from start. A building whose date window opens later
					// therefore shows up only after the next clear and start.
					if (!zooApi.dateInsideInterval(zooApi.getCalendar(), buildingInfo.activationDate, buildingInfo.durationDays)) {
						continue;
					}
					// With a decoration type set, only buildings of that exact subtype are added;
					// without one, every building of the section's building type is added.
					if(decorationType != null) {
    					if (buildingInfo.decorationType == decorationType) {
                            ShopArticle article = createArticle(buildingInfo);
                            setBuildingBuyPrice(article);
                            section.addArticle(article);
                        }
					}
					else {
				        ShopArticle article = createArticle(buildingInfo);
				        setBuildingBuyPrice(article);
				        section.addArticle(article);
					}
				}
			}
		}
		if (sectionInfo.road) {
			for (RoadTypeInfo roadTypeInfo : zoo.roads.roadTypes) {
				// Only removable road types whose disableShop is not 1 and that fall inside their
				// date window become articles.
				if (!roadTypeInfo.removable || roadTypeInfo.disableShop == 1) {
					continue;
				}
				if (!zooApi.dateInsideInterval(zooApi.getCalendar(), roadTypeInfo.activationDate, roadTypeInfo.durationDays)) {
					continue;
				}
				ShopArticle article = createArticle(roadTypeInfo);
				section.addArticle(article);
			}
		}
		if (sectionInfo.species) {
			for (SpeciesInfo speciesInfo : speciesApi.getSpeciesInfoSet().getList()) {
                if(speciesInfo.rarity == SpeciesRarity.AMAZING) {
                    continue;
                }
			    // Species with unlockLevel 0 appear only in designer mode, and AMAZING species
			    // never appear.
			    if(!debugSettings.designerMode && speciesInfo.unlockLevel == 0) {
			        continue;
			    }
				ShopArticle article = createArticle(speciesInfo);
				section.addArticle(article);
			}
		}
		if (sectionInfo.easter) {
		    BuildingInfo easterTableInfo = model.easter.findEasterTableInfo();
		    for (BuildingPartInfo buildingPartInfo : model.buildingApi.getBuildingParts(easterTableInfo).getList()) {
		        ShopArticle article = createEasterArticle(easterTableInfo, buildingPartInfo);
		        section.addArticle(article);
            }
		}
	}

    /**
     * The part's secondary price and currency become the article price, and both locks are set to
     * level 0. buildingInfo stays null even though info is the table building, so
     * setBuildingBuyPrice never overwrites the part price. Every part article shares the table's
     * id, which matters for findArticle.
     */
    public ShopArticle createEasterArticle(BuildingInfo buildingInfo, BuildingPartInfo info) {
		ShopArticle article = poolApi.get(ShopArticle.class);
		article.reset();
		article.info = buildingInfo;
		article.showStars = true;
		article.easterPartInfo = info;
		article.price.set(info.secondaryPriceType, info.secondaryPrice);
        article.viewed.setBoolean(false);
        article.levelLock.unlockLevel = 0;
        article.statusLock.unlockLevel = 0;
        article.buildingInfo = null;
        article.speciesInfo = null;
        article.roadTypeInfo = null;
        article.bindToShop(this);
    	return article;
    }

    public ShopArticle createArticle(ObjInfo info) {
		ShopArticle result = poolApi.get(ShopArticle.class);
		return fillArticle(info, result);
	}

	/**
	 * Resets the article and sets whichever typed reference matches the info's class; all three
	 * stay null for any other ObjInfo. Price is set only when the info has a price type; otherwise
	 * it stays as reset left it. The viewed flag is computed last, from the filled article,
	 * through isArticleViewed.
	 */
	public ShopArticle fillArticle(ObjInfo info, ShopArticle result) {
	    result.reset();
		result.info = info;
		result.buildingInfo = info instanceof BuildingInfo ? (BuildingInfo) info : null;
		result.speciesInfo = info instanceof SpeciesInfo ? (SpeciesInfo) info : null;
		result.roadTypeInfo = info instanceof RoadTypeInfo ? (RoadTypeInfo) info : null;
		result.easterPartInfo = null;
		
		Price p = result.price;
        LevelLock levelLock = result.levelLock;
        StatusLock statusLock = result.statusLock;
        
		if (info != null) {
		    if(info.priceType != null) {
		        p.set(info.priceType, info.price);
		    }
            levelLock.unlockLevel = info.unlockLevel;
            statusLock.unlockLevel = info.unlockStatus;
		}
		
		result.bindToShop(this);
		boolean viewed = isArticleViewed(result); 
		result.viewed.setBoolean(viewed);

		return result;
	}

	/**
	 * Currency defaults to MONEY. A habitat ignores its base price and uses the habitat formula on
	 * the current habitat count. A decoration feeds its base price and the number already built
	 * into the formula for its currency. For example, base 100 with 4 built gives b=100, n=5. Any
	 * other building keeps its base price.
	 */
	void setBuildingBuyPrice(ShopArticle article) {
		if (article.buildingInfo != null) {
			ResourceType priceType = article.buildingInfo.priceType == null ? ResourceType.MONEY : article.buildingInfo.priceType;
			int price = article.buildingInfo.price.get();
			if (article.buildingInfo.type == BuildingType.HABITAT) {
			    int habitatCount = zoo.habitats.getHabitatCount();
				price = getHabitatPrice(article.buildingInfo, habitatCount);
			}
			else if (article.buildingInfo.type == BuildingType.DECORATION) {
				int total = zoo.stats.getBuildingStats(article.buildingInfo.id).getTotal();
				price = getDecorationPrice(article.buildingInfo, price, priceType, total);
			}

			article.price.set(priceType, price);
		}
	}

	/**
	 * n is the number of the habitat being bought. With 2 habitats built, n=3.
	 */
	public int getHabitatPrice(BuildingInfo info, int habitatCount) {
		nVar.setInt(habitatCount + 1);
		return xprContext
		    .evalIntRound(zooInfo.habitatPriceFormula);
	}

	/**
	 * Any currency other than TOKEN or MONEY falls through to the pearls formula.
	 */
	public int getDecorationPrice(BuildingInfo info, int price, ResourceType priceType, int total) {
		bVar.setInt(price);
		nVar.setInt(total + 1);
		Xpr priceFormula;
		if (priceType == ResourceType.TOKEN) {
			priceFormula = zooInfo.decorationPriceFormulaTokens;
		}
		else if (priceType == ResourceType.MONEY) {
			priceFormula = zooInfo.decorationPriceFormulaMoney;
		}
		else {
			priceFormula = zooInfo.decorationPriceFormulaPearls;
			
		}
		return xprContext
		    .evalIntRound(priceFormula);
	}

	/**
	 * n is the cell count as passed, without the +1 used for habitats and decorations. The money
	 * formula is used whatever the road's price type.
	 */
	public int getRoadPrice(RoadTypeInfo info, int roadCellCount) {
		bVar.setInt(info.price.get());
		nVar.setInt(roadCellCount);
		Xpr priceFormula = zooInfo.roadPriceFormulaMoney;
		return xprContext
		    .evalIntRound(priceFormula);
	}

	/**
	 * An article overrides the given section with its own section. A section with no articles but
	 * with children opens on its first child. updateViewed runs on every call, but when the
	 * section is already selected the method returns early: selectedArticles is untouched and no
	 * event fires.
	 */
	public void selectSection(ShopSection section, ShopArticle articleToSelect) {
	    if(articleToSelect != null) {
	        section = articleToSelect.section;
	    }
	    if(section.articles.size() == 0 && section.sections.size > 0) {
	        section = section.sections.get(0);
	    }
		validate(section != null);
		this.articleToSelect = articleToSelect;
		updateViewed();
		if (selected.is(section)) {
			return;
		}
		selectedArticles.removeAll();
		selected.set(section);
		selectedArticles.addAll(section.articles);
		fireEvent(ZooEventType.shopSectionChanged, this);
	}

	public void selectSection(ShopSection section) {
		selectSection(section, null);
	}

	/**
	 * Scans every section and returns the last match, not the first. Easter part articles all
	 * share the table id.
	 */
	public ShopArticle findArticle(ObjInfo info) {
		return findArticle(info.id);
	}

	public ShopArticle findArticle(String id) {
		ShopArticle result = null;
		for (ShopSection section : sections) {
			for (ShopArticle article : section.articles) {
				if (article.info.is(id)) {
					result = article;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when the article has no info, or when it is unavailable outside designer mode.
	 * The viewport center is truncated to grid cells, and a building is shifted back by half its
	 * size using integer division. For example, center (10.7, 8.2) with a 3x2 building gives (9,
	 * 7).
	 */
	public AbstractAllocation<?> allocate(ShopArticle article) {
		if (article.info == null) {
			return null;
		}
		
		if (!article.isAvailable() && !debugSettings.designerMode) {
			return null;
		}

		AbstractAllocation result = null;
		
		PointFloat point = zoo.getViewportCenterModel();
		int gridX = (int) point.x;
		int gridY = (int) point.y;
		if (article.isBuilding()) {
			result = zoo.buildings.buildingAllocation;
			BuildingInfo buildingInfo = (BuildingInfo) article.info;
			gridX = gridX - buildingInfo.width / 2;
			gridY = gridY - buildingInfo.height / 2;
		}
		else if (article.isSpecies()) {
		    SpeciesInfo speciesInfo = article.speciesInfo;
		    // For a sea species, room in the aquarium is checked before charge, so nothing is
		    // charged when there is no free cell. The species is then added directly and no
		    // allocation is returned.
		    if(speciesInfo.sea) {
		        if(zoo.aquarium.findCellToAddSpecies(speciesInfo, true) != null) {
		            if(article.charge()) {
		                zoo.aquarium.addSpeciesFromShop(speciesInfo);
		            }
		        }
		        return null;
		    }
		    
			result = zoo.habitats.getSpeciesAllocation();
		}
		else if (article.isRoad()) {
			zoo.roads.selectRoadType(article.roadTypeInfo);
			return null;
		}
        else if (article.isEaster()) {
            zoo.easter.easterPurchase.choosePart(article.easterPartInfo);
            return null;
        }

		result.allocate(gridX, gridY, article);
		return result;
	}

	/**
	 * Switches to the article's section and remembers the article; returns false when no article
	 * has that id.
	 */
	public boolean selectArticle(String infoId) {
		ShopArticle article = findArticle(infoId);
		if (article != null) {
			selectSection(article.section, article);
			return true;
		}
		return false;
	}

	/**
	 * Only the viewed hashes persist; sections, articles and prices are rebuilt in start.
	 */
	@Override
	public void save(DataIO out) {
		out.writeArray(viewedArticles);
	}

	@Override
	public void load(DataIO in) {
		in.readArray(viewedArticles);
	}

	/**
	 * Limited articles, and those with unlockLevel 1, count as viewed without a stored hash, so
	 * they never show as new.
	 */
	boolean isArticleViewed(ShopArticle article) {
		boolean viewed = article.isLimitedByAnyReason() || article.info.unlockLevel == 1;
		if (!viewed) {
			int hash = article.info.id.hashCode();
			viewed = viewedArticles.indexOf(hash) != -1;
		}
		return viewed;
	}

	/**
	 * Only articles of the currently selected section are considered, and entries of the given
	 * array are matched by identity. Limited articles are never recorded. It saves only when at
	 * least one new hash was added, and it does not refresh the flags itself.
	 */
	public void setArticlesViewed(Array<ShopArticle> _viewedArticles) {
		ShopSection currentSection = selected.get();
		if (currentSection == null || currentSection.articles == null) {
			return;
		}
		boolean changed = false;
		for (ShopArticle article : currentSection.articles) {
			boolean viewed = !article.isLimitedByAnyReason();
			viewed &= _viewedArticles.contains(article, true);
			if (viewed) {
				int hash = article.info.id.hashCode();
				changed |= LangHelper.addIfMissing(hash, viewedArticles);
			}
		}
		if (changed) {
			save();
		}
	}

	/**
	 * An article is viewed if it is limited or its hash is stored. A section is viewed when all
	 * its articles are, which is true for a section with no articles. The shop is viewed when
	 * every section is.
	 */
	void updateViewed() {
		boolean notViewed = false;
		for (ShopSection section : sections) {
			boolean sectionViewed = true;
			for (ShopArticle article : section.articles) {
				int hash = article.info.id.hashCode();

				boolean viewed = article.isLimitedByAnyReason();
				viewed |= viewedArticles.contains(hash);
				article.viewed.setBoolean(viewed);

				sectionViewed &= viewed;
			}
			section.viewed.setBoolean(sectionViewed);
			notViewed |= !sectionViewed;
		}
		viewed.setBoolean(!notViewed);
	}

	/**
	 * Only the flags are cleared and the hash stays stored, so the next updateViewed marks the
	 * article viewed again if its hash is present.
	 */
	public void unviewArticle(ShopArticle shopArticle) {
		shopArticle.viewed.setFalse();
		shopArticle.section.viewed.setFalse();
		viewed.setFalse();
	}

	/**
	 * Picks the first article in section order that is neither viewed nor limited, and selects it
	 * through its id.
	 */
	public boolean selectNonViewedArticle(ShopSection section) {
		for (int i = 0; i < section.articles.size(); i++) {
			ShopArticle article = section.articles.get(i);
			if (!article.viewed.getBoolean() && !article.isLimitedByAnyReason()) {
				selectArticle(article.getId());
				return true;
			}
		}
		return false;
	}

	public ShopSection selectSection(ShopSectionType id) {
		ShopSection section = sections.get(id);
		selectSection(section);
		return section;
	}

	/**
	 * Also true when the selected section's direct parent has this type; only one level up is
	 * checked.
	 */
	public boolean isSectionSelected(ShopSectionType id) {
		ShopSection current = selected.get();
		if (current != null) {
			boolean ok = current.is(id);
			if (!ok) {
				ok = current.parentSection != null && current.parentSection.is(id);
			}
			return ok;
		}
		return false;
	}

	// ---------------------------------
	// debug
	// ---------------------------------

	@Override
	public String getHttpPath() {
		return "/zoo-shop";
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		w.commandsForm("refresh");
		ShopSection currentSection = selected.get();
		w.propertyTable(//
				"selectedSection", currentSection == null ? null : currentSection.getId(), //
				"viewed", viewed, //
				"viewedArticles", viewedArticles //
		);
		w.h3("sections");

		w.tableHeader("#", "id", "articles", "viewed", "scrollPos");
		for (ShopSection section : sections) {
			w.tr().tdRowNum();
			w.td(section.getId());
			w.td(section.articles.size());
			w.td(section.viewed);
			w.td(section.scrollPos);
			w.endTr();
		}
		w.endTable();

		w.h3("articles");
		w.tableHeader("#", "id", "section", "viewed", "viewedByHash");
		for (ShopSection section : sections) {
			for (ShopArticle article : section.articles) {
				w.tr().tdRowNum();
				w.td(article.info.id);
				w.td(section.getId());
				w.td(article.viewed);
				boolean viewedByHash = viewedArticles.contains(article.info.id.hashCode());
				w.td(Boolean.valueOf(viewedByHash));
				w.endTr();
			}
		}
		w.endTable();
	}

    public void clearArticleToSelect() {
        articleToSelect = null;
    }

    /**
     * Scroll position is stored per section, so each tab keeps its own; the getter reports 0 when
     * no section is selected.
     */
    public void setSelectedScrollPos(float scrollPos) {
        ShopSection section = selected.get();
        if(section != null) {
            section.scrollPos = scrollPos;
        }
    }
    
    public float getSelectedScrollPos() {
        ShopSection section = selected.get();
        return section == null ? 0 : section.scrollPos;
    }

    /**
     * Recomputes every viewed flag, which restores flags cleared by unviewArticle when their
     * hashes are stored.
     */
    public void onClose() {
        updateViewed();
    }
    
    /**
     * Jumps to a new article only when something is unviewed. A configured range of at least two
     * entries turns the jump off while the level lies within it, inclusive; with range {1, 5} and
     * level 3 the shop opens where it was. Otherwise sections are walked in order, easter part
     * sections are skipped while the post-easter sale is closed, and the first section with a
     * selectable unviewed article wins.
     */
    public void open() {
        boolean openMainShopTab = !viewed.getBoolean();
        if(openMainShopTab) {
            int[] ranges = zooInfo.shopIgnoreNewArticlesLevelRange;
            if(ranges != null && ranges.length > 1) {
                int lv = getLevelValue();
                if(lv >= ranges[0] && lv <= ranges[1]) {
                    openMainShopTab = false;
                }
                else {
                    openMainShopTab = true;
                }
            }
        }
            
            
        if(openMainShopTab) {
            for (int i = 0; i < sections.size(); i++) {
                ShopSection section = sections.get(i);
                
                if(section.getId() == ShopSectionType.EASTER_TABLE_PARTS && zoo.easter.isPostEasterSaleOpen.isFalse()) {
                    continue;
                }
                
                if(section.viewed.getBoolean()) {
                    continue;
                }
                
                if(selectNonViewedArticle(section)) {
                    break;
                }
            }
        }
        
    }
    
    /**
     * The mode script is added before the tab script, so the batch switches the zoo into shop mode
     * first and then opens the buildings tab on the given article.
     */
    public ScriptBatch getOpenShopBuildingsTabScript(String articleid) {
        ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();

        SetZooModeScript zooModeScript = (SetZooModeScript) zoo.scriptParser.obtainScript(ScriptType.setZooMode);
        zooModeScript.zooMode = ZooMode.shop;
        batch.scripts.add(zooModeScript);
        
        OpenShopTabScript shopTabScript = (OpenShopTabScript) zoo.scriptParser.obtainScript(ScriptType.openShopTab);
        shopTabScript.tabId = ShopSectionType.BUILDINGS.name();
        shopTabScript.articleId = articleid;
        batch.scripts.add(shopTabScript);
        return batch;
    }

    /**
     * Returns the last habitat article found across all sections.
     */
    public ShopArticle findHabitatArticle() {
        ShopArticle result = null;
        for (ShopSection section : sections) {
            for (ShopArticle article : section.articles) {
                if (article.buildingInfo != null && article.buildingInfo.type == BuildingType.HABITAT) {
                    result = article;
                }
            }
        }
        return result;
    }

    /**
     * setArticlesViewed looks only at the selected section, so hashes are recorded only when this
     * section type is the one currently selected. updateViewed then refreshes the flags.
     */
    public void setAvailableViewed(ShopSectionType shopSectionType) {
        ShopSection section = sections.get(shopSectionType);
        Array<ShopArticle> viewedArticles = new Array<ShopArticle>();
        for (ShopArticle a : section.articles) {
            if(a.isAvailable()) {
                viewedArticles.add(a);
            }
        }
        setArticlesViewed(viewedArticles);
        updateViewed();
    }

    /**
     * The work is deferred through runNextTime. It touches only the four decoration section types:
     * enabling applies temporalUnlock with the unviewAll flag, disabling restores the original
     * locks, and afterwards the flags are recomputed and the state saved.
     */
    public void toggleTemporalUnlockAllDecorations(final boolean enabled, final boolean unviewAll) {
        runNextTime(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < sections.size(); i++) {
                    ShopSection section = sections.get(i);
                    if(section.info.type == ShopSectionType.DECORATIONS ||
                       section.info.type == ShopSectionType.DECORATIONS_FURNITURE ||
                       section.info.type == ShopSectionType.DECORATIONS_FLOWERS ||
                       section.info.type == ShopSectionType.DECORATIONS_ROADS) {
                        
                        for (int i1 = 0; i1 < section.articles.size(); i1++) {
                            ShopArticle article = section.articles.get(i1);
                            if(enabled) {
                                article.temporalUnlock(unviewAll);
                            }
                            else {
                                article.restoreOriginalLock();
                            }
                        }
                    }
                }
                updateViewed();
                save();
            }
        });
    }

    /**
     * Returns the first such article in section order, or null.
     */
    public ShopArticle findArticleWithTemporalUnlock() {
        for (ShopSection section : sections) {
            ShopArticle a = section.findArticleWithTemporalUnlock();
            if(a != null) {
                return a;
            }
        }
        return null;
    }

}
