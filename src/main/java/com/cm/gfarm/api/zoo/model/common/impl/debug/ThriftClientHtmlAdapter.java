/*
 * Builds a debug HTML page for a ThriftClient. onEvent, bound to the client's events, turns
 * connect, disconnect and method completion events into InvocationEvent rows kept in rows; other
 * event types are dropped. processResponse renders a refresh command form, a table of the client's
 * connection settings and state, and an EasyUI data grid of every recorded row.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClient;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientEvent;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientEventType;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import lorvario.context.annotations.Bind;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ThriftClientHtmlAdapter extends ModelAwareHtmlAdapter<ThriftClient> {

	static final String CMD_CLEAR = "clear";
	
    /**
     * Shared by onEvent, which appends to it, and processResponse, which renders every row.
     */
    final Array<InvocationEvent> rows = new Array<InvocationEvent>();
    /**
     * A single Date and formatter are reused by timeCallback for every row instead of allocating
     * new ones on each call.
     */
    final Date date = new Date();
    final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * One grid row; its fields have the same names as the columns set up in processResponse.
     */
    class InvocationEvent {
        long time;
        String thread;
        String name;
        int duration;
        String args;
        String result;
    }

    /**
     * Formats a row's time as hours:minutes:seconds for the time column.
     */
    final Callable.CRP<Object, InvocationEvent> timeCallback = new Callable.CRP<Object, InvocationEvent>() {
        @Override
        public Object call(InvocationEvent p) {
            date.setTime(p.time);
            return dateFormat.format(date);

        }
    };

    @Bind("events")
    public void onEvent(PayloadEvent e) {
        ThriftClientEventType type = (ThriftClientEventType) e.getType();
        ThriftClientEvent event = (ThriftClientEvent) e.getPayload();
        String name = null;
        String args = null;
        String result = null;
        // Only these three types set name; for any other type, name stays null and no row is
        // added.
        switch(type) {
        case connectEnd:
            name = "connect";
            break;
        case disconnectEnd:
            name = "disconnect";
            break;
        case methondEnd: {
            Method method = event.method;
            assert method != null;
            name = method.getName();
            Object[] params = event.args;
            // Parameters are joined with commas, and byte arrays are shown only by their length,
            // so a 1024-byte payload appears as byte[1024].
            if (params != null) {
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (Object p : params) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    if (p instanceof byte[]) {
                        byte[] bytes = (byte[]) p;
                        p = "byte[" + bytes.length + "]";
                    }
                    sb.append(p);
                }
                args = sb.toString();
            }
            Object ret = LangHelper.nvl(event.result, event.error);

            // A null value leaves result null, rather than the text "null" that String.valueOf
            // would produce.
            if (ret == null) {
                result = null;
            } else {
                result = String.valueOf(ret);
            }
        }
            break;
        default:
            break;
        }
        if (name != null) {
            InvocationEvent row = new InvocationEvent();
            // Records the thread that delivered the event, which can differ from the thread
            // rendering the page.
            row.thread = Thread.currentThread().getName();
            row.time = systime();
            row.name = name;
            row.duration = event.duration;
            row.args = args;
            row.result = result;
            rows.add(row);
        }
    }

    @Override
    public void processResponse() throws IOException {

    	commandsForm(html, "refresh");
    	
        // disconnectFuture is shown as its remaining delay in whole seconds, or as null when none
        // is scheduled.
        html.propertyTable("connectTimeout", model.connectTimeout, 
                "disconnectFuture", model.disconnectFuture == null ? null : model.disconnectFuture.getDelay(TimeUnit.SECONDS), 
                "host", model.host, 
                "port", model.port, 
                "maxAttempts", model.maxAttempts, 
                "maxIdleTime", model.maxIdleTime, 
                "maxMessageLength", model.maxMessageLength, 
                "state", model.state.get());

        EasyUI ui = new EasyUI(html);
        EasyUIDataGrid data = ui.dataGrid();
        data.title = "invocations";
        data.rownumbers = true;
        // The time column goes through timeCallback; the other columns show the field of the same
        // name, each with the given width.
        data.addColumn().set("time", 100).callback(timeCallback);
        data.addColumn().set("duration", 70);
        data.addColumn().set("thread", 160);
        data.addColumn().set("name", 120);
        data.addColumn().set("args", 400);
        data.addColumn().set("result", 400);

        data.render(html);
        // The grid markup is rendered first, then the script that fills it from rows.
        data.renderDataScript(html, rows);
    }

}
