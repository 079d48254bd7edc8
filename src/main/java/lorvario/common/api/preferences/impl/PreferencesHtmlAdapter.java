/*
 * Renders a preferences page with sorted links for each name in the preferences entity cache and
 * each type in the info cache. When the request names a listed type, it adds an editor showing
 * that object as pretty-printed JSON in a POST form. Submitting the form parses the textarea with
 * Gson and saves the result through preferencesApi. Type parameters that are not listed are
 * ignored.
 */
package lorvario.common.api.preferences.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

public class PreferencesHtmlAdapter extends HtmlAdapter {

	static final String PARAM_CONTENT = "content";

	static final String PARAM_INFO_TYPE = "infoType";

	static final String PARAM_NAME = "name";
	static final String PARAM_TYPE = "type";

	@Autowired
	InfoApi infoApi;
	@Autowired
	PreferencesApi preferencesApi;

	public PreferencesHtmlAdapter() {
	}

	@Override
	public void processResponse(HttpQuery query) throws IOException {
		HtmlWriter w = query.htmlWriter;
		w.h1("Preferences");

		w.h2("Preferences cache");
		w.ul();
		Map<String, Object> cache = preferencesApi.getEntityCache();
		Set<String> keys = cache.keySet();
		List<String> names = new ArrayList<String>();
		for (String k : keys) {
			names.add(k);
		}
		Collections.sort(names);
		for (String name : names) {
			// The link carries typeRef of the entry, e.g. key "Settings" holding an x.y.Settings
			// instance yields ?type=x.y.Settings.
			w.li().a().attrHref("?" + PARAM_TYPE + "=" + typeRef(name, cache.get(name))).text(name).endA().endLi();
		}
		w.endUl();

		w.h2("Entity cache");
		w.ul();
		List<String> entityNames = new ArrayList<String>(preferencesApi.getEntityCache().keySet());
		Collections.sort(entityNames);
		// the types that the page lists are the only ones that a request may name
		Set<String> listedTypes = new HashSet<String>();
		for (String name : entityNames) {
			listedTypes.add(typeRef(name, preferencesApi.getEntityCache().get(name)));
			w.li().a().attrHref("?" + PARAM_TYPE + "=" + typeRef(name, preferencesApi.getEntityCache().get(name))).text(name).endA().endLi();
		}

		w.endUl();

		w.h2("Info cache");
		w.ul();

		List<Class<?>> infoTypes = new ArrayList<Class<?>>(infoApi.getCache().keySet());
		Collections.sort(infoTypes, LangHelper.CLASS_COMPARATOR);

		Set<String> listedInfoTypes = new HashSet<String>();
		for (Class<?> infoType : infoTypes) {
			listedInfoTypes.add(infoType.getName());
			w.li().a().attrHref("?" + PARAM_INFO_TYPE + "=" + infoType.getName()).text(infoType.getName()).endA().endLi();
		}

		w.endUl();

		String typeName = query.request.getParameter(PARAM_TYPE);
		if (typeName != null && listedTypes.contains(typeName)) {
			Class<?> type = ReflectHelper.getClass(typeName);
			// The entity comes from the type's default name; when none exists, Gson renders it as
			// null.
			Object entity = preferencesApi.get(type);
			if (query.request.isPost()) {
				String content = query.request.get(PARAM_CONTENT);
				Gson gson = new Gson();
				entity = gson.fromJson(content, type);

				// An existing instance gets public fields via ReflectHelper.copyPublicFields with
				// the parsed object and is itself saved; otherwise the parsed object is saved.
				Object existingEntity = preferencesApi.get(type);
				if (existingEntity != null) {
					ReflectHelper.copyPublicFields(entity, existingEntity);
					preferencesApi.save(existingEntity);
				} else {
					preferencesApi.save(entity);
				}
			}
			// After a POST this shows the parsed object, not the cached instance.
			String json = new GsonBuilder().setPrettyPrinting().create().toJson(entity);

			w.h2("Entity: " + typeName);
			w.form("entityForm", "POST");
			w.textarea(PARAM_CONTENT, 180, 20).raw(json).endTextarea().br();
			w.submit().endForm();
		}

		String infoTypeName = query.request.getParameter(PARAM_INFO_TYPE);
		if (infoTypeName != null && listedInfoTypes.contains(infoTypeName)) {
			Class<?> infoType = ReflectHelper.getClass(infoTypeName);
			// A POST saves the parsed info object through preferencesApi under its simple class
			// name, without merging.
			Object entity = infoApi.getInfo(infoType);
			if (query.request.isPost()) {
				String content = query.request.get(PARAM_CONTENT);
				entity = new Gson().fromJson(content, infoType);
				preferencesApi.save(entity);
			}
			String json = new GsonBuilder().setPrettyPrinting().create().toJson(entity);
			w.h2("Info: " + infoTypeName);
			w.form("entityForm", "POST");
			w.textarea(PARAM_CONTENT, 180, 20).raw(json).endTextarea().br();
			w.submit().endForm();
		}
	}

	/**
	 * With a null value the key is used, so the link holds a simple name instead of a full class
	 * name.
	 */
	private static String typeRef(String key, Object value) {
		return value != null ? value.getClass().getName() : key;
	}
}
