package com.nhncorp.nelo2.android;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Nelo2ConnectorFactory, makes connectors to the collector's /log.
 */
class Nelo2ConnectorFactory {

    private final String host;

    private final int port;

    private final Charset charset;

    private final int timeout;

    /**
     * @param host the collector's host
     * @param port the collector's port
     * @param charset the charset of the batches
     * @param timeout connect and read timeout in ms
     * @param type the kind of transport asked for; batches always go as HTTP
     */
    public Nelo2ConnectorFactory(String host, int port, Charset charset, int timeout, String type) {
        this.host = host;
        this.port = port;
        this.charset = charset;
        this.timeout = timeout;
    }

    public Nelo2Connector getConnector() throws IOException {
        return new Nelo2Connector(new URL("http://" + host + ":" + port + "/log"), charset, timeout);
    }
}
