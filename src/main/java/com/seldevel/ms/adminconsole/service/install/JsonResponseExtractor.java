/*
 * Reads an HTTP response body fully into memory and parses it as a single JSON object.
 */
package com.seldevel.ms.adminconsole.service.install;

import com.seldevel.ms.adminconsole.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.json.JSONObject;

import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

/**
 * Used to extract the content retrieved from a request as a JSONObject.
 */
public class JsonResponseExtractor implements ResponseExtractor<JSONObject> {
    @Override
    public JSONObject extractData(ClientHttpResponse response)
            throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream in = null;

        try {
            in = response.getBody();
            IOUtils.copy(in, os);
        }
        finally {
            // The streams are closed in finally even if copying fails; the byte buffer stays
            // readable after close, which the parse below relies on.
            Utility.close(in);
            Utility.flush(os);
            Utility.close(os);
        }

        // Bytes are decoded with the platform default charset.
        return JSONObject.fromObject(os.toString());
    }
}
