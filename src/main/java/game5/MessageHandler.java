package game5;

public class MessageHandler {
    public ItemInfo command;
    public Actor owner;
    public ObjectList2 targets;

    public MessageHandler(ItemInfo command, Actor owner, ObjectList2 targets) {
        this.command = command;
        this.owner = owner;
        this.targets = targets;
    }
}
