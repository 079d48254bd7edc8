/*
 * Sorts the Spine clips for each easter egg state and facing into a flat array of clip lists,
 * filled by init from one clip set per direction. In each list, the clip whose id equals the state
 * name comes first as the default, followed by the variants whose ids only start with that name.
 * init fills only the slots that have matching clips. getRandomActClip tolerates an empty slot and
 * returns null, while the other getters read the slot directly.
 */
package com.cm.gfarm.api.zooview.impl.easter;

import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;

public class EasterEggClips {

    public SpineClipSet clipSetBack;
    public SpineClipSet clipSetFront;
    /**
     * Two slots per state, matching getIndex's state ordinal times two plus direction ordinal.
     */
    public final SpineClip[][] clips = new SpineClip[EasterEggStateType.LENGTH * 2][];

    /**
     * Counts matching clips first so that each list is allocated at its exact size, then fills it
     * in a second pass.
     */
    public void init(SpineClipSet clipSet, CharacterFaceType direction) {
        for (EasterEggStateType state : EasterEggStateType.values()) {
            int count = 0;
            for (int i = 0; i < clipSet.getClipCount(); i++) {
                SpineClip clip = clipSet.getClip(i);
                if (clip.id.startsWith(state.name())) {
                    count++;
                }
            }
            if (count > 0) {
                SpineClip[] dst = new SpineClip[count];
                clips[getIndex(state, direction)] = dst;
                int j = 0;
                for (int i = 0; i < clipSet.getClipCount(); i++) {
                    SpineClip clip = clipSet.getClip(i);
                    if (clip.id.startsWith(state.name())) {
                        if (clip.id.equals(state.name())) {
                            // An exact name match moves to the front by shifting the j clips
                            // already placed one slot right. With ids walk1, walk and walk2 for
                            // state walk, the list becomes walk, walk1, walk2.
                            System.arraycopy(dst, 0, dst, 1, j);
                            dst[0] = clip;
                            j++;
                        } else {
                            dst[j++] = clip;
                        }
                    }
                }
            }
        }

        switch (direction) {
        case back:
            clipSetBack = clipSet;
            break;
        case front:
            clipSetFront = clipSet;
            break;
        default:
            break;
        }
    }

    public SpineClip getClip(EasterEggStateType state, CharacterFaceType face) {
        SpineClip[] list = clips[getIndex(state, face)];
        return list[0];
    }

    public SpineClip getClip(EasterEggStateType state, String id, CharacterFaceType face) {
        SpineClip[] list = clips[getIndex(state, face)];
        if (id != null)
            for (int i = 0; i < list.length; i++) {
                // Matches by suffix, so id 2 picks walk2 from the list above. A null id or no
                // match gives the default first clip.
                if (list[i].id.endsWith(id)) {
                    return list[i];
                }
            }
        return list[0];
    }

    public SpineClip getRandomClip(Randomizer random, EasterEggStateType state, CharacterFaceType face) {
        SpineClip[] list = clips[getIndex(state, face)];
        if (list.length == 1) {
            return list[0];
        }
        int len = random.randomInt(list.length);
        // A draw outside the list falls back to the first clip.
        if (len >= list.length) {
            len = 0;
        }
        return list[len];
    }

    public SpineClip getRandomActClip(Randomizer random) {
        SpineClip[] list = clips[getIndex(EasterEggStateType.act, CharacterFaceType.front)];
        return list == null ? null : list.length == 1 ? list[0] : random.randomElement(list);
    }

    /**
     * For example, act has ordinal 3, so with a direction of ordinal 1 it maps to slot 7.
     */
    public int getIndex(EasterEggStateType state, CharacterFaceType direction) {
        return state.ordinal() * 2 + direction.ordinal();
    }
}
