/*
 * Checks that profile and player state structs keep their values through a write and read over
 * Thrift's binary protocol. For the profile, an API Profile with one social profile and one
 * command is converted with Profile.from, written and read into a new Profile, and turned back
 * with Profile.to. Every set field is compared, and the offer group, never set, must come back
 * null. For player state, the struct from PlayerState.from is read straight into a PlayerState,
 * which is checked for its byte, short and float fields, its set and unset events and its view
 * list.
 */
package com.cm.gfarm.thrift;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.CompatVersion;
import com.cm.gfarm.thrift.api.EventState;
import com.cm.gfarm.thrift.api.ServerCommandType;

import java.util.Arrays;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

public class ThriftStructTest {

	/** writes and reads back over the strict binary protocol the net client uses */
	static <T extends TBase<?, ?>> T roundTrip(TBase<?, ?> struct, T into) throws Exception {
		// 256 is only the starting capacity; the read consumes exactly what the write put in the
		// same buffer, in order.
		TMemoryBuffer buffer = new TMemoryBuffer(256);
		// Both sides use the same strict read and strict write flags.
		struct.write(new TBinaryProtocol(buffer, true, true));
		into.read(new TBinaryProtocol(buffer, true, true));
		return into;
	}

	@Test
	public void profileCrossesTheWire() throws Exception {
		com.cm.gfarm.thrift.api.SocialProfile social = new com.cm.gfarm.thrift.api.SocialProfile();
		social.setSocialNetwork(com.cm.gfarm.thrift.api.SocialNetwork.GOOGLE);
		social.setSocialId("g-1");
		com.cm.gfarm.thrift.api.ServerCommand command = new com.cm.gfarm.thrift.api.ServerCommand();
		command.setCommandId("c-1");
		command.setCommandType(ServerCommandType.CHANGE_TOKENS);
		// A negative value, so a lost sign would show.
		command.setCommandValue(-5);
		com.cm.gfarm.thrift.api.Profile api = new com.cm.gfarm.thrift.api.Profile();
		api.setUserGameId("0123456789abcdef");
		api.setVersion(CompatVersion.VERSION_14);
		api.setAvatarId(AvatarId.WOMAN2);
		api.setLatestLicense(3L);
		api.setState(new byte[] { 1, 2, 3 });
		api.setStateVersion(7);
		api.setSocialProfiles(Arrays.asList(social));
		api.setCommands(Arrays.asList(command));

		// API struct to local struct, across the buffer, and back to the API type.
		com.cm.gfarm.thrift.api.Profile back = Profile.to(roundTrip(Profile.from(api), new Profile()));

		assertEquals("0123456789abcdef", back.getUserGameId());
		assertEquals(CompatVersion.VERSION_14, back.getVersion());
		assertEquals(AvatarId.WOMAN2, back.getAvatarId());
		assertEquals(3L, back.getLatestLicense());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getState());
		assertEquals(7, back.getStateVersion());
		assertEquals(com.cm.gfarm.thrift.api.SocialNetwork.GOOGLE, back.getSocialProfiles().get(0).getSocialNetwork());
		assertEquals("g-1", back.getSocialProfiles().get(0).getSocialId());
		assertEquals(ServerCommandType.CHANGE_TOKENS, back.getCommands().get(0).getCommandType());
		assertEquals(-5, back.getCommands().get(0).getCommandValue());
		// Never set, so it must stay null rather than come back as an empty struct.
		assertNull(back.getOfferGroup());
	}

	@Test
	public void playerStateKeepsItsNarrowNumbersAndEvents() throws Exception {
		com.cm.gfarm.thrift.api.EventInfo event = new com.cm.gfarm.thrift.api.EventInfo();
		event.setState(EventState.ACTIVE);
		event.setEventStage("stage 2");
		com.cm.gfarm.thrift.api.PlayerState api = new com.cm.gfarm.thrift.api.PlayerState();
		api.setActiveDaysLastWeek((byte) 6);
		// 300 does not fit in a byte, so it would show if the level were narrowed that far.
		api.setLevel((short) 300);
		api.setIapSumUsd(4.99f);
		api.setEventPirate(event);
		api.setViews(Arrays.asList("ShopView"));

		PlayerState back = roundTrip(PlayerState.from(api), new PlayerState());

		assertEquals(6, back.getActiveDaysLastWeek());
		assertEquals(300, back.getLevel());
		// The float is compared within 1e-6 rather than exactly.
		assertEquals(4.99f, back.getIapSumUsd(), 1e-6);
		assertEquals(EventState.ACTIVE, back.getEventPirate().getState());
		assertEquals("stage 2", back.getEventPirate().getEventStage());
		// Only the pirate event was set.
		assertNull(back.getEventXmas());
		assertEquals(Arrays.asList("ShopView"), back.getViews());
	}
}
