/*
 * Holds one edge of a grid cell: its integer coordinates and whether it runs horizontally or
 * vertically.
 */
package com.cm.gfarm.api.zoo.model.buildings.allocation;

public class CellEdge {
	public int x, y;
	public EdgeDirection dir;
	public CellEdge(int x, int y, EdgeDirection dir) {
		this.x=x;
		this.y=y;
		this.dir=dir;
	}
	
	public enum EdgeDirection {
		HORIZONTAL,
		VERTICAL;
	}
}
