/*
 * Runs a 15x15 five-in-a-row game against a computer opponent on a 240x320 screen, with six
 * markers that add time when the cursor places a stone on them. draw starts a game whenever phase
 * is 0, then paints the board, the cursor and any active overlay: pause menu, result, draw banner
 * or exit prompt. handleInput turns key masks into cursor moves, stone placement and menu actions.
 * After each stone, pickAiMove rescans every five-cell line to refresh the scores and winCells,
 * finishGame turns a recorded five into a result, and evaluateCell rejects double threes, double
 * fours and runs of six for side 1. reset must run before initBoard because it allocates the
 * arrays that initBoard clears; settleScore then adds a table value to the engine's record score.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * One instance holds one game's board, interface state and scoring, but the static target arrays
 * are shared by every instance.
 */
public final class Gobang {
    public GameEngine engine;
    public int boardSize;
    public int cellWidth;
    public int cellHeight;
    /**
     * 0 makes the next draw call run initBoard, 1 means a game is in progress, and 2 is set by
     * finishGame once a five is found; handleInput refuses placements in phase 2.
     */
    public int phase;
    /**
     * 0 while side 1 is to move and 1 while side 2 is; the player may place only when turnFlag
     * matches their side, which is 0 in sideMode 0 and 1 in sideMode 1.
     */
    public int turnFlag;
    /**
     * Row-major board indexed as row * boardSize + col, where 0 is empty, 1 is a side-1 stone and
     * 2 is a side-2 stone. evaluateCell and drawBoard use a fixed width of 15, which matches the
     * size reset sets.
     */
    public int[] cells;
    /**
     * Holds the five cell indices of the last single-side line that pickAiMove found. Entry 1 is
     * the line's second cell, which is at least 1 because every line step is at least 1, so a
     * nonzero entry 1 marks a five even for a line that starts at cell 0.
     */
    private int[] winCells;
    /**
     * Row 0 is each empty cell's total line score, used to pick moves; rows 1 and 2 hold the part
     * of that score that comes from lines with two or more stones of that side.
     */
    private int[][] threatScores;
    /**
     * For each side, the largest count of that side's stones in any single-side five-cell line
     * through an empty cell.
     */
    private int[][] patternCounts;
    /**
     * Index offsets of the four scan directions: along a row, down a column, down-left and
     * down-right.
     */
    public int[] lineSteps;
    public int originX;
    public int originY;
    /**
     * Pixel position of the cursor sprite, kept in step with cursorCol and cursorRow.
     */
    public int cursorX;
    public int cursorY;
    public int frameIndex;
    public int optionCount;
    public int defaultLevel;
    /**
     * Column of the cursor, counted from 1; handleInput subtracts 1 before it indexes cells or
     * compares the value with targetCols.
     */
    public int cursorCol;
    public int cursorRow;
    /**
     * As handleInput assigns them, lastRow receives the 1-based column of the computer's stone and
     * lastCol its 1-based row.
     */
    public int lastRow;
    public int lastCol;
    /**
     * 0 while play continues, 1 when side 1 has won and 2 when side 2 has won; settleScore and
     * drawResultBanner both read it.
     */
    public int gameState;
    public Random rng;
    public MoveFinder ai;
    /**
     * In mode 0 the player is side 1 and moves first. In mode 1 initBoard opens with a computer
     * side-1 stone, and the player is side 2.
     */
    public int sideMode;
    /**
     * Last amount settleScore added to the record score; drawFinalScreen uses its sign and size.
     */
    public int scoreDelta;
    public boolean forbiddenMove;
    public int iconFrame;
    public int iconSize;
    public int soundDelay;
    public int stepX;
    public int stepY;
    public int sizeScale;
    public boolean pendingSound;
    /**
     * Marker columns counted from 0, one per marker. A collected marker is moved to -100, so it
     * can never match a cursor position again.
     */
    public static int[] targetCols;
    public static int[] targetRows;
    public int timeLimit;
    /**
     * Counts down from timeLimit. Within this class it rises only when a marker is collected, and
     * then never above timeLimit.
     */
    public int timeLeft;
    public int pickRadius;
    public int moveStep;
    public boolean resultShown;
    /**
     * -1 while the pause menu is closed, otherwise the highlighted item from 0 to 2.
     */
    public int menuIndex;
    /**
     * Counts only the player's stones, because it is incremented only where the player places one;
     * settleScore and the draw checks rely on that.
     */
    public int moveCount;
    /**
     * Line score, indexed by how many stones of one side a five-cell window holds (0 to 4).
     */
    private int[] scoreWeights;
    /**
     * -1 normally and 0 once a draw is declared; drawDrawBanner shows the draw and then restarts
     * the game.
     */
    private int finishState;
    /**
     * Set together with menuIndex = 0, so the branch in handleInput that opens the pause menu
     * cannot take the key that confirms the exit.
     */
    private boolean exitPending;
    /**
     * Frame counter for both the result banner and the draw banner; reset sets it back to 0.
     */
    public int animFrame;
    /**
     * Set by takeBack so that a restart after the game returns sideMode to 1.
     */
    public int sidesSwapped;
    /**
     * Paired by band of the player's stone count: even entries are positive and odd entries
     * negative, with larger values for shorter games.
     */
    private static int[] scoreTable;
    /**
     * Results of evaluateCell. Any value other than NONE makes a side-1 stone forbidden.
     */
    private static int NONE;
    private static int DOUBLE_THREE;
    private static int DOUBLE_FOUR;
    private static int FIVE_IN_ROW;

    /**
     * Only fills in defaults. boardSize, cells and the score arrays stay unset until reset runs,
     * and engine and sideMode are stored last.
     */
    public Gobang(GameEngine engine, int side) {
        this.phase = 0;
        this.turnFlag = 0;
        this.winCells = new int[5];
        this.lineSteps = new int[4];
        this.optionCount = 2;
        this.defaultLevel = 1;
        this.gameState = 0;
        this.rng = new Random();
        this.ai = new MoveFinder(this);
        this.sideMode = 0;
        this.scoreDelta = 0;
        this.forbiddenMove = false;
        this.iconFrame = 1;
        this.iconSize = 0;
        this.soundDelay = 150;
        this.stepX = 1;
        this.stepY = 2;
        this.sizeScale = 1;
        this.pendingSound = false;
        this.timeLimit = 360;
        this.timeLeft = this.timeLimit;
        this.pickRadius = 20;
        this.moveStep = 1;
        this.resultShown = false;
        this.menuIndex = -1;
        this.moveCount = 0;
        this.scoreWeights = new int[]{1, 2, 4, 12, 24};
        this.finishState = -1;
        this.exitPending = false;
        this.animFrame = 0;
        this.sidesSwapped = 0;
        this.engine = engine;
        this.sideMode = side;
    }

    public final void reset() {
        // Board size 15, cells 14 by 14 pixels, and board origin at (22, 45).
        int[] layout = new int[]{15, 14, 14, 22, 45};
        this.boardSize = layout[0];
        this.cellWidth = layout[1];
        this.cellHeight = layout[2];
        this.originX = layout[3];
        this.originY = layout[4];
        this.gameState = 0;
        this.animFrame = 0;
        this.moveCount = 0;
        this.forbiddenMove = false;
        this.finishState = -1;
        // Fresh arrays are allocated here, and initBoard zeroes them again and places the opening
        // stone, so draw's phase check must run before any scan.
        this.cells = new int[this.boardSize * this.boardSize];
        this.threatScores = new int[3][this.boardSize * this.boardSize];
        this.patternCounts = new int[3][this.boardSize * this.boardSize];
        // With boardSize 15 the steps are 1, 15, 14 and 16; a step of 14 moves down one row and
        // left one column.
        this.lineSteps[0] = 1;
        this.lineSteps[1] = this.boardSize;
        this.lineSteps[2] = this.boardSize - 1;
        this.lineSteps[3] = this.boardSize + 1;
        this.engine.record.getLevel();
        this.engine.sound.play("/bgmusic2.mid", -1);
    }

    /**
     * Clears the board, scores and winCells, centres the cursor, lets the computer open in
     * sideMode 1, and scatters the six markers on distinct columns and distinct rows.
     */
    public final void initBoard() {
        try {
            for(int index = 0; index < this.boardSize * this.boardSize; ++index) {
                this.cells[index] = 0;
                this.threatScores[0][index] = 0;
                this.threatScores[1][index] = 0;
                this.threatScores[2][index] = 0;
                this.patternCounts[0][index] = 0;
                this.patternCounts[1][index] = 0;
                this.patternCounts[2][index] = 0;
            }

            for(int i = 0; i < 5; ++i) {
                this.winCells[i] = 0;
            }

            // For the odd size 15 the else branch runs: cursorX = 22 + 14*14/2 - 7 = 113, cursorY
            // = 45 + 98 - 7 = 136, and the 1-based column and row are both 8, the centre cell.
            if (this.boardSize % 2 == 0) {
                this.cursorX = this.originX + this.cellWidth * (this.boardSize / 2 - 1) - this.cellWidth / 2;
                this.cursorY = this.originY + this.cellHeight * (this.boardSize / 2 - 1) - this.cellHeight / 2;
                this.cursorCol = (this.boardSize + 0) / 2;
                this.cursorRow = (this.boardSize + 0) / 2;
            } else {
                this.cursorX = this.originX + this.cellWidth * (this.boardSize - 1) / 2 - this.cellWidth / 2;
                this.cursorY = this.originY + this.cellHeight * (this.boardSize - 1) / 2 - this.cellHeight / 2;
                this.cursorCol = (this.boardSize + 1) / 2;
                this.cursorRow = (this.boardSize + 1) / 2;
            }

            this.phase = 1;
            this.turnFlag = 0;
            // In sideMode 1 the computer opens. On an empty board each empty window adds 1 to its
            // cells, and every cell in the 7x7 block with row and column from 4 to 10 lies in 20
            // windows, so the opening is picked at random among those 49 cells.
            if (this.sideMode == 1) {
                this.cells[this.pickAiMove()] = 1;
                this.turnFlag = 1;
            }
        } catch (Exception e) {
            System.out.println("buildChessboard Error:" + e);
        }

        // Marker setup sits outside the try, so it still runs if board setup throws.
        for(int i = 0; i < targetCols.length; i++) {
					targetCols[i] = Assets.randomInt(14, 0);
					targetRows[i] = Assets.randomInt(14, 0);
				}

				// makeDistinct rerolls one duplicate per call and returns true when it found one,
				// so each loop repeats until all six values differ. Columns and rows are handled
				// separately, so no two markers share a column or a row.
				for(; makeDistinct(targetCols, true); ) {
					;
				}
				for(; makeDistinct(targetRows, false); ) {
					;
				}
    }

    /**
     * Scans pairs in order, rerolls the first value of the first equal pair it meets, and returns
     * true; it returns false only when all values are distinct.
     */
    private static boolean makeDistinct(int[] values, boolean columns) {
        for(int i = 0; i < values.length; ++i) {
            for(int j = i + 1; j < values.length; ++j) {
                if (values[i] == values[j]) {
                    values[i] = Assets.randomInt(14, 0);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Paints the background, the stones, both passes of the markers, the timer and the two corner
     * labels, in that order.
     */
    private void drawBoard(Graphics graphics) {
        Assets.drawRegion(graphics, Assets.loadImage("qipan"), 0, 0, 240, 320, 0, 0, 0);
        Assets.drawRegion(graphics, Assets.loadImage("pipanbg"), 0, 0, 240, 320, 0, 0, 0);

        int cellX;
        int cellY;
        // Columns and rows use a fixed width of 15. For column 0, row 0 the sprite's top-left is
        // 22+14-16-5+1 = 16 across and 45+14-16-5+1 = 39 down, and each further cell adds 14.
        for(int index = 0; index < this.cells.length; ++index) {
            int col = index % 15;
            int row = index / 15;
            cellX = this.originX + 14 + col * this.cellWidth - 16;
            cellY = this.originY + 14 + row * this.cellHeight - 13 - 3;
            // Side 1 uses the frame at x 0 of the qizi sheet and side 2 the frame at x 13; empty
            // cells draw nothing.
            if (this.cells[index] == 1) {
                Assets.drawRegion(graphics, Assets.loadImage("qizi"), 0, 0, 13, 13, 0, cellX - this.cellWidth * 2 / 5 + 1, cellY - this.cellHeight * 2 / 5 + 1);
            } else if (this.cells[index] == 2) {
                Assets.drawRegion(graphics, Assets.loadImage("qizi"), 13, 0, 13, 13, 0, cellX - this.cellWidth * 2 / 5 + 1, cellY - this.cellHeight * 2 / 5 + 1);
            }
        }

				// Each marker sits at col*14+15, row*14+37 and cycles through the three 17-pixel
				// rows of g7. A collected marker at -100 lands at -1385, off the screen.
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 0, 17, 17, 0, targetCols[0] * 14 + 15, targetRows[0] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 17, 17, 17, 0, targetCols[1] * 14 + 15, targetRows[1] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 34, 17, 17, 0, targetCols[2] * 14 + 15, targetRows[2] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 0, 17, 17, 0, targetCols[3] * 14 + 15, targetRows[3] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 17, 17, 17, 0, targetCols[4] * 14 + 15, targetRows[4] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), 0, 34, 17, 17, 0, targetCols[5] * 14 + 15, targetRows[5] * 14 + 37);

        // The second pass overlays frame iconFrame of each marker, clipped to an iconSize square.
        Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 0, this.iconSize, this.iconSize, 0, targetCols[0] * 14 + 15, targetRows[0] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 17, this.iconSize, this.iconSize, 0, targetCols[1] * 14 + 15, targetRows[1] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 34, this.iconSize, this.iconSize, 0, targetCols[2] * 14 + 15, targetRows[2] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 0, this.iconSize, this.iconSize, 0, targetCols[3] * 14 + 15, targetRows[3] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 17, this.iconSize, this.iconSize, 0, targetCols[4] * 14 + 15, targetRows[4] * 14 + 37);
				Assets.drawRegion(graphics, Assets.loadImage("g7"), this.iconFrame * 17, 34, this.iconSize, this.iconSize, 0, targetCols[5] * 14 + 15, targetRows[5] * 14 + 37);

				graphics.setFont(Assets.boardFont);
        // Black copies shifted one pixel right and one pixel down, then a white copy (0xFFFFFF) on
        // top, give the timer text a shadow.
        graphics.setColor(0);
        graphics.drawString("计时：" + timeLeft, 120 + 11, 8, 0);
        graphics.drawString("计时：" + timeLeft, 120 + 10, 9, 0);
        graphics.setColor(16777215);
        graphics.drawString("计时：" + timeLeft, 120 + 10, 8, 0);

        Assets.drawRegion(graphics, Assets.loadImage("softmenu"), 0, 0, 27, 13, 0, 23, 300);
        Assets.drawRegion(graphics, Assets.loadImage("softmenu"), 0, 13, 27, 13, 0, 193, 300);
    }

    /**
     * Paints one frame. The pause menu, result, draw and exit overlays each check their own state
     * and draw nothing when inactive.
     */
    public final void draw(Graphics graphics) {
        // phase 0 is the restart signal: handleInput and drawDrawBanner call reset and set phase
        // to 0, and this call then rebuilds the board before painting.
        if (this.phase == 0) {
            this.initBoard();
        }

					Assets.drawRegion(graphics, Assets.loadImage("cd"), 0, 0, 32, 19, 0, 3, 295);

        this.drawBoard(graphics);

        Assets.drawRegion(graphics, Assets.loadImage("g0"), this.frameIndex * 15, 0, 15, 15, 0, this.cursorX, this.cursorY);
        this.drawPauseMenu(graphics);
        this.drawResultBanner(graphics);
        this.drawDrawBanner(graphics);
        // The exit prompt is painted last because it fills the whole screen.
        this.drawExitPrompt(graphics);
    }

    /**
     * Draws only while menuIndex is not -1. The highlight sits at y = 212 + 25*menuIndex and the
     * two item labels at y = 212 + 23*item.
     */
    private void drawPauseMenu(Graphics graphics) {
        if (this.menuIndex != -1) {
            int baseY = 233 + 10;
            Assets.drawRegion(graphics, Assets.loadImage("pause"), 0, 0, 61, 106, 0, 6, 202);
            Assets.drawRegion(graphics, Assets.loadImage("pause"), 61, 0, 45, 23, 0, 14, baseY + 25 * this.menuIndex - 10 - 15 - 6);

            for(int item = 0; item < 2; ++item) {
                Assets.drawRegion(graphics, Assets.loadImage("pause"), 61, 25 + 24 * item + 24, 45, 22, 0, 18, baseY + 23 * item - 10 - 15 - 6);
            }

            Assets.drawRegion(graphics, Assets.loadImage("cd"), 0, 20, 32, 18, 0, 22, 261);
        }
    }

    /**
     * Handles one input step: restart after a result, the exit prompt, the pause menu, or normal
     * play with placement and cursor movement. Each branch reads its own key masks.
     */
    public final void handleInput() {
        // After a result, a key press starts a new game. sidesSwapped 1 restores sideMode 1 after
        // takeBack switched it to 0.
        if (this.gameState != 0) {
            if (this.engine.isKeyPressed(8208)) {
                this.resultShown = false;
                this.timeLeft = this.timeLimit;
                // reset alone leaves the old board in cells; setting phase to 0 makes the next
                // draw run initBoard.
                this.reset();
                this.phase = 0;
                if (this.sidesSwapped == 1) {
                    this.sideMode = 1;
                }
            }

        } else {
            // menuIndex is always 0 while exitPending is set, so this branch cannot take the key
            // that confirms the exit prompt.
            if (this.engine.isKeyPressed(1048576) && this.menuIndex == -1) {
                this.menuIndex = 0;
            } else if (this.exitPending) {
                if (this.engine.isKeyPressed(1048576)) {
                    this.exitPending = false;
                    this.engine.sound.play("/bgmusic1.mid", -1);
                    this.engine.setScreen(GameEngine.SCREEN_MENU);
                    return;
                }

                if (this.engine.isKeyPressed(2097152)) {
                    this.exitPending = false;
                    this.menuIndex = 0;
                    return;
                }
            } else if (this.menuIndex != -1) {
                if (this.engine.isKeyPressed(1048576)) {
                    this.menuIndex = -1;
                } else if (this.engine.isKeyPressed(2)) {
                    ++this.menuIndex;
                    this.menuIndex = (this.menuIndex + 3) % 3;
                } else if (this.engine.isKeyPressed(1)) {
                    --this.menuIndex;
                    this.menuIndex = (this.menuIndex + 3) % 3;
                } else if (this.engine.isKeyPressed(2105360)) {
                    // Item 0 takes a move back, item 1 resigns, and item 2 opens the exit prompt.
                    switch(this.menuIndex) {
                        case 0:
                            this.takeBack();
                            this.menuIndex = -1;
                            break;
                        case 1:
                            if (this.moveCount >= 1) {
                                // Resigning gives the game to the side not on move. With no player
                                // stone yet, gameState and the score are left unchanged.
                                this.gameState = this.turnFlag == 1 ? 1 : 2;
                                this.settleScore();
                            }

                            this.menuIndex = -1;
                            break;
                        case 2:
                            System.out.println("-----11----");
                            this.menuIndex = 0;
                            this.exitPending = true;
                    }
                }
            } else {
                // During play, mask 2097152 opens the exit prompt and mask 8208 places a stone at
                // the cursor.
                if (this.engine.isKeyPressed(2097152)) {
                    System.out.println("exit");
                    this.menuIndex = 0;
                    this.exitPending = true;
                }
								if (this.engine.isKeyPressed(8208)) {
                // Markers are stored from 0 and the cursor from 1. A match adds 10 to timeLeft,
                // capped at timeLimit, so 355 becomes 360. Marker columns are distinct, so at most
                // one marker can match. Collection happens before the occupancy check, so it
                // counts even on a cell that already holds a stone.
                for(byte index = 0; index < targetCols.length; index++) {
                    if(this.cursorCol - 1 == targetCols[index] && this.cursorRow - 1 == targetRows[index]) {
                        targetCols[index] = -100;
                        targetRows[index] = -100;
                        timeLeft += 10; 
                  			if(timeLeft > timeLimit){
                  				timeLeft = timeLimit;
                  			}
               					break;
                    }
                }
              // After finishGame has found a five, no further stones are placed.
              if (this.phase == 2) {
                    return;
                  }
                int aiMove;
                if (this.sideMode == 0) {
                    int cell;
                    if (this.turnFlag == 0) {
                        // A press on an occupied cell ends the step with no move and no cursor
                        // movement.
                        if (this.cells[this.boardSize * (this.cursorRow - 1) + this.cursorCol - 1] != 0) {
                            return;
                        }

                        cell = this.boardSize * (this.cursorRow - 1) + this.cursorCol - 1;
                        this.cells[cell] = 1;
                        ++this.moveCount;
                        // At level 0 the MoveFinder search provides the reply; at other levels
                        // pickAiMove's own choice is used.
                        if (this.engine.record.getLevel() == 0) {
                            // Called for its side effect only: rescanning with the new stone
                            // refreshes winCells before finishGame(0) checks for the player's
                            // five.
                            this.pickAiMove();

                            try {
                                // Forbidden-pattern check on side 1's stone, skipped for the first
                                // four moves. Any result other than NONE ends the game as a side-2
                                // win, with forbiddenMove set for the result banner.
                                if (this.moveCount > 4 && this.evaluateCell(this.cursorCol - 1, this.cursorRow - 1) != NONE) {
                                    this.forbiddenMove = true;
                                    this.gameState = 2;
                                    this.settleScore();
                                    return;
                                }

                                // finishGame(0) credits side 1, the player in this mode.
                                if (this.finishGame(0)) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // moveCount counts only the player's stones, so 225/2 + 1 = 113 of
                            // them means the board is at or near full. That ends the game as a
                            // draw, which drawDrawBanner shows.
                            if (this.moveCount == this.boardSize * this.boardSize / 2 + 1 && this.gameState == 0) {
                                this.finishState = 0;
                                this.engine.sound.play("/over.mid", 1);
                                return;
                            }

                            // turnFlag stays 1 while the search runs. Afterwards pickAiMove
                            // rescans so that finishGame(1) can credit a side-2 five, and turnFlag
                            // goes back to 0 for the player.
                            this.turnFlag = 1;

                            try {
                                this.ai.findBestMove();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            this.pickAiMove();
                            this.finishGame(1);
                            this.turnFlag = 0;
                        } else {
                            // One scan does two jobs here: it refreshes winCells for the player's
                            // stone and returns the reply cell, which is chosen before the reply
                            // is placed.
                            aiMove = this.pickAiMove();

                            try {
                                if (this.moveCount > 4 && this.evaluateCell(this.cursorCol - 1, this.cursorRow - 1) != NONE) {
                                    this.forbiddenMove = true;
                                    this.gameState = 2;
                                    this.settleScore();
                                    return;
                                }

                                if (this.finishGame(0)) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (this.moveCount == this.boardSize * this.boardSize / 2 + 1 && this.gameState == 0) {
                                this.finishState = 0;
                                this.engine.sound.play("/over.mid", 1);
                                return;
                            }

                            this.turnFlag = 1;
                            // Places the reply, rescans so that winCells reflects it, then lets
                            // finishGame(1) credit side 2.
                            this.cells[aiMove] = 2;
                            this.pickAiMove();
                            this.finishGame(1);
                            this.lastRow = aiMove % this.boardSize + 1;
                            this.lastCol = aiMove / this.boardSize + 1;
                            this.turnFlag = 0;
                        }
                    }
                } else if (this.sideMode == 1 && this.turnFlag == 1) {
                    if (this.cells[this.boardSize * (this.cursorRow - 1) + this.cursorCol - 1] != 0) {
                        return;
                    }

                    int cell = this.boardSize * (this.cursorRow - 1) + this.cursorCol - 1;
                    this.cells[cell] = 2;
                    ++this.moveCount;
                    // Rescans so finishGame(1) can credit the player's five before the computer
                    // replies.
                    this.pickAiMove();
                    if (this.finishGame(1)) {
                        return;
                    }

                    if (this.engine.record.getLevel() == 0) {
                        // turnFlag is 0 while the computer, as side 1, searches; the end of the
                        // branch sets it back to 1.
                        this.turnFlag = 0;

                        try {
                            this.ai.findBestMove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        this.pickAiMove();
                        // These take the MoveFinder's row and col plus 1, and the forbidden check
                        // below passes lastRow - 1 as its column argument.
                        this.lastCol = this.ai.row + 1;
                        this.lastRow = this.ai.col + 1;
                        System.out.println(this.lastRow + "B" + this.lastCol);
                        // Tests the computer's own side-1 stone. A forbidden pattern gives the
                        // game to side 2, which is the player in this mode.
                        if (this.moveCount > 4 && this.evaluateCell(this.lastRow - 1, this.lastCol - 1) != NONE) {
                            this.forbiddenMove = true;
                            this.gameState = 2;
                            this.settleScore();
                            return;
                        }

                        this.finishGame(0);
                        // The computer opened, so its stone after the player's 112th fills the board.
                        if (this.moveCount == this.boardSize * this.boardSize / 2 && this.gameState == 0) {
                            this.finishState = 0;
                            this.engine.sound.play("/over.mid", 1);
                            return;
                        }
                    } else {
                        // At other levels the reply cell comes from the scan taken after the
                        // player's stone; the second scan then refreshes winCells for the reply.
                        aiMove = this.pickAiMove();
                        this.turnFlag = 0;
                        this.cells[aiMove] = 1;
                        this.pickAiMove();
                        this.lastRow = aiMove % this.boardSize + 1;
                        this.lastCol = aiMove / this.boardSize + 1;
                        if (this.moveCount > 4 && this.evaluateCell(this.lastRow - 1, this.lastCol - 1) != NONE) {
                            this.forbiddenMove = true;
                            this.gameState = 2;
                            this.settleScore();
                            return;
                        }

                        if (this.finishGame(0)) {
                            return;
                        }

                        if (this.moveCount == this.boardSize * this.boardSize / 2 && this.gameState == 0) {
                            this.finishState = 0;
                            this.engine.sound.play("/over.mid", 1);
                            return;
                        }
                    }

                    // Hands the move back to the player unless one of the returns above has ended
                    // the game.
                    this.turnFlag = 1;
                }
                }

                // Each press moves the cursor one cell. Since cursorX = originX + 14*(col - 1) -
                // 7, at column 1 it is 15, which is below originX (22), so a move left is refused;
                // at column 15 it is 211, above the right limit 22 + 14*13 = 204.
                if (this.engine.isKeyPressed(4100)) {
                    if (this.cursorX < this.originX) {
                        return;
                    }
                    this.cursorX -= this.cellWidth;
                    --this.cursorCol;
                } else if (this.engine.isKeyPressed(16392)) {
                    if (this.cursorX > this.originX + this.cellWidth * (this.boardSize - 2)) {
                        return;
                    }
                    this.cursorX += this.cellWidth;
                    ++this.cursorCol;
                } else if (this.engine.isKeyPressed(1025)) {
                    // Rows work the same way: at row 1 cursorY is 45 - 7 = 38, which is below
                    // originY, so a move up is refused.
                    if (this.cursorY < this.originY) {
                        return;
                    }
                    this.cursorY -= this.cellHeight;
                    --this.cursorRow;
                } else if (this.engine.isKeyPressed(65538)) {
                    if (this.cursorY > this.originY + this.cellHeight * (this.boardSize - 2)) {
                        return;
                    }
                    this.cursorY += this.cellHeight;
                    ++this.cursorRow;
                }

            }
        }
    }


   /**
    * Reports true once timeLeft has reached zero or gone below it.
    */
   public final boolean isTimeUp(){
   	if(this.timeLeft <= 0) return true;
   	else return false;
   }


    // Scores every cell over all five-cell lines and returns the best one, breaking ties at random.
    private int pickAiMove() {
        // Returns the chosen empty cell. Callers also use it for its side effects alone: it
        // rebuilds threatScores and patternCounts and records any five in winCells.
        try {
            int[] counts = new int[3];
            int best = 0;
            int ties = 0;

            // All scores are rebuilt from zero on each call; winCells is cleared only in
            // initBoard.
            for(int side = 0; side < 3; ++side) {
                for(int cell = 0; cell < this.boardSize * this.boardSize; ++cell) {
                    this.threatScores[side][cell] = 0;
                    this.patternCounts[side][cell] = 0;
                }
            }

            for(int cell = 0; cell < this.boardSize * this.boardSize; ++cell) {
                for(int dir = 0; dir < 4; ++dir) {
                    // Keeps every five-cell window on the board. Direction 0 needs a column of at
                    // most 10, direction 1 a row of at most 10, direction 2 a row of at most 10
                    // and a column of at least 4, and direction 3 a row and a column of at most
                    // 10.
                    if ((cell / this.boardSize < this.boardSize - 4 || dir == 0) && (cell % this.boardSize < this.boardSize - 4 || dir == 1 || dir == 2) && (cell % this.boardSize > 3 || dir != 2)) {
                        int owner = 0;
                        counts[1] = 0;
                        counts[2] = 0;

                        int step;
                        for(step = 0; step < 5; ++step) {
                            ++counts[this.cells[cell + step * this.lineSteps[dir]]];
                        }

                        // A window that holds both colours scores nothing. An empty window gets
                        // owner 2 with a count of 0, which still adds scoreWeights[0] = 1 to each
                        // of its cells.
                        if (counts[1] == 0) {
                            owner = 2;
                        } else if (counts[2] == 0) {
                            owner = 1;
                        }

                        if (owner != 0) {
                            for(step = 0; step < 5; ++step) {
                                int target = cell + step * this.lineSteps[dir];
                                if (counts[owner] == 5) {
                                    this.winCells[step] = target;
                                } else if (this.cells[target] == 0) {
                                    // Example: a window with three side-1 stones gives each of its
                                    // two empty cells 12 in the total and 12 in side 1's row, and
                                    // raises patternCounts[1] at those cells to 3.
                                    this.threatScores[0][target] += this.scoreWeights[counts[owner]];
                                    if (counts[owner] >= 2) {
                                        this.threatScores[owner][target] += this.scoreWeights[counts[owner]];
                                    }

                                    if (counts[owner] > this.patternCounts[owner][target]) {
                                        this.patternCounts[owner][target] = counts[owner];
                                    }
                                }
                            }
                        }
                    }
                }

                // Windows only run forward from their start, so every window that covers this cell
                // starts at or before it, and the cell's scores are final here. A side whose score
                // reaches 24 adds a bonus of 225 times twice its best count, plus 1 for side 2.
                // Example: two side-1 threes through the cell give 24 with count 3, so the
                // multiplier is 6 and 1350 is added; the same shape for side 2 uses 7 and outranks
                // it.
                for(int side = 1; side < 3; ++side) {
                    if (this.threatScores[side][cell] >= this.scoreWeights[4]) {
                        int bonus = this.patternCounts[side][cell] * 2;
                        if (side == 2) {
                            ++bonus;
                        }

                        // If the total is already 225 or more from the other side's bonus, it is
                        // only raised to this side's level when that is higher, not added to.
                        if (this.threatScores[0][cell] < this.boardSize * this.boardSize) {
                            this.threatScores[0][cell] = this.threatScores[0][cell] + this.boardSize * this.boardSize * bonus;
                        } else if (this.threatScores[0][cell] < this.boardSize * this.boardSize * bonus) {
                            this.threatScores[0][cell] = this.boardSize * this.boardSize * bonus;
                        }
                    }
                }

                // An occupied cell is never chosen, even when no cell scores.
                if (this.cells[cell] != 0) {
                    continue;
                }

                // ties counts the cells that equal the best score so far. A new cell replaces best
                // when a draw from 0 to 999, times ties, is below 1000, a chance of about one in
                // ties. For example, with ties 2 the draw must be below 500. The mask clears the
                // sign bit so the modulus is never negative.
                if (this.threatScores[0][cell] > this.threatScores[0][best]) {
                    ties = 0;
                }

                if (this.threatScores[0][cell] >= this.threatScores[0][best]) {
                    ++ties;
                    if ((this.rng.nextInt() & Integer.MAX_VALUE) % 1000 * ties / 1000 < 1) {
                        best = cell;
                    }
                }
            }

            return best;
        } catch (Exception e) {
            // On any exception the scan reports cell 0.
            System.out.println("tk Error:" + e);
            return 0;
        }
    }

    /**
     * Credits the given side (0 gives gameState 1, 1 gives 2) when winCells holds a five, without
     * checking the colour of the five. Callers therefore call it straight after the rescan that
     * follows the mover's stone.
     */
    private boolean finishGame(int side) {
        if (this.winCells[1] != 0) {
            this.phase = 2;
            this.gameState = side == 0 ? 1 : 2;
            this.settleScore();
            this.engine.sound.play("/over.mid", 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses a scoreTable entry from the result and the player's stone count, in bands of up to
     * 5, 10, 20 and above. sideMode 0 with gameState 1, or sideMode 1 with gameState 2, picks the
     * positive even entries. Example: in sideMode 0, a side-1 win on the player's 8th stone gives
     * index 2 and adds 25 to record.score.
     */
    public final void settleScore() {
        int tableIndex;
        if (this.sideMode == 0) {
            if (this.gameState == 1) {
                if (this.moveCount <= 5) {
                    tableIndex = 0;
                } else if (this.moveCount <= 10) {
                    tableIndex = 2;
                } else if (this.moveCount <= 20) {
                    tableIndex = 4;
                } else {
                    tableIndex = 6;
                }
            } else if (this.moveCount <= 5) {
                tableIndex = 1;
            } else if (this.moveCount <= 10) {
                tableIndex = 3;
            } else if (this.moveCount <= 20) {
                tableIndex = 5;
            } else {
                tableIndex = 7;
            }
        } else if (this.gameState == 1) {
            if (this.moveCount <= 5) {
                tableIndex = 1;
            } else if (this.moveCount <= 10) {
                tableIndex = 3;
            } else if (this.moveCount <= 20) {
                tableIndex = 5;
            } else {
                tableIndex = 7;
            }
        } else if (this.moveCount <= 5) {
            tableIndex = 0;
        } else if (this.moveCount <= 10) {
            tableIndex = 2;
        } else if (this.moveCount <= 20) {
            tableIndex = 4;
        } else {
            tableIndex = 6;
        }

        this.scoreDelta = scoreTable[tableIndex];
        this.engine.record.score += this.scoreDelta;
    }

    /**
     * Shows the draw banner for 20 frames. After that, reset (which sets finishState back to -1
     * and animFrame to 0) and phase 0 start a new game on the next draw.
     */
    private void drawDrawBanner(Graphics graphics) {
        if (this.finishState != -1) {
            if (this.animFrame < 20) {
                ++this.animFrame;
                graphics.drawImage(Assets.loadImage("banner"), 0, 185, 0);
                graphics.drawImage(Assets.loadImage("heju"), 91, 215, 0);
            } else {
                this.reset();
                this.phase = 0;
            }

        }
    }

    /**
     * Blacks out the screen and shows the question with a label in the bottom-left corner and one
     * in the bottom-right, sized from menuFont.
     */
    private void drawExitPrompt(Graphics graphics) {
        if (this.exitPending) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(16777215);
            graphics.setFont(Assets.menuFont);
            graphics.drawString("返回主菜单?", 120, 160, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("是", 0, 320 - Assets.menuFont.getHeight(), 0);
            graphics.drawString("否", 240 - Assets.menuFont.stringWidth("否"), 320 - Assets.menuFont.getHeight(), 0);
        }
    }

    /**
     * Sets resultShown and animates the banner for 30 frames; the winner image is row
     * 19*(gameState - 1) of whowin. After a forbidden move, frames 1 to 14 show js instead. From
     * then on the final screen is drawn every frame until handleInput restarts the game.
     */
    private void drawResultBanner(Graphics graphics) {
        if (this.gameState != 0) {
            this.resultShown = true;
            if (this.animFrame < 30) {
                ++this.animFrame;
                if (this.forbiddenMove && this.animFrame < 15) {
                    graphics.drawImage(Assets.loadImage("banner"), 0, 185, 0);
                    graphics.drawImage(Assets.loadImage("js"), 61, 210, 0);
                } else {
                    graphics.drawImage(Assets.loadImage("banner"), 0, 185, 0);
                    Assets.drawRegion(graphics, Assets.loadImage("whowin"), 0, 19 * (this.gameState - 1), 28, 19, 0, 61, 208);
                    Assets.drawRegion(graphics, Assets.loadImage("whowin"), 30, 0, 28, 19, 0, 91, 208);
                    Assets.drawRegion(graphics, Assets.loadImage("whowin"), 30, 19, 28, 19, 0, 151, 208);
                }
            } else {
                this.drawFinalScreen(graphics);
            }

        }
    }

    /**
     * Below record threshold 18, the level is drawn as two num digits. The first uses x offset
     * 19*8 at level 0 (9 - 0 - 1), 19*5 at level 3 and 0 at level 8 (8 % 8). The second moves from
     * 171 to 190 once the level reaches 9.
     */
    private void drawFinalScreen(Graphics graphics) {
        graphics.drawImage(Assets.loadImage("beijing02"), 0, 0, 0);
        graphics.drawImage(Assets.loadImage("gaoshi01"), 10, 56, 0);
        graphics.drawImage(Assets.loadImage("qd"), 102, 284, 0);
        if (this.engine.record.score < this.engine.record.thresholds[18]) {
            Assets.drawRegion(graphics, Assets.loadImage("num"), 19 * (this.engine.record.getLevel() / 8 == 0 ? 9 - this.engine.record.getLevel() - 1 : this.engine.record.getLevel() % 8), 0, 19, 11, 0, 120, 87);
            Assets.drawRegion(graphics, Assets.loadImage("num"), 171 + 19 * (this.engine.record.getLevel() / 9), 0, 19, 11, 0, 141, 87);
            // The absolute delta goes at y 128 when it is positive and at 151 otherwise; the 0
            // below goes at y 121 when the delta is negative and at 144 otherwise.
            GameEngine.drawNumber(graphics, Math.abs(this.scoreDelta), 95, this.scoreDelta > 0 ? 128 : 151);
            GameEngine.drawNumber(graphics, this.engine.record.score, 128, 188);
            GameEngine.drawNumber(graphics, 0, 95, this.scoreDelta < 0 ? 121 : 144);
        } else {
            graphics.drawImage(Assets.loadImage("qisheng"), 115, 92, 0);
            GameEngine.drawNumber(graphics, Math.abs(this.scoreDelta), 95, this.scoreDelta > 0 ? 128 : 151);
            GameEngine.drawNumber(graphics, 0, 95, this.scoreDelta < 0 ? 121 : 144);
            GameEngine.drawNumber(graphics, this.engine.record.score, 108, 188);
        }

    }

    // Places a black stone at (col, row) and classifies the resulting patterns in all eight directions.
    private int evaluateCell(int col, int row) {
        // For each of eight directions these hold the pattern outward from the cell: a run of
        // side-1 stones, then empty cells, a second run, more empty cells, and a third run.
        // Directions are 0 up, 1 up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left and
        // 7 up-left, so d and d + 4 are the two halves of one line.
        int[] stones = new int[8];
        int[] firstGap = new int[8];
        int[] secondStones = new int[8];
        int[] secondGap = new int[8];
        int[] thirdStones = new int[8];

        for(int i = 0; i < 8; ++i) {
            secondStones[i] = 0;
            firstGap[i] = 0;
            stones[i] = 0;
            thirdStones[i] = 0;
            secondGap[i] = 0;
        }

        // The stone is left in place. handleInput passes a cell that already holds side 1, and
        // evaluateDirection clears its own trial stone after this returns.
        this.cells[15 * row + col] = 1;

        int upRow = row - 1;
        // A side-2 stone or the board's edge ends a scan, and every later loop in the same
        // direction then stops at once because it tests the same cell.
        while(upRow >= 0 && this.cells[15 * upRow + col] == 1) {
            --upRow;
            ++stones[0];
        }

        while(upRow >= 0 && this.cells[15 * upRow + col] == 0) {
            --upRow;
            ++firstGap[0];
        }

        while(upRow >= 0 && this.cells[15 * upRow + col] == 1) {
            --upRow;
            ++secondStones[0];
        }

        while(upRow >= 0 && this.cells[15 * upRow + col] == 0) {
            --upRow;
            ++secondGap[0];
        }

        while(upRow >= 0 && this.cells[15 * upRow + col] == 1) {
            --upRow;
            ++thirdStones[0];
        }

        int neCol = col + 1;
        int neRow = row - 1;
        while(neCol < 15 && neRow >= 0 && this.cells[15 * neRow + neCol] == 1) {
            ++neCol;
            --neRow;
            ++stones[1];
        }

        while(neCol < 15 && neRow >= 0 && this.cells[15 * neRow + neCol] == 0) {
            ++neCol;
            --neRow;
            ++firstGap[1];
        }

        while(neCol < 15 && neRow >= 0 && this.cells[15 * neRow + neCol] == 1) {
            ++neCol;
            --neRow;
            ++secondStones[1];
        }

        while(neCol < 15 && neRow >= 0 && this.cells[15 * neRow + neCol] == 0) {
            ++neCol;
            --neRow;
            ++secondGap[1];
        }

        while(neCol < 15 && neRow >= 0 && this.cells[15 * neRow + neCol] == 1) {
            ++neCol;
            --neRow;
            ++thirdStones[1];
        }

        int rightCol = col + 1;
        while(rightCol < 15 && this.cells[15 * row + rightCol] == 1) {
            ++rightCol;
            ++stones[2];
        }

        while(rightCol < 15 && this.cells[15 * row + rightCol] == 0) {
            ++rightCol;
            ++firstGap[2];
        }

        while(rightCol < 15 && this.cells[15 * row + rightCol] == 1) {
            ++rightCol;
            ++secondStones[2];
        }

        while(rightCol < 15 && this.cells[15 * row + rightCol] == 0) {
            ++rightCol;
            ++secondGap[2];
        }

        while(rightCol < 15 && this.cells[15 * row + rightCol] == 1) {
            ++rightCol;
            ++thirdStones[2];
        }

        int seCol = col + 1;
        int seRow = row + 1;
        while(seCol < 15 && seRow < 15 && this.cells[15 * seRow + seCol] == 1) {
            ++seCol;
            ++seRow;
            ++stones[3];
        }

        while(seCol < 15 && seRow < 15 && this.cells[15 * seRow + seCol] == 0) {
            ++seCol;
            ++seRow;
            ++firstGap[3];
        }

        while(seCol < 15 && seRow < 15 && this.cells[15 * seRow + seCol] == 1) {
            ++seCol;
            ++seRow;
            ++secondStones[3];
        }

        while(seCol < 15 && seRow < 15 && this.cells[15 * seRow + seCol] == 0) {
            ++seCol;
            ++seRow;
            ++secondGap[3];
        }

        while(seCol < 15 && seRow < 15 && this.cells[15 * seRow + seCol] == 1) {
            ++seCol;
            ++seRow;
            ++thirdStones[3];
        }

        int downRow = row + 1;
        while(downRow < 15 && this.cells[15 * downRow + col] == 1) {
            ++downRow;
            ++stones[4];
        }

        while(downRow < 15 && this.cells[15 * downRow + col] == 0) {
            ++downRow;
            ++firstGap[4];
        }

        while(downRow < 15 && this.cells[15 * downRow + col] == 1) {
            ++downRow;
            ++secondStones[4];
        }

        while(downRow < 15 && this.cells[15 * downRow + col] == 0) {
            ++downRow;
            ++secondGap[4];
        }

        while(downRow < 15 && this.cells[15 * downRow + col] == 1) {
            ++downRow;
            ++thirdStones[4];
        }

        int swCol = col - 1;
        int swRow = row + 1;
        while(swCol >= 0 && swRow < 15 && this.cells[15 * swRow + swCol] == 1) {
            --swCol;
            ++swRow;
            ++stones[5];
        }

        while(swCol >= 0 && swRow < 15 && this.cells[15 * swRow + swCol] == 0) {
            --swCol;
            ++swRow;
            ++firstGap[5];
        }

        while(swCol >= 0 && swRow < 15 && this.cells[15 * swRow + swCol] == 1) {
            --swCol;
            ++swRow;
            ++secondStones[5];
        }

        while(swCol >= 0 && swRow < 15 && this.cells[15 * swRow + swCol] == 0) {
            --swCol;
            ++swRow;
            ++secondGap[5];
        }

        while(swCol >= 0 && swRow < 15 && this.cells[15 * swRow + swCol] == 1) {
            --swCol;
            ++swRow;
            ++thirdStones[5];
        }

        int leftCol = col - 1;
        while(leftCol >= 0 && this.cells[15 * row + leftCol] == 1) {
            --leftCol;
            ++stones[6];
        }

        while(leftCol >= 0 && this.cells[15 * row + leftCol] == 0) {
            --leftCol;
            ++firstGap[6];
        }

        while(leftCol >= 0 && this.cells[15 * row + leftCol] == 1) {
            --leftCol;
            ++secondStones[6];
        }

        while(leftCol >= 0 && this.cells[15 * row + leftCol] == 0) {
            --leftCol;
            ++secondGap[6];
        }

        while(leftCol >= 0 && this.cells[15 * row + leftCol] == 1) {
            --leftCol;
            ++thirdStones[6];
        }

        int nwCol = col - 1;
        int nwRow = row - 1;
        while(nwCol >= 0 && nwRow >= 0 && this.cells[15 * nwRow + nwCol] == 1) {
            --nwCol;
            --nwRow;
            ++stones[7];
        }

        while(nwCol >= 0 && nwRow >= 0 && this.cells[15 * nwRow + nwCol] == 0) {
            --nwCol;
            --nwRow;
            ++firstGap[7];
        }

        while(nwCol >= 0 && nwRow >= 0 && this.cells[15 * nwRow + nwCol] == 1) {
            --nwCol;
            --nwRow;
            ++secondStones[7];
        }

        while(nwCol >= 0 && nwRow >= 0 && this.cells[15 * nwRow + nwCol] == 0) {
            --nwCol;
            --nwRow;
            ++secondGap[7];
        }

        while(nwCol >= 0 && nwRow >= 0 && this.cells[15 * nwRow + nwCol] == 1) {
            --nwCol;
            --nwRow;
            ++thirdStones[7];
        }

        // A line of exactly five, counting the new stone, is accepted at once, before any long run
        // or double pattern is checked.
        int dir;
        for(dir = 0; dir < 4; ++dir) {
            if (stones[dir] + stones[dir + 4] == 4) {
                return NONE;
            }
        }

        int threes = 0;
        int fours = 0;

        for(dir = 0; dir < 4; ++dir) {
            // Five or more stones beside the new one means a run of six or more.
            if (stones[dir] + stones[dir + 4] >= 5) {
                return FIVE_IN_ROW;
            }

            // With the new stone the run has four. It counts as a four if an open end can take a
            // fifth stone that is not itself forbidden.
            if (stones[dir] + stones[dir + 4] == 3) {
                boolean found = false;
                if (firstGap[dir] > 0 && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    found = true;
                }

                if (firstGap[dir + 4] > 0 && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    found = true;
                }

                if (found) {
                    ++fours;
                }
            } else if (stones[dir] + stones[dir + 4] == 2) {
                // The shape XXX.X: three stones including the new one, one gap, then one more
                // stone, which makes a four.
                if (firstGap[dir] == 1 && secondStones[dir] == 1 && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    ++fours;
                }

                if (firstGap[dir + 4] == 1 && secondStones[dir + 4] == 1 && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    ++fours;
                }

                boolean found = false;
                // An open three needs room on both sides: at least three empty cells on one side,
                // or two with no stone after them, and on the other side at least two, or one with
                // no stone after it. The trial stone at the end of the run must also not be
                // forbidden.
                if ((firstGap[dir] > 2 || firstGap[dir] == 2 && secondStones[dir] == 0) && (firstGap[dir + 4] > 1 || firstGap[dir + 4] == 1 && secondStones[dir + 4] == 0) && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    found = true;
                }

                if ((firstGap[dir + 4] > 2 || firstGap[dir + 4] == 2 && secondStones[dir + 4] == 0) && (firstGap[dir] > 1 || firstGap[dir] == 1 && secondStones[dir] == 0) && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    found = true;
                }

                if (found) {
                    ++threes;
                }
            } else if (stones[dir] + stones[dir + 4] == 1) {
                // Two in a row, then one gap, then two more (XX.XX) is a four.
                if (firstGap[dir] == 1 && secondStones[dir] == 2 && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    ++fours;
                }

                if (firstGap[dir + 4] == 1 && secondStones[dir + 4] == 2 && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    ++fours;
                }

                // The split three XX.X, with no stone straight beyond its far end and room on the
                // opposite side.
                if (firstGap[dir] == 1 && secondStones[dir] == 1 && (secondGap[dir] > 1 || secondGap[dir] == 1 && thirdStones[dir] == 0) && (firstGap[dir + 4] > 1 || firstGap[dir + 4] == 1 && secondStones[dir + 4] == 0) && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    ++threes;
                }

                if (firstGap[dir + 4] == 1 && secondStones[dir + 4] == 1 && (secondGap[dir + 4] > 1 || secondGap[dir + 4] == 1 && thirdStones[dir + 4] == 0) && (firstGap[dir] > 1 || firstGap[dir] == 1 && secondStones[dir] == 0) && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    ++threes;
                }
            } else if (stones[dir] + stones[dir + 4] == 0) {
                // With the new stone alone on its side of the gap, X.XXX is a four, and X.XX with
                // room at both ends is a three.
                if (firstGap[dir] == 1 && secondStones[dir] == 3 && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    ++fours;
                }

                if (firstGap[dir + 4] == 1 && secondStones[dir + 4] == 3 && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    ++fours;
                }

                if (firstGap[dir] == 1 && secondStones[dir] == 2 && (secondGap[dir] > 1 || secondGap[dir] == 1 && thirdStones[dir] == 0) && (firstGap[dir + 4] > 1 || firstGap[dir + 4] == 1 && secondStones[dir + 4] == 0) && this.evaluateDirection(col, row, stones[dir], dir) == NONE) {
                    ++threes;
                }

                if (firstGap[dir + 4] == 1 && secondStones[dir + 4] == 2 && (secondGap[dir + 4] > 1 || secondGap[dir + 4] == 1 && thirdStones[dir + 4] == 0) && (firstGap[dir] > 1 || firstGap[dir] == 1 && secondStones[dir] == 0) && this.evaluateDirection(col, row, stones[dir + 4], dir + 4) == NONE) {
                    ++threes;
                }
            }
        }

        // Two or more fours, or else two or more threes, make the move forbidden; one four with
        // one three returns NONE.
        if (fours > 1) {
            return DOUBLE_FOUR;
        } else if (threes > 1) {
            return DOUBLE_THREE;
        } else {
            return NONE;
        }
    }

    // Tries a stone just past the run in the given direction and evaluates that cell.
    private int evaluateDirection(int col, int row, int distance, int direction) {
        // The target is the first cell past the run, distance + 1 steps away. Directions 4 to 7
        // reuse the axes of 0 to 3 with a negative step; for example, direction 6 (left) with a
        // run of 2 from column 7 gives -3 on axis 2, which is column 4.
        distance += 1;
        if (direction >= 4) {
            distance = -distance;
        }

        int targetCol;
        int targetRow;
        switch(direction % 4) {
            case 0:
                targetCol = col;
                targetRow = row - distance;
                break;
            case 1:
                targetCol = col + distance;
                targetRow = row - distance;
                break;
            case 2:
                targetCol = col + distance;
                targetRow = row;
                break;
            default:
                targetCol = col + distance;
                targetRow = row + distance;
        }

        // Callers only ask for a direction whose first gap is at least 1, so the target is on the
        // board and empty, and setting it back to 0 restores the board.
        this.cells[15 * targetRow + targetCol] = 1;
        int result = this.evaluateCell(targetCol, targetRow);
        this.cells[15 * targetRow + targetCol] = 0;
        return result;
    }

    public final void takeBack() {
        // Only applies in sideMode 1 with exactly one player stone and the player to move. It
        // switches to sideMode 0, adds a side-2 stone at pickAiMove's cell, and sets sidesSwapped
        // so the next restart returns to sideMode 1.
        if (this.sideMode == 1 && this.moveCount == 1 && this.turnFlag == 1) {
            this.sideMode = 0;
            this.cells[this.pickAiMove()] = 2;
            this.turnFlag = 0;
            this.sidesSwapped = 1;
        }

    }

    static {
        NONE = 0;
        DOUBLE_THREE = 1;
        DOUBLE_FOUR = 2;
        FIVE_IN_ROW = 3;
        scoreTable = new int[]{50, -30, 25, -20, 15, -10, 10, -5};
        // Six markers, matching the six indices that drawBoard draws one by one.
        targetCols = new int[6];
				targetRows = new int[6];
    }
}
