/*
 * Converts analytics events to and from single-line JSON using a libGDX Json instance configured
 * in init. The custom serializer writes each event as an object with a "type" field, holding its
 * event type's enum name, followed by the event's fields. Reading looks that type up, creates an
 * instance through the configurable factory and fills its fields. Streams are parsed one line per
 * event, and each event goes to an optional callback and/or an optional result array.
 */
package com.cm.gfarm.analytics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.cm.gfarm.analytics.event.AbstractAnalyticsEvent;
import com.cm.gfarm.analytics.event.AnalyticsEventType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

public class EventJson extends GenericBean {

    static final String ATTR_TYPE = "type";

    final Json json = new Json(JsonWriter.OutputType.json);

    /**
     * Creates an empty event for a concrete class. It defaults to a reflective factory and can be
     * replaced by configuration.
     */
    @Configured
    public Callable.CRP<AbstractAnalyticsEvent, Class<? extends AbstractAnalyticsEvent>> eventFactory = ReflectHelper.getReflectBeanFactory();

    final Json.Serializer serializer = new Json.Serializer() {
        @Override
        public void write(Json json, Object object, Class knownType) {
            AbstractAnalyticsEvent e = (AbstractAnalyticsEvent) object;
            json.writeObjectStart();
            json.writeValue(ATTR_TYPE, e.getType().name());
            json.writeFields(object);
            json.writeObjectEnd();
        }

        @Override
        public Object read(Json json, JsonValue jsonData, Class type) {
            AnalyticsEventType eType = json.readValue(ATTR_TYPE, AnalyticsEventType.class, jsonData);
            // Removed before readFields so "type" is not matched against the event's own fields.
            jsonData.remove(ATTR_TYPE);
            AbstractAnalyticsEvent e = eventFactory.call(eType.type);
            json.readFields(e, jsonData);
            return e;
        }
    };

    /**
     * Writes HashMap entries as plain object fields. Keys must be Strings or the cast fails.
     */
    Json.Serializer<HashMap> mapSerializer = new Json.Serializer<HashMap>() {

        @Override
        public void write(Json json, HashMap map, Class knownType) {
            json.writeObjectStart();
            for (Object key : map.keySet()) {
                Object val = map.get(key);
                json.writeValue((String) key, val);
            }
            json.writeObjectEnd();
        }

        @Override
        public HashMap read(Json json, JsonValue jsonData, Class type) {
            LangHelper.throwNotImplemented();
            return null;
        }
    };

    @Override
    public void init() {
        super.init();
        // Registering every concrete event class, not only the base class, makes toJson on any
        // subclass use this serializer, because libGDX looks serializers up by the actual class.
        for (AnalyticsEventType et : AnalyticsEventType.values()) {
            json.setSerializer(et.type, serializer);
        }
        json.setSerializer(AbstractAnalyticsEvent.class, serializer);
        json.setSerializer(HashMap.class, mapSerializer);

        // Without prototypes every field is written, including those equal to a fresh instance's
        // defaults.
        json.setUsePrototypes(false);
    }

    public Array<AbstractAnalyticsEvent> fromJson(InputStream st) {
        Array<AbstractAnalyticsEvent> r = LangHelper.array();
        fromJson(st, null, r);
        return r;
    }

    public void fromJson(InputStream st, Callable.CP<AbstractAnalyticsEvent> callback) {
        fromJson(st, callback, null);
    }
    
    /**
     * Either callback or result may be null. With both null the stream is still fully parsed.
     */
    public void fromJson(InputStream st, Callable.CP<AbstractAnalyticsEvent> callback, Array<AbstractAnalyticsEvent> result) {
        BufferedReader r = IOHelper.bufferedReader(st);
        try {
            for (String s; true;) {
                // Reading stops at end of stream, and each line is parsed as one event.
                s = r.readLine();
                if (s == null) {
                    break;
                }
                AbstractAnalyticsEvent event = json.fromJson(AbstractAnalyticsEvent.class, s);
                if (callback != null) {
                    callback.call(event);
                }
                if (result != null) {
                    result.add(event);
                }
            }
        } catch (IOException e) {
            // Only IOException is handled here. A parse error propagates, and the reader is still
            // closed.
            handle(e);
        } finally {
            IOHelper.safeClose(r);
        }
    }

    public String toJson(AbstractAnalyticsEvent object) {
        return json.toJson(object);
    }
}
