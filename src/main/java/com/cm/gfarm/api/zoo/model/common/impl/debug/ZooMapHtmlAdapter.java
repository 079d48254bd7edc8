/*
 * Renders the zoo's cell map as an SVG picture inside an HTML debug page. processResponse makes
 * the calling thread the zoo's working thread, draws, then puts the previous thread back.
 * writeZooMap draws in layers, each painted over the ones before: grid, sectors, sidewalks, roads,
 * obstacles, objects, statiks, movement paths and visitor targets, and finally coordinate labels.
 * All positions are in cell units with y growing upward, so every y value passes through getY to
 * flip it for SVG, where y grows downward.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.SvgWriter;
import lorvario.util.lang.StringHelper;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

public class ZooMapHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {
	
	final int CELL_SIZE = 32;
	/**
	 * Scratch rectangle reused for sidewalk and road cells; getRectFloat copies it into a new
	 * rectangle, so reusing it between calls is harmless.
	 */
	final RectFloat rcf = new RectFloat();
	
	@Override
	public void processResponse() throws IOException {
		html.br();
		html.h1("Zoo map");
		Zoo zoo = model;
		// The previous working thread is kept so it can be restored once drawing is done.
		Thread workingThread = zoo.workingThread;
		zoo.setWorkingThreadCurrent();
		writeZooMap(zoo, html);
		zoo.setWorkingThread(workingThread);
	}
	
	void writeZooMap(Zoo zoo, HtmlWriter html) {
		html.text(StringHelper.EOL);
		Cells cells = zoo.cells;
		Map2D<ZooCell> map = cells.map;
		UnitManager unitManager = zoo.unitManager;
		SvgWriter svg = new SvgWriter(html.writer);
		// Every coordinate passed to svg below is in cells, and this scale of CELL_SIZE on both
		// axes turns them into pixels.
		svg.scale.set(CELL_SIZE, CELL_SIZE);
		svg.svg(map.width, map.height);

		svg.style(".grid {stroke: #aaaaaa; fill: none}");
		svg.style(".gridIndex, .objId {font-family: Verdana; font-size: 7pt}");
		svg.style(".statik {stroke: #000080; stroke-opacity: 0.5; fill: #8888ff; fill-opacity: 0.5}");
		svg.style(".BUILDING {stroke: #800000; stroke-opacity: 0.5; fill: #ff8888; fill-opacity: 0.5}");
		svg.style(".VISITOR {stroke: #008000; stroke-opacity: 0.5; fill: #88ff88; fill-opacity: 0.5}");
		svg.style(".NYA_CHARACTER{stroke: #008000; stroke-opacity: 0.5; fill: #88ff88; fill-opacity: 0.5}");
		svg.style(".SPECIES {stroke: #000080; stroke-opacity: 0.5; fill: #8888ff; fill-opacity: 0.5}");
		svg.style(".TIP {stroke: #000080; stroke-opacity: 0.5; fill: #8888ff; fill-opacity: 0.5}");
		svg.style(".path {stroke: #808000; stroke-opacity: 0.5; fill: #ffff88; fill-opacity: 0.5}");
		svg.style(".target {stroke: #00ff00; stroke-opacity: 1; fill: #88ff88; fill-opacity: 1}");
		svg.style(".sw {stroke: #808000; stroke-opacity: 0.5; fill: #ffff88; fill-opacity: 0.5}");
		svg.style(".rd {stroke: #008000; stroke-opacity: 0.5; fill: #88ff88; fill-opacity: 0.5}");
		svg.style(".ob {stroke: #642c18; stroke-opacity: 0.5; fill: #c93704; fill-opacity: 0.5}");
		svg.style(".sector {stroke: #000080; stroke-opacity: 0.5; stroke-dasharray: 5, 5; stroke-width: 2; fill: none}");
		svg.style(".rope {stroke: #008000; stroke-opacity: 0.5; fill: #ffff00; fill-opacity: 0.5}");

		// The bound is <= so the closing edge is drawn as well: a width of 3 gives lines at x = 0,
		// 1, 2 and 3.
		for (int x = 0; x <= map.width; ++x) {
			// getY(0, h) is h and getY(h, h) is 0, so each line spans the full height in flipped
			// coordinates.
			svg.line(x, getY(0, map.height), x, getY(map.height, map.height), "grid");
			svg.text(x, getY(0.1f, map.height), String.valueOf(x), "gridIndex");
		}
		for (int y = 0; y <= map.height; ++y) {
			svg.line(0, getY(y, map.height), map.width, getY(y, map.height), "grid");
			svg.text(0, getY(y + 0.1f, map.height), String.valueOf(y), "gridIndex");
		}

		// mark cells with flag 16
		for (int x = 0; x < map.width; ++x) {
			for (int y = 0; y < map.height; ++y) {
				// Cells with flag 16 get their y index written in their corner, using class "T".
				boolean flagSet = map.get(x, y).isFlagSet(16);
				if (flagSet){
					System.out.println("ZooMapHtmlAdapter.writeZooMap() " + flagSet);
					svg.text(x, getY(y + 0.1f, map.height), String.valueOf(y), "T");
				}
			}
		}

		// Cells whose "x,y" pair is printed last: a lattice every 10 cells, plus the origin cell
		// of each obstacle and object.
		List<ZooCell> toAppendList = new ArrayList<>();
		
		// Starting at 10 and stopping at width - 1 keeps the lattice off the edges; a width of 25
		// gives x = 10 and 20.
		for (int x = 10; x <= map.width - 1; x += 10){
			for (int y = 10; y <= map.height - 1; y += 10){
				toAppendList.add(map.get(x, y));
			}
		}
		
		
		for (Sector sector : zoo.sectors.sectors) {
			RectInt b = getRectInt(sector.getBounds(), map.height);
			svg.rect(b, "sector");
			int evalClearPrice = sector.sectors.evalClearPrice(sector);
			// b is already flipped, so its y goes in unchanged, unlike the other labels.
			svg.text(b.x, b.y, sector.id + ": $" + evalClearPrice);
		}

		for (ZooCell cell : cells.iterate()) {
			if (cell.isSidewalk()) {
				rcf.set(cell.getX(), cell.getY(), 1, 1);
				svg.rect(getRectFloat(rcf, map.height), "sw");
			}
		}

		// A second pass, so road squares are drawn over sidewalk squares on the same cell.
		for (ZooCell cell : cells.iterate()) {
			if (cell.getRoadType() != null) {
				rcf.set(cell.getX(), cell.getY(), 1, 1);
				svg.rect(getRectFloat(rcf, map.height), "rd");
			}
		}
		
		for (Obstacle obstacle : zoo.obstacles.obstacles) {
			RectInt bounds = obstacle.bounds;
			svg.rect(getRectInt(bounds, map.height), "ob");
			// Raising the label 0.4 cells from the bottom edge keeps it inside the shape.
			svg.text(bounds.x, getY(bounds.y + 0.4f, map.height), obstacle.info.getId() + ": $" + obstacle.info.obstaclePriceMoney, "objId");
			toAppendList.add(map.get(bounds.x, bounds.y));
		}

		// Every unit component of type Obj is drawn, labelled with its unit's id and ref.
		for (Obj obj : unitManager.getComponents(Obj.class)) {
			RectFloat bounds = obj.bounds;
			svg.rect(getRectFloat(bounds, map.height), obj.type.name());
			Unit unit = obj.getUnit();
			String s = unit.getId() + ":" + unit.getRef();
			svg.text(bounds.x, getY(bounds.y + 0.4f, map.height), s, "objId");
			toAppendList.add(map.get(bounds.x, bounds.y));
		}
		
		for (Statik statik : zoo.statiks.statiks) {
			RectInt bounds = statik.bounds;
			svg.rect(getRectInt(bounds, map.height), "statik");
			String id = statik.info.id;
			svg.text(bounds.x, getY(bounds.y + 0.4f, map.height), id, "objId");
		}

		
		{
			// Small 0.3-cell marker, moved to the centre of each path cell in turn.
			RectFloat rf = new RectFloat(0, 0, 0.3f, 0.3f);
			Array<Movable> components = unitManager.getComponents(Movable.class);
			for (Movable m : components) {
				// NaN means there is no previous point yet, so the first path cell gets a marker
				// but no connecting line.
				float nx = Float.NaN;
				float ny = Float.NaN;
				for (ZooCell cell : m.path) {
					rf.moveCenterTo(cell.getCx(), cell.getCy());
					svg.rect(getRectFloat(rf, map.height), "path");
					if (!Float.isNaN(nx)){
						svg.line(nx, getY(ny, map.height), rf.getCenterX(), getY(rf.getCenterY(), map.height), "target");
					}
					nx = rf.getCenterX();
					ny = rf.getCenterY();
				}
				
			}
			
			Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
			for (Visitor v : visitors) {
				// Only visitors that have a destination cell are drawn: a shrunken square on that
				// cell, linked by a line to the visitor's centre.
				ZooCell cellTo = v.movable.cellTo;
				if (cellTo != null) {
					
					Obj obj = v.get(Obj.class);

					rf.set(cellTo.getX(), cellTo.getY(), 1, 1).expand(-0.2f);
					svg.rect(getRectFloat(rf, map.height), "target");
					svg.line(obj.bounds.getCenterX(), getY(obj.bounds.getCenterY(), map.height), rf.getCenterX(), getY(rf.getCenterY(), map.height), "target");
					
				}
			}
		}
		
		// Drawn last so the labels sit on top of every shape.
		for (ZooCell cell : toAppendList) {
			svg.text(cell.getX(), getY(cell.getY() + 0.1f, map.height), String.valueOf(cell.getX()) + "," + String.valueOf(cell.getY()), "gridIndex");
		}
		
		svg.cursorPositionText(true);
		
		svg.end();

	}

	/**
	 * Flips a rectangle given by its lower y into SVG's top y: with h = 20, y = 2 and height 3 it
	 * gives 20 - 2 - 3 = 15.
	 */
	private RectInt getRectInt(RectInt rm, float h) {
		return new RectInt(rm.x, (int) getY(rm.y, h) - (rm.h), rm.w, rm.h);
	}

	private RectFloat getRectFloat(RectFloat rm, float h) {
		return new RectFloat(rm.x, getY(rm.y, h) - (rm.h), rm.w, rm.h);
	}

	/**
	 * Mirrors y within height h: y = 0.1 with h = 20 gives 19.9.
	 */
	private float getY(float y, float h) {
		return h - y;
	}

}
