/*
 * Holds a skill's type, position and size, with an active flag that starts false.
 */
package game2;

public final class SkillInfo {
    public byte type;
    public short x;
    public short y;
    public short size;
    public boolean active;
    
    public SkillInfo(byte type, short x, short y, short size) {
    	this.active = false;
        this.type = type;
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
