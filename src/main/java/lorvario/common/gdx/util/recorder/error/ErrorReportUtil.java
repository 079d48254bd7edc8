/*
 * Turns crash recordings and stack traces into error reports and group ids, so that similar errors
 * share one id. parse replays a recorded byte stream through a GameRecorder and copies its
 * properties, first stack trace and preferences into an ErrorReport. It then groups the trace with
 * getGroupId. getGroupId either matches a known substring, whose hash alone becomes the id, or
 * strips volatile parts of the trace with regex patterns, drops empty lines and hashes what
 * remains. Each instance starts from copies of the static SUBSTRINGS and REPLACEMENTS lists, which
 * callers can extend through the public fields.
 */
package lorvario.common.gdx.util.recorder.error;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.recorder.ErrorRecorder;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.common.gdx.util.recorder.PreferencesRecorder;
import lorvario.common.gdx.util.recorder.PropertiesRecorder;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

public class ErrorReportUtil {
	/**
	 * Any error that contains one of these texts gets a group id taken from that text alone,
	 * whatever the rest of the trace says.
	 */
	final static String[] SUBSTRINGS = {
		"java.lang.OutOfMemoryError",
		"Error loading pixmap: decoder init failed for stream",
		"java.io.FileNotFoundException: File not found:",
	};

	/**
	 * Each match is deleted before hashing. This removes line numbers, indices, file names and
	 * frames that vary between runs or devices, so traces that differ only there hash alike. The
	 * patterns run in array order on text already stripped by earlier ones, so an earlier entry
	 * can change what a later one sees.
	 */
	final static Pattern[] REPLACEMENTS = {
		pattern("... ", "\\d*", " more"),
		pattern("at java.lang.reflect.Method.invoke(Native Method)"),
		pattern("at java.lang.reflect.Method.invokeNative(Native Method)"),
		pattern("at java.lang.reflect.Method.invoke(Method.java:", "\\d*", ")"),
		pattern("at android.opengl.GLSurfaceView$GLThread.guardedRun(GLSurfaceView.java:", "\\d*", ")"),
		pattern("at android.opengl.GLSurfaceView$GLThread.run(GLSurfaceView.java:", "\\d*", ")"),
		pattern("java.lang.IndexOutOfBoundsException: index can't be >= size: ", "\\d* ", ">= ", "\\d*"),
		pattern("java.lang.ArrayIndexOutOfBoundsException: length=", "\\d*", "; index=", "\\d*"),
		pattern("java.util.NoSuchElementException: ", "\\d*"),
		pattern("com.badlogic.gdx.utils.GdxRuntimeException: Couldn't load file: ", ".*"),
		pattern("com.badlogic.gdx.utils.GdxRuntimeException: Error reading file: ", ".*"),

		pattern("java.lang.RuntimeException: Element not found for hash ", ".*"),
		pattern("GLSurfaceView.java:", "\\d*"),
		pattern("at java.lang.String.startEndAndLength(String.java:", "\\d*", ")"),
		pattern("at java.lang.String.substring(String.java:", "\\d*", ")"),

		pattern(": Attempt to invoke ", ".*", " on a null object reference"),
		pattern(": Attempt to read from field '", ".*", "' on a null object reference"),
		pattern("at java.lang.Thread.run(Thread.java:", "\\d*", ")"),
		pattern("java.lang.RuntimeException: Invalid thread, current=", ".*", ", working=", ".*"),
		pattern("java.lang.NullPointerException: Element not found for id=", ".*"),
		pattern("java.lang.NullPointerException"),
		pattern("java.lang.NullPointerException: Attempt to get length of null array"),
		pattern("java.lang.StringIndexOutOfBoundsException:", ".*"),
	};

	/**
	 * These per-instance lists are what getGroupId checks, so adding to them changes the ids this
	 * instance produces.
	 */
	public Array<String> substrings = LangHelper.array();
	public Array<Pattern> patterns = LangHelper.array();

	/** arguments alternate between literal text (quoted) and raw regex (unquoted), starting with literal */
	static Pattern pattern (String...quotedUnquoted) {
		StringBuilder sb = new StringBuilder();
		boolean quote = true;
		for (int i = 0; i < quotedUnquoted.length; i++) {
			String s = quotedUnquoted[i];
			if (quote) {
				s = Pattern.quote(s);
			}
			sb.append(s);

			// The flag toggles after each argument, so even positions are quoted and odd positions
			// are used as raw regex.
			if (!quote) {
				quote = true;
			} else {
				quote = false;
			}
		}		
		// For example, pattern("... ", "\d*", " more") builds \Q... \E\d*\Q more\E, which matches
		// a line such as "... 12 more".
		return Pattern.compile(sb.toString());
	}
	
	public ErrorReportUtil () {
		substrings.addAll(SUBSTRINGS);
		patterns.addAll(REPLACEMENTS);
	}

	public ErrorReport parse (byte[] data, ErrorReport result) {
		// A null result gets a fresh report; otherwise the given report is filled in and returned.
		if (result == null) {
			result = new ErrorReport();
		}
		result.data = data;
		result.dataLen = data.length;

		GameRecorder rec = new GameRecorder();
		// Reuses the running game context if one exists, else builds a separate one for the
		// recorder to bind to.
		GdxContextGame game = GdxContextGame.instance == null ? new GdxContextGame() : GdxContextGame.instance;
		// init must come before bind, and the bytes must be loaded before play replays them into
		// the sub-recorders read below.
		rec.init();
		rec.bind(game);
		DataIO.loadBytes(rec, data);
		rec.play();

		PropertiesRecorder props = rec.getRecorder(PropertiesRecorder.class);
		ReflectHelper.injectProperties(result, props.props);

		ErrorRecorder error = rec.getRecorder(ErrorRecorder.class);
		// Expects at least one recorded stack. Only the first becomes the report's stack trace and
		// the grouping key.
		String stackTrace = error.stacks.get(0);
		result.stackTrace = stackTrace;
		
		result.groupId = getGroupId(stackTrace);
		
		PreferencesRecorder prefs = rec.getRecorder(PreferencesRecorder.class);
		// The cast requires the recorded preferences store to be a TransientDataStore.
		result.preferences = (TransientDataStore)prefs.ds;
		
		return result;
	}

	public long getGroupId (String error, Holder<String> result) {
		// A null error returns 0 and leaves result untouched.
		if (error != null) {
			for (String substring : substrings) {
				if (error.indexOf(substring) > -1) {
					if (result != null) {
						// On a substring hit the holder gets the unchanged error, while the id is
						// the hash of the substring alone.
						result.set(error);
					}
					return StringHelper.hashLong(substring);
				}
			}

			for (Pattern pattern : patterns) {
				Matcher matcher = pattern.matcher(error);
				if (matcher.find()) {
					// replaceAll removes every match, not just the first one found.
					error = matcher.replaceAll("");
				}
			}

			StringBuilder sb = new StringBuilder(error.length());
			BufferedReader br = new BufferedReader(new StringReader(error));
			try {
				// Rebuilds the text line by line. It skips lines that StringHelper.isEmpty reports
				// as empty and ends each kept line, the last one included, with StringHelper.EOL.
				// The catch is needed because readLine declares IOException.
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					if (StringHelper.isEmpty(line)) {
						continue;
					}
					sb.append(line);
					sb.append(StringHelper.EOL);
				}
				error = sb.toString();
			} catch (IOException ex) {
				LangHelper.handleRuntime(ex);
			}
			
			// The holder gets the normalized text, which is exactly what was hashed.
			long hashLong = StringHelper.hashLong(error);
			System.out.println(error);
			if (result != null) {
				result.set(error);
			}
			return hashLong;
		}
		return 0;
	}

	public long getGroupId (String error) {
		return getGroupId(error, null);
	}
	
	
	public static void main (String[] args) {
		String s1 = "java.lang.NullPointerException\n"
				+ "	at lorvario.util.math.map2d.Map2D.extend(Map2D.java:84)\n"
				+ "	at com.cm.gfarm.api.zoo.model.cells.Cells.extend(Cells.java:170)\n"
				+ "	at com.cm.gfarm.api.zoo.model.Zoo.extendTemplate(Zoo.java:957)\n"
				+ "	at com.cm.gfarm.api.player.model.update.ZooUpdateRefreshMap.extendZooAreaIfNeeded(ZooUpdateRefreshMap.java:76)\n"
				+ "	at com.cm.gfarm.api.player.model.update.ZooUpdateRefreshMap.beforeStart(ZooUpdateRefreshMap.java:49)\n"
				+ "	at com.cm.gfarm.api.player.model.Player.zooUpdatesBeforeStart(Player.java:410)\n"
				+ "	at com.cm.gfarm.api.player.model.Player.getZoo(Player.java:520)\n"
				+ "	at com.cm.gfarm.ZooGameConfigurator.loadPlayer(ZooGameConfigurator.java:533)\n"
				+ "	at com.cm.gfarm.ZooGameConfigurator$8.run(ZooGameConfigurator.java:493)\n"
				+ "	at lorvario.common.gdx.assets.AssetJob.run(AssetJob.java:81)\n"
				+ "	at java.util.concurrent.Executors$RunnableAdapter.call(Executors.java:422)\n"
				+ "	at java.util.concurrent.FutureTask.run(FutureTask.java:237)\n"
				+ "	at java.util.concurrent.ScheduledThreadPoolExecutor$ScheduledFutureTask.access$201(ScheduledThreadPoolExecutor.java:152)\n"
				+ "	at java.util.concurrent.ScheduledThreadPoolExecutor$ScheduledFutureTask.run(ScheduledThreadPoolExecutor.java:265)\n"
				+ "	at java.util.concurrent.ThreadPoolExecutor.runWorker(ThreadPoolExecutor.java:1112)\n"
				+ "	at java.util.concurrent.ThreadPoolExecutor$Worker.run(ThreadPoolExecutor.java:587)\n"
				+ "	at java.lang.Thread.run(Thread.java:841)";
		String s2 = "java.lang.NullPointerException: Attempt to get length of null array\n"
				+ "	at lorvario.util.math.map2d.Map2D.extend(Map2D.java:84)\n"
				+ "	at com.cm.gfarm.api.zoo.model.cells.Cells.extend(Cells.java:170)\n"
				+ "	at com.cm.gfarm.api.zoo.model.Zoo.extendTemplate(Zoo.java:957)\n"
				+ "	at com.cm.gfarm.api.player.model.update.ZooUpdateRefreshMap.extendZooAreaIfNeeded(ZooUpdateRefreshMap.java:76)\n"
				+ "	at com.cm.gfarm.api.player.model.update.ZooUpdateRefreshMap.beforeStart(ZooUpdateRefreshMap.java:49)\n"
				+ "	at com.cm.gfarm.api.player.model.Player.zooUpdatesBeforeStart(Player.java:410)\n"
				+ "	at com.cm.gfarm.api.player.model.Player.getZoo(Player.java:520)\n"
				+ "	at com.cm.gfarm.ZooGameConfigurator.loadPlayer(ZooGameConfigurator.java:533)\n"
				+ "	at com.cm.gfarm.ZooGameConfigurator$8.run(ZooGameConfigurator.java:493)\n"
				+ "	at lorvario.common.gdx.assets.AssetJob.run(AssetJob.java:81)\n"
				+ "	at java.util.concurrent.Executors$RunnableAdapter.call(Executors.java:457)\n"
				+ "	at java.util.concurrent.FutureTask.run(FutureTask.java:266)\n"
				+ "	at java.util.concurrent.ScheduledThreadPoolExecutor$ScheduledFutureTask.run(ScheduledThreadPoolExecutor.java:301)\n"
				+ "	at java.util.concurrent.ThreadPoolExecutor.runWorker(ThreadPoolExecutor.java:1162)\n"
				+ "	at java.util.concurrent.ThreadPoolExecutor$Worker.run(ThreadPoolExecutor.java:636)\n"
				+ "	at java.lang.Thread.run(Thread.java:764)";
		
		ErrorReportUtil util = new ErrorReportUtil();
		
		// For s1 no substring matches. The NullPointerException pattern empties the first line,
		// which is then skipped, and the Thread.run pattern removes that frame's text. The two ids
		// are printed side by side for comparison.
		long g1 = util.getGroupId(s1);
		long g2 = util.getGroupId(s2);
		
		System.out.println(g1 + ":" + g2);
	}
}
