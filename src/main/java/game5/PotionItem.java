package game5;

import java.io.DataInputStream;

/**
 * A potion stack of the bag lists 4 (potions) and 8 (clan potions). Its name, icon, effect and
 * price come from the potion templates of data sets 4 and 8 (load); a stack read before its
 * template has arrived waits in pending until refresh fills it in.
 */
public final class PotionItem extends Item {
    // Potion templates by id (as a String): data set 4 and data set 8 (clan).
    public static Cache potions;
    /**
     * Keys are the id as text, e.g. id 12 is stored under "12". Lookups must use String.valueOf
     * the same way.
     */
    public static Cache clanPotions;
    // Stacks still waiting for their template.
    public static ObjectList2 pending;
    // Set on a template read by load and on a stack filled from one.
    public boolean valid;

    static {
        cinitclone();
    }

    public static void cinitclone() {
        potions = new Cache();
        clanPotions = new Cache();
        pending = new ObjectList2();
    }

    /**
     * A template, or a stack made from one: kind 4 or 8, id, icon, name and grade.
     */
    public PotionItem(byte kind, short typeId, short iconId, String name, byte tier) {
        super(kind, typeId, iconId, name, tier);
        this.tier = tier;
        this.valid = true;
    }

    /**
     * A stack whose template is not known yet: only its id and count.
     */
    public PotionItem(byte kind, short typeId, int count, boolean single) {
        this.kind = kind;
        this.typeId = typeId;
        // The count is cut to a short, so anything over 32767 wraps, e.g. 40000 becomes -25536.
        this.quantity = (short) count;
        this.isSingle = single;
        // valid stays false, so find, findClan and refresh treat this stack as not loaded.
        this.name = "";
    }

    /**
     * An entry of a shop list (the badge shop, the -19 type-107 list): id, price in the first
     * currency, name, description and price in the second currency.
     */
    public PotionItem(short typeId, short price, String name, String description, short altPrice) {
        this.kind = 4;
        this.typeId = typeId;
        // In this shop form, posX holds the first price and minValue the second price. In a
        // template, minValue is the amount restored.
        this.posX = price;
        this.minValue = altPrice;
        this.name = name;
        this.label = name;
        this.description = description;
        this.valid = true;
    }

    /**
     * Takes the template's effect and price: what it restores (potionKind 1 hp, 2 mp) and how
     * much (minValue), its cooldown, its price, and its description lines.
     */
    public final void fill(PotionItem template) {
        this.name = template.name;
        this.label = template.name;
        this.iconId = template.iconId;
        this.tier = template.tier;
        this.potionKind = template.potionKind;
        this.minValue = template.minValue;
        this.shortA = template.shortA;
        this.posX = template.posX;
        this.description = template.description;
        // Cleared first so a stack filled again does not keep the old description lines.
        this.effects.clear();
        this.addLines(this.description);
        this.valid = true;
    }

    /**
     * The options of a potion in the bag tab: use it (ShopTab command 0, potions and clan
     * potions only) and, for a potion, put it on a quick slot (command 1, kind 4 only).
     */
    public final ObjectList2 getOptions(byte context) {
        ObjectList2 menu = new ObjectList2();
        // Any context other than 0 gets an empty menu.
        if (context == 0) {
            menu.add(GameScreen.shopTab.firstButton);
            if (this.kind == 4) {
                menu.add(GameScreen.shopTab.secondButton);
            }
        }
        return menu;
    }

    /** The potion template of an id (data set 4); one with valid unset when it is not loaded. */
    public static PotionItem find(short id) {
        return lookup(potions, (byte) 4, id);
    }

    /** The clan potion template of an id (data set 8); one with valid unset when not loaded. */
    public static PotionItem findClan(short id) {
        return lookup(clanPotions, (byte) 8, id);
    }

    private static PotionItem lookup(Cache table, byte kind, short id) {
        // Never returns null. A miss builds a new unloaded stack on every call and does not store
        // it, so callers must check valid.
        PotionItem template = (PotionItem) table.get(String.valueOf(id));
        if (template == null) {
            template = new PotionItem(kind, id, 0, false);
        }
        return template;
    }

    /**
     * Reads the templates of data set 4 (kind 4) or 8 (kind 8): a short count, then per potion
     * its id, name, icon id, grade, effect (1 hp, 2 mp), amount restored, cooldown id, price and
     * description (short, UTF, short, byte, byte, short, short, int, UTF). With readVersion the
     * data version follows and is stored.
     */
    public static void load(DataInputStream data, boolean readVersion, byte kind) {
        try {
            // Every kind other than 8 goes to the potion table.
            Cache table = kind == 8 ? clanPotions : potions;
            short count = data.readShort();
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the id is read before the name,
                // matching the stream order.
                PotionItem template = new PotionItem(kind, data.readShort(), (short) 0, data.readUTF(), (byte) 0);
                template.iconId = data.readShort();
                template.tier = data.readByte();
                template.potionKind = data.readByte();
                template.minValue = data.readShort();
                template.shortA = data.readShort();
                template.posX = data.readInt();
                template.description = data.readUTF();
                // A repeated id replaces the earlier template.
                table.put(String.valueOf(template.typeId), template);
            }
            if (readVersion) {
                if (kind == 8) {
                    SavedData.saveVersion(Network.clanVersion = data.readShort(), "VerdataPotionClan");
                } else {
                    SavedData.saveVersion(Network.potionVersion = data.readShort(), "VerdataPotion");
                }
            }
            // If a read fails, the templates read before the failure stay in the table and no
            // version is saved.
            data.close();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Fills the waiting stacks whose template has arrived.
     */
    public static void refresh() {
        // After removeAt(i), the next stack moves down into slot i. The i-- makes the loop look at
        // that slot again: with stacks A, B and A filled, B is checked next rather than skipped.
        for (int i = 0; i < pending.size(); i++) {
            PotionItem stack = (PotionItem) pending.get(i);
            PotionItem template = stack.kind == 8 ? findClan(stack.typeId) : find(stack.typeId);
            if (template.valid) {
                stack.fill(template);
                pending.removeAt(i);
                i--;
            }
        }
    }
}
