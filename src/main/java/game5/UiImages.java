package game5;

/**
 * Loads the shared interface images: all of them at start, the dialog arrows when a dialog finds
 * them missing, and single strips by path.
 */
public final class UiImages {

    // As a hotkey bar (Player2.hotkeyItems, message -78): its place, skill, value, name and the
    // attributes it shows.
    public byte index;
    public short skillId;
    public short value;
    public String name;
    public ItemRef[] attributes;

    /**
     * The attributes array is stored by reference, so later changes to it show through this
     * object.
     */
    public UiImages(byte index, short skillId, short value, String name, ItemRef[] attributes) {
        this.index = index;
        this.skillId = skillId;
        this.value = value;
        this.name = name;
        this.attributes = attributes;
    }

    /**
     * Sets View's shared images and Item.sprite, so it runs before anything draws with them.
     */
    public static void init() {
        // The two numbers are the width and height of one frame of the sheet. A sheet redrawn at
        // another size needs its numbers changed here to match.
        View.badgeSprite = new TileImage(ScaledImage.loadResource("/interface/badgeSprite.png"), 12, 12);
        View.badgeSpriteAlt = new TileImage(ScaledImage.loadResource("/interface/badgeSpriteAlt.png"), 12, 12);
        View.coinSprite = new TileImage(ScaledImage.loadResource("/interface/coinSprite.png"), 16, 16);
        View.cursorSheet = new TileImage(ScaledImage.loadResource("/interface/cursorSheet.png"), 16, 16);
        View.defaultSprite = new TileImage(ScaledImage.loadResource("/interface/defaultSprite.png"), 16, 16);
        View.dotSprite = new TileImage(ScaledImage.loadResource("/interface/dotSprite.png"), 8, 8);
        View.fallbackIcon = new TileImage(ScaledImage.loadResource("/interface/fallbackIcon.png"), 24, 24);
        View.frameSprite = new TileImage(ScaledImage.loadResource("/interface/frameSprite.png"), 24, 24);
        View.ghostSprite = new TileImage(ScaledImage.loadResource("/interface/ghostSprite.png"), 32, 40);
        View.hitEffects = new TileImage(ScaledImage.loadResource("/interface/hitEffects.png"), 24, 24);
        View.iconSheet = new TileImage(ScaledImage.loadResource("/interface/iconSheet.png"), 16, 16);
        View.iconStrip = new TileImage(ScaledImage.loadResource("/interface/iconStrip.png"), 16, 16);
        View.icons = new TileImage(ScaledImage.loadResource("/interface/icons.png"), 16, 16);
        View.loadingSprite = new TileImage(ScaledImage.loadResource("/interface/loadingSprite.png"), 16, 16);
        View.markSheet = new TileImage(ScaledImage.loadResource("/interface/markSheet.png"), 16, 16);
        View.markSprite = new TileImage(ScaledImage.loadResource("/interface/markSprite.png"), 16, 16);
        View.markers = new TileImage(ScaledImage.loadResource("/interface/markers.png"), 12, 12);
        View.numbers = new TileImage(ScaledImage.loadResource("/interface/numbers.png"), 8, 10);
        View.progressIcons = new TileImage(ScaledImage.loadResource("/interface/progressIcons.png"), 16, 16);
        View.questIcons = new TileImage(ScaledImage.loadResource("/interface/questIcons.png"), 16, 16);
        View.rankIcons = new TileImage(ScaledImage.loadResource("/interface/rankIcons.png"), 16, 16);
        View.rankSprite = new TileImage(ScaledImage.loadResource("/interface/rankSprite.png"), 12, 12);
        View.selectSheet = new TileImage(ScaledImage.loadResource("/interface/selectSheet.png"), 16, 16);
        View.shadowFrame = new TileImage(ScaledImage.loadResource("/interface/shadowFrame.png"), 24, 24);
        View.smokeSheet = new TileImage(ScaledImage.loadResource("/interface/smokeSheet.png"), 16, 16);
        View.splash = new TileImage(ScaledImage.loadResource("/interface/splash.png"), 24, 24);
        View.statusIcons = new TileImage(ScaledImage.loadResource("/interface/statusIcons.png"), 16, 16);
        View.tabIcons = new TileImage(ScaledImage.loadResource("/interface/tabIcons.png"), 16, 16);
        View.toggleIcon = new TileImage(ScaledImage.loadResource("/interface/toggleIcon.png"), 16, 16);
        // These four sheets share 52 by 20 frames, wider than the icon sheets above.
        View.buttonIcon = new TileImage(ScaledImage.loadResource("/interface/buttonIcon.png"), 52, 20);
        View.rowSprite = new TileImage(ScaledImage.loadResource("/interface/rowSprite.png"), 52, 20);
        View.buttonStyle = new TileImage(ScaledImage.loadResource("/interface/buttonStyle.png"), 52, 20);
        View.labelFont = new TileImage(ScaledImage.loadResource("/interface/labelFont.png"), 52, 20);
        View.serverIcons = new TileImage(ScaledImage.loadResource("/interface/serverIcons.png"), 16, 16);
        // From here on the images are used whole, not cut into frames.
        View.bannerImage = ScaledImage.loadResource("/interface/bannerImage.png");
        View.buttonSheet = ScaledImage.loadResource("/interface/buttonSheet.png");
        View.cardSheet = ScaledImage.loadResource("/interface/cardSheet.png");
        View.cellBack = ScaledImage.loadResource("/interface/cellBack.png");
        View.cellHighlight = ScaledImage.loadResource("/interface/cellHighlight.png");
        View.checkSprite = ScaledImage.loadResource("/interface/checkSprite.png");
        View.coinIcon = ScaledImage.loadResource("/interface/coinIcon.png");
        View.countBackground = ScaledImage.loadResource("/interface/countBackground.png");
        View.effectSheet = ScaledImage.loadResource("/interface/effectSheet.png");
        View.frameImage = ScaledImage.loadResource("/interface/frameImage.png");
        View.highlightImage = ScaledImage.loadResource("/interface/highlightImage.png");
        View.itemShadow = ScaledImage.loadResource("/interface/itemShadow.png");
        View.listIcon = ScaledImage.loadResource("/interface/listIcon.png");
        View.lockImage = ScaledImage.loadResource("/interface/lockImage.png");
        View.markerImage = ScaledImage.loadResource("/interface/markerImage.png");
        View.namePlate = ScaledImage.loadResource("/interface/namePlate.png");
        View.optionBox = ScaledImage.loadResource("/interface/optionBox.png");
        View.portrait = ScaledImage.loadResource("/interface/portrait.png");
        View.rowBadgeImage = ScaledImage.loadResource("/interface/rowBadgeImage.png");
        View.rowIconImage = ScaledImage.loadResource("/interface/rowIconImage.png");
        View.sectionHeaderImage = ScaledImage.loadResource("/interface/sectionHeaderImage.png");
        View.selectedMark = ScaledImage.loadResource("/interface/selectedMark.png");
        View.skillIconImage = ScaledImage.loadResource("/interface/skillIconImage.png");
        View.slotMarkImage = ScaledImage.loadResource("/interface/slotMarkImage.png");
        View.slotSheet = ScaledImage.loadResource("/interface/slotSheet.png");
        View.stackIcon = ScaledImage.loadResource("/interface/stackIcon.png");
        View.tabSheet = ScaledImage.loadResource("/interface/tabSheet.png");
        View.targetMarker = ScaledImage.loadResource("/interface/targetMarker.png");
        View.titleImage = ScaledImage.loadResource("/interface/titleImage.png");
        View.badgeSheet = ScaledImage.loadResource("/interface/badgeSheet.png");
        View.dividerIcon = ScaledImage.loadResource("/interface/dividerIcon.png");
        View.gemSlotImage = ScaledImage.loadResource("/interface/gemSlotImage.png");
        // This file name does not follow its field's name, so keep the path as it stands when
        // renaming the field.
        View.arrowImage = ScaledImage.loadResource("/interface/muiten.png");
        // Item's frame image is loaded here as well, so Item drawing also depends on init having
        // run.
        Item.sprite = ScaledImage.loadResource("/interface/itemFrame.png");
        // Eighteen entries, but only 13 to 17 are loaded below. Entries 0 to 12 stay null, and the
        // menu that uses the array draws only 13 to 17.
        View.dialogParts = new ScaledImage[18];
        for (int i = 13; i < View.dialogParts.length; i++) {
            // The path is built from the index: i = 13 gives "/interface/dialogParts13.png".
            View.dialogParts[i] = ScaledImage.loadResource(new StringBuffer("/interface/dialogParts").append(i).append(".png").toString());
        }
        View.cornerFrames = new ScaledImage[4];
        for (int i = 0; i < View.cornerFrames.length; i++) {
            // Files cornerFrames0.png to cornerFrames3.png, one per entry.
            View.cornerFrames[i] = ScaledImage.loadResource(new StringBuffer("/interface/cornerFrames").append(i).append(".png").toString());
        }
        PopupDialog.giftAnim = new TileImage(ScaledImage.loadResource("/interface/giftAnim.png"), 16, 16);
        TabPanel.sprites = new ScaledImage[2];
        for (int i = 0; i < TabPanel.sprites.length; i++) {
            // Files panelFrame0.png and panelFrame1.png.
            TabPanel.sprites[i] = ScaledImage.loadResource(new StringBuffer("/interface/panelFrame").append(i).append(".png").toString());
        }
        // The close icon of windows and menus: two frames (up, pressed) stacked.
        TabPanel.panelImageA = new TileImage(ScaledImage.loadResource("/interface/panelImageA.png"), 24, 24);
        // Called last so the arrows and title mark load with everything else. A dialog can also
        // call it again on its own.
        handleMissing();
    }

    /** Loads the dialog's left and right arrows and its title mark. */
    public static void handleMissing() {
        // Each call replaces all three images, so calling it while they are already set only
        // reloads them.
        View.iconLeft = ScaledImage.loadResource("/interface/iconLeft.png");
        View.iconTitle = ScaledImage.loadResource("/interface/iconTitle.png");
        View.iconRight = ScaledImage.loadResource("/interface/iconRight.png");
    }

    /** Loads the minigame's key-slot strip and its check mark when its scene starts. */
    public static void refresh() {
        // Runs again on every start of the scene, replacing both images each time.
        View.slotFrame = ScaledImage.loadResource("/interface/slotFrame.png");
        View.slotCheck = ScaledImage.loadResource("/interface/slotCheck.png");
    }

    /** A vertical strip of frames of the given size. */
    public static TileImage loadStrip(String path, int frameWidth, int frameHeight) {
        // frameWidth and frameHeight are the size of one frame, as in init.
        return new TileImage(ScaledImage.loadResource(path), frameWidth, frameHeight);
    }
}
