package com.cm.gfarm.net.assistant;

import com.cm.gfarm.net.ZooNetInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import lorvario.context.annotations.Info;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.StringHelper;

/**
 * Asks the game assistant service at gameAssistantUrl; it answers with an AssistantResponse as
 * JSON. Blocks the calling thread up to gameAssistantTimeoutMs for each of connect and read.
 */
public class ZooAssistantAdapter extends GenericBean {

	@Info
	public ZooNetInfo info;

	/** returns null when the service can't be reached */
	public AssistantResponse getAssistantResponse(String question, String nick, String lang, long firstRunTime, int maxVisitors) {
		try {
			String query = "question=" + encode(question) + "&nick=" + encode(nick) + "&lang=" + encode(lang)
					+ "&firstRunTime=" + firstRunTime + "&maxVisitors=" + maxVisitors;
			HttpURLConnection connection = (HttpURLConnection) new URL(info.gameAssistantUrl + "?" + query).openConnection();
			connection.setConnectTimeout(info.gameAssistantTimeoutMs);
			connection.setReadTimeout(info.gameAssistantTimeoutMs);
			try {
				String json = new String(IOHelper.readAsBytes(connection.getInputStream()), StringHelper.CHARSET_UTF_8);
				return GdxJsonBeanIO.getInstance().read(AssistantResponse.class, json);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			log.error(e, "getAssistantResponse(%s) failed", question);
			return null;
		}
	}

	static String encode(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
