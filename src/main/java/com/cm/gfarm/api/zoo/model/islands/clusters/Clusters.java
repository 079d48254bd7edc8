/*
 * Owns every island Cluster, keyed by id without regard to case. start() creates clusters from the
 * fog renderer's children, with new ones starting fogged. It then fills each cluster's polygon
 * from the clusters renderer's shapes, turning view vertices into map coordinates. Opening clears
 * the fog and schedules the end of a 2-unit dissolve; closing restores the fog; both fire
 * clusterUpdate and save. Save and load store each cluster's id, fog flag and plant scores, while
 * cell queries scan each cluster's cached cell list.
 */
package com.cm.gfarm.api.zoo.model.islands.clusters;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.ShapeRendererInfo;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Clusters extends ZooAdapter {

	public static final String CLUSTERS = "clusters";

	public static final String FOG = "fog";

	@Autowired
	public PooledRegistryMap<Cluster, String> clusters;

	@Override
	public void init() {
		super.init();
		clusters.setComparator(AbstractIdEntity.getCaseInsensitiveIdComparator(Cluster.class));
	}

	@Override
	public void start() {
		super.start();
		CompositeRendererInfo rendererInfo = zoo.islands.renderer;

		//init fog
		{
			// Clusters already loaded keep their saved fog flag; only ids not yet known are
			// created fogged. Every fog child, old or new, gets its renderer attached.
			CompositeRendererInfo fogRenderer = (CompositeRendererInfo) rendererInfo.findChild(FOG);
			if (fogRenderer != null) {
				for (AbstractRendererInfo ri : fogRenderer.renderers) {
					String clusterId = ri.id;
					Cluster cluster = clusters.findByKey(clusterId);
					if (cluster == null) {
						cluster = createCluster(clusterId);
						cluster.fogVisible = true;
						clusters.add(cluster);
					}
					cluster.rendererInfo = (CompositeRendererInfo) ri;
				}
			}
		}

		//init clusters poly
		{
			// Fixed half-tile sizes used to turn the shape vertices from view coordinates into map
			// coordinates.
			IsometricProjector tmprjIso = new IsometricProjector();
			tmprjIso.halfTileWidth = 29;
			tmprjIso.halfTileHeight = 15.5f;

			CompositeRendererInfo clusterRenderer = (CompositeRendererInfo) rendererInfo.findChild(CLUSTERS);
			if (clusterRenderer != null) {
				for (AbstractRendererInfo ri : clusterRenderer.renderers) {
					// Expects a cluster with this id, created by the fog pass above or by load.
					Cluster cluster = clusters.getByKey(ri.id);
					Polygon clusterPoly = cluster.boundsPolygon;
					RectFloat clusterRect = cluster.boundsRect;

					float[] vertices = ((ShapeRendererInfo) ri).vertices;

					// Vertices are flat x,y pairs, so 8 floats give 4 vertices; i advances twice
					// per pass and i2 once.
					int vcnt = vertices.length / 2;
					clusterPoly.length = vcnt;
					clusterPoly.vx = new float[vcnt];
					clusterPoly.vy = new float[vcnt];

					for (int i = 0, i2 = 0; i < vertices.length; i2++) {
						float tmpx = vertices[i++];
						float tmpy = vertices[i++];
						clusterPoly.vx[i2] = tmprjIso.v2mx(tmpx, tmpy);
						clusterPoly.vy[i2] = tmprjIso.v2my(tmpx, tmpy);

						// The first vertex sets the rect with zero size, and each later vertex
						// extends it.
						if (i2 == 0) {
							clusterRect.set(clusterPoly.vx[i2], clusterPoly.vy[i2], 0, 0);
						}
						else {
							clusterRect.add(clusterPoly.vx[i2], clusterPoly.vy[i2]);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets manager before initScore, which needs it; the caller adds the cluster to the registry.
	 */
	Cluster createCluster(String clusterId) {
		Cluster cluster = clusters.createElement();
		cluster.manager = this;
		cluster.id = clusterId;
		cluster.initScore();
		return cluster;
	}

	@Override
	public void clear() {
		clusters.removeAll();
		super.clear();
	}

	@Override
	public byte getVersion() {
		return 1;
	}

	@Override
	public void save(DataIO out) {
		out.writeSize(clusters);
		for (Cluster c : clusters) {
			out.writeString(c.id);
			out.writeBoolean(c.fogVisible);
			writeResourceArray(out, c.plantScore);
		}
	}

	@Override
	public void load(DataIO in) {
		int clusterCnt = in.readSize();
		for (int i = 0; i < clusterCnt; i++) {
			Cluster cluster = createCluster(in.readString());
			cluster.fogVisible = in.readBoolean();
			// Data saved at version 0 has no scores, so the zeroed scores from createCluster stay.
			if (version > 0) {
				cluster.plantScore = readResourceArray(in);
			}
			clusters.add(cluster);
		}
	}

	/**
	 * With unregisterTask true, the fog is cleared, the start time and a duration of 2 are
	 * recorded, and a task is scheduled 2 later that calls this method again with false. That call
	 * resets hideBeginTime and ends the dissolve. Each call fires clusterUpdate and saves.
	 */
	public void clusterOpen(final Cluster cluster, boolean unregisterTask) {
		cluster.fogVisible = false;
		if (unregisterTask) {
			cluster.hideBeginTime = getTimeValue();
			cluster.hideDuration = 2;
			timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
					// If the cluster was closed within the delay, the pending task leaves it
					// alone.
					if (!cluster.fogVisible) {
						Clusters.this.clusterOpen(cluster, false);
					}
				}
			}, 2);
		}
		else {
			cluster.hideBeginTime = Float.NaN;
		}

		fireEvent(ZooEventType.clusterUpdate, cluster);
		save();
	}

	public void clusterOpen(String clusterId) {
		// Unlike findByKey, getByKey is used here, so the id must exist.
		Cluster cluster = clusters.getByKey(clusterId);
		clusterOpen(cluster, true);
	}

	public void clusterClose(Cluster cluster) {
		cluster.hideBeginTime = Float.NaN;
		cluster.fogVisible = true;
		fireEvent(ZooEventType.clusterUpdate, cluster);
		save();
	}

	@Override
	public void processRequest(HttpRequest r) {
		String cmd = r.getCmd();

		String id = r.get("id");

		Cluster cluster = clusters.findByKey(id);

		if ("open".equals(cmd)) {
			cluster.open();
		}
		else if ("close".equals(cmd)) {
			clusterClose(cluster);
		}
	}

	@Override
	public void processResponse(HttpResponse r, HtmlWriter w) {
		w.commandsForm("refresh");
		w.h3(CLUSTERS);
		w.tableHeader("#", "id", "cells", "fogVisible", "viewBounds", "boundsRect", "action");
		for (Cluster cluster : clusters) {
			w.tr()
					.tdRowNum()
					.td(cluster.id)
					.td(cluster.getCells().size)
					.td(cluster.fogVisible)
					.td(cluster.viewBounds)
					.td(cluster.boundsRect)
					.td()
					.form()
					.inputHidden("id", cluster.id)
					.submitCmd("close")
					.submitCmd("open")
					.endForm()
					.endTd()
					.endTr();

		}
		w.endTable();
	}

	/**
	 * Fogged clusters are skipped; a dissolving cluster already has fogVisible false, so its cells
	 * count as open.
	 */
	public boolean isCellOpen(ZooCell cell) {
		for (int i = 0; i < clusters.size(); i++) {
			Cluster cluster = clusters.get(i);
			if (cluster.fogVisible) {
				continue;
			}
			if (cluster.getCells().contains(cell, true)) {
				return true;
			}
		}
		return false;
	}

	public boolean isCellInCluster(ZooCell cell) {
		return findCluster(cell) != null;
	}

	/**
	 * Returns the first cluster in registry order whose cached cells hold this exact cell
	 * (identity match), or null.
	 */
	public Cluster findCluster(ZooCell cell) {
		for (int i = 0; i < clusters.size(); i++) {
			Cluster cluster = clusters.get(i);
			if (cluster.getCells().contains(cell, true)) {
				return cluster;
			}
		}
		return null;
	}

	public boolean isClusterOpened(String clusterId) {
		Cluster res = clusters.findByKey(clusterId);
		return res != null && !res.fogVisible;
	}

	public void addScore(ZooCell cell, ResourceType resource) {
		Cluster cluster = findCluster(cell);
		addScore(cluster, resource);
	}


	public void addScore(String clusterId, ResourceType resource) {
		Cluster cluster = clusters.findByKey(clusterId);
		addScore(cluster, resource);
	}

	/**
	 * A null cluster (for example, a cell outside every cluster) is ignored. Otherwise the entry
	 * for the resource goes up by one; an unknown resource changes nothing but still triggers a
	 * save.
	 */
	public void addScore(Cluster cluster, ResourceType resource) {
		if (cluster == null) {
			return;
		}
		if (cluster.plantScore == null) {
			log.debug("cluster.plantScore is null");
			return;
		}
		for (ResourceAmount ra : cluster.plantScore) {
			if (ra.resource == resource) {
				ra.amount.set(ra.amount.get() + 1);
				break;
			}
		}
		save();
	}

	/**
	 * Returns 0 for an unknown cluster or a resource with no entry.
	 */
	public int getScore(String clusterId, ResourceType resource) {
		Cluster cluster = clusters.findByKey(clusterId);
		if (cluster == null) {
			return 0;
		}
		for (ResourceAmount ra : cluster.plantScore) {
			if (ra.resource == resource) {
				return ra.amount.get();
			}
		}
		return 0;
	}
}
