package game5;

/**
 * Loads the shared interface images: all of them at start, the dialog arrows when a dialog finds
 * them missing, and single strips by path.
 */
public final class Fallback {

    // As a hotkey bar (Player2.hotkeyItems, message -78): its place, skill, value, name and the
    // attributes it shows.
    public byte index;
    public short skillId;
    public short value;
    public String name;
    public ItemRef[] attributes;

    public Fallback(byte index, short skillId, short value, String name, ItemRef[] attributes) {
        this.index = index;
        this.skillId = skillId;
        this.value = value;
        this.name = name;
        this.attributes = attributes;
    }

    public static void init() {
        PacketHandler2.badgeSprite = new TileImage(ScaledImage.loadResource("/interface/badgeSprite.png"), 12, 12);
        PacketHandler2.badgeSpriteAlt = new TileImage(ScaledImage.loadResource("/interface/badgeSpriteAlt.png"), 12, 12);
        PacketHandler2.coinSprite = new TileImage(ScaledImage.loadResource("/interface/coinSprite.png"), 16, 16);
        PacketHandler2.cursorSheet = new TileImage(ScaledImage.loadResource("/interface/cursorSheet.png"), 16, 16);
        PacketHandler2.defaultSprite = new TileImage(ScaledImage.loadResource("/interface/defaultSprite.png"), 16, 16);
        PacketHandler2.dotSprite = new TileImage(ScaledImage.loadResource("/interface/dotSprite.png"), 8, 8);
        PacketHandler2.fallbackIcon = new TileImage(ScaledImage.loadResource("/interface/fallbackIcon.png"), 24, 24);
        PacketHandler2.frameSprite = new TileImage(ScaledImage.loadResource("/interface/frameSprite.png"), 24, 24);
        PacketHandler2.ghostSprite = new TileImage(ScaledImage.loadResource("/interface/ghostSprite.png"), 32, 40);
        PacketHandler2.hitEffects = new TileImage(ScaledImage.loadResource("/interface/hitEffects.png"), 24, 24);
        PacketHandler2.iconSheet = new TileImage(ScaledImage.loadResource("/interface/iconSheet.png"), 16, 16);
        PacketHandler2.iconStrip = new TileImage(ScaledImage.loadResource("/interface/iconStrip.png"), 16, 16);
        PacketHandler2.icons = new TileImage(ScaledImage.loadResource("/interface/icons.png"), 16, 16);
        PacketHandler2.loadingSprite = new TileImage(ScaledImage.loadResource("/interface/loadingSprite.png"), 16, 16);
        PacketHandler2.markSheet = new TileImage(ScaledImage.loadResource("/interface/markSheet.png"), 16, 16);
        PacketHandler2.markSprite = new TileImage(ScaledImage.loadResource("/interface/markSprite.png"), 16, 16);
        PacketHandler2.markers = new TileImage(ScaledImage.loadResource("/interface/markers.png"), 12, 12);
        PacketHandler2.numbers = new TileImage(ScaledImage.loadResource("/interface/numbers.png"), 8, 10);
        PacketHandler2.progressIcons = new TileImage(ScaledImage.loadResource("/interface/progressIcons.png"), 16, 16);
        PacketHandler2.questIcons = new TileImage(ScaledImage.loadResource("/interface/questIcons.png"), 16, 16);
        PacketHandler2.rankIcons = new TileImage(ScaledImage.loadResource("/interface/rankIcons.png"), 16, 16);
        PacketHandler2.rankSprite = new TileImage(ScaledImage.loadResource("/interface/rankSprite.png"), 12, 12);
        PacketHandler2.selectSheet = new TileImage(ScaledImage.loadResource("/interface/selectSheet.png"), 16, 16);
        PacketHandler2.shadowFrame = new TileImage(ScaledImage.loadResource("/interface/shadowFrame.png"), 24, 24);
        PacketHandler2.smokeSheet = new TileImage(ScaledImage.loadResource("/interface/smokeSheet.png"), 16, 16);
        PacketHandler2.splash = new TileImage(ScaledImage.loadResource("/interface/splash.png"), 24, 24);
        PacketHandler2.statusIcons = new TileImage(ScaledImage.loadResource("/interface/statusIcons.png"), 16, 16);
        PacketHandler2.tabIcons = new TileImage(ScaledImage.loadResource("/interface/tabIcons.png"), 16, 16);
        PacketHandler2.toggleIcon = new TileImage(ScaledImage.loadResource("/interface/toggleIcon.png"), 16, 16);
        PacketHandler2.buttonIcon = new TileImage(ScaledImage.loadResource("/interface/buttonIcon.png"), 52, 20);
        PacketHandler2.rowSprite = new TileImage(ScaledImage.loadResource("/interface/rowSprite.png"), 52, 20);
        PacketHandler2.buttonStyle = new TileImage(ScaledImage.loadResource("/interface/buttonStyle.png"), 52, 20);
        PacketHandler2.labelFont = new TileImage(ScaledImage.loadResource("/interface/labelFont.png"), 52, 20);
        PacketHandler2.serverIcons = new TileImage(ScaledImage.loadResource("/interface/serverIcons.png"), 16, 16);
        PacketHandler2.bannerImage = ScaledImage.loadResource("/interface/bannerImage.png");
        PacketHandler2.buttonSheet = ScaledImage.loadResource("/interface/buttonSheet.png");
        PacketHandler2.cardSheet = ScaledImage.loadResource("/interface/cardSheet.png");
        PacketHandler2.cellBack = ScaledImage.loadResource("/interface/cellBack.png");
        PacketHandler2.cellHighlight = ScaledImage.loadResource("/interface/cellHighlight.png");
        PacketHandler2.checkSprite = ScaledImage.loadResource("/interface/checkSprite.png");
        PacketHandler2.coinIcon = ScaledImage.loadResource("/interface/coinIcon.png");
        PacketHandler2.countBackground = ScaledImage.loadResource("/interface/countBackground.png");
        PacketHandler2.effectSheet = ScaledImage.loadResource("/interface/effectSheet.png");
        PacketHandler2.frameImage = ScaledImage.loadResource("/interface/frameImage.png");
        PacketHandler2.highlightImage = ScaledImage.loadResource("/interface/highlightImage.png");
        PacketHandler2.itemShadow = ScaledImage.loadResource("/interface/itemShadow.png");
        PacketHandler2.listIcon = ScaledImage.loadResource("/interface/listIcon.png");
        PacketHandler2.lockImage = ScaledImage.loadResource("/interface/lockImage.png");
        PacketHandler2.markerImage = ScaledImage.loadResource("/interface/markerImage.png");
        PacketHandler2.namePlate = ScaledImage.loadResource("/interface/namePlate.png");
        PacketHandler2.optionBox = ScaledImage.loadResource("/interface/optionBox.png");
        PacketHandler2.portrait = ScaledImage.loadResource("/interface/portrait.png");
        PacketHandler2.rowBadgeImage = ScaledImage.loadResource("/interface/rowBadgeImage.png");
        PacketHandler2.rowIconImage = ScaledImage.loadResource("/interface/rowIconImage.png");
        PacketHandler2.sectionHeaderImage = ScaledImage.loadResource("/interface/sectionHeaderImage.png");
        PacketHandler2.selectedMark = ScaledImage.loadResource("/interface/selectedMark.png");
        PacketHandler2.skillIconImage = ScaledImage.loadResource("/interface/skillIconImage.png");
        PacketHandler2.slotMarkImage = ScaledImage.loadResource("/interface/slotMarkImage.png");
        PacketHandler2.slotSheet = ScaledImage.loadResource("/interface/slotSheet.png");
        PacketHandler2.stackIcon = ScaledImage.loadResource("/interface/stackIcon.png");
        PacketHandler2.tabSheet = ScaledImage.loadResource("/interface/tabSheet.png");
        PacketHandler2.targetMarker = ScaledImage.loadResource("/interface/targetMarker.png");
        PacketHandler2.titleImage = ScaledImage.loadResource("/interface/titleImage.png");
        PacketHandler2.badgeSheet = ScaledImage.loadResource("/interface/badgeSheet.png");
        PacketHandler2.dividerIcon = ScaledImage.loadResource("/interface/dividerIcon.png");
        PacketHandler2.gemSlotImage = ScaledImage.loadResource("/interface/gemSlotImage.png");
        PacketHandler2.arrowImage = ScaledImage.loadResource("/interface/muiten.png");
        Item.sprite = ScaledImage.loadResource("/interface/itemFrame.png");
        PacketHandler2.dialogParts = new ScaledImage[18];
        for (int i = 13; i < PacketHandler2.dialogParts.length; i++) {
            PacketHandler2.dialogParts[i] = ScaledImage.loadResource(new StringBuffer("/interface/dialogParts").append(i).append(".png").toString());
        }
        PacketHandler2.cornerFrames = new ScaledImage[4];
        for (int i = 0; i < PacketHandler2.cornerFrames.length; i++) {
            PacketHandler2.cornerFrames[i] = ScaledImage.loadResource(new StringBuffer("/interface/cornerFrames").append(i).append(".png").toString());
        }
        PopupDialog.giftAnim = new TileImage(ScaledImage.loadResource("/interface/giftAnim.png"), 16, 16);
        Labels.sprites = new ScaledImage[2];
        for (int i = 0; i < Labels.sprites.length; i++) {
            Labels.sprites[i] = ScaledImage.loadResource(new StringBuffer("/interface/panelFrame").append(i).append(".png").toString());
        }
        // The close icon of windows and menus: two frames (up, pressed) stacked.
        Labels.panelImageA = new TileImage(ScaledImage.loadResource("/interface/panelImageA.png"), 24, 24);
        handleMissing();
    }

    /** Loads the dialog's left and right arrows and its title mark. */
    public static void handleMissing() {
        PacketHandler2.iconLeft = ScaledImage.loadResource("/interface/iconLeft.png");
        PacketHandler2.iconTitle = ScaledImage.loadResource("/interface/iconTitle.png");
        PacketHandler2.iconRight = ScaledImage.loadResource("/interface/iconRight.png");
    }

    /** Loads the minigame's key-slot strip and its check mark when its scene starts. */
    public static void refresh() {
        PacketHandler2.slotFrame = ScaledImage.loadResource("/interface/slotFrame.png");
        PacketHandler2.slotCheck = ScaledImage.loadResource("/interface/slotCheck.png");
    }

    /** A vertical strip of frames of the given size. */
    public static TileImage loadStrip(String path, int frameWidth, int frameHeight) {
        return new TileImage(ScaledImage.loadResource(path), frameWidth, frameHeight);
    }
}
