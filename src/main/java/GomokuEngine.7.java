import java.util.Random;

/**
 * Move search helpers for the 15x15 board. Cells hold 0 (empty), 1 or 2 (the
 * players); candidate moves are encoded as row * 100 + col.
 */
public class GomokuEngine {
    public static int moveCounter = 0;
    public static boolean threatFound;
    public static boolean busy;
    /**
     * Only the value 5 is tested here; at that depth, replies are also filtered through
     * hasWinningMove and hasDoubleThreat.
     */
    public static int depth;
    public static boolean searching = false;
    // cleared when a search starts, set when it finds an answer or there is nothing to answer
    public static boolean gameOver;
    /**
     * The loops index rows and columns 1 to 15, so boardSize must be at least 16. Row 0 is never
     * scanned, which is why candidates that decode to row 0 are skipped.
     */
    public static int[][] board = new int[GomokuEngine.boardSize][GomokuEngine.boardSize];
    public static int[][] neighborOffsets = {{-1, -1, 0, 1, 2, 1, 1, 0, -1}, {-1, -1, -1, 0, 2, 1, 1, 1, 0}};
    static Random random = new Random();
    static long startTime = 0L;

    // Appends each non-empty candidate that is not yet in moves and passes hasAdjacentStone.
    public static void addCandidates(short[] moves, int[] count, short[] candidates, int n, int player) {
        for (int k = 0; k < n; k++) {
            int cand = (int)candidates[k];
            // Example: 712 decodes to row 7, col 12; any value below 100 decodes to row 0.
            int row = cand / 100;
            int col = cand % 100;
            if (row == 0) continue; // skip invalid
            
            boolean isDuplicate = false;
            // Read afresh for each candidate, so repeats inside candidates are rejected as well as
            // entries already in moves.
            int currentCount = count[0];
            for (int j = 0; j < currentCount; j++) {
                int existingRow = (int)moves[j] / 100;
                int existingCol = (int)moves[j] % 100;
                if (existingRow == row && existingCol == col) {
                    isDuplicate = true;
                    break;
                }
            }
            
            if (!isDuplicate && hasAdjacentStone(row, col, player)) {
                // Deduplication keeps the list within the 225 board cells, the size every caller
                // allocates for moves.
                moves[currentCount] = (short)cand;
                count[0]++;
            }
        }
    }

    /**
     * Returns true when findImmediateWins holds for player and some reply from listThreatMoves,
     * played as the opponent, leaves every follow-up check for player false. gameOver is true on
     * that return and when findImmediateWins fails; it stays false when no reply qualifies.
     */
    public static boolean hasForcedWin(int player) {
        int opponent = player == 1 ? 2 : 1;
        gameOver = false;
        if (findImmediateWins(player, null, null)) {
            int[] countOut = new int[1];
            // 225 is 15 * 15, one slot per board cell.
            short[] moves = new short[225];
            listThreatMoves(player, countOut, moves);
            int n = countOut[0];
            for (int k = 0; k < n; ++k) {
                int cand = moves[k];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                // A reply where hasThreat holds for the opponent only has to stop three checks.
                // Any other reply must also stop the pattern, winning-move and defense checks.
                if (hasThreat(opponent, row, col)) {
                    // Trial stones go on the shared board and must be reset to 0 on every path,
                    // including early returns. Otherwise later searches see a stone that was never
                    // played.
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null)) {
                        gameOver = true;
                        board[row][col] = 0;
                        return true;
                    }
                    board[row][col] = 0;
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    gameOver = true;
                    board[row][col] = 0;
                    return true;
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return false;
    }

    /**
     * Precondition: the cell is empty, since it is reset to 0 afterwards. Returns true only when
     * hasThreat fails there, no pattern or winning move exists yet, and one appears once the
     * player's stone is placed.
     */
    public static boolean isDoubleThreat(int player, int row, int col) {
        if (hasThreat(player, row, col)) {
            return false;
        }
        if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
            return false;
        }
        boolean hasThreat = false;
        board[row][col] = player;
        if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
            hasThreat = true;
        }
        board[row][col] = 0;
        return hasThreat;
    }

    /**
     * Scans every stone of player for pattern moves seeded by collectCandidates3. A given countOut
     * is zeroed first, so it reads 0 on a false return.
     */
    public static boolean findWinningMoves(int player, int[] countOut, short[] moves, boolean strictFilter) {
        if (countOut != null) {
            countOut[0] = 0;
        }
        int[] lineCount = new int[1];
        short[] seedMoves = new short[225];
        int[] outCount = new int[1];
        short[] outMoves = new short[225];
        boolean found = false;
        if (collectCandidates3(player, lineCount, seedMoves)) {
            int n = lineCount[0];
            for (int row = 1; row <= 15; ++row) {
                for (int col = 1; col <= 15; ++col) {
                    if (board[row][col] != player) continue;
                    if (!findPatternMoves(player, row, col, seedMoves, n, outCount, outMoves, strictFilter)) continue;
                    // with no output arrays the caller only asks whether any move exists
                    if (moves == null && countOut == null) {
                        return true;
                    }
                    addUniqueMoves(moves, countOut, outMoves, outCount[0]);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Same precondition: row, col must be empty. Returns true only when findImmediateWins fails
     * now and succeeds after the player's stone is placed there.
     */
    public static boolean isWinningPlacement(int player, int row, int col) {
        if (findImmediateWins(player, null, null)) {
            return false;
        }
        boolean win = false;
        board[row][col] = player;
        if (findImmediateWins(player, null, null)) {
            win = true;
        }
        board[row][col] = 0;
        return win;
    }

    public static void filterMoves(int player, final int[] rowData, final int[] colData, final short[] threatMoves, int moveCount) {
        // A single candidate is returned as it is, without the strong-cell test. The result goes
        // to rowData[0] and colData[0].
        if (moveCount == 1) {
            rowData[0] = threatMoves[0] / 100;
            colData[0] = threatMoves[0] % 100;
            return;
        }
        short[] strongMoves = new short[225];
        int outIndex = 0;
        boolean hasStrong = false;
        for (int k = 0; k < moveCount; ++k) {
            int cand = threatMoves[k];
            int row = cand / 100;
            int col = cand % 100;
            if (!isStrongCell(player, row, col)) continue;
            strongMoves[outIndex++] = (short)cand;
            hasStrong = true;
        }
        // With no strong cell, or with moveCount 0, the choice falls back to the full list.
        if (!hasStrong) {
            chooseBestMove(player, rowData, colData, threatMoves, moveCount);
            return;
        }
        chooseBestMove(player, rowData, colData, strongMoves, outIndex);
    }

    // An empty cell is strong when a line pattern matches through it, either way round, in at least two directions.
    public static boolean isStrongCell(int player, int row, int col) {
        if (!(board[row][col] == 0)) {
            return false;
        }
        int strongDirs = 0;
        for (int dir = 0; dir < 4; ++dir) {
            boolean foundPattern = false;
            // The bounds 22 and 9 must match the dimensions of linePatterns.
            for (int p = 0; p < 22; ++p) {
                boolean isMatch = true;
                for (int i = 0; i < 9; ++i) {
                    if (linePatterns[p][i] == 0) {
                        // Pattern value 0 accepts the player's stone or an empty cell. Offsets i -
                        // 4 run from -4 to 4, so index 4 is the tested cell itself.
                        if (!(cellInDirection(row, dir, i - 4, col) == player || cellInDirection(row, dir, i - 4, col) == 0)) {
                            isMatch = false;
                            break;
                        }
                        continue;
                    }
                    // Value 1 needs the player's stone; any other nonzero value matches whatever
                    // is there.
                    if (!(linePatterns[p][i] == 1) || cellInDirection(row, dir, i - 4, col) == player) continue;
                    isMatch = false;
                    break;
                }
                if (isMatch) {
                    foundPattern = true;
                    break;
                }
                isMatch = true;
                // Same test with the offsets mirrored (4 - i), so a pattern matches when read
                // either way along the line.
                for (int i = 0; i < 9; ++i) {
                    if (linePatterns[p][i] == 0) {
                        if (!(cellInDirection(row, dir, 4 - i, col) == player || cellInDirection(row, dir, 4 - i, col) == 0)) {
                            isMatch = false;
                            break;
                        }
                        continue;
                    }
                    if (!(linePatterns[p][i] == 1) || cellInDirection(row, dir, 4 - i, col) == player) continue;
                    isMatch = false;
                    break;
                }
                if (!isMatch) continue;
                foundPattern = true;
                break;
            }
            // Each direction counts at most once, however many patterns match in it.
            if (!foundPattern) continue;
            ++strongDirs;
        }
        if (strongDirs >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Fills moves with opponent replies after which none of the player's follow-up checks succeed,
     * and returns true if there is any. The local threatFound hides the static field of that name,
     * which this method never changes. gameOver ends true when a reply is found or hasAttack
     * fails, and false otherwise.
     */
    public static boolean collectMoves2(int player, int[] countOut, short[] moves) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean threatFound = false;
        boolean anyMovePossible = false;
        gameOver = false;
        if (hasAttack(player)) {
            int[] countOut2 = new int[1];
            short[] moves2 = new short[225];
            generateMoves(player, countOut2, moves2);
            int n = countOut2[0];
            for (int k = 0; k < n; ++k) {
                int cand = moves2[k];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                if (hasThreat(opponent, row, col)) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasAttack(player)) {
                        // At depth 5 the reply is dropped if the player still has a winning move
                        // or a double threat.
                        if (depth == 5 && (hasWinningMove(player) || hasDoubleThreat(player))) {
                            board[row][col] = 0;
                            continue;
                        }
                        if (threatFound) {
                            moves[countOut[0]++] = (short)cand;
                            anyMovePossible = true;
                            gameOver = true;
                            board[row][col] = 0;
                            continue;
                        }
                        // The first blocking answer throws away any non-blocking answers gathered
                        // before it by resetting the count to 1. Later blocking answers are
                        // appended after it.
                        moves[0] = (short)cand;
                        countOut[0] = 1;
                        threatFound = true;
                        anyMovePossible = true;
                        gameOver = true;
                        board[row][col] = 0;
                        continue;
                    }
                    board[row][col] = 0;
                    continue;
                }
                // once a blocking answer exists, other answers are no longer collected
                if (threatFound) {
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    if (depth == 5 && (hasWinningMove(player) || hasDoubleThreat(player))) {
                        board[row][col] = 0;
                        continue;
                    }
                    moves[countOut[0]++] = (short)cand;
                    anyMovePossible = true;
                    gameOver = true;
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return anyMovePossible;
    }

    /**
     * Works like collectMoves2 but is seeded from findWinningMoves and collectThreatMoves, and
     * stops at three answers.
     */
    public static boolean collectDefenses(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundDefense = false;
        gameOver = false;
        boolean threatFound = false;
        if (findWinningMoves(player, null, null, strictFilter)) {
            int[] threatFlag = new int[1];
            short[] threatMoves = new short[225];
            collectThreatMoves(player, threatFlag, threatMoves, strictFilter);
            int n = threatFlag[0];
            for (int i = 0; i < n; ++i) {
                int cand = threatMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                if (hasThreat(opponent, row, col)) {
                    board[row][col] = opponent;
                    // Unlike the non-threat branch, this check passes strictFilter through.
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !hasAttack(player) && !findWinningMoves(player, null, null, strictFilter)) {
                        if (depth == 5 && (hasWinningMove(player) || hasDoubleThreat(player))) {
                            board[row][col] = 0;
                            continue;
                        }
                        if (threatFound) {
                            moves[countOut[0]++] = (short)cand;
                            foundDefense = true;
                            gameOver = true;
                            // Three answers are enough. The cell is reset and the remaining
                            // candidates are skipped.
                            if (countOut[0] == 3) {
                                board[row][col] = 0;
                                return true;
                            }
                            board[row][col] = 0;
                            continue;
                        }
                        moves[0] = (short)cand;
                        countOut[0] = 1;
                        threatFound = true;
                        foundDefense = true;
                        gameOver = true;
                    }
                    board[row][col] = 0;
                    continue;
                }
                if (threatFound) {
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    // At depth 5 a reply is dropped while hasWinningMove or hasDoubleThreat still
                    // holds for the player; otherwise both branches record it the same way.
                    if (depth == 5) {
                        if (hasWinningMove(player) || hasDoubleThreat(player)) {
                            board[row][col] = 0;
                            continue;
                        }
                        moves[countOut[0]++] = (short)cand;
                        foundDefense = true;
                        gameOver = true;
                        if (countOut[0] == 3) {
                            board[row][col] = 0;
                            return true;
                        }
                    } else {
                        moves[countOut[0]++] = (short)cand;
                        foundDefense = true;
                        gameOver = true;
                        if (countOut[0] == 3) {
                            board[row][col] = 0;
                            return true;
                        }
                    }
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return foundDefense;
    }

    /**
     * Collects the winning-move cells plus up to 8 line cells around each one. The neighbors array
     * is reused for every cell.
     */
    public static void collectThreatMoves(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        short[] neighbors = new short[8];
        short[] threatMoves = new short[225];
        int[] threatFlag = new int[1];
        findWinningMoves(player, threatFlag, threatMoves, strictFilter);
        int n = threatFlag[0];
        addCandidates(moves, countOut, threatMoves, threatFlag[0], player);
        for (int i = 0; i < n; ++i) {
            collectLineCells(threatMoves[i] / 100, threatMoves[i] % 100, player, neighbors);
            addCandidates(moves, countOut, neighbors, 8, player);
        }
    }

    /**
     * Keeps every reply from collectOpenMoves after which none of five checks succeeds for player.
     * There is no hasThreat branch and no cap on the count.
     */
    public static boolean collectExtensions(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundAny = false;
        gameOver = false;
        if (collectPatternMoves(player, null, null, strictFilter)) {
            int[] lineCount = new int[1];
            short[] lineMoves = new short[225];
            collectOpenMoves(player, lineCount, lineMoves, strictFilter);
            int n = lineCount[0];
            for (int i = 0; i < n; ++i) {
                int cand = lineMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
                    moves[countOut[0]++] = (short)cand;
                    foundAny = true;
                    gameOver = true;
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return foundAny;
    }

    public static void collectOpenMoves(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        short[] neighbors = new short[8];
        short[] lineMoves = new short[225];
        int[] lineCount = new int[1];
        collectPatternMoves(player, lineCount, lineMoves, strictFilter);
        int n = lineCount[0];
        addCandidates(moves, countOut, lineMoves, n, player);
        for (int i = 0; i < n; ++i) {
            collectLineCells(lineMoves[i] / 100, lineMoves[i] % 100, player, neighbors);
            addCandidates(moves, countOut, neighbors, 8, player);
        }
    }

    /**
     * Same as collectExtensions but seeded from findWinningMoves and collectThreatMoves.
     */
    public static boolean collectPressure(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundAny = false;
        gameOver = false;
        if (findWinningMoves(player, null, null, strictFilter)) {
            int[] threatFlag = new int[1];
            short[] threatMoves = new short[225];
            collectThreatMoves(player, threatFlag, threatMoves, strictFilter);
            int n = threatFlag[0];
            for (int i = 0; i < n; ++i) {
                int cand = threatMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
                    moves[countOut[0]++] = (short)cand;
                    foundAny = true;
                    gameOver = true;
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return foundAny;
    }

    /**
     * Same shape as collectDefenses but seeded from collectPatternMoves and collectOpenMoves; it
     * also stops at three answers.
     */
    public static boolean collectAttacks(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundAny = false;
        gameOver = false;
        boolean threatFound = false;
        if (collectPatternMoves(player, null, null, strictFilter)) {
            int[] lineCount = new int[1];
            short[] lineMoves = new short[225];
            collectOpenMoves(player, lineCount, lineMoves, strictFilter);
            int n = lineCount[0];
            for (int i = 0; i < n; ++i) {
                int cand = lineMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                if (hasThreat(opponent, row, col)) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !hasAttack(player) && !collectPatternMoves(player, null, null, strictFilter)) {
                        if (depth == 5 && (hasWinningMove(player) || hasDoubleThreat(player))) {
                            board[row][col] = 0;
                            continue;
                        }
                        if (threatFound) {
                            moves[countOut[0]++] = (short)cand;
                            foundAny = true;
                            gameOver = true;
                            if (countOut[0] == 3) {
                                board[row][col] = 0;
                                return true;
                            }
                            board[row][col] = 0;
                            continue;
                        }
                        moves[0] = (short)cand;
                        countOut[0] = 1;
                        threatFound = true;
                        foundAny = true;
                        gameOver = true;
                    }
                    board[row][col] = 0;
                    continue;
                }
                if (threatFound) {
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    if (depth == 5) {
                        if (hasWinningMove(player) || hasDoubleThreat(player)) {
                            board[row][col] = 0;
                            continue;
                        }
                        moves[countOut[0]++] = (short)cand;
                        foundAny = true;
                        gameOver = true;
                        if (countOut[0] == 3) {
                            board[row][col] = 0;
                            return true;
                        }
                    } else {
                        moves[countOut[0]++] = (short)cand;
                        foundAny = true;
                        gameOver = true;
                        if (countOut[0] == 3) {
                            board[row][col] = 0;
                            return true;
                        }
                    }
                }
                board[row][col] = 0;
            }
        } else {
            gameOver = true;
        }
        return foundAny;
    }
}
