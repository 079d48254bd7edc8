/*
 * Shows the quest popup for status quests and then for regular quests, closing each one that is
 * shown. Each quest is set up and shown on the UI thread through the dialogs adapter. The test
 * thread then waits, clicks the popup's close button and waits again. Regular quests are walked in
 * reverse of the info set's list order, and quests of the five breeding types are skipped.
 */
package com.cm.gfarm.script.quest;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.common.ZooDialogsAdapter;
import com.cm.gfarm.ui.components.quests.QuestView;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Callable;

public class QuestPopupTest extends TestScript {
    @Override
    protected void test() {
        // The adapter comes from the zoo's own context, while the screen API comes from the
        // script's context.
        final ZooDialogsAdapter adapter = ((Zoo) getZoo()).context.getBean(ZooDialogsAdapter.class);
        final ScreenApi screenApi = context.getBean(ScreenApi.class);
        screenApi.dialogManager.hideAllDialogs();

        final InfoSet<QuestInfo> questInfoSet = getZoo().quests.questInfoSet;
        final InfoSet<StatusQuestInfo> statusQuestInfoSet = getZoo().statusQuests.questInfoSet;

        for (QuestInfo questInfo : statusQuestInfoSet) {
            testQuestPopup(adapter, screenApi, questInfo);
        }

        // The list is copied into a new ArrayList so that reversing it does not reorder the info
        // set's own list.
        List<QuestInfo> list = new ArrayList<QuestInfo>(questInfoSet.getList());
        ArrayUtils.reverse(list);
        for (QuestInfo questInfo : list) {
            testQuestPopup(adapter, screenApi, questInfo);
        }
    }

    private void testQuestPopup(final ZooDialogsAdapter adapter, final ScreenApi screenApi, final QuestInfo questInfo) {
        if (!questInfo.is("breed_exact") &&
                !questInfo.is("breed_rarity") &&
                !questInfo.is("breed_species") &&
                !questInfo.is("breed_result_species") &&
                !questInfo.is("breed_result_rarity")) {
            // Setup and showing run on the UI thread, and the returned flag tells the test thread
            // whether a popup exists to close.
            boolean result = runInUiThread(new Callable.CR<Boolean>() {
                @Override
                public Boolean call() {
                    Quest quest = adapter.debugSetupQuest(questInfo.id);
                    if (quest != null) {
                        screenApi.dialogManager.showDialogWithStyle(quest, QuestView.class, true, null, null);
                        return true;
                    }
                    return false;
                }
            });
            if (result) {
                sleep(2000);
                click(this.findView(QuestView.class, questInfo.id).closeButton);
                sleep(2000);
            }
        }
    }
}
