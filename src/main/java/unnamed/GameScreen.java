package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.dravizo.www.gobang.Ink_GobangMidlet;

/**
 * The MIDlet's only screen: a full-screen canvas that creates the engine, runs about ten frames a
 * second and turns key presses into the engine's key bits.
 */
public final class GameScreen extends Canvas implements Runnable {
    private GameEngine engine;

    public GameScreen(Ink_GobangMidlet midlet, Displayable previous) {
        this.setFullScreenMode(true);
        this.engine = new GameEngine();
        Ink_GobangMidlet.engine = this.engine;
        new Thread(this).start();
    }

    public final void run() {
        while(true) {
            this.engine.update();
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics graphics) {
        this.engine.paint(graphics);
    }

    // Number key d gives bit 8 + d, the left and right soft keys bits 20 and 21, and the game
    // actions UP, DOWN, LEFT, RIGHT and FIRE bits 0 to 4.
    protected final void keyPressed(int keyCode) {
        int bit = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            bit = 1 << (8 + keyCode - KEY_NUM0);
        } else if (keyCode == -6) {
            bit = 0x100000;
        } else if (keyCode == -7) {
            bit = 0x200000;
        } else {
            switch(this.getGameAction(keyCode)) {
                case UP:
                    bit = 0x1;
                    break;
                case DOWN:
                    bit = 0x2;
                    break;
                case LEFT:
                    bit = 0x4;
                    break;
                case RIGHT:
                    bit = 0x8;
                    break;
                case FIRE:
                    bit = 0x10;
            }
        }
        this.engine.pressKey(bit);
    }
}
