/*
 * Holds the island-specific state for island0. It saves the marina NPC's last point, the
 * plant-available flag and the seeds task, and reads them back with version gating. On start it
 * reconciles the plant flag with the island quests and creates the marina unit. A pelican unit can
 * be added with an action bubble for water flasks, and its taps are turned into islandPelicanTap
 * events. load must run before start, because start checks the version that load recorded; clear
 * sets that version back to 0.
 */
package com.cm.gfarm.api.zoo.model.islands.island0;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.npc.NpcData;
import com.cm.gfarm.api.zoo.model.common.npc.NpcPoint;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandAdapter;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.math.Dir;
import lorvario.util.net.http.HttpResponse;

public class Island0 extends IslandAdapter {

	@Info
	public IslandEventInfo eventInfo;

	@Info
	public InfoSet<NpcPoint> marinaPoints;
	
	public Unit pelicanUnit;

	byte loadedVersion;
	
	/**
	 * Tap handler for the pelican. When the second argument is true it returns false and fires
	 * nothing. Otherwise it fires islandPelicanTap with the tapped object and reports the tap as
	 * handled.
	 */
	final Callable.CRP2<Boolean, Obj, Boolean> pelicanTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

		@Override
		public Boolean call(Obj p1, Boolean p2) {
			if(p2) {
				return false;
			}
			else {
				fireEvent(ZooEventType.islandPelicanTap, p1);
			}
			return true;
		}
	};

	/**
	 * The marina NPC saves the whole island on each point change, and its points are looked up in
	 * the marinaPoints info set.
	 */
	public final NpcData marinaData = new NpcData() {
		@Override
		protected void onPointUpdate() {
			save();
		}

		@Override
		public InfoSet<NpcPoint> getPoints() {
			return marinaPoints;
		}
	};

	/**
	 * The write order must match load: last marina point, then the plant flag, then the seeds task
	 * with its duration.
	 */
	@Override
	public void save(DataIO out) {
		out.writeIdHash(marinaData.lastPoint);
		out.writeHolder(model.plantAvailable);
		model.seedsTask.saveWithDuration(out);
	}

	@Override
	public void load(DataIO in, byte version) {
		this.loadedVersion = version;

		marinaData.lastPoint = in.readIdHashSafe(marinaData.getPoints());
		
		// Version 1 data holds only the marina point. Later fields are read only for the versions
		// that wrote them, so older saves still load.
		if (version >= 2) {
			in.readHolder(model.plantAvailable);
		}
		if (version >= 3) {
			model.seedsTask.loadWithDuration(in);
		}
	}

	@Override
	public void start() {
		super.start();
		
		// Saves of version 1 or lower carry no plant flag, and loadedVersion is 0 when nothing was
		// loaded. In either case the flag is copied from the island quests.
		if(loadedVersion <= 1) {
			model.plantAvailable.setFrom(model.zoo.islandQuests.plantAvailable);
		}
		
		// This step can only raise the flag. A false quest flag leaves the model value as it is.
		if (model.zoo.islandQuests.plantAvailable.isTrue() && !model.isPlantAvailable()) {
			model.setPlantAvailable(true);
		}
		
		marinaData.createUnit(zoo, eventInfo.marinaId, eventInfo.marinaInitPos);
		
		onPlantAvailableChange();
	}

	@Override
	public void clear() {
		super.clear();
		marinaData.clear();
		pelicanUnit = null;
		loadedVersion = 0;
	}
	
	/**
	 * Does nothing while a pelican unit exists. Otherwise it places the unit at pelicanPos facing
	 * south, adds a WATERFLASK action bubble and hooks pelicanTapHandler onto its object.
	 */
	public void createPelican() {
		if(pelicanUnit != null) {
			return;
		}
		ZooCell cell = zoo.cells.get(eventInfo.pelicanPos);
		Movable m = zoo.movables.createMovableUnit(ObjType.GENERIC, eventInfo.pelicanId, cell);
		m.setDir(Dir.S);
		pelicanUnit = m.getUnit().add();

		IslandBubble bubble = pelicanUnit.createComponent(IslandBubble.class);
		bubble.type = IslandBubbleType.action;
		bubble.resourceType = ResourceType.WATERFLASK;
		bubble.updateRequirements();
		pelicanUnit.addComponent(bubble);
		
		m.getObj().tapHandler = pelicanTapHandler;
	}
	
	/**
	 * Precondition: pelicanUnit is non-null, meaning createPelican has run since the last clear or
	 * removal.
	 */
	public void removePelican() {
		pelicanUnit.remove();
		pelicanUnit = null;
	}

	@Override
	public void processResponse(HttpResponse resp, HtmlWriter out) {
		out.propertyTable("marinaData", marinaData);
	}
	
	/**
	 * Looks the pelican up by id in the unit manager instead of reading the pelicanUnit field.
	 */
	public Unit findPelicanUnit(){
		return model.unitManager.findUnit(eventInfo.pelicanId);
	}

	@Override
	public int[] getTomInitPos() {
		return eventInfo.tomInitPos;
	}

	@Override
	public float getSeedsDropCooldown() {
		return eventInfo.seedsDropCooldown;
	}

	@Override
	public ZooUnitComponent getSeedsFactory() {
		return model.findNpc();
	}
	
	/**
	 * This is the newest format load understands; version 3 adds the seeds task.
	 */
	@Override
	public byte getVersion() {
		return 3;
	}

}
