package game5;

/**
 * A message the server sent with actions (ported PacketHandler builds and opens it);
 * activeMessage is the one on screen, and answering it sends its messageId back.
 */
public class Message {
    public static Message activeMessage;
    public short messageId;
}
