/*
 * Debug HTML page for a ThriftClient. It listens to the client's events, keeps a row for each
 * connect, disconnect and proxied call, and renders the client's settings and those rows as
 * tables. onEvent adds rows on whichever thread fires the event, processRequest empties them on
 * the clear command, and processResponse writes them out. Rows stay until they are cleared.
 */
package com.cm.gfarm.net.thrift.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.net.thrift.ThriftClient;
import com.cm.gfarm.net.thrift.ThriftClientEvent;
import com.cm.gfarm.net.thrift.ThriftClientEventType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ThriftClientHtmlAdapter extends ModelAwareHtmlAdapter<ThriftClient> {
    
    /**
     * Holds copies of event data, since the client returns each event to its pool after the end
     * event.
     */
    final Array<InvocationEvent> rows = new Array<InvocationEvent>();

    /**
     * Reused by processResponse to format each row's time as hours, minutes and seconds.
     */
    final Date date = new Date();
    final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    
    @BindMethodEvents(@Bind("events"))
    public void onEvent(PayloadEvent event) {
        ThriftClientEventType eventType = (ThriftClientEventType) event.getType();
        ThriftClientEvent e = (ThriftClientEvent) event.getPayload();
        String name = null;
        String args = null;
        String result = null;
        // Only three event types make a row; for connectEnd, disconnectBegin and methondBegin,
        // name stays null and nothing is added.
        switch (eventType) {
        case connectBegin:
            name = "connect";
            break;
            
        case disconnectEnd:
            name = "disconnect";
            break;

        case methondEnd:
            // methondEnd comes from a proxied call, which sets method before firing.
            name = e.method.getName();
            if (e.args != null) {
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (Object arg : e.args) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(toString(arg));
                }
                args = sb.toString();
            }
            
            // Shows the returned value, or the error when the result is null.
            Object res = LangHelper.nvl(e.result, e.error);
            if (res != null) {
                result = toString(res);
            }
            
            break;
        }

        if (name != null) {
            InvocationEvent ie = new InvocationEvent();
            // The thread name tells a proxied caller apart from the scheduler thread that runs an
            // idle disconnect.
            ie.thread = Thread.currentThread().getName();
            ie.time = systime();
            ie.name = name;
            ie.duration = e.duration;
            ie.args = args;
            ie.result = result;
            
            rows.add(ie);
        }
    }
    
    String toString(Object obj) {
        return GdxJsonBeanIO.toStringSafe(obj);
    }

    @Override
    public void processRequest() {
        if ("clear".equals(cmd)) {
            rows.clear();
        }
    }

    @Override
    public void processResponse() throws IOException {
        commandsForm(html, "refresh", "clear");
        Array<String> processedCommands = context.getBean(Player.class).zooNetAdapter.commandAdapter.processedCommands;
        // disconnectFuture is shown as whole seconds left, or null when no idle timer is pending.
        html.propertyTable("processedCommands", processedCommands, 
                "connectTimeout", model.connectTimeout, 
                "disconnectFuture", model.disconnectFuture == null ? null : model.disconnectFuture.getDelay(TimeUnit.SECONDS),
                "host", model.host, 
                "port", model.port,
                "maxAttempts", model.maxAttempts,
                "maxIdleTime", model.maxIdleTime,
                "maxMessageLength", model.maxMessageLength,
                "state", model.state.get()
                );
        
        html.tableHeader("#", "time", "duration", "thread", "method", "args", "result");
        // Row numbers start at 1.
        int index = 0;
        for (InvocationEvent e : rows) {
            // The stored time is read here as epoch milliseconds.
            date.setTime(e.time);
            String time = dateFormat.format(date);
            html.tr()
                .td(++index)
                .td(time)
                .td(e.duration)
                .td(e.thread)
                .td(e.name);
            writeCell(e.args);
            writeCell(e.result);
            html.endTr();
        }

    }
    
    /**
     * Strings longer than 200 characters, say 250, go into a 60-column, 2-row textarea; strings of
     * 200 or fewer, and null, go into a plain cell.
     */
    void writeCell(String s) {
        if (s != null && s.length() > 200) {
            html.td().textarea(null, 60, 2).plain(s).endTextarea().endTd(); 
        }
        else {
            html.td(s);
        }
    }
 
    /**
     * One table row, holding strings built when the event fired.
     */
    class InvocationEvent {
        long time;
        String thread;
        String name;
        int duration;
        String args;
        String result;
    }
}
