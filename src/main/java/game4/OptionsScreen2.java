/*
 * Runs a small options popup with two on/off flags, sound and fast mode, plus a confirm button.
 * The flags are flipped directly on Balance, by key input in touch layout or by pointer hits on
 * their rows. Confirming saves both flags as a two-byte record and closes the popup. update runs
 * the open/close animation through expand and shrink before any input is handled.
 */
package game4;

public final class OptionsScreen2 extends PopupDialog {

    private boolean saveSound;

    /**
     * Creates a fresh item list holding only the confirm button (action 12). The popup is 100 wide
     * and 130 high, and currentWidth starts at 5 for the open animation.
     */
    public final void init() {
        font = Assets.menuFont;
        reset();
        (super.items = new ObjectList()).add(activeNext = new Button(Strings.confirmLabel, 12, this));
        width       = 100;
        maxWidth    = width;
        currentWidth    = 5;
        itemHeight    = 28;
        height   = maxWidth + 30;
        x     = Screen.centerX - width / 2;
        y    = Screen.centerY - height / 2 - 5;
        saveSound   = Balance.enabled;
        layoutButtons(-2, false);
    }

    /**
     * The record stores sound then fast mode, each as 1 or 0, under the "MAIN_SOUND" key.
     */
    public final void handleAction(int actionID, int count) {
        switch (actionID) {
        case 12:
             byte[] optionValues;
             (optionValues = new byte[2])[0] = (byte)(Balance.enabled ? 1 : 0);
           optionValues[1] = (byte)(Balance.fastMode ? 1 : 0);
     
            MathUtil.saveRecord("MAIN_SOUND", optionValues);
            PopupDialog.clearPending();
            break;
        }
    }

    
    public final void paint(ScreenGraphics g) {
        MainCanvas.clipScreen(g);
          int offset       = y;
          int midX      = x + 20;
          // The frame and the clip both use currentWidth, so during the open animation only the
          // centre strip of the contents shows.
          drawColumnFrame(g, Screen.centerX - currentWidth / 2, offset, currentWidth, height, 0);
          g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
          offset += 12;
             g.setColor(-805042);
            g.fillRoundRect(x + 10, offset, width - 20, 16, 4, 4);
            offset += 3;
            
          PacketHandler2.drawTitle(g, Strings.optionsTitle, x + width / 2, offset, 2, 6, 5);
          // Highlights the row picked by extraHeight (0 for sound, 1 for fast mode) under key
          // control, one itemHeight lower per row.
          if (MainCanvas. useTouchLayout()) {
                    g.setColor(-2458);
                    g.fillRect(midX - itemHeight / 2 + glowOffset / 2, offset + (itemHeight - itemHeight / 4) - 1 + extraHeight * itemHeight, itemHeight + 58 - glowOffset / 2, itemHeight);
                }   
         // Each checkbox row lies one itemHeight below the last, with the check mark drawn over
         // the box only while its flag is set.
         g.drawImage(PacketHandler2.checkboxImage, midX, offset + itemHeight + 5, 3);
         Assets.defaultFont.drawString(g, Strings.enabledLabel, midX + 12, offset + itemHeight, 0);
         if (Balance.enabled)
         PacketHandler2.checkSprite.drawFrame(2, midX, offset + itemHeight + 5, 0, 3, g);
       g.drawImage(PacketHandler2.checkboxImage, midX, offset + 2 * itemHeight + 5, 3);
           if (Balance.fastMode)
              PacketHandler2.checkSprite.drawFrame(2, midX, offset + 2 * itemHeight + 5, 0, 3, g);
           Assets.defaultFont.drawString(g, Strings.fastModeLabel, midX + 12, offset + 2 * itemHeight, 0);
       
    
        if (super.items != null) {
            for (int i = 0; i < super.items.size();) {
                Button focusButton;
                (focusButton = (Button)super.items.get(i)).draw(g, focusButton.posX, focusButton.posY);
                i++;
            }
            return;
        }
		
        return;
    }

    
    /**
     * Input and buttons are skipped for the whole of the closing animation.
     */
    public final void update() {
        tickToast();
        if (closing) {
            shrink();
            return;
        }
        expand();
        if (MainCanvas.  useTouchLayout())
            updateInput();
        updateButtons();
    }

 /**
  * Keys 1 and 3 move the row highlight, 0 or 2 toggles the highlighted flag, and the held key 5
  * activates the selected button. Each key is released after use, so one press acts only once.
  */
 public final void updateInput() {
        if (MainCanvas.isActionPressed(1)) {
             if (extraHeight > 0) {
               extraHeight--;
            }
           MainCanvas.releaseActionKeys(1);
          
         } else if (MainCanvas.isActionPressed(3)) {
            // Only steps from 0 to 1, so extraHeight stays within the two rows.
            if (extraHeight <= 0 )
            extraHeight++;
            MainCanvas.releaseActionKeys(3);
               
          } else if (MainCanvas.isActionPressed(0) || MainCanvas.isActionPressed(2)) {
                if (extraHeight == 0) {
                    Balance.enabled = !Balance.enabled;
                } else if (extraHeight == 1) {      
                    Balance.fastMode  = !Balance.fastMode;
                }
              
                MainCanvas.releaseActionKeys(0);
                MainCanvas.releaseActionKeys(2);
                
            } else if (MainCanvas.keyHeldFlags[5]) {
            MainCanvas. releaseKeyHeld(5);            
            if (super.items != null && selectedIndex < super.items.size()) {
                Button focusButton;
                (focusButton = (Button)super.items.get(selectedIndex)).activate();
                
                
            }
        }
        afterInput();
    }
    

     /**
      * Pointer rows are 80 wide at x+10. With itemHeight 28, the sound row spans y+36 to y+64 and
      * the fast-mode row spans y+64 to y+92. A hit flips that flag before the base class handles
      * the buttons.
      */
     public final void updateButtons() {
                            int midY = y;
         int midX      = x;
          midY += 15 + (itemHeight - (itemHeight / 4));
            if (MainCanvas.isPointerInArea(midX + 10, midY, 80, itemHeight))
                Balance.enabled = !Balance.enabled;
            else if (MainCanvas.isPointerInArea(midX + 10, midY + itemHeight, 80, itemHeight)) {
                 Balance.fastMode  = !Balance.fastMode;    
            
            }  
            super.updateButtons();
    }
   
}
