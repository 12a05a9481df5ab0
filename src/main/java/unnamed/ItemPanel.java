/*
 * Shows a centred 220×200 dialog of item slots from a table passed to open, tracks how many of
 * each slot are filled, and swaps to a celebratory look once every slot is full. open must run
 * before paint, update or setCounts, because it installs the slot table and the zeroed per-slot
 * counts they all read. setCounts sets the counts and the allFilled flag, and paint and update
 * branch on that flag. Button presses report the panel type and choice 0 or 1 through
 * NetworkSender, or close all scenes.
 */
package unnamed;

public final class ItemPanel extends MessageDialog {
  // Panel type that is drawn with the bordered frame instead of the plain background.
  private static byte borderedType;
  // One row per slot: [0] sprite id, [1] frame count, [2]/[3] offset from the centre,
  // [4] anchor, [5] required amount, [6]/[7] offset of the amount label.
  private short[][] slotTable;
  /**
   * Sent with every choice in onButton and compared with borderedType to pick the frame style.
   */
  private byte panelType;
  /**
   * Filled amount per slot, parallel to slotTable rows; open recreates it as all zeros.
   */
  private byte[] slotCounts;
  private Widget firstOptionButton;
  private Widget secondOptionButton;
  /**
   * True only after setCounts finds every slot at or above its required amount; it switches which
   * slot rows paint shows and turns on particle spawning.
   */
  private boolean allFilled = false;
  private ObjectList particles;

  static {
    Static.regClass(68);
    cinitclone();
  }

  /**
   * Sets the bordered type to 4; clears sets it to 0, after which panels of type 0 get the
   * bordered frame.
   */
  public static void cinitclone() {
    borderedType = 4;
  }

  public ItemPanel() {
    this.panelType = 0;
    this.particles = new ObjectList();
  }

  public ItemPanel(byte b) {
    this.panelType = b;
    this.particles = new ObjectList();
  }

  /**
   * Each row of s must have at least eight entries, and column [1] of any row that gets drawn must
   * be nonzero because paint divides by it.
   */
  public final void open(short[][] s) {
    this.width = 220;
    this.height = 200;
    this.x = ScreenSize.centerX - this.width / 2;
    this.y = ScreenSize.centerY - this.height / 2;
    this.slotTable = s;
    this.items.clear();
    this.slotCounts = new byte[this.slotTable.length];
    this.firstOptionButton = new Widget(Strings.labelRemoveOne, 0, this);
    this.secondOptionButton = new Widget(Strings.labelAddOne, 1, this);
    this.button = new Widget(Strings.labelClose, -1, this);
    // With a pointer, close sits near the dialog's top-right corner and the two option widgets at
    // the screen's bottom corners, all added to items; otherwise they are only bound to key slots
    // and items stays empty.
    if (MainGameCanvas.hasPointer) {
      this.button.setBounds((this.x + this.width) - 13, this.y + 10 + 1, CombatPanel.mainRenderer, "");
      this.items.add(this.button);
      if (this.secondOptionButton != null) {
        this.secondOptionButton.setBounds(MainGameCanvas.tileSize - 3,
            (ScreenSize.height - Widget.defaultHeight / 2) + 2,
            null, this.secondOptionButton.label);
        this.items.add(this.secondOptionButton);
      }
      if (this.firstOptionButton != null) {
        this.firstOptionButton.setBounds(ScreenSize.width - MainGameCanvas.tileSize + 3,
            (ScreenSize.height - Widget.defaultHeight / 2) + 2,
            null, this.firstOptionButton.label);
        this.items.add(this.firstOptionButton);
      }
      this.touchButtonA = this.button;
      this.touchButtonB = this.secondOptionButton;
      this.touchButtonC = this.firstOptionButton;
    } else {
      this.keyButtonA = this.firstOptionButton;
      this.keyButtonB = this.secondOptionButton;
      this.keyButtonC = this.button;
    }
    this.particles.clear();
    this.allFilled = false;
  }

  @Override
  public final void onButton(int id, int idx) {
    // Id 0 breaks out of the switch to send choice 0, id 1 sends choice 1, -1 closes every scene,
    // and other ids do nothing.
    switch (id) {
      case 0:
        break;
      case 1:
        NetworkSender.getInstance().sendPanelChoice(this.panelType, (byte) 1);
        return;
      case -1:
        MainGameCanvas.closeAllScenes();
        return;
      default:
        return;
    }

    NetworkSender.getInstance().sendPanelChoice(this.panelType, (byte) 0);
  }

  @Override
  public final void paint(Graphics2 g) {
    MainGameCanvas.resetClip(g);
    int centerY = this.y + this.height / 2;
    int centerX = this.x + this.width / 2;
    if (this.panelType == borderedType) {
      this.drawBorderedFrame(g, this.x, this.y, this.width, this.height, this.width);
    } else {
      PacketHandlerBase.fillBackground(g, this.x, this.y, this.width, this.height);
    }

    // Particles are drawn before the slots and widgets, so those appear on top of them.
    if (this.allFilled) {
      for (int index = 0; index < this.particles.size(); ++index) {
        BossAI particle;
        (particle = (BossAI) this.particles.get(index)).draw(g);
      }
    }

    SpriteFrame frame;
    int index;
    int frameIndex;
    // Rows are walked in reverse, so earlier rows are drawn last and overlap later ones.
    for (index = this.slotTable.length - 1; index >= 0; --index) {
      if ((frame = SpriteBank.getFrame(this.slotTable[index][0], SpriteBank.itemSheet, (short) 9000)) != null) {
        if (frame.image == null) {
          continue;
        }
        int frameSize;

        // Rows with a negative required amount appear only once all slots are full, and the rest
        // appear only before that. A 96-pixel-wide sheet with 3 frames gives 32-pixel strips, and
        // frameTick 7 selects strip 7 % 3 = 1, at x 32.
        if (this.allFilled && this.slotTable[index][5] < 0) {
          frameSize = frame.totalWidth / this.slotTable[index][1];
          frameIndex = MainGameCanvas.frameTick % this.slotTable[index][1];
          g.drawRegion(frame.image, 0, frameIndex * frameSize, frame.srcY, frameSize, 0, centerX + this.slotTable[index][2],
              centerY + this.slotTable[index][3], this.slotTable[index][4]);
        } else if (!this.allFilled && this.slotTable[index][5] >= 0) {
          // Sprites with more than two frames animate no matter how full the slot is.
          if (this.slotTable[index][1] > 2) {
            frameSize = frame.totalWidth / this.slotTable[index][1];
            frameIndex = MainGameCanvas.frameTick % this.slotTable[index][1];
            g.drawRegion(frame.image, 0, frameIndex * frameSize, frame.srcY, frameSize, 0, centerX + this.slotTable[index][2],
                centerY + this.slotTable[index][3], this.slotTable[index][4]);
          } else {
            frameSize = frame.totalWidth / this.slotTable[index][1];
            frameIndex = 0;
            // Two-frame sprites show their second frame once the slot is full.
            if (this.slotTable[index][1] == 2 && this.slotCounts[index] == this.slotTable[index][5]) {
              frameIndex = 1;
            }

            g.drawRegion(frame.image, 0, frameIndex * frameSize, frame.srcY, frameSize, 0, centerX + this.slotTable[index][2],
                centerY + this.slotTable[index][3], this.slotTable[index][4]);
            // The "count/required" label, such as "1/3", shows only for amounts above one that are
            // not yet reached.
            if (this.slotTable[index][5] > 1 && this.slotCounts[index] < this.slotTable[index][5]) {
              Fonts.smallText.drawString(g, new StringBuffer(String.valueOf(this.slotCounts[index])).append("/").append(
                      this.slotTable[index][5]).toString(),
                  centerX + this.slotTable[index][2] + this.slotTable[index][6], centerY + this.slotTable[index][3] + this.slotTable[index][7], 2);
            }
          }
        }
      }
    }

    // When all slots are full, a two-frame effect is drawn at fixed offsets on both sides of the
    // centre; frameTick / 2 % 2 gives 0,0,1,1,… so it flips every two ticks.
    if (this.allFilled && (frame = SpriteBank.getFrame((short) 192, SpriteBank.effectSheet, (short) 24000)) != null && frame.image != null) {
      int halfWidth = frame.totalWidth / 2;
      g.drawRegion(frame.image, 0, MainGameCanvas.frameTick / 2 % 2 * halfWidth, frame.srcY, halfWidth, 0, centerX - 71, centerY - 58, 3);
      g.drawRegion(frame.image, 0, MainGameCanvas.frameTick / 2 % 2 * halfWidth, frame.srcY, halfWidth, 0, centerX + 70, centerY - 58, 3);
    }

    MainGameCanvas.resetClip(g);
    if (this.items != null) {
      for (index = 0; index < this.items.size(); ++index) {
        Widget widget;
        (widget = (Widget) this.items.get(index)).draw(g, widget.posX, widget.posY);
      }
    }
    super.drawChildren(g);
  }

  @Override
  public final void update() {
    super.update();
    // Every sixth frame while all slots are full, a random number of particles from
    // RandomUtil.nextInt(5) is spawned inside the dialog.
    if (this.allFilled && MainGameCanvas.frameCounter % 6 == 0) {
      int count = RandomUtil.nextInt(5);
      for (int i = 0; i < count; ++i) {
        int spawnX = RandomUtil.randomRange(this.x + 50, this.x + this.width - 50);
        int spawnY = RandomUtil.randomRange(this.y + 50, this.y + this.width - 50);
        this.particles.add(new BossAI((short) 169, (byte) 0, spawnX, spawnY, (byte) 0));
      }
    }

    for (int index = 0; index < this.particles.size(); ++index) {
      BossAI particle = (BossAI) this.particles.get(index);
      BaseEffect effect = particle;
      particle.update();
      if (effect.finished) {
        this.particles.remove(effect);
        // Stepping back keeps the element that shifted into the removed position from being
        // skipped.
        --index;
      }
    }
  }

  /**
   * For each id, matching slots are filled in table order, each capped at its required amount, and
   * the rest carries on to the next slot with that id. Amount 4 over two matching slots needing 2
   * and 3 gives counts 2 and 2. The caller's amounts array is reduced in place, and slots whose id
   * is absent keep their earlier counts.
   */
  public final void setCounts(short[] ids, byte[] amounts) {
    if (ids != null && ids.length != 0) {
      for (int i = 0; i < ids.length; ++i) {
        for (int slot = 0; slot < this.slotTable.length; ++slot) {
          if (this.slotTable[slot][0] == ids[i]) {
            if (amounts[i] > this.slotTable[slot][5]) {
              this.slotCounts[slot] = (byte) this.slotTable[slot][5];
            } else {
              this.slotCounts[slot] = amounts[i];
            }

            amounts[i] -= this.slotCounts[slot];
            if (amounts[i] == 0) {
              break;
            }
          }
        }
      }

      // Assumed true, then cleared by the first slot still below its required amount.
      this.allFilled = true;

      for (int slot = 0; slot < this.slotTable.length; ++slot) {
        if (this.slotCounts[slot] < this.slotTable[slot][5]) {
          this.allFilled = false;
          break;
        }
      }

    } else {
      // A null or empty id list clears the flag but leaves the counts as they were.
      this.allFilled = false;
    }
  }

  public static void clears() {
    borderedType = 0;
  }

}
