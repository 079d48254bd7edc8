/*
 * Loads a saved profile from a test save file into the running player and checks that each offline
 * offer's obstacle exists as a building afterwards. The profile is built from the Base64-decoded
 * save and applied with updateProfile. Long sleeps and dialog hiding surround the update.
 */
package com.cm.gfarm.script.update;

import com.badlogic.gdx.files.FileHandle;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOfferInfo;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.io.Base64;
import lorvario.util.lang.LangHelper;

public class UpdateCheckOfflineOffersMapTest extends TestScript {
	@Override
	protected void test() {
		hideAllDialogs();
		LangHelper.sleep(5000);
		Profile profile = loadProfile("profile_save56");
		getZoo().player.updateProfile(profile, false);
		LangHelper.sleep(25000);
		hideAllDialogs();
		InfoSet<OfflineOfferInfo> info = zoo.offlineOffers.info;
		for (OfflineOfferInfo offer : info) {
			validate(existBuilding(offer.obstacleId));
		}
	}

	private Profile loadProfile(String saveFileName) {
		out("loadProfile " + saveFileName);
		FileHandle file = getTestSave(saveFileName);
		String base64 = file.readString();
		byte[] decode = Base64.instance.decode(base64);

		Profile profile = new Profile();
		String clientId = getZoo().player.netPrefs.clientId;
		// Either way, the game id becomes clientId plus "New". With a null local id, string
		// concatenation yields "nullNew".
		if (clientId == null) {
			getZoo().player.netPrefs.clientId = "null";
		}
		profile.setUserGameId(clientId + "New");
		profile.setState(decode);

		return profile;
	}
}
