/*
 * Converts analytics events to and from JSON with a single Gson instance set up in the
 * constructor. decode(BufferedReader) reads a stream that holds one JSON event per line.
 */
package com.cm.gfarm.analytics.v2;

import com.badlogic.gdx.utils.Array;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class ZooAnalytics2EventJson {
	
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    Gson gson;
	
	public ZooAnalytics2EventJson() {
		GsonBuilder builder = new GsonBuilder();
		// Lets NaN or infinite float fields such as priceUsd be written; without it Gson throws on
		// them.
		builder.serializeSpecialFloatingPointValues();
		builder.setDateFormat(DATE_FORMAT);
		gson = builder.create();
	}
	
	public String encode(ZooAnalyticsEvent event) {
		return gson.toJson(event);
	}

	public ZooAnalyticsEvent decode(String event) {
		return gson.fromJson(event, ZooAnalyticsEvent.class);
	}
	
	public Array<ZooAnalyticsEvent> decode(BufferedReader reader) {
		Array<ZooAnalyticsEvent> result = LangHelper.array();
		try {
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (StringHelper.isEmpty(line))
					continue;
				// A malformed line makes Gson throw an exception that is not an IOException, so it
				// escapes the catch and the whole batch is lost.
				result.add(decode(line));
			}
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		return result;
	}
	
}
