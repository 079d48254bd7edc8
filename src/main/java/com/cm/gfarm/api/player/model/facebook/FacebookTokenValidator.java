/*
 * Checks a Facebook access token by sending a GET to the Graph "me" endpoint through libGDX
 * networking and parsing the JSON reply into Result. validate clears the previous result and then
 * reports back once through the callback. The validator passes itself to the callback, carrying
 * the parsed result, the failure or the cancelled flag.
 */
package com.cm.gfarm.api.player.model.facebook;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import de.talvevex.gdxfacebook.core.GDXFacebookAccessToken;

import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class FacebookTokenValidator extends AbstractIdEntity {

    public Throwable fail;

    public boolean cancelled;

    public Result result;

    public static class Error {
        public String type;
        public int code;
        public String message;
        public String fbtrace_id;
    }

    public static class Result {
        public String id;
        public String name;
        public Error error;

        /**
         * A reply carrying an id means the token was accepted; an error reply parses with error
         * set and id left null.
         */
        public boolean isValid() {
            return id != null;
        }
    }

    public void ensureOk() {
        if (id == null) {
            LangHelper.throwRuntime(toString());
        }
    }

    public void validate(GDXFacebookAccessToken token, final Callable.CP<FacebookTokenValidator> callback) {
        result = null;
        // With no token, no request is sent and the callback fires synchronously with result still
        // null.
        if (token == null) {
            callback.call(this);
            return;
        }
        Net.HttpResponseListener listener = new Net.HttpResponseListener() {
            void end() {
                callback.call(FacebookTokenValidator.this);
            }

            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                FacebookTokenValidator.this.fail = t;
                end();
            }

            @Override
            public void cancelled() {
                cancelled = true;
                end();
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String s = httpResponse.getResultAsString();
                // The body is parsed without checking the HTTP status, so a Graph error reply also
                // ends up here, with Result.error filled in.
                result = GdxJsonBeanIO.getInstance().read(Result.class, s);

                end();
            }
        };

        String uri = "https://graph.facebook.com/me?access_token=" + token.getToken();
        Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
        httpRequest.setUrl(uri);
        Gdx.net.sendHttpRequest(httpRequest, listener);
    }
}
