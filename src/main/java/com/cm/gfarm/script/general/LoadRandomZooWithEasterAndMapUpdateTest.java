/*
 * Searches random server zoo saves for one with easter active. For such a save, it checks that
 * reloading with map update keeps easter active and leaves the quest set unchanged. makeTest tries
 * up to 30 saves and recurses with a smaller counter whenever easter is inactive. load hands the
 * work to the UI thread and polls until it is done. getQuestIds gives a string that does not
 * depend on quest order.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.api.ServerGetZoo;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.debug.ZooDebugControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.io.Base64;
import lorvario.util.lang.Callable;

public class LoadRandomZooWithEasterAndMapUpdateTest extends TestScript {

	@Override
	protected void test() {
		sleep(2000);

	    Player player = context.getBean(Player.class);
		AtomicBoolean result =makeTest(player, 30);
		validate(result.get(), "test completed, Loaded  zoo with easter done");
	}

	public AtomicBoolean makeTest(Player player, int counter) {
		AtomicBoolean result = null;
		// Once every attempt has found easter inactive, the counter reaches zero and false comes
		// back, which fails the check in test.
		if (counter <= 0) {
			 result = new AtomicBoolean(false);
			return result;
		}
		System.out.println("LoadRandomZooWithEasterAndMapUpdateTest.makeTest() attempt : "+counter);
		String b64 = ServerGetZoo.getRandomZooSave();
		byte[] zooData = Base64.instance.decode(b64);


		result = load(player, b64, zooData, false);
		// Quest ids taken after the plain load are the baseline for the map-update load.
		String questsBefore = getQuestIds(player);
		if (player.zoo.easter.isActive()) {
			result = load(player, b64, zooData, true);
			validate(player.zoo.easter.isActive());
			String questsAfter =getQuestIds(player);
			validate((questsBefore.equals(questsAfter)), "attempt  "+counter+" questsBefore "+questsBefore+" questsAfter " +questsAfter);
		} else {
			 result = makeTest(player,counter-1);
		}
		return result;
	}

	public String getQuestIds(Player player) {
		ArrayList<String> list=new ArrayList<>();
		for (Quest q: player.zoo.quests.list) {
			list.add(q.getId());
		}
		// Sorting makes two loads with the same quests in a different order produce equal strings.
		Collections.sort(list);
		return list.toString();
	}

	public AtomicBoolean load(final Player player, final String b64, final byte[] zooData, final boolean mapUpdate) {
		final AtomicBoolean loaded = new AtomicBoolean();
		final AtomicBoolean result = new AtomicBoolean();
		// The callback sets both flags on the UI thread; AtomicBoolean makes those writes visible
		// to the waiting thread.
		final Callable.CP<Boolean> end = new Callable.CP<Boolean>() {
			@Override
			public void call(Boolean p) {
				result.set(p);
				loaded.set(true);
			}
		};

		GdxHelper.runInUiThread(new Runnable() {
			@Override
			public void run() {

				ZooDebugControl.loadZoo(b64, getZoo(),
						player.getZoo().playerApi.preferencesApi, mapUpdate);
				end.call(Boolean.TRUE);
			}
		});
		// Polls every three seconds. loaded is set only after loadZoo returns, and the value
		// passed to the callback is always TRUE.
		while (!loaded.get()) {
			sleep(3000);
			System.out.println("LoadRandomZooAndBrakeItTest.test() waiting loaded ");
		}
		return result;
	}

}
