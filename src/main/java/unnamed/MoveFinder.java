/*
 * Chooses and plays a move on a 15 by 15 board by matching five-cell templates along every column,
 * row and both diagonals. findBestMove tests each window against the ranked pattern table, keeps
 * the highest-ranked match, writes the stone into board.cells at index 15 * row + col and leaves
 * the chosen point in row and col. When a template picks the point it is also struck from the
 * static Gobang target lists; otherwise the first empty cell is taken.
 */
package unnamed;

public final class MoveFinder
{

    /**
     * Binds the finder to the board it reads and writes; row and col stay at -1 until a move is
     * found.
     */
    public MoveFinder(Gobang board)
    {
        // Pattern cells: 0 = must be empty, 1 = empty target cell,
        // 2 = stone of side 1, 3 = stone of side 2. Later patterns rank higher.
        patterns = new int[][]{
            {
                0, 0, 0, 1, 2
            }

            , {
                2, 1, 0, 0, 0
            }

            , {
                0, 0, 0, 1, 2
            }

            , {
                0, 2, 1, 0, 0
            }

            , {
                0, 0, 1, 2, 0
            }

            , {
                0, 0, 2, 1, 0
            }

            , {
                0, 0, 0, 1, 3
            }

            , {
                3, 1, 0, 0, 0
            }

            , {
                0, 0, 0, 1, 3
            }

            , {
                0, 3, 1, 0, 0
            }

            , {
                0, 0, 1, 3, 0
            }

            , {
                0, 0, 3, 1, 0
            }

            , {
                2, 2, 1, 0, 0
            }

            , {
                0, 0, 1, 2, 2
            }

            , {
                2, 1, 2, 0, 0
            }

            , {
                0, 0, 2, 1, 2
            }

            , {
                0, 2, 1, 2, 0
            }

            , {
                0, 2, 2, 1, 0
            }

            , {
                0, 1, 2, 2, 0
            }

            , {
                3, 3, 1, 0, 0
            }

            , {
                0, 0, 1, 3, 3
            }

            , {
                3, 1, 3, 0, 0
            }

            , {
                0, 0, 3, 1, 3
            }

            , {
                0, 3, 1, 3, 0
            }

            , {
                0, 3, 3, 1, 0
            }

            , {
                0, 1, 3, 3, 0
            }

            , {
                0, 1, 2, 2, 2
            }

            , {
                2, 2, 2, 1, 0
            }

            , {
                0, 2, 2, 2, 1
            }

            , {
                0, 2, 1, 2, 2
            }

            , {
                2, 2, 1, 2, 0
            }

            , {
                0, 1, 3, 3, 3
            }

            , {
                3, 3, 3, 1, 0
            }

            , {
                0, 3, 3, 3, 1
            }

            , {
                0, 3, 1, 3, 3
            }

            , {
                3, 3, 1, 3, 0
            }

            , {
                1, 2, 2, 2, 2
            }

            , {
                2, 1, 2, 2, 2
            }

            , {
                2, 2, 1, 2, 2
            }

            , {
                2, 2, 2, 1, 2
            }

            , {
                2, 2, 2, 2, 1
            }

            , {
                1, 3, 3, 3, 3
            }

            , {
                3, 1, 3, 3, 3
            }

            , {
                3, 3, 1, 3, 3
            }

            , {
                3, 3, 3, 1, 3
            }

            , {
                3, 3, 3, 3, 1
            }

        };
        row = -1;
        col = -1;
        this.board = board;
    }

    /**
     * Returns false only when no template matches and the board has no empty cell. Loops use i as
     * the column and j as the row; for each start cell, templates are tried from the highest index
     * down, and the k loop stops at the first one that matches in any of the four directions with
     * a rank above best. Because best rises only on a strictly higher rank, ties keep the earliest
     * match in scan order, which runs column by column.
     */
    public final boolean findBestMove()
    {
        row = -1;
        col = -1;
        boolean found;
        // Rank of the best template matched so far; -1 lets the first match win.
        int best = -1;
        found = false;
        for(int i = 0; i < 15; i++)
        {
            for(int j = 0; j < 15; j++)
            {
                for(int k = patterns.length - 1; k >= 0; k--)
                {
                    // Vertical window: rows j to j + 4 in column i; the bound keeps all five cells
                    // on the board.
                    if(j + 4 < 15)
                    {
                        int targetCol = -1;
                        int targetRow = -1;
                        boolean matched = true;
                        for(int n = 0; n < 5; n++)
                        {
                            // Board value 0 fits template 0 or 1 (1 marks the target), value 1
                            // needs template 2 and value 2 needs template 3; any mismatch ends the
                            // window. Each template holds one 1, so a match always sets a target.
                            int cell = board.cells[15 * (j + n) + i];
                            if(cell == 0)
                            {
                                if(patterns[k][n] == 1)
                                {
                                    targetCol = i;
                                    targetRow = j + n;
                                } else
                                if(patterns[k][n] != 0)
                                {
                                    matched = false;
                                    break;
                                }
                            }
                            if(cell == 1 && patterns[k][n] != 2)
                            {
                                matched = false;
                                break;
                            }
                            if(cell == 2 && patterns[k][n] != 3)
                            {
                                matched = false;
                                break;
                            }
                        }

                        // Example: template 13 {0, 0, 1, 2, 2} matched down column 4 from row 2
                        // needs rows 2 to 4 empty and rows 5 and 6 holding value 1; it records row
                        // 4, col 4. The break leaves the k loop, so lower ranks and the remaining
                        // directions at this start cell are skipped.
                        if(matched && k > best)
                        {
                            best = k;
                            row = targetRow;
                            col = targetCol;
                            break;
                        }
                    }
                    // Horizontal window: row j, columns i to i + 4.
                    if(i + 4 < 15)
                    {
                        int targetCol = -1;
                        int targetRow = -1;
                        boolean matched = true;
                        for(int n = 0; n < 5; n++)
                        {
                            int cell = board.cells[15 * j + i + n];
                            if(cell == 0)
                            {
                                if(patterns[k][n] == 1)
                                {
                                    targetCol = i + n;
                                    targetRow = j;
                                } else
                                if(patterns[k][n] != 0)
                                {
                                    matched = false;
                                    break;
                                }
                            }
                            if(cell == 1 && patterns[k][n] != 2)
                            {
                                matched = false;
                                break;
                            }
                            if(cell == 2 && patterns[k][n] != 3)
                            {
                                matched = false;
                                break;
                            }
                        }

                        if(matched && k > best)
                        {
                            best = k;
                            row = targetRow;
                            col = targetCol;
                            break;
                        }
                    }
                    // Rising diagonal: from row j up to row j - 4 while moving right to column i +
                    // 4, so both bounds are checked.
                    if(j - 4 >= 0 && i + 4 < 15)
                    {
                        int targetCol = -1;
                        int targetRow = -1;
                        boolean matched = true;
                        for(int n = 0; n < 5; n++)
                        {
                            int cell = board.cells[15 * (j - n) + (i + n)];
                            if(cell == 0)
                            {
                                if(patterns[k][n] == 1)
                                {
                                    targetCol = i + n;
                                    targetRow = j - n;
                                } else
                                if(patterns[k][n] != 0)
                                {
                                    matched = false;
                                    break;
                                }
                            }
                            if(cell == 1 && patterns[k][n] != 2)
                            {
                                matched = false;
                                break;
                            }
                            if(cell == 2 && patterns[k][n] != 3)
                            {
                                matched = false;
                                break;
                            }
                        }

                        if(matched && k > best)
                        {
                            best = k;
                            row = targetRow;
                            col = targetCol;
                            break;
                        }
                    }
                    // Falling diagonal: row and column both grow from (j, i) to (j + 4, i + 4).
                    if(j + 4 < 15 && i + 4 < 15)
                    {
                        int targetCol = -1;
                        int targetRow = -1;
                        boolean matched = true;
                        for(int n = 0; n < 5; n++)
                        {
                            int cell = board.cells[15 * (j + n) + (i + n)];
                            if(cell == 0)
                            {
                                if(patterns[k][n] == 1)
                                {
                                    targetCol = i + n;
                                    targetRow = j + n;
                                } else
                                if(patterns[k][n] != 0)
                                {
                                    matched = false;
                                    break;
                                }
                            }
                            if(cell == 1 && patterns[k][n] != 2)
                            {
                                matched = false;
                                break;
                            }
                            if(cell == 2 && patterns[k][n] != 3)
                            {
                                matched = false;
                                break;
                            }
                        }

                        if(matched && k > best)
                        {
                            best = k;
                            row = targetRow;
                            col = targetCol;
                            break;
                        }
                    }
                }

            }

        }

        // col is set only by a matched template, whose target is always an empty cell, so this
        // write never covers a stone.
        if(col != -1)
        {
            if(board.sideMode == 1)
                board.cells[15 * row + col] = 1;
            else
                board.cells[15 * row + col] = 2;
            // Scans the two static target arrays in parallel and overwrites the first entry equal
            // to the played point with -100 in both, a value outside the 0 to 14 board range; at
            // most one entry changes.
            int t = 0;
            do
            {
                if(t >= Gobang.targetCols.length)
                    break;
                if(col == Gobang.targetCols[t] && row == Gobang.targetRows[t])
                {
                    Gobang.targetCols[t] = -100;
                    Gobang.targetRows[t] = -100;
                    break;
                }
                t++;
            } while(true);
            found = true;
        } else
        {
            // No pattern matched: take the first empty cell
label0:
            for(int y = 0; y < 15; y++)
            {
                for(int x = 0; x < 15; x++)
                {
                    // Scans row by row, so the fallback point is the lowest-index empty cell; a
                    // full board leaves found false and row and col at -1.
                    if(board.cells[15 * y + x] != 0)
                        continue;
                    if(board.sideMode == 1)
                        board.cells[15 * y + x] = 1;
                    else
                        board.cells[15 * y + x] = 2;
                    col = x;
                    row = y;
                    found = true;
                    break label0;
                }

            }

        }
        return found;
    }

    public Gobang board;
    /**
     * Row of the last chosen move, or -1 when none; always read together with col.
     */
    public int row;
    public int col;
    /**
     * Templates in rank order, the index being the priority: single-stone shapes first, then twos,
     * threes, and last the four-stone lines where filling the one target completes five.
     */
    private int patterns[][];
}
