/*
 * Serves zoo-level setup and lookups. It creates zoo instances from the bean context and can
 * attach debug HTML views to them. It resolves object info ids by searching buildings, species,
 * characters and visitors, and caches what it finds. It also returns road prices from the zoo info
 * and reads an exported XML file of saved zoos into a registry. The ObjInfo cache and the single
 * roads mask are the state it keeps across calls.
 */
package com.cm.gfarm.api.zoo.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.common.impl.debug.BuildingsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.CircusHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.LibraryHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.NurseryHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.QuestsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ShopHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.StatsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.VisitorsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooEventsHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooHtmlAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.debug.ZooMapHtmlAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.roads.RoadType;
import com.cm.gfarm.api.zoo.model.roads.RoadsMask;
import com.cm.gfarm.api.zoo.model.roads.impl.RoadsMaskImpl;
import com.cm.purchase.check.exception.Base64DecoderException;
import com.cm.purchase.check.ref.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.xml.ElementInfo;
import lorvario.util.xml.SaxHandler;

public class ZooApiImpl extends AbstractGdxApi implements ZooApi {

	@Deprecated
	public static String RESOURCE_BUILDINGS = "buildings";

	/**
	 * Price for road types other than DEFAULT and PREMIUM. Every such call shares this one array
	 * instance, so callers must not modify it.
	 */
	static final int[] ROADS_FOR_FREE = { 0, 0 };

	@Autowired
	BuildingApi buildingApi;

	@Autowired(required = false)
	GdxContextGame game;

	@Info
	ZooInfo info;

	@Autowired
	InfoApi infoApi;

	@SuppressWarnings("unused")
	@Autowired
	PreferencesApi preferencesApi;

	@Autowired
	SpeciesApi speciesApi;

	@Autowired
	VisitorApi visitorApi;

	/**
	 * One roads mask per API instance, and every getRoadsMask call returns this same object.
	 */
	RoadsMaskImpl roadsMask = new RoadsMaskImpl(this);

	/**
	 * Holds ObjInfo already resolved, keyed by id. getObjInfo fills it, and entries are never
	 * removed.
	 */
	final Map<String, ObjInfo> objInfoMap = new HashMap<String, ObjInfo>();

	@Info("zooTemplates")
	LazyProxy<List<String>> zooTemplateNames;

	@Override
	public Zoo createZoo(boolean debug) {
		ZooImpl zoo = getBean(ZooImpl.class);
		// Adapters are attached only when debug is requested and the optional game context is
		// wired. The game must also be in debug mode or running on desktop.
		if (debug && game != null && (game.isDebug() || Gdx.app.getType() == Application.ApplicationType.Desktop)) {
			createHtmlAdapters(zoo);
		}
		return zoo;
	}

	@Override
	public void createHtmlAdapters(Zoo zoo) {
		// Each adapter is registered under its own key, for example "zoo-map" for the map view.
		debugApi.createHtmlAdapter(ZooHtmlAdapter.class, zoo, "zoo");
		debugApi.createHtmlAdapter(CircusHtmlAdapter.class, zoo, "zoo-circus");
		debugApi.createHtmlAdapter(BuildingsHtmlAdapter.class, zoo, "zoo-buildings");
		debugApi.createHtmlAdapter(LibraryHtmlAdapter.class, zoo, "zoo-library");
		debugApi.createHtmlAdapter(NurseryHtmlAdapter.class, zoo, "zoo-nursery");
		debugApi.createHtmlAdapter(ShopHtmlAdapter.class, zoo, "zoo-shop");
		debugApi.createHtmlAdapter(StatsHtmlAdapter.class, zoo, "zoo-stats");
		debugApi.createHtmlAdapter(ZooMapHtmlAdapter.class, zoo, "zoo-map");
		debugApi.createHtmlAdapter(ZooEventsHtmlAdapter.class, zoo, "zoo-events");
		debugApi.createHtmlAdapter(VisitorsHtmlAdapter.class, zoo, "zoo-visitors");
		debugApi.createHtmlAdapter(QuestsHtmlAdapter.class, zoo, "zoo-quests");
	}

	@Override
	public ObjInfo getObjInfo(String id) {
		assert id != null;
		// Lookup order is the cache, then building infos, species, nya characters and visitors.
		// The first non-null match wins, so an id present in several sources resolves to the
		// earliest one.
		ObjInfo result = objInfoMap.get(id);
		if (result == null) {
			result = buildingApi.getBuildingInfoSet().findById(id);
			if (result == null) {
				result = speciesApi.findSpeciesInfo(id);
			}
			if (result == null) {
				result = visitorApi.nyaCharacters.findById(id);
			}
			if (result == null) {
				result = visitorApi.visitors.findById(id);
			}
			// A miss is reported through validate before the result is stored under its id.
			validate(result != null, "ObjInfo not found for %s", id);
			objInfoMap.put(id, result);
		}
		assert result != null;
		return result;
	}

	@Override
	public ZooInfo getZooInfo() {
		return info;
	}

	@Override
	public RoadsMask getRoadsMask() {
		return roadsMask;
	}

	@Override
	public int[] getRoadTypePrice(RoadType roadType) {
		int priceRoadDefault[];
		// Maps the road type to a price array from the zoo info. For example, PREMIUM returns
		// info.priceRoadPremium itself, not a copy.
		switch (roadType) {
		case DEFAULT:
			priceRoadDefault = info.priceRoadDefault;
			break;
		case PREMIUM:
			priceRoadDefault = info.priceRoadPremium;
			break;
		default:
			priceRoadDefault = ROADS_FOR_FREE;
		}
		return priceRoadDefault;
	}

	/**
	 * Each row element yields a ZooSave holding the player id and the Base64-decoded zoo state.
	 * Only rows whose state was decoded are added. Any exception while opening or parsing is
	 * passed to handle, and the rows collected so far are returned.
	 */
	public Registry<ZooSave> importSavedZooList(File file) {
		final Registry<ZooSave> result = new RegistryImpl<ZooSave>();
		InputStream is = null;
		try {
			is = IOHelper.buffered(new FileInputStream(file));
			SaxHandler handler = new SaxHandler() {

				// Record for the row currently being read. It is replaced at each row start.
				ZooSave record;

				@Override
				public void elementBegin(ElementInfo ei) {
					String name = ei.getElementName();
					if ("row".equals(name)) {
						// A fresh record per row keeps one row's fields from leaking into the
						// next.
						record = new ZooSave();
					}
				}

				@Override
				public void elementEnd(ElementInfo ei) {
					String name = ei.getElementName();
					if ("player-id".equals(name)) {
						record.playerId = ei.getContent();
					} else if ("zoo-state".equals(name)) {
						String content = ei.getContent();
						// Content equal to this fixed string is not decoded, so data stays null
						// and the row is dropped later. A decoding failure is handled and likewise
						// leaves data null.
						if (!"ODQ3NTk3".equals(content)) {
							try {
								record.data = Base64.decode(content);
							} catch (Base64DecoderException e) {
								ZooApiImpl.this.handle(e);
							}
						}
					} else if ("registration-date".equals(name)) {
						// registration date is ignored
					} else if ("row".equals(name) && record.data != null) {
						// Reached only at a row's end with decoded data. Rows without usable state
						// are skipped.
						result.add(record);
					}
				}

			};
			handler.parse(is);
		} catch (Exception e) {
			handle(e);
		} finally {
			// Closes the stream on every path, including when opening failed and is is still null.
			IOHelper.safeClose(is);
		}
		return result;
	}
}
