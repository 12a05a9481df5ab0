package game6;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketLink
{

    public SocketLink(String host, int port)
    {
        try
        {
            // If opening fails, connection stays null: close6 then does nothing, and the stream
            // openers throw a NullPointerException, which the startup task reports as a failure.
            connection = (SocketConnection)Connector.open((new StringBuffer("socket://")).append(host).append(":").append(port).toString());
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing when no connection was opened; a failing close is only printed.
     */
    public final void close6()
    {
        try
        {
            if(connection != null)
                connection.close();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * A null return means the stream could not be opened.
     */
    public final DataOutputStream openOutput()
    {
        try
        {
            return connection.openDataOutputStream();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    public final DataInputStream openInput()
    {
        try
        {
            return connection.openDataInputStream();
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    private SocketConnection connection;
}
