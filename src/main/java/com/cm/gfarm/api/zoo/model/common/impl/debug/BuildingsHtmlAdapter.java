/*
 * Debug HTML page that lists every Building component from the zoo's unit manager, sorted by unit
 * id, with a detail panel for one building chosen by the ref request parameter. For that building
 * it resolves upgrade, profit and attraction selections and shows their state, with buttons only
 * where an action is possible. The upgrade, open and collect commands are scheduled with
 * Gdx.app.postRunnable, so they run later on the application thread and the details written in the
 * same response may not yet show their effect. The id links and the hidden ref field both carry
 * the unit ref, so commands apply to the building shown.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.AttractionSelection;
import com.cm.gfarm.api.zoo.model.buildings.BoxOfficeSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;

import java.io.IOException;
import java.util.Comparator;
import java.util.Date;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.ProgressFloat;

public class BuildingsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

	private static final String CMD_UPGRADE = "upgrade";
    private static final String CMD_OPEN = "open";
    private static final String CMD_COLLECT = "collect";

    final static String PARAM_REF = "ref";


	enum Columns {
		rownum, id, ref, buildingId, stats, type, state, bounds, rotated, transparent, onPurchasedArea, extra,
	}

	AbstractHtmlTableRenderer<Building, Columns> renderer = new AbstractHtmlTableRenderer<Building, Columns>() {
		@Override
		public Object getValue(Columns cols, Building building) {
			final Unit unit = building.getUnit();
			final Upgrade upgrade = building.findUpgrade();
			final Profit profit = building.findProfit();
			final Obj obj = unit.get(Obj.class);
			final Habitat habitat = unit.find(Habitat.class);
			switch(cols) {
			case rownum: 
				return rowNum;
			case id: 
				Object id = unit.getId();
				// Only buildings with an upgrade get a link. The link sets ref, so the next
				// request opens the detail panel for that unit.
				return upgrade != null ? plain(String.format("<a href='?%s=%s'>%s</a>", PARAM_REF, unit.getRef(), unit.getId())): id;
			case type: 
				return building.info.type;
			case ref: 
				return unit.getRef();
			case buildingId: 
				return building.buildingId;
			case stats: {
			    BuildingStats stats = building.getZoo().stats.getBuildingStats(building.info.id);
			    // zoo is the count placed in the zoo, wh the stored count, total the capacity
			    // count and max the capacity limit, all for this building's info id.
			    return String.format("zoo=%d, wh=%d, total=%d, max=%d", stats.count.getInt(), stats.stored.getInt(), stats.capacity.count.getInt(), stats.capacity.limit.getInt());
			}
			case state:
				return building.state.get();
			case bounds:
				return building.bounds;
			case rotated: 
				return building.rotated;
			case transparent: 
				return obj.transparent.getBoolean();
			case onPurchasedArea: 
				return building.getCell().isBought();
			case extra:
				// The upgrade, profit and habitat sections are appended one after another into the
				// builder returned by StringHelper.clearSB, with no separator when more than one
				// applies.
				StringBuilder buff = StringHelper.clearSB();
				if (upgrade != null) {
					buff.append(String.format("Upgrade: level=%d, info=%s, nextInfo=%s, task=%s", 
						upgrade.level.getInt(), upgrade.info.get(), upgrade.nextInfo.get(), upgrade.getTask()));
				}
				if (profit != null) {
					buff.append(String.format("Profit: amount=%d, cycles=%d/%d, endTime=%s, time=%.2f, limit=%d, completed=%s, task=%s",
						profit.getAmount(), profit.cycles, profit.maxCycles, getDateTime(profit.getEndTime()), profit.time.getFloat(), profit.limit.getInt(), profit.completed.getBoolean(), profit.task));
				}
				if (habitat != null) {
					buff.append(habitat.layout);
				}
				return buff;
			}
			return null;
		}

		@Override
		public Class<Columns> getColumnsType() {
			return Columns.class;
		}
	};

	/**
	 * An end time of 0 is shown as N/A; anything else is formatted with Date.toString.
	 */
	String getDateTime(long time) {
	    return time == 0 ? "N/A" : new Date(time).toString();
	}
	
	@Override
	public void processResponse() throws IOException {
		html.h1("Zoo buildings");

		UnitManager unitManager = model.unitManager;
		Buildings buildings = model.buildings;

		// Defaults to -1 when ref is absent, which leaves unit and building null and skips the
		// detail panel.
		int ref = query.request.getInt(PARAM_REF, -1);

		Unit unit = ref == -1 ? null : model.unitManager.getUnit(ref);
		Building building = unit == null ? null : unit.find(Building.class);
		if (building != null) {
			Attraction attraction = unit.find(Attraction.class);

			UpgradeSelection upgradeSelection = null;
			AttractionSelection attractionSelection = attraction == null ? null : buildings.selectAttraction(attraction);
			ProfitSelection profitSelection = null;

			// An attraction provides both the upgrade and the profit selection.
			if (attractionSelection != null) {
				upgradeSelection = attractionSelection.getUpgrade();
				profitSelection = attractionSelection.getProfit();
			}
			
			// Box office fallback: it uses the box office's own upgrade selection and binds it to
			// its model before it is read below.
			if (upgradeSelection == null && building.info.type == BuildingType.BOX_OFFICE) {
			    BoxOfficeSelection boxOffice = buildings.getBoxOffice();
			    if (boxOffice != null) {
			        upgradeSelection = boxOffice.upgrade;
			        upgradeSelection.bind(boxOffice.upgrade.getModel());
			    }
			}
			

            String cmd = query.request.get("cmd");
			// A command is acted on only when the matching selection exists for this building.
			if (CMD_UPGRADE.equals(cmd) && upgradeSelection != null) {
				// The final copy lets the anonymous Runnable capture the selection.
				final UpgradeSelection upgradeFinal = upgradeSelection;
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						upgradeFinal.upgrade();
					}
				});
			}
			
			if (CMD_OPEN.equals(cmd) && attractionSelection != null) {
				final AttractionSelection attractionSelectionFinal = attractionSelection;
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						attractionSelectionFinal.open();
					}
				});
			}

            if (CMD_COLLECT.equals(cmd) && profitSelection != null) {
                final ProfitSelection profitSelectionFinal = profitSelection;
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        profitSelectionFinal.collect();
                    }
                });
            }
			
			html.p(fmt("Unit: id=%s, ref=%d", unit.getId(), unit.getRef()));
			html.p(fmt("Building: type=%s, id=%d", building.info.type, building.buildingId));

			html.form();
			// The hidden ref keeps the detail panel on the same unit after any submit.
			html.inputHidden(PARAM_REF, "" + ref);
			if (upgradeSelection != null) {
				Upgrade upgrade = upgradeSelection.getModel();
				html.p(fmt("Upgrade: level: %d", upgrade.level.getInt()));
				html.p(fmt("UpgradeSelection: price: %s", upgradeSelection.price));
				// The upgrade button appears only while the price reports it is available.
				if (upgradeSelection.price.isAvailable()) {
					html.submit("cmd", CMD_UPGRADE);
				}
			}
			
			if (profitSelection != null) {
			    Profit profit = profitSelection.getModel();
			    html.p(fmt("Profit: endTime=%s, limit=%d, time=%d, completed=%s", getDateTime(profit.getEndTime()), profit.limit.getInt(), profit.time.getInt(), profit.isCompleted()));
			    ProgressFloat timeProgress = profitSelection.getProgress();
			    html.p(fmt("Profit selection: amount=%d, remainingTime=%.2f, collectible=%s, productionSpeed=%.2f, progress [%.2f...%.2f...%.2f]", 
			        profitSelection.amount.getInt(), profitSelection.remainingTime.getFloat(), profitSelection.collectible.getBoolean(), profitSelection.speed.getFloat(), 
			        timeProgress.getProgressMin(), timeProgress.getProgressValue(), timeProgress.getProgressMax()
			    ));
			    if (profitSelection.collectible.getBoolean()) {
			        html.submit("cmd", CMD_COLLECT);
			    }
			}
			
			if (attraction != null) {
			    // The open button appears only once the attraction's building is completed.
			    if (attraction.upgrade.component.building.isCompleted()) {
			        html.submit("cmd", CMD_OPEN);
			    }
			}
			
			html.submit("cmd", "refresh");
			html.endForm();
		}

		html.form();
		html.submit("refresh");
		html.endForm();

		// Sorting happens on a new Array rather than on the collection returned by the unit
		// manager.
		Array<Building> items = new Array<Building>(unitManager.getComponents(Building.class));
		items.sort(buildingsComparator);
		renderer.render(html, items);
	}
	
	/**
	 * Orders rows by the unit id's natural order through compareTo.
	 */
	final Comparator<Building> buildingsComparator = new Comparator<Building>() {

		@Override
		public int compare(Building o1, Building o2) {
			return o1.getUnit().getId().compareTo(o2.getUnit().getId());
		}
		
	};

}
