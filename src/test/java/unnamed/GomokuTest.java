/*
 * Plays practice and two-player rounds by keys from the main menu. OK places a stone, and the left
 * soft key opens a pause menu with undo, resign and end. Each test checks the board, turn, result,
 * dialog or round count.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Practice and two players from the main menu; the cursor starts on the centre, row 7 and column 7 from 0. */
public class GomokuTest extends MidletTest {

    @Test
    public void practiceAnswersBlackAtOnceAndAnOpenFourShowsTheFourDialog() {
        Gomoku gomoku = startGomoku(0);
        // Three black stones lie on row 7, and the centre stone makes an open four from column 4
        // to 7; this shows dialog 4 while the computer still answers.
        put(gomoku.board, 1, 7, 4, 7, 5, 7, 6);
        press(OK);
        assertEquals(1, gomoku.board[15 * 7 + 7]);
        assertEquals(1, count(gomoku.board, 2));
        assertTrue(gomoku.showDialog);
        assertEquals(4, Gomoku.dialogState);
    }

    @Test
    public void aWinAgainstAnOpponentUnlocksTheNextOneForGood() {
        engine.enterCount = 2;
        // With 2 unlocked, RIGHT raises the opponent to 2. Beating the last unlocked opponent
        // raises enterCount to 3, so back in the menu RIGHT stops at 3, and the restart shows the
        // value was saved.
        press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.RIGHT), OK);
        assertEquals(2, engine.cpuState);
        Gomoku gomoku = engine.gomoku;
        waitUntil(() -> gomoku.phase == 1);
        put(gomoku.board, 1, 7, 3, 7, 4, 7, 5, 7, 6);
        press(OK);
        assertEquals(1, gomoku.gameResult);
        assertTrue(gomoku.showDialog);
        assertEquals(2, Gomoku.dialogState);
        assertEquals(3, engine.enterCount);
        press(OK, RIGHT_SOFT, LEFT_SOFT, key(Canvas.RIGHT), key(Canvas.RIGHT));
        assertEquals(3, engine.cpuState);
        startMidlet();
        assertEquals(3, engine.enterCount);
    }

    @Test
    public void okAfterAResultStartsTheNextOfSixRounds() {
        Gomoku gomoku = startGomoku(0);
        // Runs rounds 3 and 6: a win and OK start the next round, with 3 going to 4 and 6 wrapping
        // to 1.
        for (int round = 3; round <= 6; round += 3) {
            Gomoku.roundCount = round;
            put(gomoku.board, 1, 7, 3, 7, 4, 7, 5, 7, 6);
            press(OK, OK);
            waitUntil(() -> gomoku.phase == 1);
            assertEquals(0, gomoku.gameResult);
            assertFalse(gomoku.showDialog);
            assertEquals(225, count(gomoku.board, 0));
            assertEquals(round % 6 + 1, Gomoku.roundCount);
        }
    }

    @Test
    public void practicePauseMenuUndoesThePairResignsAndEnds() {
        Gomoku gomoku = startGomoku(0);
        // In practice, undo removes black's stone and the computer's reply together, and resign
        // starts a fresh round.
        press(OK, LEFT_SOFT, OK);
        assertEquals(225, count(gomoku.board, 0));
        press(OK, LEFT_SOFT, key(Canvas.DOWN), OK);
        waitUntil(() -> gomoku.phase == 1 && count(gomoku.board, 0) == 225);
        endAnswersNoThenYes(GOMOKU, () -> gomoku.menuSelection);
    }

    @Test
    public void twoPlayersAlternateUndoTheLastStoneAndResignGivesTheRoundAway() {
        Gomoku gomoku = startGomoku(1);
        // Black plays on the centre and white one cell to the right. Undo removes only white's
        // stone and gives white the turn, and black resigning after white plays again gives white
        // the round.
        press(OK, key(Canvas.RIGHT), OK);
        assertEquals(1, gomoku.board[15 * 7 + 7]);
        assertEquals(2, gomoku.board[15 * 7 + 8]);
        press(LEFT_SOFT, OK);
        assertEquals(0, gomoku.board[15 * 7 + 8]);
        assertEquals(1, gomoku.turn);
        press(OK);
        assertEquals(2, gomoku.board[15 * 7 + 8]);
        press(LEFT_SOFT, key(Canvas.DOWN), OK);
        assertEquals(2, gomoku.gameResult);
    }

    @Test
    public void aFiveEndsATwoPlayerRoundWithItsDialog() {
        Gomoku gomoku = startGomoku(1);
        put(gomoku.board, 1, 7, 3, 7, 4, 7, 5, 7, 6);
        press(OK);
        assertEquals(1, gomoku.gameResult);
        assertTrue(gomoku.showDialog);
    }

    @Test
    public void okAfterATwoPlayerResignStartsTheNextRound() {
        Gomoku gomoku = startGomoku(1);
        // Black plays, then white resigns, so black takes the round.
        press(OK, LEFT_SOFT, key(Canvas.DOWN), OK);
        assertEquals(1, gomoku.gameResult);
        press(OK);
        waitUntil(() -> gomoku.phase == 1);
        assertEquals(0, gomoku.gameResult);
        assertEquals(225, count(gomoku.board, 0));
    }

    @Test
    public void aFullBoardEndsTheRoundAsADrawAndStartsItAgain() throws Exception {
        Gomoku gomoku = startGomoku(0);
        Field stoneCount = Gomoku.class.getDeclaredField("stoneCount");
        stoneCount.setAccessible(true);
        // With 112 counted stones, the player's stone and the computer's single reply end the
        // round without a winner, and the board then clears.
        stoneCount.setInt(gomoku, 112);
        press(OK);
        assertEquals(0, gomoku.gameResult);
        assertEquals(1, count(gomoku.board, 2));
        waitUntil(() -> gomoku.phase == 1 && count(gomoku.board, 0) == 225);
        assertEquals(0, gomoku.gameResult);
    }
}
