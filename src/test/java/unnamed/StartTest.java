/*
 * Checks the app as a whole on the emulator: exiting from the menu, opening each board, the cursor
 * and OK keys, the sound toggle, and a pause and resume of the MIDlet.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dravizo.www.gobang.Ink_GobangMidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends MidletTest {

    @Test
    public void startsAtTheMenuWhoseExitClosesTheMidlet() {
        assertEquals(MENU, engine.screen);
        Ink_GobangMidlet midlet = Ink_GobangMidlet.instance;
        // UP from the first entry wraps to the last entry, exit, which ends the MIDlet.
        press(key(Canvas.UP), OK);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void eachEntryOpensItsBoardWhichTakesCursorKeysAndOkAndExitsToTheMenu() {
        // Each row holds a key and the cursor's expected column and row, counted from 1, starting
        // at the centre (8, 8). Number keys 4, 2, 6 and 8 move left, up, right and down as the
        // arrows do, and rows grow downward.
        int[][] moves = {{key(Canvas.RIGHT), 9, 8}, {Canvas.KEY_NUM4, 8, 8}, {key(Canvas.DOWN), 8, 9},
            {Canvas.KEY_NUM2, 8, 8}, {key(Canvas.LEFT), 7, 8}, {Canvas.KEY_NUM6, 8, 8}, {key(Canvas.UP), 8, 7},
            {Canvas.KEY_NUM8, 8, 8}};
        for (int entry = 0; entry < 4; entry++) {
            // A fresh MIDlet puts the menu back on its first entry before choose.
            startMidlet();
            choose(entry);
            waitUntil(() -> engine.screen != MENU && phase() == 1);
            assertEquals(entry < 2 ? CHALLENGE : GOMOKU, engine.screen);
            for (int[] move : moves) {
                press(move[0]);
                assertEquals(move[1], cursor()[0]);
                assertEquals(move[2], cursor()[1]);
            }
            int[] cells = engine.screen == CHALLENGE ? engine.game.cells : engine.gomoku.board;
            // Looks on row 7 (from 0) at the cursor's column made 0-based, and steps right past
            // stones such as a computer's opening stone.
            while (cells[15 * 7 + cursor()[0] - 1] != 0) {
                press(key(Canvas.RIGHT));
            }
            int empty = count(cells, 0);
            // FIRE places a stone as OK does.
            press(key(Canvas.FIRE));
            assertTrue(count(cells, 0) < empty);
            press(RIGHT_SOFT, LEFT_SOFT);
            assertEquals(MENU, engine.screen);
        }
    }

    private int phase() {
        return engine.screen == CHALLENGE ? engine.game.phase : engine.gomoku.phase;
    }

    /** The cursor's column and row, from 1. */
    private int[] cursor() {
        return engine.screen == CHALLENGE ? new int[] {engine.game.cursorCol, engine.game.cursorRow}
                : new int[] {engine.gomoku.cursorCol, engine.gomoku.cursorRow};
    }

    @Test
    public void soundOnBuildsAPlayerForTheMenuMusicAndSoundOffStopsIt() throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        // Entry 4 turns sound on. The test then waits until the menu music is cached and its
        // player has started, and OK turns sound off and clears the player.
        choose(4);
        assertTrue(SoundPlayer.enabled);
        waitUntil(() -> engine.sound.cache.get("/bgmusic1.mid") != null && started(field));
        press(OK);
        assertFalse(SoundPlayer.enabled);
        assertNull(field.get(engine.sound));
        // A stop right after a play wins over that play's loading thread.
        SoundPlayer.enabled = true;
        engine.sound.play("/over.mid", 1);
        engine.sound.stop();
        SoundPlayer.enabled = false;
        // Leaves time for the loading thread to finish before checking that no player was left
        // behind.
        pause(1000);
        assertNull(field.get(engine.sound));
    }

    private boolean started(Field field) {
        try {
            Player player = (Player) field.get(engine.sound);
            return player != null && player.getState() == Player.STARTED;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pausingAndResumingBringsBackTheScreenThatWasShowing() throws Exception {
        Gobang game = startChallenge(0);
        Object screen = current();
        // Pausing and starting the MIDlet through the emulator must keep the same screen and
        // board, and the board must still take keys.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(screen, current());
        assertEquals(CHALLENGE, engine.screen);
        press(key(Canvas.RIGHT));
        assertEquals(9, game.cursorCol);
    }
}
