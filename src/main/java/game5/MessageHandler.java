package game5;

public class MessageHandler {
    public ItemInfo command;
    public Actor owner;
    public ObjectList2 targets;
    public boolean cancelled;

    public MessageHandler(ItemInfo command, Actor owner, ObjectList2 targets) {
        this.command = command;
        this.owner = owner;
        this.targets = targets;
    }

    public final void cancel() {
        this.cancelled = true;
        if (this.owner != null && this.owner.messageHandler == this) {
            this.owner.messageHandler = null;
        }
    }
}
