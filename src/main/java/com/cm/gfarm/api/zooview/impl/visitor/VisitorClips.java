/*
 * Groups the Spine clips of one visitor skin by animation state and facing. init scans a clip set
 * once per VisitorStateType, collects the clips whose id starts with the state name into an
 * exactly sized array, and stores it at slot getIndex(state, face); a clip whose id equals the
 * state name is moved to position 0. The getClip and getRandomClip lookups then read from that
 * slot, returning the first clip, a clip matched by id suffix, or a random one.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class VisitorClips {
   public String          skin;
   public SpineClipSet    clipSetBack;
   public SpineClipSet    clipSetFront;
   public transient VisitorInfo info;
   /**
    * Two slots per state, one per facing; a slot stays null when init found no clip for that state
    * and face.
    */
   public final SpineClip clips[][] = new SpineClip[VisitorStateType.LENGTH * 2][];

   // Methods -----------------------------------------------------------

   public void init(SpineClipSet clipSet, CharacterFaceType faceType) {
      // init clips
      for (VisitorStateType stateType : VisitorStateType.values()) {
         // The first pass only counts matching ids so the second pass can fill an array of the
         // exact size.
         int len = 0;
         for (int i = 0; i < clipSet.getClipCount(); i++) {
            SpineClip clip = clipSet.getClip(i);
            if (clip.id.startsWith(stateType.name())) {
               len++;
            }
         }

         if (len > 0) {
            int k = 0;
            SpineClip clipsL[] = new SpineClip[len];
            clips[getIndex(stateType, faceType)] = clipsL;
            for (int i = 0; i < clipSet.getClipCount(); i++) {
               SpineClip clip = clipSet.getClip(i);
               if (clip.id.startsWith(stateType.name())) {
                  // if there is a clip with the exactly same name as state type, use it as the first element
                  if (clip.id.equals(stateType.name())) {
                     System.arraycopy(clipsL, 0, clipsL, 1, k);
                     clipsL[0] = clip;
                  } else {
                  clipsL[k] = clip;
               }
               k++;
            }
         }
      }
      }

      // The clip set is remembered for its facing; init must be called once per facing to fill
      // both.
      switch (faceType) {
         case back:
            clipSetBack = clipSet;
            break;
         case front:
            clipSetFront = clipSet;
            break;
      }
   }

   /**
    * Expects init to have filled this slot; returns the exact-name clip when one existed.
    */
   public SpineClip getClip(VisitorStateType state, CharacterFaceType faceType) {
      SpineClip[] clipL = clips[getIndex(state, faceType)];
      return clipL[0];
   }

   public SpineClip getClip(VisitorStateType state, String seq, CharacterFaceType faceType) {
      SpineClip[] clipL = clips[getIndex(state, faceType)];
      // Returns the first clip in array order whose id ends with seq; a null seq or no match falls
      // back to the first clip.
      if (seq != null) {
         for (int i = 0; i < clipL.length; i++) {
            if (clipL[i].id.endsWith(seq)) {
               return clipL[i];
            }
         }
      }
      return clipL[0];
   }

   public SpineClip getRandomClip(Randomizer random, VisitorStateType state, CharacterFaceType faceType) {
      SpineClip clipL[] = clips[getIndex(state, faceType)];
      if (clipL.length == 1) {
         return clipL[0];
      }
      int i = random.randomInt(clipL.length);
      // Guards against an index outside the array by falling back to the first clip.
      if (i >= clipL.length) {
         i = 0;
      }
      return clipL[i];
   }

   /**
    * Uses only the front act clips and returns null when none were loaded.
    */
   public SpineClip getRandomActClip(Randomizer random) {
      SpineClip clipL[] = clips[getIndex(VisitorStateType.act, CharacterFaceType.front)];

      if (clipL == null) {
         return null;
      }
      if (clipL.length == 1) {
         return clipL[0];
      }

      return random.randomElement(clipL);
   }

   public int getIndex(VisitorStateType stateType, CharacterFaceType faceType) {
      // With face ordinals 0 and 1, walk (ordinal 1) maps to slots 2 and 3.
      return stateType.ordinal() * 2 + faceType.ordinal();
   }

}
