package com.esotericsoftware.spine.debug;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SkeletonInfoDumpTest {

	static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length + 1);
		out.write(bytes);
	}

	/**
	 * A Spine 3.5 binary skeleton: a root bone, nothing else, and two animations with no
	 * timelines.
	 */
	static byte[] skeleton() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		writeString(out, "");
		writeString(out, "3.5.51");
		out.writeFloat(100);
		out.writeFloat(200);
		out.writeBoolean(false);
		out.write(1);
		writeString(out, "root");
		for (float f : new float[] { 0, 0, 0, 1, 1, 0, 0, 0 }) {
			out.writeFloat(f);
		}
		// transform mode, slots, ik, transform and path constraints, default skin, skins, events
		out.write(new byte[8]);
		out.write(2);
		for (String name : new String[] { "idle", "walk" }) {
			writeString(out, name);
			// slot, bone, ik, transform, path, deform, draw order and event timelines
			out.write(new byte[8]);
		}
		return bytes.toByteArray();
	}

	@Test
	public void dumpsTheSkeletonsOfAFolder() throws IOException {
		FileHandle dir = FileHandle.tempDirectory("skel");
		try {
			byte[] skel = skeleton();
			dir.child("species/lion.skel").writeBytes(skel, false);
			dir.child("species/lion.atlas").writeString("not a skeleton", false);

			Array<SkeletonInfo> list = SkeletonInfoDump.dumpDir(dir);

			assertEquals(1, list.size);
			SkeletonInfo info = list.first();
			assertEquals("lion", info.skeletonData.getName());
			assertEquals(2, info.getAnimationCount());
			// the first name is read before its body, with the skeleton
			assertEquals(8, info.animationLen.get(0));
			assertEquals(5 + 8, info.animationLen.get(1));
			assertEquals(21, info.getPropertyLen(SkeletonProperty.Animation));
			assertEquals(skel.length - 21, info.getPropertyLen(SkeletonProperty.Skeleton));
		} finally {
			dir.deleteDirectory();
		}
	}
}
