package com.cm.gfarm.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.thrift.Subscription;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lorvario.common.gdx.desktop.GdxDesktopLauncher;
import lorvario.util.io.IOHelper;
import standin.rates.RatesServer;
import standin.zooserver.ZooServer;

/**
 * The shop jobs (issue 20) from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest), beside the game server stand-in: each job's click through the debug page /bsh,
 * its screen on /screen and the model on the zoo's pages. The store on the desktop answers unpaid; only
 * these tests play its paid answer, through the billing's own result call.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobsStartTest {

	static final Pattern PORT = Pattern.compile("Server started with port: (\\d+)");

	static final String START = "p = context.getBean(com.cm.gfarm.api.player.model.Player.class); z = p.zoo;"
			+ " d = context.getBean(lorvario.common.gdx.api.screen.ScreenApi.class).dialogManager;"
			+ " c = context.getBean(com.cm.gfarm.ui.components.common.ZooControllerManager.class);"
			+ " R = com.cm.gfarm.api.player.model.ResourceType.class;"
			+ " amount(t) { return z.getResources().resources.getAmount(Enum.valueOf(R, t)); }"
			+ " view(cls) { return d.findDialog(Class.forName(\"com.cm.gfarm.ui.components.\" + cls)).view; }"
			// the newest toast: the last of the toast adapter's queue (the first is on screen)
			+ " toast() { q = c.toastAdapter.getClass().getDeclaredField(\"queue\"); q.setAccessible(true); q = q.get(c.toastAdapter);"
			+ " return q.size == 0 ? null : q.peek().model; }"
			// the store's answer: what the store hands to the billing when a payment went through, for the purchase
			// that is waiting for it (pending, or null: a payment that the store delivers on its own)
			+ " paid(id, order, pending) { b = p.billing.billingApi; b.activeSku = pending; tr = new com.badlogic.gdx.pay.Transaction(); tr.setIdentifier(id);"
			+ " tr.setOrderId(order); tr.setRequestId(\"r\" + order); tr.setPurchaseTime(new java.util.Date());"
			+ " m = lorvario.common.api.billing.BillingApi.class.getDeclaredMethod(\"onPurchaseResult\", new Class[] {"
			+ " lorvario.common.api.billing.PurchaseResult.class, com.badlogic.gdx.pay.Transaction.class, Throwable.class });"
			+ " m.setAccessible(true); m.invoke(b, new Object[] { lorvario.common.api.billing.PurchaseResult.success, tr, null }); }";

	static File dir;

	static Process process;

	static int port;

	static ZooServer server;

	static RatesServer rates;

	static File log;

	@BeforeClass
	public static void start() throws Exception {
		server = new ZooServer(11222, 11223, null);
		rates = new RatesServer(0, new File("stubs/standin/rates/rates.xml"));
		dir = Files.createTempDirectory("shop").toFile();
		launch();
		await("/screen", "TermsPolicyView SHOWN");
		bsh("z.metrics.setAcceptedLicense(1); z.metrics.open();");
		File prefs = new File(dir, "PlayerPreferences");
		for (int i = 0; i < 300 && !(prefs.exists() && new String(Files.readAllBytes(prefs.toPath()), "UTF-8")
				.matches("(?s).*\"versionCode\": [1-9].*") && new File(dir, "metrics").exists()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(2000);
		process.destroy();
		process.waitFor();
		launch();
	}

	static void launch() throws Exception {
		port = 0;
		log = File.createTempFile("shop", ".log");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-D" + GdxDesktopLauncher.DATA_DIR_PROPERTY + "=" + dir,
				"-DCurrencyManager.location=http://127.0.0.1:" + rates.getPort() + "/",
				GdxDesktopLauncher.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 600 && port == 0; i++) {
			Matcher m = PORT.matcher(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
			Thread.sleep(100);
		}
		assertTrue("no debug server", port > 0);
		await("/screen", "PlayerZooScreen");
		// the zoo runs on the game thread
		for (int i = 0; i < 600 && !bsh("return com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE != null"
				+ " && z.isWorkingThreadCurrent();").equals("true"); i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		process.destroy();
		process.waitFor();
		server.stop();
		rates.stop();
	}

	/** after each job: no failure reached the game's handler */
	@After
	public void noCrash() throws Exception {
		Thread.sleep(500);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertFalse(text, text.contains("[CRASH]"));
	}

	/** the page as text, its tags dropped */
	static String page(String path) throws Exception {
		InputStream in = new URL("http://localhost:" + port + path).openStream();
		return new String(IOHelper.readAsBytes(in), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static String await(String path, String text) throws Exception {
		String page = "";
		for (int i = 0; i < 300 && !page.contains(text); i++) {
			Thread.sleep(100);
			try {
				page = page(path);
			} catch (Exception e) {
				page = e.toString();
			}
		}
		assertTrue(path + ": " + page, page.contains(text));
		return page;
	}

	/** runs the script on the game thread, as a tap runs its click handler; its result as text */
	static String bsh(String script) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/bsh").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("script=" + URLEncoder.encode(START + script, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String html = new String(IOHelper.readAsBytes(c.getInputStream()), "UTF-8");
		Matcher m = Pattern.compile("(?s)<pre>(.*?)</pre>").matcher(html);
		return (m.find() ? m.group(1) : html).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").trim();
	}

	/** the script's result, awaited */
	static void awaitBsh(String script, String result) throws Exception {
		String r = "";
		for (int i = 0; i < 100 && !r.equals(result); i++) {
			Thread.sleep(100);
			r = bsh(script);
		}
		assertEquals(result, r);
	}

	@Test
	public void t1ACoinPackIsRefusedUnpaidAndPaidByTheStoresAnswer() throws Exception {
		bsh("c.showPurchase(Enum.valueOf(R, \"MONEY\"), false);");
		await("/screen", "PurchaseView SHOWN");
		// the desktop store answers unpaid: the toast tells, and no coins come
		assertEquals("The purchase failed.", bsh("view(\"purchase.PurchaseView\").moneyView.skus.views.get(0).buttonClick(); return toast();"));
		assertEquals("1000", bsh("return amount(\"MONEY\");"));
		// a payment for a sku that the zoo does not have is reported, and changes nothing
		bsh("paid(\"no_such_sku\", \"order1\", null);");
		// the store's paid answer for the first pack: its coins, and the purchase kept
		bsh("paid(\"add_money_1\", \"order2\", null);");
		awaitBsh("return amount(\"MONEY\") + \" \" + p.billing.purchases.size;", "2000 1");
		// the purchase's analytics event took the day's rates, and the game thread goes on
		awaitBsh("return p.analytics2.generator.currencyManager.rates.get(\"USD\") + \" \" + z.isWorkingThreadCurrent();", "1.1 true");
		bsh("view(\"purchase.PurchaseView\").closeButtonClick();");
	}

	@Test
	public void t2AServerOfferShowsAndIsBoughtForItsRewards() throws Exception {
		// the server's NEW_DATA answer, as the offers' debug page makes it: two rewards, a discount sku and its full price
		// the page runs the command, then renders its form, with the player's offers group from the server's profile
		assertEquals(200, ((HttpURLConnection) new URL("http://localhost:" + port + "/zoo-ServerOffers?createTestOffer=1&testOfferId=testOfferClient1&testSKU=offer_pack_1&testSKUnodiscount=offer_pack_1_full"
				+ "&testTimeout=3600&rewardType0=resource&rewardPayload0=MONEY&amount0=500&rewardType1=resource&rewardPayload1=TOKEN&amount1=5").openConnection()).getResponseCode());
		assertTrue(page("/zoo-ServerOffers").contains("offers group: DEFAULT"));
		await("/screen", "OfferView SHOWN");
		assertTrue(page("/zoo-OfferManager").contains("testOfferClient1 server"));
		String tokens = bsh("return amount(\"TOKEN\");");
		String money = bsh("return amount(\"MONEY\");");
		assertEquals("The purchase failed.", bsh("view(\"offers.OfferView\").okButtonClick(); return toast();"));
		bsh("paid(\"offer_pack_1\", \"order3\", null);");
		awaitBsh("return (amount(\"MONEY\") - " + money + ") + \" \" + (amount(\"TOKEN\") - " + tokens + ") + \" \" + z.offerManager.offers.size;", "500 5 0");
	}

	@Test
	public void t3SubscriptionsAreBoughtAndALongerOneTakesOverTheRest() throws Exception {
		bsh("z.subscriptions2.show();");
		await("/screen", "Subscriptions2MainView SHOWN");
		String week2 = "z.subscriptions2.subscriptions.get(0)";
		bsh("view(\"subscriptions2.Subscriptions2MainView\").items.views.get(0).buttonClick();");
		awaitBsh("return " + week2 + ".sku.purchaseResult;", "error");
		// paid: the store reports the subscription to the game server too (its transaction, as the client reads it),
		// where the zoo looks it up; the first purchase's reward waits for its claim, with the claim's guide
		Subscription reported = new Subscription();
		reported.setTransaction(bsh("tr = new com.badlogic.gdx.pay.Transaction(); tr.setIdentifier(\"subscription2_week\"); tr.setOrderId(\"order4\");"
				+ " tr.setPurchaseTime(new java.util.Date()); return lorvario.util.gdx.json.GdxJsonBeanIO.getInstance().writeToString(tr);"));
		reported.setIsTrial(true);
		server.handler.subscriptions.put(server.handler.players.keySet().iterator().next(), reported);
		bsh("paid(\"subscription2_week\", \"order4\", " + week2 + ".sku);");
		awaitBsh("return z.subscriptions2.trialUsed + \" \" + z.subscriptions2.rewardClaimable + \" \" + z.subscriptions2.rewardSubscription.get().info.id"
				+ " + \" \" + z.subscriptions2.status.get();", "true true subscription2_week activeSubscription");
		// the guide may wait behind another one that waits for the dialogs to close: then, closed and opened again, the
		// view gets the guide's pointer on its claim button; the claim: the week's rewards, and the guide is done
		String guide = "eventId=subscriptions2RewardClaimed, RUNNING=true";
		for (int i = 0; i < 50 && !page("/ScriptBatchRuntime").contains(guide); i++) {
			Thread.sleep(100);
		}
		if (!page("/ScriptBatchRuntime").contains(guide)) {
			bsh("view(\"subscriptions2.Subscriptions2MainView\").closeButtonClick();");
			awaitBsh("return d.findDialog(com.cm.gfarm.ui.components.subscriptions2.Subscriptions2MainView.class) == null;", "true");
			bsh("z.subscriptions2.show();");
			await("/ScriptBatchRuntime", guide);
		}
		String sum = "return amount(\"MONEY\") + amount(\"TOKEN\") * 1000;";
		long before = Long.parseLong(bsh(sum));
		bsh("view(\"subscriptions2.Subscriptions2MainView\").bottomView.claimButtonClick();");
		awaitBsh(sum, String.valueOf(before + 500 + 5 * 1000));
		assertEquals("false", bsh("return z.subscriptions2.rewardClaimable;"));
		assertFalse(page("/ScriptBatchRuntime").contains("subscriptions2RewardClaimed"));
		bsh("view(\"subscriptions2.Subscriptions2MainView\").closeButtonClick(); z.subscriptions.openSubscriptionsView();");
		await("/screen", "SubscriptionsView SHOWN");
		assertEquals("The purchase failed.", bsh("view(\"subscriptions.SubscriptionsView\").items.views.get(0).buttonClick(); return toast();"));
		String active = "r = \"\"; for (x : z.subscriptions.subscriptions) r += x.isActive() + \" \"; return r.trim();";
		bsh("paid(\"subscription_week\", \"order5\", z.subscriptions.subscriptions.get(0).sku);");
		awaitBsh(active, "true false");
		// the week's daily reward: claimed once, then its next one waits
		before = Long.parseLong(bsh(sum));
		bsh("view(\"subscriptions.SubscriptionsView\").claimView.claimButtonClick();");
		awaitBsh(sum, String.valueOf(before + 100 + 2 * 1000));
		assertEquals("0 true", bsh("return z.subscriptions.claimableRewards.size() + \" \" + view(\"subscriptions.SubscriptionsView\").waitForClaimView.isVisible();"));
		// the month bought during the week: it runs on with the week's rest, and says so
		bsh("paid(\"subscription_month\", \"order6\", z.subscriptions.subscriptions.get(1).sku);");
		awaitBsh(active, "false true");
		await("/screen", "SubscriptionInfoExpensivePopup SHOWN");
		assertTrue(Integer.parseInt(bsh("return z.subscriptions.subscriptions.get(1).bonusDurationSec.getInt();")) > 6 * 86400);
		bsh("view(\"dialogs.SubscriptionInfoExpensivePopup\").okButtonClick(); view(\"subscriptions.SubscriptionsView\").closeButtonClick();");
	}

	@Test
	public void t4ABenchSkinComesWithAnOfferAndIsSwitchedOffAndOn() throws Exception {
		((HttpURLConnection) new URL("http://localhost:" + port + "/zoo-ServerOffers?createTestOffer=1&testOfferId=testOfferClient2"
				+ "&testSKU=offer_pack_1&testSKUnodiscount=offer_pack_1_full&testTimeout=3600&rewardType0=buildingSkin&rewardPayload0=bench_gold&amount0=1"
				+ "&rewardType1=buildingSkin&rewardPayload1=habitat_lion_royal&amount1=1")
				.openConnection()).getResponseCode();
		// a second offer in a session waits in the HUD: its button opens it
		await("/zoo-OfferManager", "testOfferClient2 server");
		bsh("for (b : z.hudNotifications.buttons) if (b.getHudButtonType().name().equals(\"OFFER_BUTTON\")) b.clicked();");
		await("/screen", "OfferView SHOWN");
		bsh("paid(\"offer_pack_1\", \"order7\", null);");
		String skinned = "b = z.buildings.findBuildings(\"bench\").get(0); i = z.buildingSkins.findSkinBuildingInfo(b);"
				+ " return i == null ? \"plain\" : i.buildingSkinInfo.id;";
		awaitBsh(skinned, "bench_gold");
		// the skin button's call: off, and on again
		String toggle = "s = z.buildingSkins.bought.findByKey(\"bench_gold\"); s.toggle(); return s.active;";
		assertEquals("false", bsh(toggle));
		assertEquals("plain", bsh(skinned));
		assertEquals("true", bsh(toggle));
		assertEquals("bench_gold", bsh(skinned));
	}

	@Test
	public void t4BTheLionHabitatWearsItsSkinAndTheHabitatViewsButtonSwitchesIt() throws Exception {
		// a habitat with a lion pair (the animal area's settle job, here as its model call); the skin came with t4A's offer
		bsh("h = z.buildings.build(z.buildingApi.getBuildingInfo(\"habitat\"), 136, 78).getHabitat();"
				+ " for (i = 0; i < 2; i++) z.warehouse.settleSpecies(z.warehouse.storeSpecies(\"lion\", true), h);");
		String skinned = "h = z.buildings.findBuildings(\"habitat\").get(0).get(com.cm.gfarm.api.zoo.model.habitats.Habitat.class);"
				+ " i = h.findSkin(); return i == null ? \"plain\" : i.buildingSkinInfo.id;";
		assertEquals("habitat_lion_royal", bsh(skinned));
		// the habitat's tap opens its view, which offers the skin's button
		bsh("c.setBuildingController(z.buildings.findBuildings(\"habitat\").get(0));");
		await("/screen", "HabitatView SHOWN");
		String button = "v = view(\"buildings.HabitatView\"); return v.replaceSkinButtonVisible.isVisible() + \" \" + v.replaceSkinButtonInvisible.isVisible();";
		assertEquals("true false", bsh(button));
		// the button takes the skin off, and puts it on again
		bsh("view(\"buildings.HabitatView\").replaceSkinButtonClick();");
		assertEquals("plain", bsh(skinned));
		assertTrue(page("/zoo-BuildingSkins").contains(" habitat_lion_royal false "));
		bsh("view(\"buildings.HabitatView\").replaceSkinButtonClick();");
		assertEquals("habitat_lion_royal", bsh(skinned));
		// the zoo's skins page: both skins bought and worn, the lion's habitat drawn as its skin
		String skins = page("/zoo-BuildingSkins");
		assertTrue(skins, skins.contains(" bench_gold true ") && skins.contains(" habitat_lion_royal true ") && skins.contains(" lion habitat_lion_royal "));
		bsh("view(\"buildings.HabitatView\").hideParentDialog();");
	}

	@Test
	public void t5NoVideoAndNoOfferwallOnTheDesktopTellTheirToasts() throws Exception {
		bsh("c.showPurchase(Enum.valueOf(R, \"TOKEN\"), false);");
		await("/screen", "PurchaseView SHOWN");
		// the daily gift's video: the ads stand-in has none
		assertEquals("No video is available right now. Try again later.",
				bsh("view(\"purchase.PurchaseView\").dailyGiftView.showButtonClick(); return toast();"));
		assertEquals("Daily_bonus_iapshop noVideo", bsh("return z.dailyBonus.placement.getType() + \" \" + z.videoAds.rejectReason;"));
		// the offerwall's button: no offerwall either
		assertEquals("No connection. Check your network and try again.", bsh("v = view(\"purchase.PurchaseView\");"
				+ " f = com.cm.gfarm.ui.components.purchase.AbstractPurchaseView.class.getDeclaredField(\"views\"); f.setAccessible(true);"
				+ " for (x : f.get(v)) if (x instanceof com.cm.gfarm.ui.components.purchase.OfferwallView) x.buttonClick(); return toast();"));
		bsh("view(\"purchase.PurchaseView\").closeButtonClick();");
	}
}
