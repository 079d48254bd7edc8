/*
 * Static helpers for thrift profile objects: a lookup of a social profile by network and id, and a
 * debug string for a whole profile.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.SocialProfile;

import java.util.List;

import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.lang.LangHelper;

public class ProfileHelper {

    /**
     * A null network or socialId matches anything. The first match in list order is returned, or
     * null for a null list or no match.
     */
    public static SocialProfile findSocialProfile(List<SocialProfile> profiles, SocialNetwork network,
            String socialId) {
        if (profiles != null) {
            for (SocialProfile sp : profiles) {
                boolean match = true;
                if (match && network != null && sp.getSocialNetwork() != network) {
                    match = false;
                }

                if (match && socialId != null && !LangHelper.equals(socialId, sp.getSocialId())) {
                    match = false;
                }

                if (match) {
                    return sp;
                }
            }            
        }
        return null;
    }

    /**
     * Clears the state bytes while serializing so the JSON leaves them out and reports only their
     * length, e.g. ", stateLen=12", then puts them back.
     */
    public static String json(Profile profile) {
        if (profile != null) {
            byte[] state = profile.getState();
            profile.setState(null);
            int stateLen = state == null ? 0 : state.length;
            String res = GdxJsonBeanIO.toString(profile) + ", stateLen=" + stateLen;
            profile.setState(state);
            return res;
        }
        return "null";        
    }

    
}
