/*
 * Measures how many bytes each part of a binary skeleton takes, for every .skel file under a
 * directory, and writes the totals as an HTML table. beginDump wraps the input in a byte-counting
 * stream held by the shared static info. Each dump call then credits the length reported by that
 * stream's resetPos to a property, and endDump stamps the end time and drops the stream, so calls
 * must run in that order. All of these do nothing unless DUMP_ENABLED is set, which dumpDir does
 * before reading. htmlReport sums the per-file records into a final total row.
 */
package com.esotericsoftware.spine.debug;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinaryEx;
import com.esotericsoftware.spine.SkeletonData;

import java.io.InputStream;

import lorvario.util.html.HtmlWriter;
import lorvario.util.io.ByteCountingInputStream;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;

public class SkeletonInfoDump extends AbstractEntity {
	/**
	 * Checked by every dump method; while false, beginDump returns the stream unchanged and dump
	 * returns 0 without touching info.
	 */
	public static boolean DUMP_ENABLED;

	/**
	 * Shared record for the skeleton being read; each beginDump replaces it, so dumpFile must
	 * collect it after every read.
	 */
	static SkeletonInfo info;

	public static InputStream beginDump(InputStream input, SkeletonData skeletonData) {
		if (DUMP_ENABLED) {
			info = new SkeletonInfo();
			info.dumpBeginTime = systime();
			info.skeletonData = skeletonData;
			input = info.input = new ByteCountingInputStream(input);
		}
		return input;
	}

	public static int dump(SkeletonProperty property) {
		if (DUMP_ENABLED) {
			int len = info.input.resetPos();
			info.addPropertyLen(property, len);
			return len;
		}

		return 0;
	}

	public static void dumpAnimation() {
		if (DUMP_ENABLED) {
			int len = dump(SkeletonProperty.Animation);
			// Lengths are appended in read order, so index i pairs with the i-th animation of
			// skeletonData in renderRow.
			info.animationLen.add(len);
		}
	}

	public static void endDump() {
		if (DUMP_ENABLED) {
			info.dumpEndTime = systime();
			info.input = null;
		}
	}

	public static Array<SkeletonInfo> dumpDir(FileHandle dir) {
		DUMP_ENABLED = true;

		SkeletonBinaryEx skelBinary = new SkeletonDumpBinary();
		Array<SkeletonInfo> result = LangHelper.array();
		dumpFile(dir, result, skelBinary);
		return result;
	}

	public static void htmlReport(Array<SkeletonInfo> list, HtmlWriter w) {
		// Has no skeletonData, so its row shows a null name and no animation columns.
		SkeletonInfo totalInfo = new SkeletonInfo();
		int maxAnimationCount = 0;
		for (SkeletonInfo info : list) {
			maxAnimationCount = Math.max(maxAnimationCount, info.getAnimationCount());
			for (SkeletonProperty p : SkeletonProperty.values()) {
				totalInfo.addPropertyLen(p, info.getPropertyLen(p));
			}
		}

		Array html = LangHelper.array();
		html.addAll("#", "name");
		html.addAll(SkeletonProperty.values());

		// One name/len column pair per animation, up to the largest count in the list, so rows
		// with fewer animations are shorter.
		for (int i = 0; i < maxAnimationCount; i++) {
			html.add("a-" + i + "-name");
			html.add("a-" + i + "-len");
		}
		w.tableHeader(html.toArray());

		int i = 1;
		for (SkeletonInfo info : list) {
			renderRow(info, i, w);
			i++;
		}
		// The total row takes the next number, list size + 1.
		renderRow(totalInfo, i, w);
		w.endTable();
	}

	static void renderRow(SkeletonInfo info, int i, HtmlWriter w) {
		SkeletonData sd = info.skeletonData;
		w.tr().td(i).td(sd == null ? null : sd.getName());

		for (SkeletonProperty p : SkeletonProperty.values()) {
			w.td(info.getPropertyLen(p));
		}

		if (sd != null) {
			Array<Animation> animations = sd.getAnimations();
			int n = info.getAnimationCount();
			// Reuses i, since the row number is already written.
			for (i = 0; i < n; i++) {
				w.td(animations.get(i).getName()).td(info.animationLen.get(i));
			}
		}
		w.endTr();
	}

	static void dumpFile(FileHandle f, Array<SkeletonInfo> result, SkeletonBinaryEx skelBinary) {
		if (f.isDirectory()) {
			FileHandle[] list = f.list();
			if (list != null) {
				for (FileHandle c : list) {
					dumpFile(c, result, skelBinary);
				}
			}
		} else if (f.name().endsWith(".skel")) {
			skelBinary.readSkeletonData(f, false);
			// Adds the record left in the static info by the read above.
			result.add(info);
		}
	}

	public static void main(String[] args) {
		FileHandle f = new FileHandle(args[0]);
		Array<SkeletonInfo> list = dumpDir(f);
		HtmlWriter w = HtmlWriter.create(new FileHandle("SkeletonInfo.html").write(false));
		htmlReport(list, w);
		w.close();
	}
}
