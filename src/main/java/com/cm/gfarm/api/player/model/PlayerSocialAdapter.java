/*
 * Base for a player's link to one social network. Subclasses supply the network, the sign-in state
 * and the actual sign-in and sign-out steps. This class keeps the current login in info and
 * reports logins and logouts to the model. socialLogin records a login, signOut tears it down
 * once, and logoffIfNotListed ends a login that a server profile no longer lists.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SocialNetwork;
import com.cm.gfarm.thrift.api.SocialProfile;

import java.util.Iterator;

import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public abstract class PlayerSocialAdapter extends PlayerAdapter {
    
    /**
     * Null while signed out; signOut checks it and clears it, so whether it is set decides whether
     * signOut does anything.
     */
    public SocialProfileInfo info;
    
    protected void socialLogin(SocialProfileInfo info) {
        this.info = info;
        model.socialLogin(info);
    }
    
    /**
     * A subclass may return no holder, which counts as not signed in.
     */
    public boolean isSignedIn() {
        MBooleanHolder signedIn = getSignedIn();
        return signedIn == null ? false : signedIn.getBoolean();
    }

    public abstract MBooleanHolder getSignedIn();
    public abstract boolean isSigningIn();
    public abstract SocialNetwork getNetwork();
    public abstract void signIn();
    protected abstract void _signOut();

    /**
     * Does nothing when info is null, so a second call has no effect. The model hears of the
     * logout before the subclass's _signOut runs, and info is cleared last.
     */
    public final void signOut() {
        if (info != null) {
            log.debugMethod();
            
            if (model != null) {
                model.socialLogout(this);
            }
            
            _signOut();
            info = null;
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);
        
        out.h3(getSimpleName());
        out.propertyTable(
                "isSignedIn", isSignedIn(),
                "info", info
        );        
    }    
    
    /**
     * Keeps the login only if the profile lists a social profile of this network with the current
     * id, or newInfo names the same network and id; otherwise it signs out. With no current login,
     * signOut does nothing anyway.
     */
    public void logoffIfNotListed(Profile profile, SocialProfileInfo newInfo) {
        boolean signOut = true;
        String currentId = info == null ? null : info.id;
        if (profile != null) {
            if (profile.getSocialProfiles() != null) {
                for (SocialProfile socialProfile : profile.getSocialProfiles()) {
                    if (
                            socialProfile.getSocialNetwork() == getNetwork()
                            && LangHelper.equals(currentId, socialProfile.getSocialId())
                    ) {
                        signOut = false;
                        break;
                    }                
                }                
            }            
        }

        if (newInfo != null) {
            if (
                    newInfo.network == getNetwork()
                    && LangHelper.equals(currentId, newInfo.id)
            ) {
                signOut = false;
            }                
        }
        
        if (signOut) {
            signOut();
        }
    }
    
    /**
     * Chooses by isSignedIn rather than by info, so the subclass's own sign-in state decides which
     * way it goes.
     */
    public void toggle() {
        if (isSignedIn()) {
            signOut();
        }
        else {
            signIn();
        }
    }
        
}
