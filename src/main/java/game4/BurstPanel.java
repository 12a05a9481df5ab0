/*
 * A popup that shows the pending enhancement item and plays a timed burst animation around a
 * central sprite. state4 drives the popup: 0 is idle, and the confirm button sends action 15 and
 * enters 2, an 80-tick cooldown that still loops idleFrames. startAnimation with type 16 or 17
 * enters 1. In state 1, tick grows eleven spark sizes from frame and draw reveals sprite regions
 * by those sizes. At the end of animFrames it returns to idle, rereads item "7" and shows the
 * stored text. Effects spawned by tick are updated and pruned there and drawn in draw.
 */
package game4;

public final class BurstPanel
  extends UpgradeScreen
{
  public static BurstPanel instance;
  /**
   * Message passed to showMessage when the burst ends; replaced by every startAnimation call.
   */
  private String text = "";
  
  /**
   * Inventory entry "7", kept only when its slotState is 1; while it is null the upgrade and bonus
   * lines are not drawn.
   */
  private Equipment pendingItem;
  
  /**
   * Vertical shift of the central sprite stack below the panel centre: 10 in touch mode, 22
   * otherwise.
   */
  private int titleOffset = 0;
  
  private Widget confirmButton;
  
  // Sprite row shown for each frame while idle
  private int[] idleFrames = { 
    0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 
    1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 
    2 };
  
  // Sprite row shown for each frame of the burst animation
  private int[] animFrames = { 
    0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 
    1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 
    2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 
    1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 
    2, 2, 0, 0, 0, 0, 0, 0, 0, 1, 
    1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 
    2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 
    2, 2, 0, 0, 0, 0, 1, 1, 1, 2, 
    2, 2, 0, 0, 1, 1, 2, 2, 0, 1, 
    2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 
    0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
    1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 
    2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 
    0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 
    1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 
    2, 0, 1, 2, 0, 1, 2, 0, 0, 0, 
    0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 
    1, 2, 2, 2, 2, 2, 2, 2 };
  
  // 0 = idle, 1 = burst animation, 2 = cooldown after confirming
  private int state4 = 0;
  
  /**
   * Index into idleFrames (21 entries) or animFrames (178 entries), depending on state4; each
   * entry times 50 gives the source y in sprites[6].
   */
  private int frame = 0;
  
  /**
   * spark1 to spark11 are reveal sizes in pixels, recomputed each state-1 tick as 5 per frame
   * after a staggered start and capped; a value of 0 or below draws nothing.
   */
  private int spark1 = 0;
  
  private int spark2 = 0;
  
  private int spark3 = 0;
  
  private int spark4 = 0;
  
  private int spark5 = 0;
  
  private int spark6 = 0;
  
  private int spark7 = 0;
  
  private int spark8 = 0;
  
  private int spark9 = 0;
  
  private int spark10 = 0;
  
  private int spark11 = 0;
  
  static
  {
    Static.regClass(78);
    initClass();
  }
  
  public BurstPanel()
  {
    this.screenWidth = 150;
    // The panel height grows with tickLimit, and the confirm button's touch y subtracts tickLimit
    // again.
    this.screenHeight = (190 + MainCanvas.tickLimit);
    // With a width of 150, screenX is Screen.screenWidth - 75, and screenY is 5 above the same
    // rule applied to the height.
    this.screenX = (Screen.screenWidth - this.screenWidth / 2);
    this.screenY = (Screen.screenHeight - this.screenHeight / 2 - 5);
    this.titleOffset = 10;
    // Without touch the panel is 30 pixels shorter and the sprite stack sits 12 pixels lower.
    if (!MainCanvas.touchMode)
    {
      this.screenHeight -= 30;
      this.titleOffset += 12;
    }
    this.buttons = new ObjectList();
    this.buttonBack = new Widget(Strings.cancelLabel, 0, this);
    this.confirmButton = new Widget(Strings.confirmLabel, 1, this);
    this.buttons.add(this.buttonBack);
    this.buttons.add(this.confirmButton);
    // Touch mode places both widgets explicitly and uses them as the left and right buttons.
    // Otherwise they are replaced by wrapButton results and stored as the alternate buttons.
    if (MainCanvas.touchMode)
    {
      this.buttonBack.setLayout(this.screenX + this.screenWidth / 2 + 60, 
        this.screenY + 20, Labels.leftCaption, "");
      this.confirmButton.setLayout(this.screenX + this.screenWidth / 2, 
        this.screenY + this.screenHeight - MainCanvas.tickLimit + 5, 
        Labels.rightCaption, "");
      this.leftButton = this.buttonBack;
      this.rightButton = this.confirmButton;
    }
    else
    {
      this.buttonBack = PacketHandler2.wrapButton(this.buttonBack, 2);
      this.confirmButton = PacketHandler2.wrapButton(this.confirmButton, 0);
      this.leftButtonAlt = this.buttonBack;
      this.rightButtonAlt = this.confirmButton;
    }
    Equipment localEquipment = null;
    // pendingItem is set only when entry "7" exists with slotState 1; otherwise it stays null.
    if ((localEquipment = (Equipment)GameScreen.localPlayer.inventory.find("7")) != null) {
      if (localEquipment.slotState == 1) {
        this.pendingItem = localEquipment;
      }
    }
  }
  
  public void onButtonClick(int id, int state)
  {
    switch (id)
    {
    case 0: 
      // With a parent, back reopens that parent from its own parent instead of popping the
      // navigator.
      if (this.parentPanel != null)
      {
        this.parentPanel.openFrom(this.parentPanel.parentPanel);
        return;
      }
      MainCanvas.navigator.back();
      break;
    case 1: 
      ActionSender.getInstance().sendAction((byte)15, (short)-1, (byte)0);
      // The cooldown hides the buttons and blocks input until tick counts stateTimer up to 80.
      this.state4 = 2;
      this.stateTimer = 0;
    }
  }
  
  public void draw(ScreenGraphics g)
  {
    if (this.parentPanel != null) {
      this.parentPanel.draw(g);
    }
    MainCanvas.clipScreen(g);
    
    Hud.draw(g, Screen.screenWidth - 160, 3 + GameScreen.hudY);
    drawPanel(g, Screen.screenWidth - this.screenWidth / 2, this.screenY, this.screenWidth, this.screenHeight, 
      PacketHandler2.panelImage);
    
    if (this.pendingItem != null)
    {
      Assets.font.drawText(
        g, 
        Strings.upgradeLabel + ": +" + this.pendingItem.enhanceLevel, 
        this.screenX + 10, this.screenY + 33, 0);
      
      Assets.font.drawText(
        g, 
        Strings.intLabel + this.pendingItem.intBonus, 
        this.screenX + 10, this.screenY + 33 + MainCanvas.lineHeight, 0);
    }
    // Sprites load lazily here, before any sprites[] index is read.
    if (PacketHandler2.sprites == null) {
      PacketHandler2.loadSprites();
    }
    g.drawImage(PacketHandler2.sprites[7], this.screenX + this.screenWidth / 2, 
      this.screenY + 20, 3);
    
    g.drawImage(PacketHandler2.sprites[0], this.screenX + this.screenWidth / 2, 
      this.screenY + this.screenHeight / 2 + this.titleOffset, 3);
    if ((this.state4 == 0) || (this.state4 == 2)) {
      g.drawImageRegion(
        PacketHandler2.sprites[6], 
        0, 50 * this.idleFrames[this.frame], 48, 50, 0, this.screenX + this.screenWidth / 2, 
        this.screenY + this.screenHeight / 2 + this.titleOffset, 3);
    } else if (this.state4 == 1)
    {
      // From frame 115 the sparks skip ticks where frameCounter is a multiple of 3, so they
      // flicker. For example, frameCounter 30 hides them and 31 shows them.
      if ((this.frame < 115) || (MainCanvas.frameCounter % 3 != 0))
      {
        // Sparks 1 to 4 reveal the four 55-pixel quadrants of sprites[1] in turn. Each quadrant
        // grows from a different corner toward the centre as its size rises to 55.
        if (this.spark1 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[1], 0, 55 - this.spark1, this.spark1, this.spark1, 0, 
            this.screenX + this.screenWidth / 2 - 55, this.screenY + this.screenHeight / 2 + 
            this.titleOffset - this.spark1, 0);
        }
        if (this.spark2 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[1], 55, 0, this.spark2, this.spark2, 0, 
            this.screenX + this.screenWidth / 2, this.screenY + this.screenHeight / 2 + 
            this.titleOffset - 55, 0);
        }
        if (this.spark3 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[1], 110 - this.spark3, 55, this.spark3, this.spark3, 0, 
            this.screenX + this.screenWidth / 2 + 55 - this.spark3, this.screenY + 
            this.screenHeight / 2 + this.titleOffset, 0);
        }
        if (this.spark4 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[1], 55 - this.spark4, 110 - this.spark4, this.spark4, 
            this.spark4, 0, this.screenX + this.screenWidth / 2 - this.spark4, this.screenY + 
            this.screenHeight / 2 + this.titleOffset + 55 - this.spark4, 0);
        }
        // Spark 5 reveals sprites[2] top-down, full 90-pixel width, up to 90 rows.
        if (this.spark5 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[2], 0, 0, 90, this.spark5, 0, this.screenX + 
            this.screenWidth / 2 - 45, this.screenY + this.screenHeight / 2 + this.titleOffset - 45, 0);
        }
        // Spark 6 grows a square from the top-left of sprites[3] up to 63 pixels. Spark 7 then
        // adds its 2-pixel right column and bottom row up to 64.
        if (this.spark6 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[3], 0, 0, this.spark6, this.spark6, 0, this.screenX + 
            this.screenWidth / 2 - 32, this.screenY + this.screenHeight / 2 + this.titleOffset - 
            32, 0);
        }
        if (this.spark7 > 0)
        {
          g.drawImageRegion(
            PacketHandler2.sprites[3], 62, 0, 2, this.spark7, 0, this.screenX + 
            this.screenWidth / 2 + 32 - 2, this.screenY + this.screenHeight / 2 + 
            this.titleOffset - 32, 0);
          g.drawImageRegion(
            PacketHandler2.sprites[3], 0, 62, this.spark7, 2, 0, this.screenX + 
            this.screenWidth / 2 - 32, this.screenY + this.screenHeight / 2 + this.titleOffset + 
            32 - 2, 0);
        }
        // Sparks 8 to 11 reveal the four 32-pixel quadrants of sprites[4], each from a different
        // corner.
        if (this.spark8 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[4], 32 - this.spark8, 0, this.spark8, this.spark8, 0, 
            this.screenX + this.screenWidth / 2 - this.spark8, this.screenY + 
            this.screenHeight / 2 + this.titleOffset - 32, 0);
        }
        if (this.spark9 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[4], 0, 32, this.spark9, this.spark9, 0, 
            this.screenX + this.screenWidth / 2 - 32, this.screenY + 
            this.screenHeight / 2 + this.titleOffset, 0);
        }
        if (this.spark10 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[4], 32, 64 - this.spark10, this.spark10, this.spark10, 0, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset + 32 - this.spark10, 0);
        }
        if (this.spark11 > 0) {
          g.drawImageRegion(
            PacketHandler2.sprites[4], 64 - this.spark11, 32 - 
            this.spark11, this.spark11, this.spark11, 0, this.screenX + 
            this.screenWidth / 2 + 32 - this.spark11, this.screenY + 
            this.screenHeight / 2 + this.titleOffset - this.spark11, 0);
        }
      }
      // The animated row is drawn every frame of state 1, over the sparks.
      g.drawImageRegion(
        PacketHandler2.sprites[6], 0, 50 * this.animFrames[this.frame], 48, 50, 0, this.screenX + 
        this.screenWidth / 2, this.screenY + this.screenHeight / 2 + this.titleOffset, 3);
    }
    g.drawImage(PacketHandler2.sprites[5], this.screenX + this.screenWidth / 2, this.screenY + 
      this.screenHeight / 2 + this.titleOffset, 3);
    
    // Clip is reset before effects, whatever clipping the drawing above left.
    MainCanvas.clipScreen(g);
    
    int i = 0;
    for (i = 0; i < this.effects.size(); i++)
    {
      Scene gameEffect = (Scene)this.effects.get(i);
      if (gameEffect.type != -1)
      {
        gameEffect.draw(g);
        gameEffect.draw(g, 0, 0);
      }
    }
    // Buttons are visible only while idle.
    if ((this.state4 == 0) && (this.buttons != null)) {
      for (i = 0; i < this.buttons.size(); i++)
      {
        Widget button = (Widget)this.buttons.get(i);
        button.draw(g, button.posX, button.posY);
      }
    }
  }
  
  public void tick()
  {
    if (this.parentPanel != null) {
      this.parentPanel.tick();
    }
    for (int i = 0; i < this.effects.size(); i++)
    {
      Scene gameEffect = (Scene)this.effects.get(i);
      gameEffect.update();
      if (gameEffect.finished)
      {
        // Removal shifts later effects down, so i is stepped back to avoid skipping the next one.
        this.effects.remove(gameEffect);
        i--;
      }
    }
    if (this.state4 == 2)
    {
      this.stateTimer += 1;
      if (this.stateTimer >= 80) {
        this.state4 = 0;
      }
    }
    this.frame += 1;
    if ((this.state4 == 0) || (this.state4 == 2))
    {
      // Idle and cooldown loop the 21-entry idleFrames from 0.
      if (this.frame >= this.idleFrames.length)
      {
        this.frame = 0;
        return;
      }
    }
    else if (this.state4 == 1)
    {
      // Each spark is (frame - start) * 5, with starts 0, 11, 22, 33, 44, 59, 72, 85, 91, 97 and
      // 103. For example, at frame 15 spark2 = 20 and spark3 = -35, which is not drawn; spark1
      // reaches its cap of 55 at frame 11.
      this.spark1 = (this.frame * 5);
      if (this.spark1 > 55) {
        this.spark1 = 55;
      }
      this.spark2 = ((this.frame - 11) * 5);
      if (this.spark2 > 55) {
        this.spark2 = 55;
      }
      this.spark3 = ((this.frame - 22) * 5);
      if (this.spark3 > 55) {
        this.spark3 = 55;
      }
      this.spark4 = ((this.frame - 33) * 5);
      if (this.spark4 > 55) {
        this.spark4 = 55;
      }
      this.spark5 = ((this.frame - 44) * 5);
      if (this.spark5 > 90) {
        this.spark5 = 90;
      }
      this.spark6 = ((this.frame - 59) * 5);
      if (this.spark6 > 63) {
        this.spark6 = 63;
      }
      this.spark7 = ((this.frame - 72) * 5);
      if (this.spark7 > 64) {
        this.spark7 = 64;
      }
      this.spark8 = ((this.frame - 85) * 5);
      if (this.spark8 > 32) {
        this.spark8 = 32;
      }
      this.spark9 = ((this.frame - 91) * 5);
      if (this.spark9 > 32) {
        this.spark9 = 32;
      }
      this.spark10 = ((this.frame - 97) * 5);
      if (this.spark10 > 32) {
        this.spark10 = 32;
      }
      this.spark11 = ((this.frame - 103) * 5);
      if (this.spark11 > 32) {
        this.spark11 = 32;
      }
      // At frame 178 the panel resets to idle before draw can index past animFrames. The other
      // sparks are left, but state 0 does not draw them.
      if (this.frame >= this.animFrames.length)
      {
        this.frame = 0;
        this.spark1 = 0;
        this.spark2 = 0;
        this.spark5 = 0;
        this.state4 = 0;
        Equipment localEquipment = null;
        if ((localEquipment = (Equipment)GameScreen.localPlayer.inventory.find("7")) != null) {
          if (localEquipment.slotState == 1) {
            this.pendingItem = localEquipment;
          }
        }
        MainCanvas.showMessage(this.text);
      }
      // This adds effect 10 on frames 130, 135 and so on up to 155: multiples of 5 from 128 to
      // 158, six in all.
      if ((this.frame >= this.animFrames.length - 50) && 
        (this.frame <= this.animFrames.length - 20) && (this.frame % 5 == 0)) {
        addEffect(
          (short)10, 0, this.screenX + this.screenWidth / 2, 
          this.screenY + this.screenHeight / 2 + 5, this.screenX + 
          this.screenWidth / 2, this.screenY + this.screenHeight / 2 + 5);
      }
      // Frame 158 adds the closing effects chosen by the type stored by startAnimation. regionCode
      // 1 switches effect 79's variant: type 16 gives 2 instead of 0, and type 17 gives 3 instead
      // of 1.
      if (this.frame == this.animFrames.length - 20)
      {
        int type;
        if (this.state == 16)
        {
          type = MainCanvas.regionCode == 1 ? 2 : 0;
          
          addEffect(
            (short)79, type, this.screenX + this.screenWidth / 2, 
            this.screenY + this.screenHeight / 2 + this.titleOffset, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset);
          
          addEffect(
            (short)76, 0, this.screenX + this.screenWidth / 2, 
            this.screenY + this.screenHeight / 2 + this.titleOffset, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset);
          
          addEffect(
            (short)53, 0, this.screenX + this.screenWidth / 2, 
            this.screenY + this.screenHeight / 2 + this.titleOffset, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset);
        }
        else if (this.state == 17)
        {
          type = MainCanvas.regionCode == 1 ? 3 : 1;
          
          addEffect(
            (short)79, type, this.screenX + this.screenWidth / 2, 
            this.screenY + this.screenHeight / 2 + this.titleOffset, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset);
          
          addEffect(
            (short)77, 0, this.screenX + this.screenWidth / 2, 
            this.screenY + this.screenHeight / 2 + this.titleOffset, 
            this.screenX + this.screenWidth / 2, this.screenY + 
            this.screenHeight / 2 + this.titleOffset);
        }
      }
    }
  }
  
  public void handleTouch()
  {
    if ((this.state4 == 0) && (this.buttons != null)) {
      for (int i = 0; i < this.buttons.size(); i++)
      {
        Widget button = (Widget)this.buttons.get(i);
        button.handleInput();
      }
    }
  }
  
  public void handleKeys()
  {
    if (this.state4 == 0) {
      // Key handling runs only while idle, so it is inactive during the burst and the cooldown.
      super.updateBase();
    }
  }
  
  public void startAnimation(byte type, String text)
  {
    // Only types 16 and 17 restart the burst; other types just replace the text and reset the
    // confirm button.
    if ((type == 16) || (type == 17))
    {
      this.frame = 0;
      this.spark1 = 0;
      this.spark2 = 0;
      this.spark5 = 0;
      this.state4 = 1;
      this.state = type;
    }
    this.text = text;
    if (this.confirmButton != null)
    {
      this.confirmButton.hovered = false;
      this.confirmButton.state = 0;
    }
  }
  
  public static void initClass() {}
  
  public static void clearInstance()
  {
    instance = null;
  }
}
