package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A pack of images the server sends in one message (-44): a short count, then per image its
 * short id, an int length and the PNG bytes; with readVersion the image version after them.
 * Each image goes into its bank as if it had come alone in message -101.
 */
public final class ResourceLoader {

    public static void load(byte[] data, boolean readVersion) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                // Each image is prefixed by its own int length, so images need not be the same
                // size.
                byte[] image = new byte[in.readInt()];
                in.readFully(image);
                // The body is rebuilt as message -101 expects it: a big-endian short id, then the
                // bytes. Id 300 becomes 0x01, 0x2C.
                byte[] body = new byte[image.length + 2];
                body[0] = (byte) (id >> 8);
                body[1] = (byte) id;
                System.arraycopy(image, 0, body, 2, image.length);
                GameScreen.packetHandler.onCmdMinus101(new Packet((byte) -101, body));
            }
            if (readVersion) {
                Network.imageVersion = in.readShort();
                // The version is saved only after every image has been handed on.
                SavedData.saveVersion(Network.imageVersion, "VerdataImageSave");
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
