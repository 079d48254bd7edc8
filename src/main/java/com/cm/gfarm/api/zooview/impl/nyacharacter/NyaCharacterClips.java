/*
 * Holds a character's movable clip sets together with the info record they belong to.
 */
package com.cm.gfarm.api.zooview.impl.nyacharacter;

import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zooview.impl.common.MovableClips;

public class NyaCharacterClips extends MovableClips {
    

    public NyaCharacterInfo info;
}
