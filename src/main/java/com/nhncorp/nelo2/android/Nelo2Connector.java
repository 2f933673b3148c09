/*
 * Sends each batch as an HTTP POST to one fixed URL, encoding the body with the given charset and
 * naming that charset in the Content-Type header. Any status other than 200 raises an IOException,
 * and the last connection opened is kept so close can disconnect it.
 */
package com.nhncorp.nelo2.android;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Nelo2Connector, posts log batches to the collector.
 */
class Nelo2Connector {

    private final URL url;

    private final Charset charset;

    private final int timeout;

    /**
     * Replaced by every sendMessage call, so close only disconnects the latest connection.
     */
    private HttpURLConnection connection = null;

    Nelo2Connector(URL url, Charset charset, int timeout) {
        this.url = url;
        this.charset = charset;
        this.timeout = timeout;
    }

    /**
     * POSTs one batch, a JSON array, and throws unless the collector answers 200.
     *
     * @param json the batch
     */
    public void sendMessage(String json) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=" + charset.name());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(charset));
        }
        // Reading the status waits for the response; any code but 200, even another 2xx, ends in
        // an IOException.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode());
    }

    public void close() {
        if (connection != null)
            connection.disconnect();
    }
}
