package game5;

/**
 * A command bound to the actor that runs it and the targets it runs on.
 */
public class MessageHandler {
    public ItemInfo command;
    public Actor owner;
    public ObjectList2 targets;

    public MessageHandler(ItemInfo command, Actor owner, ObjectList2 targets) {
        this.command = command;
        this.owner = owner;
        this.targets = targets;
    }

    /** A command not yet bound to an actor (SkillInfo builds one per record). */
    public MessageHandler() {
        this(null, null, null);
    }

    /** The command carrying the given cost (a skill record's cost), held by this handler. */
    public final MessageHandler createMessage(short cost) {
        // Any earlier command is replaced by a fresh one. The method returns this so the call can
        // chain.
        this.command = new ItemInfo((short) 0, (short) 0);
        this.command.cost = cost;
        return this;
    }

    /** Runs the command on the actor that owns it; a command without an owner has no one to run on. */
    public static void dispatch(MessageHandler message) {
        if (message.owner != null && message.command != null) {
            // targets are passed on as held and may be null.
            message.owner.applyCommand(message.command, message.targets);
        }
    }
}
