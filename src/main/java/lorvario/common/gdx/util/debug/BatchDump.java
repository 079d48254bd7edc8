/*
 * Records which batch operations cause batch flushes, for an HTML debug report. A caller starts
 * recording with dump(performer). While recording, beginOp and endOp bracket each operation,
 * building a list of ops in begin order and a stack of those still open, and onFlush charges each
 * flush to the innermost open op. Recording stops once every performer passed to dump has reached
 * endOp. The list can then be trimmed or expanded before htmlReport renders it.
 */
package lorvario.common.gdx.util.debug;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.util.html.HtmlReportWriter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class BatchDump implements HtmlReportWriter {

    /**
     * True from the first dump call until the endOp that removes the last registered performer;
     * while false, beginOp, endOp and onFlush do nothing.
     */
    boolean dump;

    /**
     * Every recorded op in begin order, kept after recording stops until the next dump session
     * starts.
     */
    final Array<BatchOp> opList = LangHelper.array();

    /**
     * Ops begun but not yet ended; the top one receives flushes.
     */
    final Array<BatchOp> opStack = LangHelper.array();

    /**
     * Performers passed to dump whose endOp has not arrived yet.
     */
    final Array<BatchOpPerformer> performers = LangHelper.array();

    public void beginOp(BatchOpPerformer perfomer) {
        if (!dump) {
            return;
        }
        // Performers reporting a null type are neither recorded nor pushed, and the owner check in
        // endOp keeps their end from popping another op.
        BatchOpType type = perfomer.getBatchOpType();
        if (type == null) {
            return;
        }
        BatchOp op = new BatchOp();
        op.perfomer = perfomer;
        op.type = type;
        op.param = perfomer.getBatchOpParam();
        opList.add(op);
        opStack.add(op);
    }

    public void dump(BatchOpPerformer performer) {
        // Only the first registration of a session clears the previous recording; further calls
        // while dumping just add performers.
        performers.add(performer);
        if (!dump) {
            opList.clear();
            opStack.clear();
            dump = true;
        }
    }

    public void endOp(BatchOpPerformer performer) {
        if (!dump) {
            return;
        }
        // Removal is by identity; even when this stops recording, the performer's own op is still
        // popped below in the same call, because the flag only affects later calls.
        if (performers.removeValue(performer, true)) {
            if (performers.size == 0) {
                dump = false;
            }
        }
        if (opStack.size > 0) {
            BatchOp op = opStack.peek();
            // Pops only when the top op belongs to this performer, so an end without a matching
            // recorded begin leaves other ops open.
            if (op.perfomer == performer) {
                opStack.pop();
            }
        }
    }

    public int getFlushCount(BatchFlushReason reason) {
        int c = 0;
        for (BatchOp op : opList) {
            for (BatchFlush flush : op.flushes) {
                // A null reason counts every flush.
                if (reason != null && reason != flush.reason) {
                    continue;
                }
                c++;
            }
        }
        return c;
    }

    @Override
    public void htmlReport(HtmlWriter out) throws IOException {
        out.propertyTable("dump", dump, "ops", opList.size, "performers",
                performers.size);
        if (opList.size > 0) {
            out.h3("BatchOps");
            // Lists every op's param one per line in a text area, then shows the same ops in a
            // table where rows with flushes are highlighted and list their reasons.
            out.textarea("params", 200, 10);
            for (BatchOp i : opList) {
                out.text(i.param);
                out.plain(StringHelper.EOL);
            }
            out.endTextarea();

            out.tableHeader("#", "type", "param", "flush", "flush reasons");
            int k = 1;
            for (BatchOp i : opList) {
                out.tr();
                String reasons = "";
                if (i.isFlush()) {
                    out.attr("style", "background-color: #ffaaaa");
                    for (BatchFlush f : i.flushes) {
                        if (reasons.length() > 0) {
                            reasons += ", ";
                        }
                        reasons += f.reason;
                    }
                }
                out.tdNum(k++).td(i.type).td(i.param)
                        .td(i.getFlushCount()).td(reasons).endTr();
            }
            out.endTable();
            // Flattened name and value pairs for propertyTable: one count per reason, followed by
            // the overall total.
            Array a = LangHelper.array();
            for (BatchFlushReason r : BatchFlushReason.values()) {
                a.add("flush:" + r);
                a.add(getFlushCount(r));
            }
            a.add("flush");
            a.add(getFlushCount(null));
            out.propertyTable(a.toArray());
        }
    }

    public void onFlush(int count) {
        if (!dump) {
            return;
        }
        // The flush is charged to the innermost open op.
        opStack.peek().addFlush();
    }

    public void removeDuplicateOps() {
        LangHelper.removeDuplicates(opList);
    }

    public void removeNonFlushOps() {
        for (int i = 0; i < opList.size; i++) {
            BatchOp o = opList.get(i);
            if (!o.isFlush()) {
                opList.removeIndex(i);
                // Stepping back re-examines the element that shifted into slot i.
                i--;
            }
        }
    }

    /**
     * Replaces each Spine op, in place, by one TextureRegion op for each distinct region used by
     * any attachment of any skin of its skeleton.
     */
    public void replaceWithRegions() {
        for (int i = 0; i < opList.size; i++) {
            BatchOp o = opList.get(i);
            if (o.type == BatchOpType.Spine) {
                Map regions = LangHelper.createMap();
                opList.removeIndex(i);
                // The performer of a Spine op must be a SpineClipRenderer for this cast.
                SpineClipPlayer player = ((SpineClipRenderer) o.perfomer).player;

                Array<Skin> skins = player.state.skeleton.getData().getSkins();
                for (Skin skin : skins) {
                    Array<Attachment> attachments = new Array<Attachment>();
                    for (int slot = 0; slot < player.state.skeleton.getSlots().size; slot++) {
                        skin.findAttachmentsForSlot(slot, attachments);
                    }
                    for (Attachment a : attachments) {
                        TextureRegion region = null;
                        if (a instanceof MeshAttachment) {
                            region = ((MeshAttachment) a).getRegion();
                        } else if (a instanceof RegionAttachment) {
                            region = ((RegionAttachment) a).getRegion();
                        }
                        if (region == null) {
                            continue;
                        }

                        // Regions are identified by their string form, so a region shared by
                        // several slots or skins is added only once per Spine op.
                        String k = region + "";
                        if (regions.containsKey(k)) {
                            continue;
                        }
                        regions.put(k, region);
                        BatchOp add = new BatchOp();
                        add.type = BatchOpType.TextureRegion;
                        add.param = k;
                        // Inserting at i and then advancing keeps the new ops in discovery order
                        // where the Spine op stood.
                        opList.insert(i, add);
                        i++;
                    }
                }
                // Compensates for the removal: with two regions inserted at index 4, i ends at 6,
                // and after i-- the loop's i++ lands on 6, the first original op after them; with
                // no regions, the loop revisits 4.
                i--;
            }
        }
    }

}
