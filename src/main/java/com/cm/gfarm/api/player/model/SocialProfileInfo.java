/*
 * Holds one social login's id, network and token, as stored by PlayerSocialAdapter.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.thrift.api.SocialNetwork;

import lorvario.util.lang.AbstractEntity;

public class SocialProfileInfo extends AbstractEntity {
    
    public String id;
    public SocialNetwork network;
    public String token;
    
}
