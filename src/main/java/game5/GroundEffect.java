package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A ground effect that plays once where a heavy hit lands (GameScreen2.addBonus): an animation in
 * two images sent by the server, one drawn under the units (paintBack) and one over them (paint).
 * Each image is a vertical strip of square frames; each frame shows for two ticks.
 */
public final class GroundEffect {

    // The images of each effect id: [0] under the units, [1] over them. An entry without a
    // template is still on its way from the server.
    public static Cache images = new Cache();
    public boolean done;
    private short id;
    private int x;
    private int y;
    private int tick;

    public GroundEffect(short id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
        // Called here so the server request goes out as soon as the effect is created.
        layers(id);
    }

    /**
     * The images of an effect, asked for from the server the first time; marks them used now.
     */
    private static SlotLayout[] layers(short id) {
        String key = String.valueOf(id);
        SlotLayout[] group = (SlotLayout[]) images.get(key);
        if (group == null) {
            // The empty pair is stored before the request, so later calls find it and do not ask
            // again. With no template, draw skips it.
            group = new SlotLayout[] { new SlotLayout(), new SlotLayout() };
            images.put(key, group);
            Network.getInstance().requestGroundEffect(id);
        }
        group[0].timestamp = group[1].timestamp = System.currentTimeMillis();
        return group;
    }

    /**
     * The server's effect images: the effect id, then for the image under and the image over the
     * units an int length and that many bytes of PNG (length 0: no such image).
     */
    public static void load(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            short id = in.readShort();
            SlotLayout[] group = new SlotLayout[2];
            for (int i = 0; i < 2; i++) {
                int length = in.readInt();
                if (length > 0) {
                    byte[] png = new byte[length];
                    in.readFully(png);
                    group[i] = new SlotLayout(ScaledImage.fromBytes(png));
                    group[i].countFrames();
                } else {
                    group[i] = new SlotLayout();
                }
                group[i].timestamp = System.currentTimeMillis();
            }
            // This replaces the stored pair under the same key. Running effects see the images on
            // their next paint, because they look the pair up each time.
            images.put(String.valueOf(id), group);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Frames of the longer of the two images; 8 while none has come yet. */
    private int frameCount() {
        SlotLayout[] group = layers(this.id);
        int count = 0;
        for (int i = 0; i < 2; i++) {
            if (group[i].template != null && group[i].frameCount > count) {
                count = group[i].frameCount;
            }
        }
        // With no image yet an effect lasts 8 frames, 16 ticks.
        return count > 0 ? count : 8;
    }

    public final void update() {
        this.tick++;
        // Example: a 6-frame image ends the effect after 12 ticks. If the images arrive mid-play,
        // the count changes to theirs.
        if (this.tick >= frameCount() * 2) {
            this.done = true;
        }
    }

    public final void paintBack(Painter g) {
        draw(g, layers(this.id)[0]);
    }

    public final void paint(Painter g) {
        draw(g, layers(this.id)[1]);
    }

    /** The current frame of one image, centred on the effect's place; the last frame holds. */
    private void draw(Painter g, SlotLayout layer) {
        if (layer.template == null) {
            return;
        }
        // Frames are square, so the strip's width is also each frame's height; frame i starts at y
        // = i * size.
        int size = layer.cellWidth;
        // The shorter of the two images holds its last frame while the longer one finishes.
        int frame = Math.min(this.tick / 2, layer.frameCount - 1);
        // Transform 0 is no transform, and anchor 3 is HCENTER | VCENTER, so the frame is centred
        // on x, y.
        g.drawRegion(layer.template, 0, frame * size, size, size, 0, this.x, this.y, 3);
    }
}
