/*
 * Checks the upload path of monitor samples from end to end. A MonitorData with two samples is
 * turned into JSON, gzipped by GzipCompressor and placed in a UTF-8 form body, then each step is
 * undone in reverse order. A second assertion checks the shorter JSON that keeps only the toco
 * values.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import app.net.GzipCompressor;
import data.MonitorData;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.GZIPInputStream;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class ChartJsonBuilderTest {

    /** The upload form: data = gzip of the full JSON as ISO-8859-1 chars, form-encoded in UTF-8. */
    @Test
    public void uploadDataSurvivesTheFormAndUnzips() throws Exception {
        MonitorData d = new MonitorData();
        d.setFhr1(Arrays.asList(140, 0));
        d.setFhr2(Arrays.asList(0, 1));
        d.setAfm(Arrays.asList(1, 0));
        d.setToco(Arrays.asList(20, 255));
        String gz = GzipCompressor.compress(ChartJsonBuilder.buildFullJson(d));
        String form = EntityUtils.toString(new UrlEncodedFormEntity(
                Collections.singletonList(new BasicNameValuePair("data", gz)), "UTF-8"));
        // Undoing the form encoding gives chars 0 to 255. ISO-8859-1 maps each char to exactly one
        // byte, so the gzip bytes come back unchanged, which UTF-8 would not do for chars above
        // 127.
        byte[] raw = URLDecoder.decode(form.substring("data=".length()), "UTF-8")
                .getBytes(StandardCharsets.ISO_8859_1);
        String json = new String(new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes(),
                StandardCharsets.UTF_8);
        // Each sample maps fhr1 to y, fhr2 to t, afm to a and toco to o, in list order, for
        // example 140, 0, 1, 20 for the first.
        assertEquals("[{\"y\":140,\"t\":0,\"a\":1,\"o\":20},{\"y\":0,\"t\":1,\"a\":0,\"o\":255}]", json);
        assertEquals("[{\"o\":20},{\"o\":255}]", ChartJsonBuilder.buildOJson(d));
    }
}
