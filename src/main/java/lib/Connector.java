package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Opens connections through the MIDP connector, under the name the game's classes import.
 */
public final class Connector {

    private Connector() {
    }

    public static Connection open(String url) throws IOException {
        return javax.microedition.io.Connector.open(url);
    }
}
