package com.cm.gfarm.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.gfarm.api.zoo.model.ZooStartTest;
import com.cm.gfarm.thrift.Subscription;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.rates.RatesServer;

/**
 * The shop jobs from the desktop start as a user runs it, in a JVM of its own (as
 * GdxDesktopLauncherTest), beside the game server stand-in: each job's click through the debug page /bsh,
 * its screen on /screen and the model on the zoo's pages. The store on the desktop answers unpaid; only
 * these tests play its paid answer, through the billing's own result call.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobsStartTest extends ZooStartTest {

	static RatesServer rates;

	@BeforeClass
	public static void start() throws Exception {
		rates = new RatesServer(0, new File("stubs/standin/rates/rates.xml"));
		options = "-DCurrencyManager.location=http://127.0.0.1:" + rates.getPort() + "/";
		definitions = ""
				// the newest toast: the last of the toast adapter's queue (the first is on screen)
				+ " toast() { q = c.toastAdapter.getClass().getDeclaredField(\"queue\"); q.setAccessible(true); q = q.get(c.toastAdapter);"
				+ " return q.size == 0 ? null : q.peek().model; }"
				// the corners (a pixel in) of the views' buy buttons where a touch misses the button
				+ " missed(views) { misses = 0; for (slot : views) { btn = slot.button; for (int k = 0; k < 4; k++) { corner = btn.localToStageCoordinates("
				+ " new com.badlogic.gdx.math.Vector2(k % 2 == 0 ? 1 : btn.getWidth() - 1, k < 2 ? 1 : btn.getHeight() - 1));"
				+ " if (!btn.isAscendantOf(btn.getStage().hit(corner.x, corner.y, true))) misses++; } } return misses; }"
				// the store's answer: what the store hands to the billing when a payment went through, for the purchase
				// that is waiting for it (pending, or null: a payment that the store delivers on its own)
				+ " paid(id, order, pending) { b = p.billing.billingApi; b.activeSku = pending; tr = new com.badlogic.gdx.pay.Transaction(); tr.setIdentifier(id);"
				+ " tr.setOrderId(order); tr.setRequestId(\"r\" + order); tr.setPurchaseTime(new java.util.Date());"
				+ " m = lorvario.common.api.billing.BillingApi.class.getDeclaredMethod(\"onPurchaseResult\", new Class[] {"
				+ " lorvario.common.api.billing.PurchaseResult.class, com.badlogic.gdx.pay.Transaction.class, Throwable.class });"
				+ " m.setAccessible(true); m.invoke(b, new Object[] { lorvario.common.api.billing.PurchaseResult.success, tr, null }); }";
		startReturningPlayer();
	}

	@AfterClass
	public static void stopRates() throws Exception {
		rates.stop();
	}

	@Test
	public void t1ACoinPackIsRefusedUnpaidAndPaidByTheStoresAnswer() throws Exception {
		bsh("c.showPurchase(Enum.valueOf(R, \"MONEY\"), false);");
		await("/screen", "PurchaseView SHOWN");
		assertEquals("0", bsh("v = view(\"purchase.PurchaseView\"); return missed(v.moneyView.skus.views) + missed(v.tokensView.skus.views);"));
		// the desktop store answers unpaid: the toast tells, over the purchase view, and no coins come
		assertEquals("The purchase failed.", bsh("view(\"purchase.PurchaseView\").moneyView.skus.views.get(0).buttonClick(); return toast();"));
		Thread.sleep(1000);
		assertEquals("SHOWN true", bsh("q = c.toastAdapter.getClass().getDeclaredField(\"queue\"); q.setAccessible(true); t = q.get(c.toastAdapter).peek();"
				+ " return t.state + \" \" + (t.getView().getParent().getZIndex() > com.cm.gfarm.ui.components.PlayerZooView.CURRENT_INSTANCE.dialogsGroup.getZIndex());"));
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
		// the server's NEW_DATA answer, as the offers' debug page makes it: three rewards, a discount sku and its full price
		// the page runs the command, then renders its form, with the player's offers group from the server's profile
		assertEquals(200, ((HttpURLConnection) new URL("http://localhost:" + game.port + "/zoo-ServerOffers?createTestOffer=1&testOfferId=testOfferClient1&testSKU=offer_pack_1&testSKUnodiscount=offer_pack_1_full"
				+ "&testTimeout=3600&rewardType0=resource&rewardPayload0=MONEY&amount0=500&rewardType1=resource&rewardPayload1=TOKEN&amount1=5"
				+ "&rewardType2=species&rewardPayload2=unicorn&amount2=1").openConnection()).getResponseCode());
		assertTrue(page("/zoo-ServerOffers").contains("offers group: DEFAULT"));
		await("/screen", "OfferView SHOWN");
		assertTrue(page("/zoo-OfferManager").contains("testOfferClient1 server"));
		String tokens = bsh("return amount(\"TOKEN\");");
		String money = bsh("return amount(\"MONEY\");");
		assertEquals("The purchase failed.", bsh("view(\"offers.OfferView\").okButtonClick(); return toast();"));
		bsh("paid(\"offer_pack_1\", \"order3\", null);");
		awaitBsh("return (amount(\"MONEY\") - " + money + ") + \" \" + (amount(\"TOKEN\") - " + tokens + ") + \" \" + z.offerManager.offers.size;", "500 5 0");
		assertTrue(page("/zoo-warehouse").contains(" unicorn "));
	}

	@Test
	public void t3SubscriptionsAreBoughtAndALongerOneTakesOverTheRest() throws Exception {
		bsh("z.subscriptions2.show();");
		await("/screen", "Subscriptions2MainView SHOWN");
		assertEquals("0 Weekly subscription Monthly subscription", bsh("v = view(\"subscriptions2.Subscriptions2MainView\").items.views;"
				+ " return missed(v) + \" \" + v.get(0).period.getText() + \" \" + v.get(1).period.getText();"));
		String week2 = "z.subscriptions2.subscriptions.get(0)";
		bsh("view(\"subscriptions2.Subscriptions2MainView\").items.views.get(0).buttonClick();");
		awaitBsh("return " + week2 + ".sku.purchaseResult;", "error");
		// paid: the store reports the subscription to the game server too (its transaction, as the client reads it),
		// where the zoo looks it up; the first purchase's reward waits for its claim, with the claim's guide
		Subscription reported = new Subscription();
		reported.setTransaction(bsh("tr = new com.badlogic.gdx.pay.Transaction(); tr.setIdentifier(\"subscription2_week\"); tr.setOrderId(\"order4\");"
				+ " tr.setPurchaseTime(new java.util.Date()); return lorvario.util.gdx.json.GdxJsonBeanIO.getInstance().writeToString(tr);"));
		reported.setIsTrial(true);
		server.handler.subscriptions.put(bsh("return p.netPrefs.clientId;"), reported);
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
		// what is left to pay out: each reward's daily amount times the days left, no more
		assertEquals("true", bsh("s = z.subscriptions.subscriptions.get(0); n = 0; for (x : s.rewardsRow1) n += x.amount; for (x : s.rewardsRow2) n += x.amount;"
				+ " left = 0; for (x : z.subscriptions.getRewardsLeft()) left += x.amount; return left == n * s.getDaysLeft() && left > 0;"));
		// the week's daily reward: claimed once, then its next one waits
		before = Long.parseLong(bsh(sum));
		bsh("view(\"subscriptions.SubscriptionsView\").claimView.claimButtonClick();");
		awaitBsh(sum, String.valueOf(before + 100 + 2 * 1000));
		assertEquals("0 true", bsh("return z.subscriptions.claimableRewards.size() + \" \" + view(\"subscriptions.SubscriptionsView\").waitForClaimView.isVisible();"));
		// the month bought during the week: it runs on with the week's rest, and says so
		bsh("paid(\"subscription_month\", \"order6\", z.subscriptions.subscriptions.get(1).sku);");
		awaitBsh(active, "false true");
		// the month, over 25 days: its timer runs for all of them
		assertEquals("true", bsh("return z.subscriptions.subscriptions.get(1).timeoutTask.task.get().getDuration() >= 30 * 86400000L;"));
		await("/screen", "SubscriptionInfoExpensivePopup SHOWN");
		assertTrue(Integer.parseInt(bsh("return z.subscriptions.subscriptions.get(1).bonusDurationSec.getInt();")) > 6 * 86400);
		bsh("view(\"dialogs.SubscriptionInfoExpensivePopup\").okButtonClick(); view(\"subscriptions.SubscriptionsView\").closeButtonClick();");
	}

	@Test
	public void t4ABenchSkinComesWithAnOfferAndIsSwitchedOffAndOn() throws Exception {
		((HttpURLConnection) new URL("http://localhost:" + game.port + "/zoo-ServerOffers?createTestOffer=1&testOfferId=testOfferClient2"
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
		bsh("h = z.buildings.build(z.buildingApi.getBuildingInfo(\"genericHabitat\"), 136, 78).getHabitat();"
				+ " for (i = 0; i < 2; i++) z.warehouse.settleSpecies(z.warehouse.storeSpecies(\"lion\", true), h);");
		String skinned = "h = z.buildings.findBuildings(\"genericHabitat\").get(0).get(com.cm.gfarm.api.zoo.model.habitats.Habitat.class);"
				+ " i = h.findSkin(); return i == null ? \"plain\" : i.buildingSkinInfo.id;";
		assertEquals("habitat_lion_royal", bsh(skinned));
		// the habitat's tap opens its view, which offers the skin's button
		bsh("c.setBuildingController(z.buildings.findBuildings(\"genericHabitat\").get(0));");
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

	@Test
	public void t6AClientOfferGetsItsSkusFromTheStoreAndIsBought() throws Exception {
		// the habitat skin offer for the zebras, as the client offers' page makes it
		page("/ClientOffers?cmd=addOffer&id=habitatSkinRare&speciesId=zebra");
		await("/screen", "OfferView SHOWN");
		// its store products, the full price and the discounted one, are ready: the button is on
		awaitBsh("v = view(\"offers.OfferView\"); return v.model.sku.info.price + \" \" + v.model.discountSku.info.price + \" \" + v.okButton.isDisabled();",
				"3.99 1.99 false");
		bsh("paid(\"offer_habitat_skin\", \"order8\", null);");
		await("/zoo-BuildingSkins", " habitat_zebra_savanna true ");
	}

	@Test
	public void t7TheStoreStandInsControlPaysACoinPackTwice() throws Exception {
		long money = Long.parseLong(bsh("return amount(\"MONEY\");"));
		int purchases = Integer.parseInt(bsh("return p.billing.purchases.size;"));
		// the desktop store's own control answers paid, each time with a transaction of its own
		page("/DesktopBillingApi?cmd=onPurchaseResult&id=add_money_1");
		awaitBsh("return amount(\"MONEY\") + \" \" + p.billing.purchases.size;", (money + 1000) + " " + (purchases + 1));
		page("/DesktopBillingApi?cmd=onPurchaseResult&id=add_money_1");
		awaitBsh("return amount(\"MONEY\") + \" \" + p.billing.purchases.size;", (money + 2000) + " " + (purchases + 2));
	}
}
