package unnamed;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.dravizo.www.gobang.Ink_GobangMidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet anew before each test in MicroEmulator's headless launcher, as its launcher's
 * Start does, and presses its keys as a user would. The record stores stay in memory between tests.
 */
public abstract class MidletTest {
    static final int OK = Canvas.KEY_NUM5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final byte MENU = 3;
    static final byte CHALLENGE = 4;
    static final byte GOMOKU = 9;
    GameEngine engine;

    @Before
    public void startMidlet() {
        final Ink_GobangMidlet previous = Ink_GobangMidlet.instance;
        if (previous == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                    "com.dravizo.www.gobang.Ink_GobangMidlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitUntil(() -> Ink_GobangMidlet.instance != previous && current() instanceof GameScreen);
        engine = Ink_GobangMidlet.engine;
    }

    static Object current() {
        return Display.getDisplay(Ink_GobangMidlet.instance).getCurrent();
    }

    /** The key code of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE) on this phone. */
    static int key(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** Presses each key, then gives the frame loop time to handle it. */
    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
            pause(300);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            pause(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Chooses a board's entry in a fresh main menu and waits until the board is built. */
    Gobang startChallenge(int sideMode) {
        choose(sideMode);
        waitUntil(() -> engine.screen == CHALLENGE && engine.game.phase == 1);
        return engine.game;
    }

    Gomoku startGomoku(int side) {
        choose(2 + side);
        waitUntil(() -> engine.screen == GOMOKU && engine.gomoku.phase == 1);
        return engine.gomoku;
    }

    /** From the main menu's first entry, DOWN to the given entry, then OK. */
    void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            press(key(Canvas.DOWN));
        }
        press(OK);
    }

    /**
     * Chooses the pause menu's end entry on a board: "no" goes back to that board's pause menu at
     * its first entry, and "yes", chosen from there, returns to the main menu.
     */
    void endAnswersNoThenYes(byte board, IntSupplier pauseIndex) {
        press(LEFT_SOFT, key(Canvas.DOWN), key(Canvas.DOWN), OK, RIGHT_SOFT);
        assertEquals(board, engine.screen);
        assertEquals(0, pauseIndex.getAsInt());
        press(key(Canvas.UP), OK, LEFT_SOFT);
        assertEquals(MENU, engine.screen);
    }

    /** Puts value on the 15x15 cells at each (row, col) pair, from 0. */
    static void put(int[] cells, int value, int... rowCols) {
        for (int i = 0; i < rowCols.length; i += 2) {
            cells[15 * rowCols[i] + rowCols[i + 1]] = value;
        }
    }

    /** Fills the 15x15 cells so that every line of five holds stones of both sides. */
    static void fillWithoutFives(int[] cells) {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (i % 15 + 2 * (i / 15)) % 4 < 2 ? 1 : 2;
        }
    }

    static int count(int[] cells, int value) {
        int n = 0;
        for (int cell : cells) {
            if (cell == value) {
                n++;
            }
        }
        return n;
    }
}
