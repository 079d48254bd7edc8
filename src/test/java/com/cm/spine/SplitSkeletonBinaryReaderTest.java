package com.cm.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.DataOutput;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.RotateTimeline;
import com.esotericsoftware.spine.SkeletonData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class SplitSkeletonBinaryReaderTest {

	/**
	 * hero.skelSplit: one root bone and the animation "turn" listed by name, then the table;
	 * hero.turn.anim: a rotation of the root from 0 to 90 degrees in 1 second.
	 */
	@Test
	public void animationsLoadFromTheirOwnFilesWhenFirstUsed() throws IOException {
		File dir = Files.createTempDirectory("skelSplit").toFile();
		ByteArrayOutputStream skel = new ByteArrayOutputStream();
		DataOutput out = new DataOutput(skel);
		out.writeString("hash");
		out.writeString("3.5.51");
		out.writeFloat(10);
		out.writeFloat(10);
		out.writeBoolean(false);
		out.writeInt(1, true); // bones
		out.writeString("root");
		for (float f : new float[] { 0, 0, 0, 1, 1, 0, 0, 0 }) {
			out.writeFloat(f);
		}
		out.writeInt(0, true); // transform mode
		for (int i = 0; i < 7; i++) {
			out.writeInt(0, true); // slots, ik, transform, path, default skin, skins, events
		}
		out.writeInt(1, true); // animations
		out.writeString("turn");
		out.writeInt(1);
		out.writeUTF("turn");
		out.writeFloat(1);
		new FileHandle(new File(dir, "hero.skelSplit")).writeBytes(skel.toByteArray(), false);

		ByteArrayOutputStream anim = new ByteArrayOutputStream();
		out = new DataOutput(anim);
		out.writeInt(0, true); // slot timelines
		out.writeInt(1, true); // bones
		out.writeInt(0, true); // bone index
		out.writeInt(1, true); // timelines
		out.writeByte(0); // rotate
		out.writeInt(2, true); // frames
		out.writeFloat(0);
		out.writeFloat(0);
		out.writeByte(0); // linear
		out.writeFloat(1);
		out.writeFloat(90);
		for (int i = 0; i < 6; i++) {
			out.writeInt(0, true); // ik, transform, path, deform, draw order, events
		}
		new FileHandle(new File(dir, "hero.turn.anim")).writeBytes(anim.toByteArray(), false);

		SkeletonData data = new SplitSkeletonBinaryReader(new TextureAtlas()).readSkeletonData(new FileHandle(new File(dir, "hero.skelSplit")), false);

		assertEquals(1, data.getBones().size);
		Animation turn = data.findAnimation("turn");
		assertTrue(turn instanceof RestorableAnimation);
		assertEquals(1, turn.getDuration(), 0);
		assertEquals(1, turn.getTimelines().size);
		assertTrue(turn.getTimelines().first() instanceof RotateTimeline);
		assertEquals(1, data.getAnimations().size);

		((RestorableAnimation) turn).unload();
		assertEquals(1, turn.getTimelines().size);
	}
}
