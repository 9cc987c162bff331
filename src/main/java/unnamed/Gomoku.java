/*
 * Runs one game of five-in-a-row on a 15×15 board drawn on a 240×320 screen. reset must run first
 * because it allocates the arrays, and paint rebuilds an empty board whenever phase is 0. In
 * practice mode each black stone placed from the cursor is answered in the same call by a white
 * point from findBestMove; in two-player mode the cursor places both colours in turn. findBestMove
 * rates every empty point from all five-cell windows and also records any window of five like
 * stones in winLine, which checkGameOver reads to end the game. evaluateCell scans the eight rays
 * through a black stone to detect fours, calling evaluateLine to test each extension; draws,
 * resignation, undo, the pause menu and the exit prompt all work through shared fields that the
 * paint helpers read.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Gomoku {
    public GameEngine engine;
    public int boardSize;// 棋盘块数
    public int cellWidth;// 格宽
    public int cellHeight;
    /**
     * paint rebuilds the board when it sees 0, and the OK key places nothing while it is 2.
     */
    public int phase = 0;// 状态，0：待建，1：对弈，2：结束
    /**
     * In practice mode it is back at 0 when handleInput returns from a move; in two-player mode it
     * flips after each stone.
     */
    public int turn = 0;// 当前方，0：黑子，1：白子
    public int[] board;// 棋盘，0：无子，1：黑子，2：白子
    /**
     * Cells of the last one-colour five found by findBestMove, cleared only in buildChessboard.
     * winLine[1] is the second cell, whose index is at least 1, so a nonzero value means a five
     * was found.
     */
    private int[] winLine = new int[5];
    /**
     * Row 0 is the combined rating of each point that picks white's reply; rows 1 and 2 collect
     * only black and white windows holding two or more stones.
     */
    private int[][] scores;// 点评分
    /**
     * Per colour, the most same-colour stones in any one-colour window through a point, 0 to 4.
     */
    private int[][] counts;// 最大连子数
    public int[] directionOffsets = new int[4];// 方向偏移 0横 1竖 2左斜 3右斜
    public int boardX;// 棋盘左上角
    public int boardY;
    public int cursorX;// 贴图左上角
    public int cursorY;
    public int stoneFrame;// 棋子帧
    public int playMode = 2;
    public int startPlayer = 1;
    public int cursorCol;// 光标列
    public int cursorRow;
    public int lastMove;// 前步落子
    public int gameResult = 0;// 胜败状态，0：未分，1：胜利，2：失败
    public Random random = new Random();
    private int side;// 0：练习，1：双人
    /**
     * Values 1 to 4 pick the message image in drawDialog; checkGameOver sets 2 or 3 and a black
     * four sets 4. Being static, it is shared by every instance.
     */
    public static int dialogState = -1;// 对话状态
    public int dialogFrame = 1;// 状态帧
    public boolean showDialog = false;// 显示状态，F：不显示，T：显示
    /**
     * Cycles 1 to 6 on each confirmed result; above 3 drawBoard uses the other background pair.
     * Being static, it persists across instances.
     */
    public static int roundCount = 1;// 输赢盘数，6盘
    public int flashFrame = 1;// 闪烁帧
    public int bannerFrame = 1;// 横幅帧
    private static int noPattern = 0;// 无棋型
    private static int blockPattern = 2;// 阻四棋型
    private static int winPattern = 3;// 连五棋型
    public int menuSelection = -1;// 菜单项
    private boolean showExitMenu = false;
    public int lastHumanMove = -1;// 玩家前步
    public int lastAiMove = -1;
    /**
     * -1 means no draw is showing; it is set to 0 when the board fills, and drawRoundEnd then
     * counts endCounter to 20 paints before restarting.
     */
    private int endTimer = -1;// 倒计帧
    private int endCounter = 0;
    private int stoneCount = 0;// 已下棋子数
    /**
     * Set by each two-player stone and cleared by undoMove, so only one stone can be taken back
     * per move.
     */
    private boolean pendingMove = false;// 落子指示
    /**
     * Indexed by how many same-colour stones a five-cell window holds, 0 to 4; a fifth stone makes
     * a five, which goes to winLine instead of being weighted.
     */
    private int[] scoreWeights = { 1, 2, 4, 12, 24 };// 下子落点评分权重

    /**
     * side fixes the mode for this instance; reset is still required before painting because the
     * arrays are allocated there.
     */
    public Gomoku(GameEngine engine, int side) {
        this.engine = engine;
        this.side = side;
    }

    /**
     * Sets the layout values, clears the game flags and allocates fresh arrays, but leaves phase
     * alone; callers set phase to 0 so the next paint calls buildChessboard. It also restarts the
     * looping board music.
     */
    public final void reset() {// 棋盘配置
        int i[] = { 15, 14, 14, 22, 45 };// 块数，格宽，格高，敞左，敞上
        boardSize = i[0];
        cellWidth = i[1];
        cellHeight = i[2];
        boardX = i[3];
        boardY = i[4];

        gameResult = 0;
        pendingMove = false;
        showDialog = false;
        dialogState = -1;
        endTimer = -1;
        endCounter = 0;
        stoneCount = 0;
        lastHumanMove = -1;

        // A point's index is row * boardSize + col, both 0-based.
        board = new int[boardSize * boardSize];
        scores = new int[3][boardSize * boardSize];
        counts = new int[3][boardSize * boardSize];
        // With 15 columns the offsets are 1, 15, 14 and 16: right, down, down-left and down-right,
        // so a window starting at n only walks forward through the array.
        directionOffsets[0] = 1;// 横向偏1
        directionOffsets[1] = boardSize;
        directionOffsets[2] = boardSize - 1;
        directionOffsets[3] = boardSize + 1;
        engine.sound.play("/bgmusic2.mid", -1);
    }

    /**
     * Zeroes the board and scoring arrays, puts the cursor on the centre and starts play with
     * black to move.
     */
    private void buildChessboard() {
        try {
            for (int i = 0; i < boardSize * boardSize; i++) {
                board[i] = 0;// 棋盘清零
                scores[0][i] = 0;
                scores[1][i] = 0;
                scores[2][i] = 0;
                counts[0][i] = 0;
                counts[1][i] = 0;
                counts[2][i] = 0;
            }
            for (int i = 0; i < 5; i++) {
                winLine[i] = 0;
            }
            if (boardSize % 2 == 0) {// 光标居中
                cursorX = boardX + cellWidth * (boardSize / 2 - 1) - cellWidth / 2;
                cursorY = boardY + cellHeight * (boardSize / 2 - 1) - cellHeight / 2;
                cursorRow = cursorCol = boardSize / 2;
            } else {
                // For 15 this branch runs: the cursor starts at 1-based row and column 8, index
                // 112, drawn at x 22 + 98 - 7 = 113 and y 45 + 98 - 7 = 136.
                cursorX = boardX + cellWidth * (boardSize - 1) / 2 - cellWidth / 2;
                cursorY = boardY + cellHeight * (boardSize - 1) / 2 - cellHeight / 2;
                // cursorRow and cursorCol are 1-based; handleInput subtracts 1 from each to index
                // board.
                cursorRow = cursorCol = (boardSize + 1) / 2;
            }
            phase = 1;// 对弈
            turn = 0;

        } catch (Exception e) {
            System.out.println("buildChessboard Error:" + e);
        }
    }

    /**
     * mover is the side that just moved (0 black, 1 white). The five itself is detected earlier,
     * when findBestMove fills winLine.
     */
    private boolean checkGameOver(int mover) {// 检测连五.
        // The winner is taken from mover, not from the colour of the stones in winLine.
        if (winLine[1] != 0) {
            phase = 2;// 结束
            if (mover == 0) {// 黑方胜
                gameResult = 1;
                // A black win raises engine.enterCount to one past cpuState unless it is already
                // higher, then copies it into engine.record.
                if (engine.enterCount <= engine.cpuState) {
                    engine.enterCount = engine.cpuState + 1;// 增1房间
                }
                engine.record.enterCount = engine.enterCount;
                dialogState = 2;
            } else {
                gameResult = 2;
                dialogState = 3;
            }
            // While showDialog is set, drawBoard calls drawDialog on every paint.
            showDialog = true;
            engine.sound.play("/over.mid", 1);
            return true;
        }
        return false;
    }

    private void drawBoard(Graphics g) {
        // roundCount 4 to 6 use the first image pair; 1 to 3 use the simple pair plus an animated
        // strip chosen by flashFrame.
        if (roundCount > 3) {
            Assets.drawRegion(g, Assets.loadImage("qipan"), 0, 0, 240, 320, 0, 0, 0);// 棋盘底图
            Assets.drawRegion(g, Assets.loadImage("pipanbg"), 0, 0, 240, 320, 0, 0, 0);
        } else {// 简单图
            Assets.drawRegion(g, Assets.loadImage("qipan1"), 0, 0, 240, 320, 0, 0, 0);
            Assets.drawRegion(g, Assets.loadImage("pipanbg1"), 0, 0, 240, 320, 0, 0, 0);
            Assets.drawRegion(g, Assets.loadImage("flash"), flashFrame * 21, 0, 36, 21, 0, 175, 255);
        }
        // Column and row come from the literal 15. For a stone at column 3, row 2: k = 42 + 20 =
        // 62, l = 28 + 43 = 71, and the 13-pixel sprite is drawn 4 pixels up and left of that, at
        // (58, 67).
        for (int i = 0; i < board.length; i++) {// 显示棋子
            int k = i % 15 * cellWidth + 14 + boardX - 16;
            int l = i / 15 * cellHeight + 14 + boardY - 13 - 3;
            if (board[i] == 1) {// 黑子
                Assets.drawRegion(g, Assets.loadImage("qizi"), 0, 0, 13, 13, 0, (k + 1) - cellWidth * 2 / 5
                        , (l + 1) - cellHeight * 2 / 5);
            } else if (board[i] == 2) {// 白子
                Assets.drawRegion(g, Assets.loadImage("qizi"), 13, 0, 13, 13, 0, (k + 1) - cellWidth * 2 / 5
                        , (l + 1) - cellHeight * 2 / 5);
            }
        }
        Assets.drawRegion(g, Assets.loadImage("softmenu"), 0, 0, 27, 13, 0, 23, 300);
        Assets.drawRegion(g, Assets.loadImage("softmenu"), 0, 13, 27, 13, 0, 193, 300);
        if (showDialog) {
            drawDialog(g);
        }
    }

    /**
     * Blinks the message box: dialogFrame runs 1 to 15, and the box shows on frames 1 to 9 and is
     * hidden on 10 to 15. The portrait block for engine.cpuState is drawn on every call.
     */
    private void drawDialog(Graphics g) {
        // The wrap comes before the post-increment test, so the call after frame 15 starts again
        // at 1.
        if (dialogFrame > 15) {
            dialogFrame = 1;
        }
        if (dialogFrame++ < 10) {
            Assets.drawRegion(g, Assets.loadImage("dialog"), 0, 0, 156, 57, 0, 28, 18);
            switch (dialogState) {// 对应状态
            case 1:
                Assets.drawRegion(g, Assets.loadImage("three"), 0, 0, 102, 30, 0, 52, 27);
                break;
            case 2:
                Assets.drawRegion(g, Assets.loadImage("fail1"), 0, 0, 96, 29, 0, 52, 27);
                break;
            case 3:
                Assets.drawRegion(g, Assets.loadImage("fail2"), 0, 0, 97, 30, 0, 52, 27);
                break;
            case 4:
                Assets.drawRegion(g, Assets.loadImage("four"), 0, 0, 98, 30, 0, 52, 27);
                break;
            default:
                System.out.println("dialog state error~~~");
                break;
            }
        }
        // cpuState 1 to 6 picks a portrait and one 15-pixel-high row of the npc image; any other
        // value draws no portrait.
        switch (engine.cpuState) {
        case 1:
            Assets.drawRegion(g, Assets.loadImage("xs"), 0, 0, 59, 89, 0, 169, 6);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 59, 50, 15, 0, 185, 90);
            break;

        case 2:
            Assets.drawRegion(g, Assets.loadImage("fl"), 0, 0, 59, 89, 0, 169, 3);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 74, 50, 15, 0, 185, 90);
            break;

        case 3:
            Assets.drawRegion(g, Assets.loadImage("qww"), 0, 0, 59, 89, 0, 169, 3);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 30, 50, 15, 0, 182, 90);
            break;

        case 4:
            Assets.drawRegion(g, Assets.loadImage("yzz"), 0, 0, 59, 89, 0, 169, 3);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 45, 50, 15, 0, 182, 90);
            break;

        case 5:
            Assets.drawRegion(g, Assets.loadImage("tyzr"), 0, 0, 59, 89, 0, 169, 3);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 15, 50, 15, 0, 179, 90);
            break;

        case 6:
            Assets.drawRegion(g, Assets.loadImage("nhgy"), 0, 0, 59, 89, 0, 169, 3);
            Assets.drawRegion(g, Assets.loadImage("dialog1"), 0, 0, 58, 19, 0, 171, 88);
            Assets.drawRegion(g, Assets.loadImage("npc"), 0, 0, 50, 15, 0, 179, 90);
            break;
        default:
            System.out.println("CPU_STATE state error~~~");
            break;
        }
    }

    /**
     * Draw order sets the layering: board and stones, then the cursor sprite, pause menu, result
     * banner and draw banner, then the exit prompt, which fills the whole screen.
     */
    public final void paint(Graphics g) {
        if (phase == 0) {
            // Rebuilds lazily whenever a caller has set phase to 0, after reset or after a
            // confirmed result.
            buildChessboard();
        }
        Assets.drawRegion(g, Assets.loadImage("cd"), 0, 0, 32, 19, 0, 3, 295);
        drawBoard(g);// 棋盘.
        // stoneFrame selects one 15-pixel frame of the cursor strip.
        Assets.drawRegion(g, Assets.loadImage("g0"), stoneFrame * 15, 0, 15, 15, 0, cursorX, cursorY);
        drawPauseMenu(g);
        drawResult(g);
        drawRoundEnd(g);
        drawExitDialog(g);
    }

    /**
     * The black fill covers the whole 240×320 screen, so nothing painted earlier shows; the two
     * answers sit in the bottom-left and bottom-right corners.
     */
    private void drawExitDialog(Graphics g) {
        if (showExitMenu) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.setFont(Assets.menuFont);
            g.drawString("返回主菜单?", 120, 160, Graphics.TOP | Graphics.HCENTER);
            g.drawString("是", 0, 320 - Assets.menuFont.getHeight(), 0);
            g.drawString("否", 240 - Assets.menuFont.stringWidth("否"), 320 - Assets.menuFont
                    .getHeight(), 0);
        }
    }

    /**
     * -1 means closed; 0 to 2 move the highlight 25 pixels per item, so selection 2 puts it at y
     * 233 + 50 - 21 = 262.
     */
    private void drawPauseMenu(Graphics g) {
        if (menuSelection == -1) {
            return;// 空暂停
        }
        Assets.drawRegion(g, Assets.loadImage("pause"), 0, 0, 61, 106, 0, 6, 202);// MENU
        Assets.drawRegion(g, Assets.loadImage("pause"), 61, 0, 45, 23, 0, 14, (233 + 25 * menuSelection) + 10 - 10 - 15 - 6);// 悔棋/认输

        for (int i = 0; i < 2; i++) {// 继续/结束
            Assets.drawRegion(g, Assets.loadImage("pause"), 61, 23 + 49 * i, 45, 22, 0, 18, (233 + 23 * i) + 10 - 10 - 15 - 6);
        }

        Assets.drawRegion(g, Assets.loadImage("cd"), 0, 20, 32, 18, 0, 22, 261);
    }

    /**
     * In practice mode stoneCount rises once per move pair, so removing both stones decrements it
     * once. lastHumanMove then becomes -1, so only the latest pair can be taken back.
     */
    private void undoLastMove() {// 悔棋-练习
        if (lastHumanMove != -1 && lastAiMove != -1) {
            board[lastHumanMove] = 0;// 当前步还原空态
            board[lastAiMove] = 0;
            stoneCount--;
            lastHumanMove = -1;
        }
    }

    /**
     * Clears one stone and lowers stoneCount. Clearing pendingMove makes a second undo before the
     * next stone do nothing, because the caller also requires pendingMove.
     */
    private void undoMove(int point) {// 悔棋-对战
        if (point != -1 || pendingMove) {
            board[point] = 0;
            pendingMove = false;
            stoneCount--;
        }
    }

    /**
     * gameResult 1 or 2 selects the row 19 * (gameResult - 1) of the whowin image: y 0 for a win,
     * y 19 for a loss.
     */
    private void drawResult(Graphics g) {
        if (gameResult == 0) {
            return;
        }
        g.drawImage(Assets.loadImage("banner"), 0, 185, 0);
        Assets.drawRegion(g, Assets.loadImage("whowin"), 0, 19 * (gameResult - 1), 28, 19, 0, 61, 208);
        Assets.drawRegion(g, Assets.loadImage("whowin"), 30, 0, 28, 19, 0, 91, 208);// U
        Assets.drawRegion(g, Assets.loadImage("whowin"), 30, 19, 28, 19, 0, 151, 208);// WIN
        g.drawImage(Assets.loadImage("qd"), 103, 240, 0);
    }

    /**
     * Active while endTimer is not -1: shows the draw banner for 20 paints, then calls reset,
     * which sets endTimer back to -1, and sets phase 0 so the next paint builds an empty board.
     */
    private void drawRoundEnd(Graphics g) {
        if (endTimer == -1) {
            return;
        }
        if (endCounter < 20) {
            endCounter++;
            g.drawImage(Assets.loadImage("banner"), 0, 185, 0);
            g.drawImage(Assets.loadImage("heju"), 91, 215, 0);// 和局
        } else {// 终
            reset();
            phase = 0;
            return;
        }
    }

    /**
     * Reads keys in priority order and returns after the first state it handles: a finished
     * result, the pause key, the exit prompt, the open pause menu, then placing and cursor moves.
     */
    public final void handleInput() {
        if (gameResult != 0) {// 结局。
            if (engine.isKeyPressed(8208)) {// 确定
                engine.setScreen(GameEngine.SCREEN_GOMOKU);
                // phase 0 makes the next paint rebuild the board.
                phase = 0;
                // Wraps the round count after 6: from 6 it becomes 7, which is replaced by 1.
                roundCount = ++roundCount > 6 ? 1 : roundCount;// 验证6盘胜负
                System.out.println("qipanCount:" + roundCount);
            }
            return;// 屏蔽其他
        }
        // Acts only when no menu is open; the exit prompt keeps menuSelection at 0, so the same
        // key there answers yes instead.
        if (engine.isKeyPressed(0x100000) && menuSelection == -1) {// 暂停
            menuSelection = 0;
            return;
        }
        if (showExitMenu) {
            if (engine.isKeyPressed(0x100000)) {// 返回
                showExitMenu = false;
                engine.sound.play("/bgmusic1.mid", -1);
                engine.setScreen(GameEngine.SCREEN_MENU);
                return;
            }
            if (engine.isKeyPressed(0x200000)) {// 否
                showExitMenu = false;
                menuSelection = 0;
                return;
            }
            return;
        }
        // Every branch returns, so no stone or cursor key is read while the menu is open.
        if (menuSelection != -1) {// 暂停上下键控制
            if (engine.isKeyPressed(0x100000)) {// 继续
                menuSelection = -1;
                return;
            }
            if (engine.isKeyPressed(2)) {// 下
                // Three items wrap: down from 2 gives (2 + 1 + 3) % 3 = 0, and up from 0 gives (0
                // - 1 + 3) % 3 = 2.
                menuSelection = (menuSelection + 1 + 3) % 3;
                return;
            }
            if (engine.isKeyPressed(1)) {// 上
                menuSelection = (menuSelection - 1 + 3) % 3;
                return;
            }
            if (engine.isKeyPressed(2105360)) {// 选定
                switch (menuSelection) {
                case 0:// 悔棋
                    if (side == 0) {
                        undoLastMove();
                    } else if (side == 1) {
                        // turn has already flipped after the last stone, so turn 0 means white
                        // moved last; that stone is lifted and white moves again.
                        if (turn == 0 && pendingMove) {// 白方回
                            undoMove(lastAiMove);
                            turn = 1;
                        } else if (turn == 1 && pendingMove) {// 黑方回
                            undoMove(lastHumanMove);
                            turn = 0;
                        }
                    }
                    menuSelection = -1;
                    return;
                case 1:// 认输对弈
                    // Practice mode restarts at once; two-player mode ends only once a stone is
                    // down, giving 1 when white is to move and 2 when black is.
                    if (side == 0) {
                        reset();
                        phase = 0;
                    } else if (stoneCount >= 1) {
                        gameResult = turn == 1 ? 1 : 2;
                    }
                    menuSelection = -1;
                    return;
                case 2:// 结束
                    // Keeping menuSelection at 0 stops the pause check above from catching that
                    // key while the prompt is up.
                    menuSelection = 0;
                    showExitMenu = true;
                    return;
                default:
                    return;
                }
            }
            return;
        }// ~菜单结束
        // This opens the prompt without returning, so the keys below are still read in the same
        // call.
        if (engine.isKeyPressed(0x200000)) {
            menuSelection = 0;
            showExitMenu = true;
        }
        if (engine.isKeyPressed(8208)) {// OK落子
            if (phase == 2) {// 已结束
                return;
            }
            // Practice mode: black's stone and white's reply are both placed in this one call.
            if (side == 0) {// 黑子落棋
                if (turn == 0) {
                    // Converts the 1-based cursor to an index; row 8, column 8 gives 15 * 7 + 7 =
                    // 112.
                    if (board[boardSize * (cursorRow - 1) + cursorCol - 1] != 0) {
                        return;
                    }
                    int point = boardSize * (cursorRow - 1) + cursorCol - 1;// 落点
                    board[point] = 1;// 黑
                    stoneCount++;
                    // Rates the black stone just placed: a four through it with an open end raises
                    // dialog state 4, noPattern hides the dialog, and winPattern leaves it as it
                    // was.
                    if (evaluateCell(cursorCol - 1, cursorRow - 1) == blockPattern) {
                        showDialog = true;// 人阻连冲四
                        dialogState = 4;
                    } else if (evaluateCell(cursorCol - 1, cursorRow - 1) == noPattern) {
                        showDialog = false;
                    }
                    // Besides choosing white's point, this pass fills winLine if black just made
                    // five, so it must run before checkGameOver(0).
                    int reply = findBestMove();// 下一步
                    // On a black five the call returns before white moves, leaving turn at 0.
                    if (checkGameOver(0)) {
                        return;
                    }
                    turn = 1;
                    if (board[reply] == 0) {// A full board leaves white no point.
                        board[reply] = 2;// 白棋
                    }
                    lastHumanMove = point;
                    lastAiMove = reply;
                    if (evaluateCell(cursorCol - 1, cursorRow - 1) == noPattern) {
                        showDialog = false;
                    }
                    // Rescoring with white's stone on the board is what records a white five for
                    // checkGameOver(1); the returned point is not used.
                    findBestMove();// 电阻连冲四
                    checkGameOver(1);
                    // Here stoneCount counts only black stones. With 225 points, the 113th black
                    // stone leaves 112 white ones and a full board, since white's reply then finds
                    // no empty point.
                    if (stoneCount == boardSize * boardSize / 2 + 1 && gameResult == 0) {
                        endTimer = 0;// 结束
                        engine.sound.play("/over.mid", 1);
                    }
                    // For example, reply 112 gives 113 % 15 = 8.
                    lastMove = (reply + 1) % boardSize;
                    turn = 0;
                }
            } else if (side == 1 && (turn == 0 || turn == 1)) {
                if (board[boardSize * (cursorRow - 1) + cursorCol - 1] != 0) {
                    return;
                }
                int point = boardSize * (cursorRow - 1) + cursorCol - 1;// 落点
                if (turn == 0) {
                    board[point] = 1;
                    lastHumanMove = point;
                } else if (turn == 1) {
                    lastAiMove = point;
                    board[point] = 2;
                }
                stoneCount++;
                pendingMove = true;
                // Run only to refresh winLine; checkGameOver then credits turn, the side that just
                // moved.
                findBestMove();
                if (checkGameOver(turn)) {
                    return;
                }
                // Here stoneCount counts both colours, so a draw comes when all 225 points are
                // filled.
                if (stoneCount == boardSize * boardSize && gameResult == 0) {// 和
                    endTimer = 0;// 终
                    engine.sound.play("/over.mid", 1);
                }
                // Flips 0 to 1 and 1 to 0.
                turn = ++turn % 2;
            }
        }
        // Only one arrow key is handled per call. The guards keep the 1-based column in 1 to 15:
        // at column 1 cursorX is 113 - 98 = 15, below boardX 22, and at column 15 it is 211, above
        // 22 + 14 * 13 = 204.
        if (engine.isKeyPressed(4100)) {// LEFT
            if (cursorX < boardX) {
                return;
            }
            cursorX -= cellWidth;
            cursorCol--;
        } else if (engine.isKeyPressed(16392)) {// RIGHT
            if (cursorX > boardX + cellWidth * (boardSize - 2)) {
                return;
            }
            cursorX += cellWidth;
            cursorCol++;
        } else if (engine.isKeyPressed(1025)) {// UP
            // The same limits apply vertically: row 1 puts cursorY at 38, below 45, and row 15 at
            // 234, above 227.
            if (cursorY < boardY) {
                return;
            }
            cursorY -= cellHeight;
            cursorRow--;
        } else if (engine.isKeyPressed(65538)) {// DOWN
            if (cursorY > boardY + cellHeight * (boardSize - 2)) {
                return;
            }
            cursorY += cellHeight;
            cursorRow++;
        }
    }

    /**
     * Slides every in-bounds five-cell window over the board. A window holding only black or only
     * white stones (an empty one counts as white) adds scoreWeights[count] to row 0 of each empty
     * cell in it, and adds the same to that colour's row once the window holds two or more stones.
     * Every window covering n starts at n or before it, so n's scores are complete after its own
     * windows; n therefore gets its bonus and is compared within the same pass.
     */
    private int findBestMove() {
        try {
            int best = 0;
            int tieCount = 0;
            int lineCount[] = new int[3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < boardSize * boardSize; j++) {
                    scores[i][j] = 0;
                    counts[i][j] = 0;
                }
            }
            for (int n = 0; n < boardSize * boardSize; n++) {
                for (int dir = 0; dir < 4; dir++) {// 4行走方向
                    // Skips windows that would leave the board or wrap into another row: from row
                    // 11 down only horizontal fits, from column 11 rightward only vertical and
                    // down-left fit, and from column 3 leftward down-left does not fit. n = 10
                    // (row 0, column 10) still takes the horizontal window 10 to 14.
                    if (n / boardSize >= boardSize - 4 && dir != 0) {// 目视下
                        continue;
                    }
                    if (n % boardSize >= boardSize - 4 && (dir != 1) && (dir != 2)) {// 右二斜
                        continue;
                    }
                    if (n % boardSize <= 3 && dir == 2) {// 左反斜
                        continue;
                    }
                    // Only the black and white counts are reset because only they are read; index
                    // 0 counts empty cells.
                    lineCount[1] = 0;
                    lineCount[2] = 0;
                    for (int step = 0; step < 5; step++) {// 相连的子数
                        lineCount[board[n + step * directionOffsets[dir]]]++;
                    }
                    // 五格内只有一方棋子时取该方，否则为0
                    int owner = lineCount[1] != 0 ? (lineCount[2] == 0 ? 1 : 0) : 2;
                    // A mixed window adds nothing. An empty window becomes owner 2 with count 0,
                    // so each of its cells gets 1 in row 0 only.
                    if (owner != 0) {
                        for (int step = 0; step < 5; step++) {// 5向量点兼斜综合双加权
                            // A window holding five of one colour records its cells in winLine
                            // instead of adding to the scores.
                            if (lineCount[owner] == 5) {
                                winLine[step] = n + step * directionOffsets[dir];
                                continue;
                            }
                            if (board[n + step * directionOffsets[dir]] != 0) {// 有子无空
                                continue;
                            }
                            int target = n + step * directionOffsets[dir];
                            scores[0][target] += scoreWeights[lineCount[owner]];// 高分点查权
                            if (lineCount[owner] >= 2) {
                                scores[owner][target] += scoreWeights[lineCount[owner]];
                            }
                            // Keeps the longest same-colour count seen for the point, 0 to 4.
                            if (lineCount[owner] > counts[owner][target]) {
                                counts[owner][target] = lineCount[owner];
                            }
                        }
                    }
                }
                // Runs for colours 1 and 2. A point rated at least 24 in a colour's row gets a
                // bonus of 2 * counts, plus 1 for white, times 225: a white four gives 9 * 225 =
                // 2025 and a black four 8 * 225 = 1800, so completing white's own four outranks
                // blocking black's.
                int colour = 1;
                do {
                    if (colour >= 3) {
                        break;
                    }
                    if (scores[colour][n] >= scoreWeights[4]) {// 高分加权
                        int bonus = 2 * counts[colour][n];
                        bonus = colour != 2 ? bonus : bonus + 1;
                        // Below 225 the bonus is added; otherwise the score is only raised to 225
                        // * bonus if lower, so a second colour's bonus does not stack on the
                        // first.
                        if (scores[0][n] < boardSize * boardSize) {
                            scores[0][n] += boardSize * boardSize * bonus;
                        } else if (scores[0][n] < boardSize * boardSize * bonus) {
                            scores[0][n] = boardSize * boardSize * bonus;
                        }
                    }
                    colour++;
                } while (true);
                if (board[n] != 0) {// A stone's point is never chosen, even when no point scores.
                    continue;
                }
                // A strictly higher score restarts the tie count.
                if (scores[0][n] > scores[0][best]) {
                    tieCount = 0;
                }
                if (scores[0][n] >= scores[0][best]) {
                    tieCount++;
                    // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to
                    // 999. The point wins when remainder * tieCount < 1000: the first tie always,
                    // the second about half the time, so tied points end up about equally likely.
                    int roll = ((random.nextInt() & Integer.MAX_VALUE) % 1000) * tieCount;
                    if (roll / 1000 < 1) {// 落格
                        best = n;
                    }
                }
            }
            return best;
        } catch (Exception e) {
            System.out.println("tk Error:" + e);
        }
        return 0;// 落0格
    }

    /**
     * Rates the point for black only. It sets the point to black and leaves it so, then scans
     * eight rays: 0 up, 1 up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left, 7 up-left,
     * so rays i and i + 4 are opposite. Along each ray it counts a black run a1, the empty cells
     * b1 after it, a second run a2, empties b2 and a third run a3, using the literal 15 as the row
     * length.
     */
    private int evaluateCell(int col, int row) {// 最多4连3型及以上哦
        int a1[] = new int[8];// 4向2侧8方向
        int b1[] = new int[8];
        int a2[] = new int[8];
        int b2[] = new int[8];
        int a3[] = new int[8];
        for (int i = 0; i < 8; i++) {
            a2[i] = 0;// 第二段连子
            b1[i] = 0;// 第一段空位
            a1[i] = 0;// 第一段连子
            a3[i] = 0;// 第三段连子
            b2[i] = 0;// 第二段空位
        }
        board[15 * row + col] = 1;
        int k = row - 1;// 上
        // Each scan stops at the board edge or at the first cell of another kind, so a white stone
        // ends a ray.
        for (; k >= 0 && board[15 * k + col] == 1; a1[0]++) {
            k--;
        }
        while (k >= 0 && board[15 * k + col] == 0) {
            k--;
            b1[0]++;
        }
        for (; k >= 0 && board[15 * k + col] == 1; a2[0]++) {
            k--;
        }
        while (k >= 0 && board[15 * k + col] == 0) {
            k--;
            b2[0]++;
        }
        for (; k >= 0 && board[15 * k + col] == 1; a3[0]++) {
            k--;
        }
        int l = col + 1;
        int i1 = row - 1;// 右上
        for (; l < 15 && i1 >= 0 && board[15 * i1 + l] == 1; a1[1]++) {
            l++;
            i1--;
        }
        for (; l < 15 && i1 >= 0 && board[15 * i1 + l] == 0; b1[1]++) {
            l++;
            i1--;
        }
        for (; l < 15 && i1 >= 0 && board[15 * i1 + l] == 1; a2[1]++) {
            l++;
            i1--;
        }
        for (; l < 15 && i1 >= 0 && board[15 * i1 + l] == 0; b2[1]++) {
            l++;
            i1--;
        }
        for (; l < 15 && i1 >= 0 && board[15 * i1 + l] == 1; a3[1]++) {
            l++;
            i1--;
        }
        int j1 = col + 1;// right
        for (; j1 < 15 && board[15 * row + j1] == 1; a1[2]++) {
            j1++;
        }
        while (j1 < 15 && board[15 * row + j1] == 0) {
            j1++;
            b1[2]++;
        }
        for (; j1 < 15 && board[15 * row + j1] == 1; a2[2]++) {
            j1++;
        }
        while (j1 < 15 && board[15 * row + j1] == 0) {
            j1++;
            b2[2]++;
        }
        for (; j1 < 15 && board[15 * row + j1] == 1; a3[2]++) {
            j1++;
        }
        int k1 = col + 1;
        int i2 = row + 1;// 右下
        for (; k1 < 15 && i2 < 15 && board[15 * i2 + k1] == 1; a1[3]++) {
            k1++;
            i2++;
        }
        for (; k1 < 15 && i2 < 15 && board[15 * i2 + k1] == 0; b1[3]++) {
            k1++;
            i2++;
        }
        for (; k1 < 15 && i2 < 15 && board[15 * i2 + k1] == 1; a2[3]++) {
            k1++;
            i2++;
        }
        for (; k1 < 15 && i2 < 15 && board[15 * i2 + k1] == 0; b2[3]++) {
            k1++;
            i2++;
        }
        for (; k1 < 15 && i2 < 15 && board[15 * i2 + k1] == 1; a3[3]++) {
            k1++;
            i2++;
        }
        int l1 = row + 1;// 下
        for (; l1 < 15 && board[15 * l1 + col] == 1; a1[4]++) {
            l1++;
        }
        while (l1 < 15 && board[15 * l1 + col] == 0) {
            l1++;
            b1[4]++;
        }
        for (; l1 < 15 && board[15 * l1 + col] == 1; a2[4]++) {
            l1++;
        }
        while (l1 < 15 && board[15 * l1 + col] == 0) {
            l1++;
            b2[4]++;
        }
        for (; l1 < 15 && board[15 * l1 + col] == 1; a3[4]++) {
            l1++;
        }
        int i3 = col - 1;
        int j3 = row + 1;// 左下
        for (; i3 >= 0 && j3 < 15 && board[15 * j3 + i3] == 1; a1[5]++) {
            i3--;
            j3++;
        }
        for (; i3 >= 0 && j3 < 15 && board[15 * j3 + i3] == 0; b1[5]++) {
            i3--;
            j3++;
        }
        for (; i3 >= 0 && j3 < 15 && board[15 * j3 + i3] == 1; a2[5]++) {
            i3--;
            j3++;
        }
        for (; i3 >= 0 && j3 < 15 && board[15 * j3 + i3] == 0; b2[5]++) {
            i3--;
            j3++;
        }
        for (; i3 >= 0 && j3 < 15 && board[15 * j3 + i3] == 1; a3[5]++) {
            i3--;
            j3++;
        }
        int k3 = col - 1;// left
        for (; k3 >= 0 && board[15 * row + k3] == 1; a1[6]++) {
            k3--;
        }
        while (k3 >= 0 && board[15 * row + k3] == 0) {
            k3--;
            b1[6]++;
        }
        for (; k3 >= 0 && board[15 * row + k3] == 1; a2[6]++) {
            k3--;
        }
        while (k3 >= 0 && board[15 * row + k3] == 0) {
            k3--;
            b2[6]++;
        }
        for (; k3 >= 0 && board[15 * row + k3] == 1; a3[6]++) {
            k3--;
        }
        int l3 = col - 1;
        int i4 = row - 1;// 左上
        for (; l3 >= 0 && i4 >= 0 && board[15 * i4 + l3] == 1; a1[7]++) {
            l3--;
            i4--;
        }
        for (; l3 >= 0 && i4 >= 0 && board[15 * i4 + l3] == 0; b1[7]++) {
            l3--;
            i4--;
        }
        for (; l3 >= 0 && i4 >= 0 && board[15 * i4 + l3] == 1; a2[7]++) {
            l3--;
            i4--;
        }
        for (; l3 >= 0 && i4 >= 0 && board[15 * i4 + l3] == 0; b2[7]++) {
            l3--;
            i4--;
        }
        for (; l3 >= 0 && i4 >= 0 && board[15 * i4 + l3] == 1; a3[7]++) {
            l3--;
            i4--;
        }
        // Neither run includes the point itself, so a sum of 3 is a line of four through (col,
        // row), and a sum of 5 or more is a line of six or more.
        for (int l2 = 0; l2 < 4; l2++) {
            if (a1[l2] + a1[l2 + 4] >= 5) {
                return winPattern;// 连5
            }
            // Each end with at least one empty cell is tried through evaluateLine; b1 > 0 also
            // keeps the cell it fills on the board. With black at columns 5 to 8 and rating column
            // 8, column 9 empty: from column 9 the row sums to 4, which matches neither test, so
            // unless another line through column 9 qualifies, blockPattern is returned.
            if (a1[l2] + a1[l2 + 4] == 3) {
                boolean flag = false;
                if (b1[l2] > 0 && evaluateLine(col, row, a1[l2], l2) == noPattern) {// 无型
                    flag = true;
                }
                if (b1[l2 + 4] > 0 && evaluateLine(col, row, a1[l2 + 4], l2 + 4) == noPattern) {
                    flag = true;
                }
                if (flag) {
                    return blockPattern;// 阻冲4
                }
            }
        }

        return noPattern;
    }

    /**
     * Puts a temporary black stone one step past the run of the given length in direction, rates
     * it, and clears it again. Directions 4-7 negate the step.
     */
    private int evaluateLine(int col, int row, int distance, int direction) {
        int targetCol = 0;
        int targetRow = 0;
        // distance becomes the run length plus 1, the first cell past the run; a run of 2 toward
        // direction 6 from column 7 gives distance -3 and target column 4.
        distance++;
        if (direction >= 4) {
            distance = -distance;
        }
        // direction % 4 picks the axis and the sign of distance picks the side, matching
        // evaluateCell's ray numbering.
        switch (direction % 4) {
        default:
            break;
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

        case 3:
            targetCol = col + distance;
            targetRow = row + distance;
            break;
        }
        // The stone is cleared after rating so the board is left as before, since evaluateCell
        // itself would leave it set.
        board[15 * targetRow + targetCol] = 1;
        int result = evaluateCell(targetCol, targetRow);
        board[15 * targetRow + targetCol] = 0;
        return result;
    }
}
