package game5;

/**
 * A monster on the map: a unit of type 1 drawn from the sprite strip of its template (its image
 * in the 1000 bank), walking where the server moves it and attacked by the player.
 */
public final class Monster extends CombatUnit {

    /** A monster seen in a move before its details came: it shows where it is. */
    public Monster(short id, int x, int y) {
        // Frames per strip: paint divides the sheet's tile height by this, so it must not be 0
        // once an image has loaded.
        super(id, x, y);
        this.frameCount = 5;
        // Rows by state; paint falls back to row 0 for a state past this table's end.
        this.frameTable = AnimSet.idle;
        this.speed = 3;
        this.nameColor = 1;
    }

    /** The monster of a template at x, y with the template's name, level and hp; null for an unknown template. */
    public static Monster create(short id, short x, short y, short templateId) {
        // A template exists only after data set 15 has loaded, so a monster of an unknown template
        // is not made.
        MonsterTemplate template = MonsterTemplate.find(templateId);
        if (template == null) {
            return null;
        }
        Monster monster = new Monster(id, x, y);
        monster.templateId = templateId;
        // The image key in bank 1000 is the template id itself, so no other table is needed to
        // find the strip.
        monster.iconId = templateId;
        monster.name = template.name;
        // Starts at full hp, so paint draws no health bar until the monster is hurt.
        monster.maxHp = monster.hp = template.maxHp;
        return monster;
    }

    /** A strike the server reports (message 2) plays where the monster stands: the server moves it. */
    public final void queueAction(ItemInfo command, ObjectList2 targets) {
        applyCommand(command, targets);
    }

    /** Walks to its destination and animates; a fallen monster is taken away after 60 ticks. */
    public final void update() {
        // A fallen monster neither walks nor animates; the counter is raised before the test, so
        // removed turns true on the 61st tick.
        if (this.state == 4) {
            if (++this.deathTicks > 60) {
                this.removed = true;
            }
            return;
        }
        updateRoute(false);
        // In state 2 the monster keeps its place but still animates.
        if (this.state != 2) {
            move();
        }
        updateAnimation();
        super.update();
    }

    /** Its strip frame for the state, the buffs on it, its name and hp. */
    public final void paint(Painter g) {
        drawShadow(g, this.x);
        // The sheet can come back without its image; then only effects, name and bar are drawn.
        SlotLayout sheet = AssetLoader.load(this.iconId, AssetLoader.bank1000, (short) 1000);
        if (sheet.template != null) {
            // Worked out once, on the first paint with the image: a strip 250 high with 5 frames
            // gives frames 50 high.
            if (this.frameHeight <= 0) {
                this.frameWidth = ScaledImage.getTileWidth(sheet.template.image);
                this.frameHeight = ScaledImage.getTileHeight(sheet.template.image) / this.frameCount;
            }
            int[] row = this.frameTable[this.state < this.frameTable.length ? this.state : 0];
            // Entry 3 with 50-pixel frames starts at y 150; frameIndex wraps by the row's length.
            g.drawRegion(sheet.template, 0, row[this.frameIndex % row.length] * this.frameHeight, this.frameWidth, this.frameHeight, this.direction == 2 ? 2 : 0, this.x, this.y - this.heightOffset, 33);
        }
        drawEffects(g);
        paintName(g, this.nameColor, 0);
        if (this.hp < this.maxHp) {
            drawHealth(g);
        }
    }
}
