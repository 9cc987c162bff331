/*
 * Plays the challenge by keys from the main menu: the arrows move the cursor, OK places a stone,
 * and the left soft key opens the pause menu. Each test then checks the cells, game state, score,
 * clock or phase. A score below 300 gives level 0 and 300 or more gives level 1, and the two
 * levels' replies are told apart by whether game.ai records a point. Positions are set up by
 * writing stones into game.cells before OK.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The challenge from the main menu; the cursor starts on the centre, row 7 and column 7 from 0. */
public class ChallengeTest extends MidletTest {

    @Test
    public void atLevelZeroBlackIsAnsweredByMoveFinderAndTheCursorStaysOnTheGrid() {
        engine.record.score = 100;
        Gobang game = startChallenge(0);
        // Eight LEFTs from column 8 (counted from 1) would pass the edge, so the cursor must stop
        // at column 1.
        for (int i = 0; i < 8; i++) {
            press(key(Canvas.LEFT));
        }
        assertEquals(1, game.cursorCol);
        press(OK);
        assertEquals(1, game.cells[15 * 7]);
        assertEquals(1, count(game.cells, 2));
        // At level 0 the reply lands on the point stored in game.ai.
        assertEquals(2, game.cells[15 * game.ai.row + game.ai.col]);
        // OK on the now taken cell must add no stone for either side.
        press(OK);
        assertEquals(1, count(game.cells, 1));
        assertEquals(1, count(game.cells, 2));
    }

    @Test
    public void fromLevelOneTheReplyComesFromPickAiMove() {
        engine.record.score = 300;
        Gobang game = startChallenge(0);
        press(OK);
        assertEquals(1, count(game.cells, 2));
        assertEquals(-1, game.ai.row);
    }

    @Test
    public void fiveEndsTheGameWithBannerThenFinalScreenAndOkStartsAgainWithAFullClock() {
        engine.record.score = 100;
        Gobang game = startChallenge(0);
        put(game.cells, 1, 7, 3, 7, 4, 7, 5, 7, 6);
        game.timeLeft = 100;
        press(OK);
        assertEquals(1, game.gameState);
        // 100 plus the 50 a win gains in the shortest band.
        assertEquals(150, engine.record.score);
        waitUntil(() -> game.animFrame == 30);
        press(OK);
        waitUntil(() -> game.phase == 1);
        assertEquals(0, game.gameState);
        assertEquals(360, game.timeLeft);
        assertEquals(225, count(game.cells, 0));
    }

    @Test
    public void aDoubleThreeFromTheFifthBlackStoneLosesWithTheForbiddenBanner() {
        Gobang game = startChallenge(0);
        put(game.cells, 1, 7, 5, 7, 6, 5, 7, 6, 7);
        game.moveCount = 4;
        press(OK);
        assertEquals(2, game.gameState);
        assertTrue(game.forbiddenMove);
    }

    @Test
    public void theClockRunsOutUnlessPausedAndMarkersAddTenSecondsUpToTheLimit() {
        Gobang game = startChallenge(0);
        // Puts a marker on the centre. Taking it adds ten seconds, capped at 360, and the
        // assertion allows one tick of the clock; the taken marker moves to -100.
        Gobang.targetCols[0] = 7;
        Gobang.targetRows[0] = 7;
        game.timeLeft = 355;
        press(OK);
        assertTrue(game.timeLeft >= 359);
        assertEquals(-100, Gobang.targetCols[0]);
        // An open pause menu freezes the clock, because GameEngine only ticks while menuIndex is
        // -1.
        press(LEFT_SOFT);
        game.timeLeft = 2;
        pause(2500);
        assertEquals(2, game.timeLeft);
        int score = engine.record.score;
        press(LEFT_SOFT);
        waitUntil(() -> game.gameState != 0);
        // Running out of time is a loss for the player, at -30 for the shortest band.
        assertEquals(2, game.gameState);
        assertEquals(score - 30, engine.record.score);
    }

    @Test
    public void theComputerOpensAndAfterTheFirstStoneTheSidesCanBeSwapped() {
        engine.record.score = 100;
        Gobang game = startChallenge(1);
        assertEquals(1, count(game.cells, 1));
        // The computer opens within rows and columns 4 to 10 from 0; column 3 is free.
        press(key(Canvas.LEFT), key(Canvas.LEFT), key(Canvas.LEFT), key(Canvas.LEFT), OK);
        assertEquals(1, count(game.cells, 2));
        assertEquals(2, count(game.cells, 1));
        // The first pause entry swaps sides once a stone is down: sideMode turns 0 and white now
        // counts two stones. Resigning then loses, and the next game has the computer opening
        // again.
        press(LEFT_SOFT, OK);
        assertEquals(0, game.sideMode);
        assertEquals(2, count(game.cells, 2));
        press(LEFT_SOFT, key(Canvas.DOWN), OK);
        assertEquals(2, game.gameState);
        press(OK);
        waitUntil(() -> game.phase == 1);
        assertEquals(1, game.sideMode);
        assertEquals(1, count(game.cells, 1));
    }

    @Test
    public void thePauseMenuWrapsClosesAndResignsOnceAStoneIsDown() {
        Gobang game = startChallenge(0);
        // UP from the first of three entries wraps to 2, DOWN from 2 wraps to 0, and the left soft
        // key closes the menu; resigning does nothing before a stone is down.
        press(LEFT_SOFT, key(Canvas.UP));
        assertEquals(2, game.menuIndex);
        press(key(Canvas.DOWN));
        assertEquals(0, game.menuIndex);
        press(LEFT_SOFT);
        assertEquals(-1, game.menuIndex);
        int score = engine.record.score;
        press(LEFT_SOFT, key(Canvas.DOWN), OK);
        assertEquals(0, game.gameState);
        assertEquals(score, engine.record.score);
        press(OK, LEFT_SOFT, key(Canvas.DOWN), OK);
        assertEquals(2, game.gameState);
        assertEquals(score - 30, engine.record.score);
    }

    @Test
    public void endAsksFirstNoReturnsToThePauseMenuYesToTheMainMenu() {
        Gobang game = startChallenge(0);
        endAnswersNoThenYes(CHALLENGE, () -> game.menuIndex);
    }

    @Test
    public void scoreAndLevelOutlastTheGameAndARestart() {
        engine.record.score = 290;
        Gobang game = startChallenge(0);
        put(game.cells, 1, 7, 3, 7, 4, 7, 5, 7, 6);
        // Wins 50 for a score of 340, then leaves for the menu; the restart reads the score back
        // from the record store, at level 1.
        press(OK, OK, RIGHT_SOFT, LEFT_SOFT);
        assertEquals(MENU, engine.screen);
        startMidlet();
        assertEquals(340, engine.record.score);
        assertEquals(1, engine.record.getLevel());
    }

    @Test
    public void aFullBoardShowsTheDrawBannerAndStartsAgain() {
        engine.record.score = 100;
        Gobang game = startChallenge(0);
        // With 112 moves counted, the player's stone fills the board, so no white stone follows
        // and the game is a draw that restarts on an empty board.
        game.moveCount = 112;
        press(OK);
        assertEquals(0, count(game.cells, 2));
        assertEquals(0, game.gameState);
        waitUntil(() -> game.moveCount == 0 && game.phase == 1);
        assertEquals(225, count(game.cells, 0));
        assertFalse(game.forbiddenMove);
    }

    @Test
    public void whenTheComputerOpenedTheBoardIsFullAfterItsStoneAtEitherLevel() {
        // Runs at score 100 and at 300, so at level 0 and level 1; the board must fill after the
        // computer's stone and the game restart as a draw.
        for (int score = 100; score <= 300; score += 200) {
            startMidlet();
            engine.record.score = score;
            Gobang game = startChallenge(1);
            game.moveCount = 111;
            press(key(Canvas.LEFT), key(Canvas.LEFT), key(Canvas.LEFT), key(Canvas.LEFT), OK);
            waitUntil(() -> game.moveCount == 0 && game.phase == 1);
            assertEquals(0, game.gameState);
        }
    }
}
