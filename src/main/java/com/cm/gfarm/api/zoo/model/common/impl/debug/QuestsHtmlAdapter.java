/*
 * Serves a debug HTML page for the zoo's quests. processRequest reads a command, plus an optional
 * quest hash or quest info id, from the HTTP request and applies it to the zoo's Quests model.
 * processResponse then draws the command buttons, the generator state, the table of live quests
 * and the catalogue of quest infos. Forms drawn by renderQuests post the quest's hashCode as
 * PARAM_QUEST_HASH, and forms drawn by renderQuestInfoSet post the info id as PARAM_QUEST_ID,
 * which are the values processRequest looks up. The helpers are static and take the writer and
 * model as arguments, so they need no adapter instance.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quests.info.QuestConditionInfo;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.xpr.Xpr;

public class QuestsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    /**
     * These names link the rendered forms to the request handler, so a value changed here has to
     * match on both sides; the public ones are also visible outside this class.
     */
    public static final String CMD_ADD_QUEST       = "addQuest";
    public static final String PARAM_QUEST_ID      = "questId";
    public static final String CMD_REMOVE_EXCEPT   = "removeExceptThis";
    public static final String CMD_GENERATE_ALL_QUEST = "generateAll";
    static final String        PARAM_QUEST_HASH       = "questHash";
    static final String        CMD_CLEAR              = "clear";
    static final String        CMD_GENERATE_QUEST     = "generate";
    static final String        CMD_CANCEL_GENERATE_QUEST = "cancel gen";
    static final String        CMD_SCHEDULE_GENERATE_QUEST = "schedule gen";
    static final String        CMD_FULFILL_QUEST      = "fulfill";
    static final String        CMD_REMOVE_QUEST       = "remove";
    static final String        CMD_BUY_SKIP_QUEST       = "buySkip";

    /**
     * Reassigned from model at the start of both processRequest and processResponse before it is
     * used.
     */
    Zoo zoo;

    @Override
    public void processRequest() throws IOException {
        zoo = model;
        // Delegates to the static overload, so the same command handling runs for any request and
        // zoo passed in.
        processRequest(request, zoo);
    }

    public static void processRequest(HttpRequest request, Zoo zoo) {
        Quests q = zoo.quests;

        // Resolved before the command is known because fulfill, remove, buySkip and +1 all act on
        // this one quest; the hash comes from the hidden field each row in renderQuests writes,
        // and the other commands do not use it.
        int questHash = request.getInt(PARAM_QUEST_HASH);
        Quest quest = q.list.findByHash(questHash);

        // Commands are matched in one else-if chain, so at most one branch runs per request.
        String cmd = request.getCmd();
        if (CMD_FULFILL_QUEST.equals(cmd)) {
            q.fulfillQuest(quest);
        } else if (CMD_GENERATE_ALL_QUEST.equals(cmd)) {
            q.testAddAll();
        } else if (CMD_GENERATE_QUEST.equals(cmd)) {
            q.generateQuest(false);
        } else if (CMD_REMOVE_EXCEPT.equals(cmd)) {
            // The id comes from the removeExceptThis form that renderQuestInfoSet draws for each
            // quest info.
            q.removeAllKeepOne(request.get(QuestsHtmlAdapter.PARAM_QUEST_ID));
        } else if (CMD_ADD_QUEST.equals(cmd)) {
            // With an id, the quest is added only if the info set knows that id, and an unknown id
            // does nothing; with no id at all it falls back to a normal generation, the same as
            // the generate command.
            String questId = request.get(QuestsHtmlAdapter.PARAM_QUEST_ID);
            if (questId != null) {
                QuestInfo info = q.questInfoSet.findById(questId);
                if (info != null) {
                    q.addQuest(info);
                }
            } else {
                q.generateQuest(false);
            }
        } else if (CMD_CLEAR.equals(cmd)) {
            q.removeAll();
            // The cleared list is saved at once; no other branch here calls save.
            q.save();
        } else if (CMD_SCHEDULE_GENERATE_QUEST.equals(cmd)) {
            q.scheduleGenerateQuest(false);
        } else if (CMD_CANCEL_GENERATE_QUEST.equals(cmd)) {
            q.generator.cancel();
        } else if (CMD_REMOVE_QUEST.equals(cmd)) {
            quest.remove();
        } else if (CMD_BUY_SKIP_QUEST.equals(cmd)) {
            quest.skipQuest();
        } else if ("fulfill all".equals(cmd)) {
            // Walks every quest in the list and fulfils only those not yet fulfilled, going
            // through each quest's own quests reference.
            for (Quest qq : q.list) {
                if (!qq.isFulfilled()) {
                    qq.quests.fulfillQuest(qq);
                }
            }
        } else if ("+1".equals(cmd)) {
            // Bumps the quest's completed counter by one per click.
            quest.completed.add(1);
        }

    }

    @Override
    public void processResponse() throws IOException {
        zoo = model;
        Quests q = zoo.quests;
        // The top form holds only the list-wide commands; per-quest commands sit in each row drawn
        // by renderQuests.
        html.commandsForm("refresh", CMD_CLEAR, CMD_ADD_QUEST, CMD_GENERATE_QUEST, CMD_GENERATE_ALL_QUEST, CMD_SCHEDULE_GENERATE_QUEST, CMD_CANCEL_GENERATE_QUEST, "fulfill all");

        html.h3("lastGeneratedQuests");
        {
            // Writes the ids of the most recently generated quest infos, each followed by ", ", so
            // the last id also gets a trailing separator.
            for (QuestInfo info : q.lastGeneratedQuests) {
                html.text(info.id).text(", ");
            }
        }

        // Joins the preset quest hashes with ", ", showing the info id when findByIdHash resolves
        // the hash and the raw number otherwise; for hashes 17 and 42 where only 42 maps to id
        // "intro", the cell reads "17, intro".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < q.generatedPresetQuests.size; i++) {
            int hash = q.generatedPresetQuests.get(i);
            QuestInfo info = q.questInfoSet.findByIdHash(hash);

            // The separator goes in only before entries after the first, so there is no leading or
            // trailing comma.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(info == null ? "" + hash : info.id);
        }

        // Labels and values alternate in the argument list; the three skip prices are queried per
        // complexity each time the page is drawn.
        html.propertyTable(
            "generator", q.generator,
            "statusLock", q.statusLock,
            "generatedPresetQuests", sb,
            "haveNew", q.haveNew,
            "generatedToday", q.numQuestsGenerated,
            "questSkipPrice easy", q.getQuestSkipPrice(StatusQuestComplexity.easy),
            "questSkipPrice medium", q.getQuestSkipPrice(StatusQuestComplexity.medium),
            "questSkipPrice hard", q.getQuestSkipPrice(StatusQuestComplexity.hard),
            "isNetworkConnected", model.platformApi.isNetworkConnected(),
            "selected", q.questSelection.selected.get()
        );
        
        renderQuests(html, q.list);

        renderQuestInfoSet(html, zoo, q.questInfoSet);
    }

    /**
     * Draws one row per quest, numbered from 1 by a running counter, with a form whose hidden
     * field is the quest's hashCode so processRequest can find the same object again. It takes any
     * Iterable of quests, not only the Quests list.
     */
    public static void renderQuests(HtmlWriter html, Iterable<Quest> q) {
        html.h3("quests");
        html.tableHeader("#", "id", "type", "lock", "section", "removed", "removable", "skippable", "created", "trigger", "reward", "viewed", "completed", "fulfilled", "claimed", "skipped", "action");
        int i = 0;
        for (Quest quest : q) {
            TriggerInfo info = quest.info;

            html.tr();
            html.td(++i);
            html.td(info.id);
            html.td(quest.type);
            html.td(quest.lock);
            html.td(quest.sectionType);
            html.td(quest.removed);
            html.td(quest.removable);
            html.td(quest.purchaseSkippable);
            html.td(StringHelper.getTimeFormatted(quest.createTime, false));
            // The trigger info goes in as its string form inside a textarea, which keeps long text
            // inside the cell.
            html.td().textarea().plain("" + info).endTextarea().endTd();
            html.td(quest.reward);
            html.td(quest.viewed);
            html.td(quest.completed);
            html.td(quest.fulfilled);
            html.td(quest.claimed);
            html.td(quest.skipped);
            html.td();
            html.form();
            html.inputHidden(PARAM_QUEST_HASH, quest.hashCode());
            html.cmd(CMD_FULFILL_QUEST, CMD_REMOVE_QUEST, CMD_BUY_SKIP_QUEST, "+1");
            html.endForm();
            html.endTd();
            html.endTr();
        }
        html.endTable();
    }

    static final QuestConditionInfo[] EMPTY_CONDITIONS = new QuestConditionInfo[0];

    /**
     * For each quest info it writes id, type and group, then four cells built from its conditions:
     * the evaluated left formulas, the operators, the evaluated right formulas and the accept
     * results. Each cell holds one line per condition in the same order, so line n in every column
     * belongs to condition n. The last two cells hold forms posting the info id with addQuest or
     * removeExceptThis.
     */
    public static <T extends QuestInfo> void renderQuestInfoSet(HtmlWriter html, Zoo zoo, InfoSet<T> s) {
        html.h3("quest infos");
        html.tableHeader("id", "type", "group", "left", "op", "right", "res", "action");
        // A single builder collects each cell's text and is replaced by the result of clearSB
        // after every cell is written, so no cell carries over text from the one before.
        StringBuilder sb = StringHelper.clearSB();

        for (T info : s) {
            html.tr().td(info.id).td(info.type).td(info.getGroup());

            if (info.conditions != null) {
                for (QuestConditionInfo c : info.conditions) {
                    writeFormula(zoo, sb, c.left, info, c);
                }
            }
            html.td(sb);
            sb = StringHelper.clearSB();

            QuestConditionInfo[] conditions = LangHelper.nvl(info.conditions, EMPTY_CONDITIONS);

            for (QuestConditionInfo c : conditions) {
                sb.append(c.operator).append(StringHelper.EOL);
            }
            html.td(sb);
            sb = StringHelper.clearSB();

            for (QuestConditionInfo c : conditions) {
                writeFormula(zoo, sb, c.right, info, c);
            }
            html.td(sb);
            sb = StringHelper.clearSB();

            for (QuestConditionInfo c : conditions) {
                // A fresh two-element array is passed to accept and printed afterwards as l and r;
                // values 3 and 5 print " (l=3.00, r=5.00)".
                float[] values = new float[2];
                sb.append(c.accept(zoo, info, values));
                sb.append(String.format(" (l=%.2f, r=%.2f)", values[0], values[1]));
                sb.append(StringHelper.EOL);
            }
            html.td(sb);
            sb = StringHelper.clearSB();


            html.td();
            html.form();
            html.inputHidden(PARAM_QUEST_ID, info.getId());
            html.submit("cmd", CMD_ADD_QUEST);
            html.endForm();
            html.endTd();

            html.td();
            html.form();
            html.inputHidden(PARAM_QUEST_ID, info.getId());
            html.submit("cmd", CMD_REMOVE_EXCEPT);
            html.endForm();
            html.endTd();

            html.endTr();
        }
    }

    /**
     * Appends one line of the form source=value, where the value is the condition's eval of that
     * expression against the zoo and the quest info.
     */
    static void writeFormula(Zoo zoo, StringBuilder sb, Xpr xpr, QuestInfo info, QuestConditionInfo condition) {
        sb.append(xpr.src).append('=').append(condition.eval(xpr, zoo, info)).append(StringHelper.EOL);
    }

}
