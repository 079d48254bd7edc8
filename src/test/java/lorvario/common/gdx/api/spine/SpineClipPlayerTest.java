/*
 * Builds a skeleton with one root bone, a "turn" animation that rotates it from 0 to 90 degrees
 * over 1 s, and an empty "rest", and makes them a clip set through SpineApi. It then checks that
 * SpineClipPlayer poses the skeleton as a TimeImpl advances, wraps and counts end-of-file passes
 * when looping, and with STOP hands its state back to the set's pool. Each test's player reads its
 * position only from the time it was given in play.
 */
package lorvario.common.gdx.api.spine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.RotateTimeline;
import com.esotericsoftware.spine.Animation.Timeline;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;

import org.junit.Before;
import org.junit.Test;

import lorvario.common.api.clip.model.AbstractClipPlayer.EofAction;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.GdxDebugSettings;

public class SpineClipPlayerTest {

	SpineClipSet set;

	/**
	 * A root bone turned from 0 to 90 degrees over 1 second by "turn"; "rest" does nothing.
	 */
	@Before
	public void createSet() {
		SkeletonData data = new SkeletonData();
		data.getBones().add(new BoneData(0, "root", null));
		// Two keys: at 0 s the angle is 0 and at 1 s it is 90, so halfway (0.5 s) gives 45
		// degrees.
		RotateTimeline rotate = new RotateTimeline(2);
		rotate.setBoneIndex(0);
		rotate.setFrame(0, 0, 0);
		rotate.setFrame(1, 1, 90);
		data.getAnimations().add(new Animation("turn", Array.<Timeline> with(rotate), 1));
		data.getAnimations().add(new Animation("rest", new Array<Timeline>(), 0));
		SpineApi spineApi = new SpineApi();
		spineApi.poolApi = new PoolApi();
		set = new SpineClipSet();
		set.id = "test";
		spineApi.initClipSet(set, data);
	}

	@Test
	public void playerPosesTheSkeletonAsTimePasses() {
		SpineClipPlayer player = new SpineClipPlayer();
		player.debugSettings = new GdxDebugSettings();
		TimeImpl time = new TimeImpl();
		// From here on, each time.update advances the player and poses the skeleton.
		player.play(time, set.getClip("turn"));

		time.update(0.5f);
		assertEquals(0.5f, player.getPos(), 0.001f);
		assertEquals(45, player.state.skeleton.getRootBone().getRotation(), 0.01f);
		assertEquals(0, player.eofCounter.getInt());

		// looping passes the end once
		time.update(0.75f);
		// 0.5 s + 0.75 s = 1.25 s, which wraps past the 1 s end to 0.25. That gives 90 × 0.25 =
		// 22.5 degrees and one counted pass of the end.
		assertEquals(0.25f, player.getPos(), 0.001f);
		assertEquals(22.5f, player.state.skeleton.getRootBone().getRotation(), 0.01f);
		assertEquals(1, player.eofCounter.getInt());
	}

	@Test
	public void stopAtEndReturnsTheStateToThePool() {
		SpineClipPlayer player = new SpineClipPlayer();
		player.debugSettings = new GdxDebugSettings();
		player.eofAction.set(EofAction.STOP);
		TimeImpl time = new TimeImpl();
		player.play(time, set.getClip("turn"));
		SpineClipState state = player.state;

		// 1.5 s goes past the 1 s end. With STOP the player stops, drops its state, and the same
		// state object goes back into set.statePool.
		time.update(1.5f);
		assertFalse(player.isPlaying());
		assertNull(player.state);
		assertTrue(set.statePool.contains(state));
	}
}
