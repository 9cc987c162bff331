/*
 * Checks the practice and two-player rules by writing stones into gomoku.board and pressing keys.
 * gameResult names the winning side, or 0 for none. The private stoneCount is set by reflection so
 * that the next stones fill the board.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules practice and two players rest on: the computer's choice, the win check, undo and unlocking. */
public class GomokuRulesTest extends MidletTest {

    @Test
    public void theComputerCompletesItsOwnFourBeforeItBlocksOne() {
        Gomoku gomoku = startGomoku(0);
        // White holds an open four on row 3 and black holds one on row 11. The computer must win,
        // leaving both ends of black's four, (11,2) and (11,7), empty.
        put(gomoku.board, 2, 3, 3, 3, 4, 3, 5, 3, 6);
        put(gomoku.board, 1, 11, 3, 11, 4, 11, 5, 11, 6);
        press(OK);
        assertEquals(2, gomoku.gameResult);
        assertEquals(0, gomoku.board[15 * 11 + 2] + gomoku.board[15 * 11 + 7]);
    }

    @Test
    public void fiveWinsInEachOfTheFourDirections() {
        Gomoku gomoku = startGomoku(0);
        // Row, column, diagonal and anti-diagonal fours, each finished by the centre stone; OK
        // after each win starts a fresh round before the next four is written.
        int[][] fours = {{7, 3, 7, 4, 7, 5, 7, 6}, {3, 7, 4, 7, 5, 7, 6, 7}, {3, 3, 4, 4, 5, 5, 6, 6},
            {3, 11, 4, 10, 5, 9, 6, 8}};
        for (int[] four : fours) {
            put(gomoku.board, 1, four);
            press(OK);
            assertEquals(1, gomoku.gameResult);
            press(OK);
            waitUntil(() -> gomoku.phase == 1);
        }
    }

    @Test
    public void theComputerNeverAnswersOnAStoneNorOnAFullBoard() throws Exception {
        Gomoku gomoku = startGomoku(0);
        fillWithoutFives(gomoku.board);
        put(gomoku.board, 0, 7, 7, 0, 2);
        press(OK);
        assertEquals(2, gomoku.board[2]);
        // Now only the centre is empty, and 112 counted stones make the player's stone the last;
        // the corner must keep the 1 that fillWithoutFives put there.
        fillWithoutFives(gomoku.board);
        put(gomoku.board, 0, 7, 7);
        Field stoneCount = Gomoku.class.getDeclaredField("stoneCount");
        stoneCount.setAccessible(true);
        stoneCount.setInt(gomoku, 112);
        press(OK);
        assertEquals(1, gomoku.board[0]);
    }

    @Test
    public void undoTakesBackOnlyTheLatestMove() {
        Gomoku practice = startGomoku(0);
        press(LEFT_SOFT, OK);
        assertEquals(225, count(practice.board, 0));
        startMidlet();
        Gomoku twoPlayers = startGomoku(1);
        press(OK, LEFT_SOFT, OK, LEFT_SOFT, OK);
        assertEquals(225, count(twoPlayers.board, 0));
        assertEquals(0, twoPlayers.turn);
    }

    @Test
    public void onlyAWinOverTheLastUnlockedOpponentUnlocksAnotherAndTheMenuStopsAtSix() {
        engine.enterCount = 5;
        // DOWN twice reaches practice, and RIGHT raises the opponent to 2 with 5 unlocked. Beating
        // 2 leaves enterCount at 5; with 7 unlocked, five RIGHTs stop at min(7, 6) = 6.
        press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.RIGHT), OK);
        Gomoku gomoku = engine.gomoku;
        waitUntil(() -> gomoku.phase == 1);
        put(gomoku.board, 1, 7, 3, 7, 4, 7, 5, 7, 6);
        press(OK);
        assertEquals(1, gomoku.gameResult);
        assertEquals(5, engine.enterCount);
        press(OK, RIGHT_SOFT, LEFT_SOFT);
        engine.enterCount = 7;
        for (int i = 0; i < 5; i++) {
            press(key(Canvas.RIGHT));
        }
        assertEquals(6, engine.cpuState);
    }
}
