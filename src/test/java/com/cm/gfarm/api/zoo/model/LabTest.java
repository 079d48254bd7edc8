/*
 * Tests the zoo lab's breeding by building a fresh zoo, storing lion and zebra in its warehouse
 * and syncing the lab's species list, then picking two parents and moving a simulated clock
 * forward. Time passes by shifting SystemTime's delta and running one zoo time update, so each
 * test resets the delta afterwards. One test also starts the debug HTTP server on a free port and
 * reads the species combine page from it.
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.api.species.impl.debug.SpeciesApiHtmlAdapter;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabState;

import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.GdxContextGame;
import lorvario.util.io.IOHelper;
import lorvario.util.net.http.impl.GdxHttpServer;

/**
 * The lab of zoo/info: lion and zebra, both basic, have an okapi; a basic parent of the gene fur
 * breeds for 60 s.
 */
public class LabTest {

	Zoo zoo;

	Lab lab;

	@Before
	public void createZoo() {
		ZooTest zooTest = new ZooTest();
		zooTest.createZoo();
		// no screens: the lab then does not ask whether its dialog shows
		GdxContextGame.instance = null;
		zoo = zooTest.zoo;
		lab = zoo.lab;
		zoo.warehouse.storeSpecies("lion", true);
		zoo.warehouse.storeSpecies("zebra", true);
		// The list is synced after both species are stored, so findByKey in selectParents can find
		// lion and zebra.
		lab.syncSpeciesList(true);
		lab.showResults(true);
	}

	@After
	public void resetClock() {
		// Puts the clock back to real time so a delta left by one test does not carry into the
		// next.
		SystemTime.setTimeDelta(0);
	}

	void selectParents(String a, String b) {
		lab.selectSpecies(lab.speciesList.findByKey(a));
		lab.selectSpecies(lab.speciesList.findByKey(b));
	}

	void passSeconds(long seconds) {
		// Adds to the current delta rather than setting it, so calls add up: 59 then 2 gives a 61
		// s shift.
		SystemTime.setTimeDelta(SystemTime.getTimeDelta() + seconds * 1000);
		// The state assertions depend on this tick running after the clock moves.
		zoo.time.update(0.1f);
	}

	@Test
	public void experimentEndsWhenTheTaskManagerReachesItsTime() {
		selectParents("lion", "zebra");
		assertTrue(lab.startAvailable.getBoolean());

		lab.startExperiment();
		assertSame(LabState.ExperimentInProgress, lab.state.get());
		assertEquals("okapi", lab.experimentResultValue.child.id);

		// 59 s is still short of the 60 s run; the next 2 s make 61, past it.
		passSeconds(59);
		assertSame(LabState.ExperimentInProgress, lab.state.get());

		passSeconds(2);
		assertSame(LabState.ExperimentFinished, lab.state.get());
		assertEquals("okapi", lab.experimentResultValue.result.get().info.id);
	}

	@Test
	public void choosingTheResultLengthensTheExperimentByTheMultiplier() {
		selectParents("lion", "zebra");
		assertEquals(60, lab.combineResultValue.duration.getFloat(), 0);

		lab.selectResult(lab.combineResultValue.results.get(0));
		// The 60 s duration times the multiplier gives 90.
		assertEquals(90, lab.combineResultValue.duration.getFloat(), 0);

		lab.startExperiment();
		// 61 s would end an unlengthened run; adding 30 makes 91, past 90.
		passSeconds(61);
		assertSame(LabState.ExperimentInProgress, lab.state.get());
		passSeconds(30);
		assertSame(LabState.ExperimentFinished, lab.state.get());
	}

	@Test
	public void theSpeciesPageShowsTheChildOfTheCombinedParents() throws Exception {
		DebugApi debugApi = zoo.zooApi.context.getBean(DebugApi.class);
		// Binding port 0 gets a free port from the system, closed at once so the debug server can
		// take it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		debugApi.startHttpServer(GdxHttpServer.class, port);
		try {
			debugApi.addAdapter(SpeciesApiHtmlAdapter.class, zoo.speciesApi, "/speciesApi");
			String page = new String(IOHelper.readAsBytes(new URL("http://localhost:" + port
					+ "/speciesApi?cmd=combine&parentA=lion&parentB=zebra").openStream()), "UTF-8");
			// the Incubations table, before the book's
			page = page.substring(page.indexOf("Incubations"), page.indexOf("</table>"));
			assertTrue(page, page.contains("<td>okapi</td>"));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server holding the port.
			debugApi.stopHttpServer();
		}
	}

	@Test
	public void aSpeciesCannotBreedWithItself() {
		// The same species in both slots must leave start unavailable.
		lab.selectSpecies(lab.slot1, lab.speciesList.findByKey("lion"));
		lab.selectSpecies(lab.slot2, lab.speciesList.findByKey("lion"));
		assertFalse(lab.startAvailable.getBoolean());
	}
}
