/*
 * Fetches zoo save records from a remote server over HTTP and blocks the calling thread until the
 * asynchronous libGDX request completes. list() builds a download URL from host and query
 * parameters and sends a GET through Gdx.net. It then waits on the result array, which serves as
 * the monitor, while a listener parses the binary response body into ZooServerData entries. When
 * parsing ends, the listener sets a shared done flag and notifies the caller. getRandomZooSave
 * picks one returned record at random and hands back its payload as Base64, and main installs a
 * headless Net backend first so Gdx.net is set.
 */
package com.cm.gfarm.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import lorvario.util.io.Base64;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public class ServerGetZoo extends GenericBean  {

    /**
     * Holds one parsed record: its id and raw payload come from the response, while status and
     * version are copied from the request arguments because the body carries neither.
     */
    public static class ZooServerData {

        public String id;
        public byte[] data;
        public int status;
        public int version;

    }
    
    /**
     * Read from the ServerGetZoo.host system property, defaulting to an empty string; the request
     * URL is this value followed directly by the path, with no separator added between them.
     */
    public static String host = System.getProperty("ServerGetZoo.host", "");
    
    /**
     * Sends the request and blocks until the listener reports completion, then returns whatever
     * records were collected, which is empty after a failure or cancel. For example, status 3,
     * version 7 and count 1 give host + "download?type=ZOO_LIST&status=3&version=7&count=1".
     */
    public Array<ZooServerData> list(final int version, final int status, int count) {
        final Array<ZooServerData> list = LangHelper.array();
        final String url = host + fmt("download?type=ZOO_LIST&status=%d&version=%d&count=%d", status, version, count);
        // A one-element array lets the anonymous listener set the flag; it is read and written
        // only while holding the list monitor.
        final boolean[] done = { false };

        if (log.isDebugEnabled()) {
            log.debug("Querying url: %s", url);
        }
        
        Net.HttpResponseListener listener = new Net.HttpResponseListener() {


            // Sets done and wakes the caller inside the list monitor, so the flag change and the
            // notify cannot fall between the caller's check and its wait.
            void finished(boolean ok) {
                if (log.isDebugEnabled()) {
                    log.debug("query(%s) finished, ok=%s", url, ok);
                }
                synchronized (list) {
                    done[0] = true;
                    LangHelper.notifyAll(list);
                }
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                int httpStatusCode = response.getStatus().getStatusCode();
                boolean ok = httpStatusCode == HttpURLConnection.HTTP_OK;
                // Any status other than 200 throws from the listener instead of parsing the body.
                if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                    throwRuntime("Invalid status: %d", httpStatusCode);
                } else {
                    byte[] byteArray = response.getResult();
                    if (log.isDebugEnabled()) {
                        log.debug("httpStatusCode " + httpStatusCode);
                        String size = byteArray == null ? "null" : String.valueOf(byteArray.length);
                        log.debug("byteArray size " + size);
                    }
                    // Body layout: an int record count, then per record a readUTF id, an int
                    // payload length and that many payload bytes.
                    DataInputStream stream = IOHelper.dataStream(byteArray);
                    try {
                        int records = stream.readInt();
                        if (log.isDebugEnabled()) {
                            log.debug("reading %d records", records);
                        }
                        for (int i = 0; i < records; i++) {
                            ZooServerData data = new ZooServerData();
                            data.id = stream.readUTF();
                            data.version = version;
                            data.status = status;
                            
                            int dataSize = stream.readInt();
                            // Rejects a negative length or one larger than the whole body before
                            // allocating, so a corrupt length cannot request a negative or
                            // oversized array.
                            if (dataSize < 0 || dataSize > byteArray.length) {
                                throw new IOException("Invalid data size: " + dataSize);
                            }
                            data.data = new byte[dataSize];
                            stream.read(data.data);
                            list.add(data);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    IOHelper.safeClose(stream);
                }
                finished(ok);
            }

            @Override
            public void failed(Throwable t) {
                // Both failed and cancelled release the waiting caller with ok=false and leave the
                // list as it was.
                log.error(t, "query(%s) failed", url);
                finished(false);
            }

            @Override
            public void cancelled() {
                finished(false);
            }
        };

        Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
        httpRequest.setUrl(url);
        Gdx.net.sendHttpRequest(httpRequest, listener);
        // Waits in a loop on the same monitor the listener notifies, re-checking done so a wakeup
        // before the flag is set does not end the wait.
        synchronized (list) {
            while (!done[0]) {
                LangHelper.wait(list);
            }
        }
        return list;
    }
    
    /**
     * Asks for one record with status LangHelper.randomInt(10) + 1 and returns the Base64 of a
     * randomly chosen record's payload, or null when none came back. Gdx.net must already be set.
     */
    public static String getRandomZooSave() {
        ServerGetZoo admin = new ServerGetZoo();
        admin.log.debug();
        Array<ZooServerData> list = admin.list(1000000014, LangHelper.randomInt(10) + 1, 1);
        if (list != null && list.size > 0) {
            ZooServerData data = list.get(LangHelper.randomInt(list.size));
            return Base64.instance.encode(data.data);
        }
        else {
            return null;
        }
        
    }
    
    /**
     * Installs a headless Net backend so list() can send its request outside a running
     * application, then prints the Base64 save or "null".
     */
    public static void main(String[] args) {
        ServerGetZoo admin = new ServerGetZoo();
        // no libGDX application runs here to set Gdx.net
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        String randomZooSave = ServerGetZoo.getRandomZooSave();
        System.out.println("ServerGetZoo.main() " + randomZooSave);
    }

    
}
