/*
 * Checks the challenge's rules on a running MIDlet. Each case writes stones straight into the
 * board's cells, presses OK with the cursor on the centre, and reads back the game state, the
 * forbidden flag, the score or the level. The score and level cases call settleScore and getLevel
 * directly, and the clock case lets GameEngine's once-a-second tick run the timer down.
 */
package unnamed;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the challenge rests on: forbidden moves, the score table, levels and the clock. */
public class ChallengeRulesTest extends MidletTest {

    /** Black's fifth stone goes on the centre (row 7, col 7) beside these; 0 is play on. */
    private int resultOfFifthStone(int[] black, int[] white) {
        // Starts a fresh MIDlet on each call, because one test calls this seven times and stones
        // from an earlier call would stay on the board; a score of 100 keeps the challenge at
        // level 0.
        startMidlet();
        engine.record.score = 100;
        Gobang game = startChallenge(0);
        put(game.cells, 1, black);
        put(game.cells, 2, white);
        // Four moves already counted make the centre stone black's fifth.
        game.moveCount = 4;
        press(OK);
        // Folds the forbidden flag into the sign: a forbidden loss (state 2) gives -2, a plain win
        // 1, and play going on 0.
        return game.forbiddenMove ? -game.gameState : game.gameState;
    }

    @Test
    public void forbiddenMovesLoseAndOtherMovesStand() {
        int[] none = {};
        assertEquals("straight and broken three", -2, resultOfFifthStone(new int[] {7, 5, 7, 6, 6, 8, 4, 10}, none));
        assertEquals("two fours", -2, resultOfFifthStone(new int[] {7, 4, 7, 5, 7, 6, 4, 7, 5, 7, 6, 7}, none));
        assertEquals("four and split four", -2, resultOfFifthStone(new int[] {7, 8, 7, 10, 7, 11, 4, 7, 5, 7, 6, 7}, none));
        assertEquals("six in a row", -2, resultOfFifthStone(new int[] {7, 2, 7, 3, 7, 4, 7, 5, 7, 6}, none));
        assertEquals("five in a row wins", 1, resultOfFifthStone(new int[] {7, 3, 7, 4, 7, 5, 7, 6}, none));
        // A four together with a three is allowed, so play goes on.
        assertEquals("four and three", 0, resultOfFifthStone(new int[] {7, 6, 7, 8, 4, 7, 5, 7, 6, 7}, new int[] {7, 4}));
        assertEquals("two blocked twos", 0, resultOfFifthStone(new int[] {7, 8, 6, 7}, new int[] {7, 4, 10, 7}));
    }

    @Test
    public void settleScoreGainsAndLosesLessAsTheGameGrowsLongerInBothSideModes() {
        // One move count for each scoring band. The expected change is the gain when the winning
        // side equals sideMode + 1, the player's side, and the loss otherwise; for example,
        // sideMode 1, state 2 and 20 moves give +15.
        int[] moves = {5, 10, 20, 21};
        int[] gains = {50, 25, 15, 10};
        int[] losses = {-30, -20, -10, -5};
        Gobang game = engine.game;
        for (int sideMode = 0; sideMode < 2; sideMode++) {
            for (int gameState = 1; gameState < 3; gameState++) {
                for (int band = 0; band < moves.length; band++) {
                    game.sideMode = sideMode;
                    game.gameState = gameState;
                    game.moveCount = moves[band];
                    int score = engine.record.score;
                    game.settleScore();
                    int expected = gameState == sideMode + 1 ? gains[band] : losses[band];
                    assertEquals(expected, game.scoreDelta);
                    assertEquals(score + expected, engine.record.score);
                }
            }
        }
    }

    @Test
    public void theLevelIsTheLastThresholdTheScoreReaches() {
        int[][] scoreLevels = {{299, 0}, {300, 1}, {1200, 3}, {26600, 18}};
        for (int[] scoreLevel : scoreLevels) {
            engine.record.score = scoreLevel[0];
            assertEquals(scoreLevel[1], engine.record.getLevel());
        }
    }

    @Test
    public void theComputersDoubleFourInTheLastColumnGivesThePlayerTheWin() {
        engine.record.score = 300;
        Gobang game = startChallenge(1);
        Arrays.fill(game.cells, 0);
        // The computer opened, so it plays black here. The point (7,14) completes a column four in
        // rows 7 to 10 and a diagonal four from (4,11), a double four that the test expects it to
        // play and lose on.
        put(game.cells, 1, 8, 14, 9, 14, 10, 14, 6, 13, 5, 12, 4, 11);
        put(game.cells, 2, 11, 14, 2, 9);
        game.moveCount = 4;
        press(OK);
        assertEquals(1, game.cells[15 * 7 + 14]);
        assertEquals(2, game.gameState);
        assertTrue(game.forbiddenMove);
    }

    @Test
    public void fromLevelOneTheComputerAnswersOnTheOnlyEmptyPointWhenNoPointScores() {
        engine.record.score = 300;
        Gobang game = startChallenge(0);
        fillWithoutFives(game.cells);
        put(game.cells, 0, 7, 7, 0, 2);
        press(OK);
        assertEquals(2, game.cells[2]);
    }

    @Test
    public void whenTheComputerOpenedTimeUpIsItsWin() {
        Gobang game = startChallenge(1);
        game.timeLeft = 1;
        waitUntil(() -> game.gameState != 0);
        assertEquals(1, game.gameState);
        assertEquals(0, game.timeLeft);
    }
}
