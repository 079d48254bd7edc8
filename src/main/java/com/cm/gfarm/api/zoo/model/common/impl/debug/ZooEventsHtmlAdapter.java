/*
 * Debug page that records zoo events in a bounded in-memory log and renders it as a table. onEvent
 * is bound to the event manager and turns each PayloadEvent into an EventRow holding a running
 * index, the type, the payload class, shortened payload text and the capture time. Once the log
 * passes maxRows, the oldest rows are dropped. processResponse writes a refresh form and passes
 * the rows to the inner Renderer, which maps each Columns constant to one value of a row.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.SimpleType;
import lorvario.util.lang.event.PayloadEvent;

public
class ZooEventsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    final static String CMD_CLEAR = "clear";
    
    /**
     * time is set when the row is created, which is the moment the event arrives.
     */
    class EventRow {
        int index;
        Enum<?>type;
        Class<?>payloadType;
        String payload;
        long time = GenericBean.systime();
    }
    
    final
    Array<EventRow> rows = new Array<EventRow>();
    
    /**
     * Counts every event and is not reduced when old rows are dropped, so after 600 events with
     * maxRows 500 the log holds indexes 101 to 600.
     */
    int eventCount;
    
    public int 
    maxRows = 500;

    final 
    Date date = new Date();
    
    /**
     * One Date and formatter are shared by all cells; the pattern shows only the time of day.
     */
    final 
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    
    @BindMethodEvents({
        @Bind("eventManager")
    })
    public 
    void onEvent(PayloadEvent event) {
        
        // The cast expects every event from this manager to carry a ZooEventType; any other type
        // throws ClassCastException.
        ZooEventType eventType = (ZooEventType)event.getType();
        
        EventRow row = new EventRow();
        row.type = eventType;
        
        Object payload = event.getPayload();
        if(payload != null) {
            row.payloadType = payload.getClass();

            // payloadType was already taken from the component, while the shown text becomes
            // "unitId=" plus the unit's id.
            if(payload instanceof AbstractUnitComponent) {
                payload = String.format("unitId=%s", ((AbstractUnitComponent)payload).getUnit().getId());
            }
            
            String value = null;

            // An IdAware payload whose id is a simple type is shown by its id alone; anything else
            // falls back to String.valueOf.
            if(payload instanceof IdAware) {
                Object id = ((IdAware)payload).getId();
                if(SimpleType.isSimpleType(id)) {
                    value = String.valueOf(id);
                }
            }
            
            if(value == null) {
                value = String.valueOf(payload);
            }
            
            // Long payload text is cut to its first 100 characters.
            if(value != null && value.length() > 100) {
                value = value.substring(0, 100);
            }
            
            row.payload = value;
        }
        
        row.index = ++eventCount;
        rows.add(row);
        
        // Removing from the front keeps the newest maxRows events.
        while(rows.size > maxRows)
            rows.removeIndex(0);
    }
    
    class Renderer extends AbstractHtmlTableRenderer<EventRow, Columns> { 
        @Override
        public Object getValue(Columns column, EventRow row) {
            // Called for each cell; columns with no case yield null.
            switch (column) {
            case index: return row.index;
            case payload: return row.payload;
            case time: 
                date.setTime(row.time);
                return simpleDateFormat.format(date);
            case type: 
                return row.type;
            case payloadType:
                return row.payloadType != null ? row.payloadType.getSimpleName() : null;
            default:
                break;
            }
            return null;
        }

        @Override
        public Class<Columns> getColumnsType() {
            return Columns.class;
        }
    }
    
    Renderer renderer = new Renderer();
    
    enum Columns {index, time, type, payloadType, payload}
    
    @Override
    public void processResponse() throws IOException {
        // Output goes to the query's writer.
        HtmlWriter html = query.htmlWriter;
        writeRefreshForm(html);
        renderer.render(html, rows);
    }

}
