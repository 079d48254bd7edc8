/*
 * Wraps the gdx-facebook sign-in system for the game, driving the SDK's current Facebook instance
 * through signIn, signOut and toggle. Each sign-in callback records a token, error or failure and
 * then calls updateSignedIn, which reads the SDK state, publishes it to the observable signedIn
 * flag on the libGDX thread and clears isSigning. listFriends sends a Graph "me/friends" request
 * and packs its outcome into a FacebookRequestResult for the caller. validateAccessToken passes
 * the stored token to a new FacebookTokenValidator, so it has something to check only after a
 * successful signIn. processResponse renders all of this state as an HTML property table.
 */
package com.cm.gfarm.api.player.model.facebook;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookAccessToken;
import de.talvevex.gdxfacebook.core.GDXFacebookCallback;
import de.talvevex.gdxfacebook.core.GDXFacebookError;
import de.talvevex.gdxfacebook.core.GDXFacebookGraphRequest;
import de.talvevex.gdxfacebook.core.GDXFacebookSystem;
import de.talvevex.gdxfacebook.core.JsonResult;
import de.talvevex.gdxfacebook.core.SignInMode;
import de.talvevex.gdxfacebook.core.SignInResult;

import java.util.Date;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public class FacebookAdapter extends GenericBean {

    /**
     * Permission names requested at sign-in; the permissions array below requests all three by
     * default.
     */
    public static final String perm_public_profile = "public_profile";
    public static final String perm_user_friends = "user_friends";
    public static final String perm_email = "email";

    /**
     * Written only by updateSignedIn, which sets it on the libGDX thread, so its listeners run
     * there.
     */
    public final MBooleanHolder signedIn = LangHelper.booleanHolder();
    public final Array<String> permissions = LangHelper.<String>array(perm_email, perm_public_profile, perm_user_friends);
    /**
     * Passed straight to the SDK's signOut; when true the SDK is asked to keep its stored session
     * data.
     */
    public boolean keepSessionDataOnSignOut;
    /**
     * True from the start of signIn until updateSignedIn runs in one of the sign-in callbacks.
     */
    public boolean isSigning;

    /**
     * Assigned only by a successful sign-in and reset to null at the start of each signIn.
     */
    public GDXFacebookAccessToken token;

    public FacebookTokenValidator tokenValidationResult;
    /**
     * error and fail are cleared by signIn and set by the onError and onFail callbacks
     * respectively; processResponse displays them.
     */
    public GDXFacebookError error;
    public Throwable fail;

    @Override
    public void init() {
        super.init();
        // Syncs signedIn with whatever session the SDK reports at startup instead of leaving it
        // false until the first sign-in.
        updateSignedIn();
    }

    public void toggle() {
        // Decides by the SDK's own state rather than the signedIn holder, so it follows the SDK
        // even before the holder's update has reached the libGDX thread.
        if (GDXFacebookSystem.getFacebook().isSignedIn()) {
            signOut();
        } else {
            signIn();
        }
    }

    public void signIn(String privacyPolicy) {
    }

    public void signIn() {
        // Clears the outcome of any previous attempt so processResponse shows only this attempt's
        // result.
        error = null;
        fail = null;
        token = null;
        tokenValidationResult = null;
        isSigning = true;
        // Sign-in completes asynchronously; all four callbacks end in updateSignedIn, so signedIn
        // and isSigning are refreshed on success, error, cancel and failure alike.
        GDXFacebookSystem.getFacebook().signIn(SignInMode.READ, permissions, new GDXFacebookCallback<SignInResult>() {
            @Override
            public void onSuccess(SignInResult result) {
                log.debugMethod("result", result);
                token = result.getAccessToken();
                updateSignedIn();
            }

            @Override
            public void onError(GDXFacebookError e) {
                log.error(e);
                error = e;
                updateSignedIn();
            }

            @Override
            public void onCancel() {
                log.debugMethod();
                updateSignedIn();
            }

            @Override
            public void onFail(Throwable t) {
                log.error(t);
                fail = t;
                updateSignedIn();
            }
        });
    }

    public void signOut() {
        // The flag is recomputed from the SDK immediately after this call, with no callback
        // involved.
        GDXFacebookSystem.getFacebook().signOut(keepSessionDataOnSignOut);
        updateSignedIn();
    }

    /**
     * A missing Facebook instance counts as signed out; package-private so the anonymous callbacks
     * can call it.
     */
    void updateSignedIn() {
        GDXFacebook fb = GDXFacebookSystem.getFacebook();
        boolean b = fb != null && fb.isSignedIn();
        // Writes the holder through the libGDX thread, so signedIn listeners run there whichever
        // thread calls this method.
        GdxHelper.setInGdxThread(signedIn, b);
        isSigning = false;
    }

    @Override
    public void processResponse(HttpResponse httpResponse, HtmlWriter w) {
        w.h3(getSimpleName());
        w.propertyTable(
            "signedIn", signedIn,
            "permissions", permissions,
            "keepSessionDataOnSignOut", keepSessionDataOnSignOut,
            "token", token == null ? null :
                StringHelper.format("expires:%s, token=%s", new Date(token.getExpiresAt()), token.getToken()),
            "tokenValidationResult", tokenValidationResult,
            "error", error,
            "fail", fail
        );
    }

    public void validateAccessToken(Callable.CP<FacebookTokenValidator> callback) {
        FacebookTokenValidator tokenValidator = new FacebookTokenValidator();
        tokenValidator.validate(token, callback);
        isSigning = false;
    }

    /**
     * The callback is required and is called once, with exactly one of result, error, cancel or
     * throwable set. The request uses the SDK's current access token, not the token field.
     */
    public void listFriends(final Callable.CP<FacebookRequestResult<Array<FacebookUserInfo>>> callback) {
        validate(callback != null);
        GDXFacebook fb = GDXFacebookSystem.getFacebook();
        final FacebookRequestResult<Array<FacebookUserInfo>> ret = FacebookRequestResult.create();
        final GDXFacebookGraphRequest request = new GDXFacebookGraphRequest();
        request.setNode("me/friends");
        request.useCurrentAccessToken();
        fb.graph(request, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                // Only id and name are read from each entry of the "data" array; an empty array
                // yields an empty list rather than null.
                JsonValue vFriends = jsonResult.getJsonValue().get("data");
                int size = vFriends.size;
                Array<FacebookUserInfo> list = ret.result = LangHelper.array();

                for (int i = 0; i < size; i++) {
                    JsonValue value = vFriends.get(i);
                    FacebookUserInfo friend = new FacebookUserInfo();
                    friend.id = value.getString("id");
                    friend.name = value.getString("name");
                    list.add(friend);
                }
                callback.call(ret);
            }

            @Override
            public void onError(GDXFacebookError error) {
                ret.error = error;
                callback.call(ret);
            }

            @Override
            public void onCancel() {
                ret.cancel = true;
                callback.call(ret);
            }

            @Override
            public void onFail(Throwable throwable) {
                ret.throwable = throwable;
                callback.call(ret);
            }
        });
    }

    public String getUserPictureUrl(String userId, String accessToken) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://graph.facebook.com/");
        sb.append(userId);
        sb.append("/picture?type=large");
        sb.append("&access_token=");
        sb.append(accessToken);
        return sb.toString();
    }

}
