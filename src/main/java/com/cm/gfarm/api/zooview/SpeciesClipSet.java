/*
 * Holds the Spine clips available for one species, along with the dedicated main, shop and fade
 * clips, and picks among the general clips either by id or at random using per-clip weights.
 */
package com.cm.gfarm.api.zooview;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.util.lang.AbstractIdEntity;

public class SpeciesClipSet extends AbstractIdEntity {

	public transient SpineClipSet spine;
	public transient SpeciesInfo speciesInfo;

	public transient SpineClip mainClip;
	
	public transient SpineClip shopClip;
	
	public transient SpineClip fadeInClip;
	public transient SpineClip fadeOutClip;
	
	public final transient Array<SpineClip> clips = new Array<>();

	/**
	 * Each weight belongs to the clip at the same index, since randomClip uses the weighted index
	 * directly on clips; both arrays must have the same length and order.
	 */
	public final FloatArray weights = new FloatArray(); 
	
	public SpineClip randomClip() {
		int randomWeightedIndex = Randomizer.INSTANCE.randomWeightedIndex(weights);
		return clips.get(randomWeightedIndex);
	}

	/**
	 * Linear scan that returns the first clip whose id equals the argument, or null when none
	 * matches.
	 */
	public SpineClip getClip(String id) {
		for (SpineClip clip : clips) {
			if (clip.getId().equals(id)) {
				return clip;
			}
		}
		return null;
	}
	
}
