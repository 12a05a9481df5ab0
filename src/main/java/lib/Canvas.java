package lib;

/**
 * The game canvas base: the MIDP canvas, under the name the game's classes import.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}
