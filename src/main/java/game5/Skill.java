package game5;

public class Skill {
    public short type;
    public short value;

    public Skill(short type, short value) {
        this.type = type;
        this.value = value;
    }
}
