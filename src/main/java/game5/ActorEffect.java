package game5;

/**
 * A self effect the server queues on a unit (message 57, kinds 0 and 5: effects 11 and 12 with a
 * value). It waits in the unit's effect queue behind the action it runs, then the unit plays the
 * effect on itself.
 */
public final class ActorEffect extends Effect {

    public ActorEffect(Actor owner, short effectId, short value) {
        // The targets and command come from static helpers because nothing can run in this
        // constructor before the super call.
        super(owner, self(owner), command(effectId, value));
    }

    /** The unit itself, at its own hp, as the only target. */
    private static ObjectList2 self(Actor owner) {
        ObjectList2 targets = new ObjectList2();
        ItemData data;
        (data = new ItemData(owner.id, owner.type)).setPosition(0, owner.hp, 0);
        targets.add(data);
        return targets;
    }

    /** A command run where the unit stands (mode 3) carrying the one effect. */
    private static ItemInfo command(short effectId, short value) {
        // effectId is used twice, as the command's own id and as the id of its single effect.
        ItemInfo command = new ItemInfo((short) -1, effectId);
        command.addEffect((byte) 3, effectId, value);
        command.mode = 3;
        return command;
    }
}
