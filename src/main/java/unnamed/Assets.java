package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images from the jar, loaded once and kept by name, the two fonts the screens write with, and
 * random numbers.
 */
public final class Assets {
    public static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font boardFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Hashtable images = new Hashtable();
    private static Random random = new Random();

    // Gives /name.png from the jar.
    public static Image loadImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (IOException e) {
                throw new RuntimeException(name + ": " + e);
            }
            images.put(name, image);
        }
        return image;
    }

    // Draws the region of image that starts at (x, y) with its top-left corner at (destX, destY).
    public static void drawRegion(Graphics g, Image image, int x, int y, int width, int height, int transform, int destX, int destY) {
        g.drawRegion(image, x, y, width, height, transform, destX, destY, Graphics.TOP | Graphics.LEFT);
    }

    // Returns a value from min to max, both included.
    public static int randomInt(int max, int min) {
        return min + random.nextInt(max - min + 1);
    }
}
