/*
 * Sends the data store's entity cache as a zip download, with one entry per cache key named from
 * that key with a fixed prefix. Each value becomes a small XML properties document whose single
 * entry, keyed e, holds the value as text. Byte arrays are Base64-encoded, and other objects are
 * written as JSON by GdxJsonBeanIO.
 */
package lorvario.common.gdx.util.debug;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.io.Base64;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpResponse;

public class DataStoreHtmlAdapter extends
        ModelAwareHtmlAdapter<TransientDataStore> {

    static final lorvario.util.io.Base64 b64 = new Base64();

    @Override
    public void processResponse() throws IOException {
        HttpResponse response = query.response;
        OutputStream out = null;

        response.setContentType("application/zip");
        out = response.getOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);

        Map<String, Object> map = model.getEntityCache();
        for (Map.Entry<String, Object> i : map.entrySet()) {
            byte[] buf;
            Object v = i.getValue();
            if (v instanceof byte[]) {
                byte[] b = (byte[]) v;
                buf = b64.encode(b).getBytes("UTF-8");
            } else {
                buf = GdxJsonBeanIO.getInstance().write(v);
            }
            String name = "gfarm_" + i.getKey();
            ZipEntry ze = new ZipEntry(name);
            // putNextEntry also closes the previous entry, so the loop needs no explicit
            // closeEntry.
            zip.putNextEntry(ze);
            String x = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
                    + StringHelper.EOL
                    + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">"
                    + StringHelper.EOL
                    + "<properties>"
                    + StringHelper.EOL + "<entry key=\"e\">";

            zip.write(x.getBytes("UTF-8"));
            // Ampersands are escaped first so the &lt; and &gt; added next are not escaped again;
            // for example, a<b&c becomes a&lt;b&amp;c.
            zip.write(new String(buf, "UTF-8").replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").getBytes("UTF-8"));
            zip.write(("</entry>" + StringHelper.EOL + "</properties>")
                    .getBytes("UTF-8"));
        }

        // Finishes the archive and also closes the response stream beneath it.
        zip.close();

    }

}
