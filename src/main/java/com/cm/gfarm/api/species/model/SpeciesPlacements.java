package com.cm.gfarm.api.species.model;

import com.badlogic.gdx.utils.IntIntMap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import lorvario.util.lang.LangHelper;

/**
 * The layouts and the species placements in the form SpeciesPlacementEditor.export writes: a short
 * layout count and nine floats a layout (mx, my, fx, fy, bx, by, bbx, bby, the flags' bits); a
 * short placement count and for each placement the hash of its species and skin, the scales ms,
 * fs, bs, bbs, a short count of its layouts and their indices as shorts. Callers wait on this
 * object until loaded.
 */
public class SpeciesPlacements {

	static final int LAYOUT_FLOATS = 9;

	static final int SCALES = 4;

	public boolean loaded;

	public int layoutCount;

	float[] layouts;

	float[] scales;

	short[][] layoutIndices;

	/**
	 * Placement index by hash.
	 */
	final IntIntMap placements = new IntIntMap();

	public synchronized void load(byte[] bytes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			layoutCount = in.readShort();
			layouts = new float[layoutCount * LAYOUT_FLOATS];
			for (int i = 0; i < layouts.length; i++) {
				layouts[i] = in.readFloat();
			}
			int count = in.readShort();
			placements.clear();
			scales = new float[count * SCALES];
			layoutIndices = new short[count][];
			for (int i = 0; i < count; i++) {
				placements.put(in.readInt(), i);
				for (int j = 0; j < SCALES; j++) {
					scales[i * SCALES + j] = in.readFloat();
				}
				short[] indices = layoutIndices[i] = new short[in.readShort()];
				for (int j = 0; j < indices.length; j++) {
					indices[j] = in.readShort();
				}
			}
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		loaded = true;
		notifyAll();
	}

	/**
	 * Sets the positions and flags of the layout at layout.index.
	 */
	public void selectPlacementForSpecies(SpeciesLayout layout) {
		int i = layout.index * LAYOUT_FLOATS;
		layout.mx = layouts[i];
		layout.my = layouts[i + 1];
		layout.fx = layouts[i + 2];
		layout.fy = layouts[i + 3];
		layout.bx = layouts[i + 4];
		layout.by = layouts[i + 5];
		layout.bbx = layouts[i + 6];
		layout.bby = layouts[i + 7];
		layout.flags = Float.floatToRawIntBits(layouts[i + 8]);
	}

	/**
	 * Sets the scales and layout indices of the placement with the hash; false if there is none.
	 */
	boolean selectPlacement(SpeciesPlacementSelection selection, int hash) {
		int p = placements.get(hash, -1);
		if (p < 0) {
			return false;
		}
		int i = p * SCALES;
		selection.ms = scales[i];
		selection.fs = scales[i + 1];
		selection.bs = scales[i + 2];
		selection.bbs = scales[i + 3];
		for (short index : layoutIndices[p]) {
			selection.speciesLayoutIndices.add(index);
		}
		return true;
	}
}
