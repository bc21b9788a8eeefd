// Move selection, candidate collection and pattern matching on the board.
public class GomokuEngine {

    public static int moveCount = 0;
    public static boolean moveFound;
    // Guards the threat search in findSafeMoves against recursing into itself
    public static boolean inThreatSearch = false;
    public static boolean gameOver;
    public static int searchedDepth;
    public static boolean DEBUG_SEARCH = false;
    public static boolean aiMode;
    public static int boardSize = 16;
    public static int[][] attackScores = new int[GomokuEngine.boardSize][GomokuEngine.boardSize];
    /**
     * Cell values are 0 for empty and a role code otherwise. Every trial placement in this class
     * writes a role and resets the cell to 0 afterwards.
     */
    public static int[][] board = new int[GomokuEngine.boardSize][GomokuEngine.boardSize];

    // Keeps the moves that leave the opponent the fewest winning moves, then picks among them
    public static void selectMove(int role, int[] outRow, int[] outCol, short[] moves, int count) {
        if (count == 1) {
            // Moves are packed as row * 100 + col, so 1207 decodes to row 12, column 7. Columns
            // must stay below 100 for this to decode.
            outRow[0] = moves[0] / 0x64;
            outCol[0] = moves[0] % 0x64;
            return;
        }
        // 225 is the 15 x 15 cell count. No count from findWinningMoves can exceed it, since its
        // buffers hold 225 entries, so every scored move lands in the list.
        int bestScore = 225;
        int moveIndex = 0;
        short[] bestMove = new short[225];
        int opponent = role == 1 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            short move = moves[i];
            int row = move / 0x64;
            int col = move % 0x64;
            // This placement is only a trial and is undone below. It writes back 0, so the cell
            // must be empty beforehand.
            GomokuEngine.board[row][col] = role;
            int[] score = new int[1];
            findWinningMoves(opponent, score, new short[225]);
            // A strictly lower count restarts the tie list, and an equal count appends to it.
            // bestMove ends up holding every move that shares the minimum, in input order.
            if (score[0] < bestScore) {
                bestScore = score[0];
                moveIndex = 0;
                bestMove[moveIndex++] = move;
            } else if (score[0] == bestScore) {
                bestMove[moveIndex++] = moves[i];
            }
            GomokuEngine.board[row][col] = 0;
        }
        // With count 0 the loop never runs and an empty list is passed on.
        chooseBestMove(role, outRow, outCol, bestMove, moveIndex, role == 1, 2);
    }

    public static boolean findWinningMoves(int role, int[] outCount, short[] outMoves) {
        outCount[0] = 0;
        int[] candCount = new int[1];
        short[] candMoves = new short[225];
        boolean ok = false;
        if (collectCandidates3(role, candCount, candMoves)) {
            int tcount = candCount[0];
            for (int i = 0; i < tcount; ++i) {
                short move = candMoves[i];
                int row = move / 0x64;
                int col = move % 0x64;
                // isCaptureThreat is given the whole candidate list, not only the moves kept so
                // far.
                if (!isCaptureThreat(role, row, col, candMoves, tcount)) continue;
                outMoves[outCount[0]++] = move;
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Merges four candidate sources into outMoves through addUniqueMoves, in this order. The
     * scratch buffer and n are shared, so only the first n[0] entries of each result are read.
     * Returns false only when the merged list is empty.
     */
    public static boolean collectCandidates3(int role, int[] outCount, short[] outMoves) {
        outCount[0] = 0;
        short[] moves = new short[225];
        int[] n = new int[1];
        if (collectCandidates2(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        if (findImmediateWins(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        if (findSafeMoves(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        if (collectOpenThreeMoves(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        if (outCount[0] == 0) {
            return false;
        }
        return true;
    }

    /**
     * For each of the role's moves where hasFourPattern holds, plays it and asks findWinningMove
     * for a reply cell. The move is kept only if none of the six checks holds for the opponent at
     * that cell and, at the top level, isWinningSequence also fails there.
     */
    public static boolean findSafeMoves(int role, int[] outCount, short[] outMoves) {
        outCount[0] = 0;
        int opponent = role == 1 ? 2 : 1;
        boolean found = false;
        short[] moves = new short[225];
        int[] n = new int[1];
        collectMoves(role, n, moves);
        int count = n[0];
        for (int i = 0; i < count; ++i) {
            short move = moves[i];
            int row = move / 0x64;
            int col = move % 0x64;
            // Entries with row 0 are skipped, so a packed value under 100 never reaches the board.
            if (row == 0 || !hasFourPattern(role, row, col)) continue;
            GomokuEngine.board[row][col] = role;
            int[] safeRow = new int[1];
            int[] safeCol = new int[1];
            findWinningMove(role, safeRow, safeCol);
            int safeRowVal = safeRow[0];
            int safeColVal = safeCol[0];
            if (!isTwoThreatPlacement(safeRowVal, safeColVal, opponent) && !hasFourPattern(opponent, safeRowVal, safeColVal) && !hasDoubleThreat(safeRowVal, safeColVal, opponent) && !isDoubleThreat2(safeRowVal, safeColVal, opponent) && !isSafeMove(opponent, safeRowVal, safeColVal) && !isScoreImproved(safeRowVal, safeColVal, opponent)) {
                boolean isSafe = false;
                // A nested call finds the flag set and accepts the reply without searching. The
                // flag is cleared straight after, so the next move gets the full search again.
                if (!inThreatSearch) {
                    // isWinningSequence comes back here, so it is searched one level deep only
                    inThreatSearch = true;
                    if (!isWinningSequence(opponent, safeRowVal, safeColVal)) {
                        isSafe = true;
                    }
                    inThreatSearch = false;
                } else {
                    isSafe = true;
                }
                if (isSafe) {
                    found = true;
                    outMoves[outCount[0]++] = move;
                }
            }
            // The undo runs on every path that placed a stone above.
            GomokuEngine.board[row][col] = 0;
        }
        return found;
    }

    /**
     * Counts findImmediateWins for the role before and after a trial stone at (row, col). Returns
     * true only when the count grows, for example from 1 to 2. The cell must be empty, and it is
     * reset to 0.
     */
    public static boolean isScoreImproved(int row, int col, int role) {
        short[] moves = new short[225];
        int[] count = new int[1];
        findImmediateWins(role, count, moves);
        int oppScore1 = count[0];
        GomokuEngine.board[row][col] = role;
        moves = new short[225];
        count = new int[1];
        findImmediateWins(role, count, moves);
        GomokuEngine.board[row][col] = 0;
        return count[0] > oppScore1;
    }

    /**
     * Compares collectCandidates2 counts before and after a trial stone. Returns true when the
     * count grows to 3 or more, or grows to exactly 2 unless the special case below applies.
     * Growth to just 1 never counts.
     */
    public static boolean isDoubleThreat2(int row, int col, int role) {
        short[] moves = new short[225];
        short[] moves2 = new short[225];
        boolean isDouble = false;
        int[] count0 = new int[1];
        int[] count = new int[1];
        collectCandidates2(role, count0, moves2);
        GomokuEngine.board[row][col] = role;
        if (collectCandidates2(role, count, moves)) {
            if (count[0] > count0[0]) {
                if (count[0] > 2) {
                    isDouble = true;
                } else {
                    int row1;
                    if (count[0] == 2) {
                        isDouble = true;
                        short move1 = moves[0];
                        short move2 = moves[1];
                        int r1 = move1 / 0x64;
                        int c1 = move1 % 0x64;
                        int r2 = move2 / 0x64;
                        int c2 = move2 % 0x64;
                        // Both differences are taken as absolute values, so the 4-and-4 case
                        // covers both diagonals. For example, 305 and 709 give 4 and 4.
                        if ((row1 = r1 - r2) < 0) {
                            row1 = -row1;
                        }
                        int col1 = c1 - c2;
                        int col2 = col1 < 0 ? -col1 : col1;
                        // both moves sit at the two ends of one five-cell line
                        if (row1 == 0 && col2 == 4 || col2 == 0 && row1 == 4 || row1 == col2 && col2 == 4) {
                            isDouble = false;
                        }
                    }
                }
            }
        }
        GomokuEngine.board[row][col] = 0;
        return isDouble;
    }

    /**
     * Passing null for both outCount and outMoves makes this an existence test that returns at the
     * first hit. Pass both or neither, since a hit with only one of them writes through both.
     */
    public static boolean findImmediateWins(int role, int[] outCount, short[] outMoves) {
        if (outCount != null) {
            outCount[0] = 0;
        }
        boolean ok = false;
        short[] moves = new short[225];
        int[] n = new int[1];
        collectMoves(role, n, moves);
        int count = n[0];
        for (int i = 0; i < count; ++i) {
            short move = moves[i];
            int row = move / 0x64;
            int col = move % 0x64;
            if (row == 0 || !hasDoubleThreat(row, col, role)) continue;
            if (outMoves == null && outCount == null) {
                return true;
            }
            ok = true;
            outMoves[outCount[0]++] = move;
        }
        return ok;
    }

    /**
     * Filters moves in place and keeps their order. It drops row-0 entries and any move equal to
     * one in exclude, then writes the new length to outCount. The temp buffer holds 225, so count
     * must not exceed that.
     */
    public static void removeMovesIn(short[] moves, int[] outCount, short[] exclude, int excludeCount) {
        int count = outCount[0];
        short[] tmp = new short[225];
        int tidx = 0;
        for (int i = 0; i < count; ++i) {
            short move = moves[i];
            int row = move / 0x64;
            int col = move % 0x64;
            if (row == 0) continue;
            boolean keep = true;
            for (int j = 0; j < excludeCount; ++j) {
                short ex = exclude[j];
                int er = ex / 0x64;
                int ec = ex % 0x64;
                if (er != row || ec != col) continue;
                keep = false;
                break;
            }
            if (!keep) continue;
            tmp[tidx++] = move;
        }
        System.arraycopy(tmp, 0, moves, 0, tidx);
        outCount[0] = tidx;
    }

    /**
     * Returns true only when three things hold. There must be an open three at the cell and at
     * least one immediate win for the role on the current board. After a trial stone, none of
     * collectCandidates2's moves may appear among findImmediateWins' moves. An empty candidate
     * list also gives true.
     */
    public static boolean isSafeMove(int role, int row, int col) {
        if (!hasOpenThree(row, col, role)) {
            return false;
        }
        if (!findImmediateWins(role, null, null)) {
            return false;
        }
        GomokuEngine.board[row][col] = role;
        short[] moves = new short[225];
        int[] n = new int[1];
        collectCandidates2(role, n, moves);
        short[] exclude = new short[225];
        int[] ex = new int[1];
        findImmediateWins(role, ex, exclude);
        GomokuEngine.board[row][col] = 0;
        // count0 must be read before removeMovesIn overwrites n. Any dropped entry, including one
        // with row 0, makes the result false.
        int count0 = n[0];
        removeMovesIn(moves, n, exclude, ex[0]);
        if (count0 == n[0]) {
            return true;
        }
        return false;
    }

    /**
     * hasThreat must hold first. After that it is true if a pattern matches at the cell itself. It
     * is also true if any stone of the role in rows and columns 1 to 15 yields a pattern move
     * landing exactly on (row, col).
     */
    public static boolean isWinningSequence(int role, int row, int col) {
        if (!hasThreat(role, row, col)) {
            return false;
        }
        short[] moves = new short[225];
        int[] n = new int[1];
        collectCandidates3(role, n, moves);
        if (n[0] > 0) {
            if (hasPatternAt(role, row, col, moves, n[0], false)) {
                return true;
            }
            int count = n[0];
            short[] cand = new short[225];
            int[] n2 = new int[1];
            for (int i = 1; i <= 15; ++i) {
                for (int j = 1; j <= 15; ++j) {
                    if (GomokuEngine.board[i][j] != role || !findPatternMoves(role, i, j, moves, count, n2, cand, false)) continue;
                    int cc = n2[0];
                    for (int c = 0; c < cc; ++c) {
                        short r = cand[c];
                        if (r / 0x64 != row || r % 0x64 != col) continue;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries each of the 47 rows of extendedPatterns in four directions, with index 5 placed on
     * (row, col), first forward and then mirrored. Codes 0, 1, 3 and 4 need probeCell to return
     * that same value. Code 6 needs neither 1 nor 3, code 7 needs anything but 3, and other codes
     * match anything.
     */
    public static boolean findPatternMoves(int role, int row, int col, short[] moves, int count, int[] outCount, short[] outMoves, boolean safeOnly) {
        outCount[0] = 0;
        int[][] dirs = new int[][]{{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        for (int dIndex = 0; dIndex < 4; ++dIndex) {
            for (int rId = 0; rId < 47; ++rId) {
                boolean ok = true;
                for (int cellId = 0; cellId < 11; ++cellId) {
                    int cv = extendedPatterns[rId][cellId];
                    if (cv == 0) {
                        // cellId - 5 maps indexes 0 to 10 onto offsets -5 to 5 along the
                        // direction.
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 0) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 1) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 1) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 3) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 3) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 4) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 4) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 6) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) != 3) {
                            if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 1) {
                                ok = false;
                                break;
                            }
                            continue;
                        }
                        ok = false;
                        break;
                    }
                    if (cv != 7 || probeCell(role, row, col, dIndex, cellId - 5, moves, count) != 3) continue;
                    ok = false;
                    break;
                }
                // The first pattern that matches ends this direction, so each direction adds moves
                // from at most one pattern.
                if (ok) {
                    int pid = rId;
                    if (DEBUG_SEARCH) {
                        System.out.println(new StringBuffer().append("front:").append(pid).append(",").append(row).append(",").append(col).toString());
                    }
                    if (!safeOnly) {
                        for (int k = 0; k < 11; ++k) {
                            if (extendedPatterns[rId][k] != 1) continue;
                            // Cells coded 1 become moves. With (7,7), direction {1,-1} and k = 8,
                            // the offset is 3, giving cell (10,4) and move 1004.
                            outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 0x64 + col + (k - 5) * dirs[dIndex][1]);
                        }
                        break;
                    }
                    // With safeOnly, every cell coded 1 must pass hasFourPattern. Patterns from
                    // index 6 up tolerate one failing cell and lower ones tolerate none. A failure
                    // still ends the direction, and later patterns are not tried.
                    int t5 = 0;
                    boolean good = true;
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        if (!hasFourPattern(role, row + (k - 5) * dirs[dIndex][0], col + (k - 5) * dirs[dIndex][1])) {
                            if (rId >= 6) {
                                if (t5 >= 1) {
                                    good = false;
                                    break;
                                }
                                ++t5;
                                continue;
                            }
                            good = false;
                            break;
                        }
                    }
                    if (!good) break;
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 0x64 + col + (k - 5) * dirs[dIndex][1]);
                    }
                    break;
                }
                ok = true;
                for (int cellId = 0; cellId < 11; ++cellId) {
                    int cv = extendedPatterns[rId][cellId];
                    if (cv == 0) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 0) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 1) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 1) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 3) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 3) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 4) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 4) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 6) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) != 3) {
                            if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 1) {
                                ok = false;
                                break;
                            }
                            continue;
                        }
                        ok = false;
                        break;
                    }
                    if (cv != 7 || probeCell(role, row, col, dIndex, 5 - cellId, moves, count) != 3) continue;
                    ok = false;
                    break;
                }
                if (!ok) continue;
                int pid = rId;
                if (DEBUG_SEARCH) {
                    System.out.println(new StringBuffer().append("front:").append(pid).append(",").append(row).append(",").append(col).toString());
                }
                if (!safeOnly) {
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 0x64 + col + (k - 5) * dirs[dIndex][1]);
                    }
                    break;
                }
                boolean good = true;
                int t5 = 0;
                for (int k = 0; k < 11; ++k) {
                    if (extendedPatterns[rId][k] != 1) continue;
                    if (!hasFourPattern(role, row + (5 - k) * dirs[dIndex][0], col + (5 - k) * dirs[dIndex][1])) {
                        if (rId >= 6) {
                            if (t5 >= 1) {
                                good = false;
                                break;
                            }
                            ++t5;
                            continue;
                        }
                        good = false;
                        break;
                    }
                }
                if (!good) break;
                for (int k = 0; k < 11; ++k) {
                    if (extendedPatterns[rId][k] != 1) continue;
                    outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 0x64 + col + (k - 5) * dirs[dIndex][1]);
                }
                break;
            }
        }
        if (outCount[0] == 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same matching as findPatternMoves but only reports whether some pattern matches,
     * and here code 7 sets no condition. With safeOnly, the cell itself must pass hasFourPattern
     * first. A match that fails the check then moves on to the mirror and the next pattern,
     * instead of ending the direction.
     */
    public static boolean hasPatternAt(int role, int row, int col, short[] moves, int count, boolean safeOnly) {
        if (safeOnly && !hasFourPattern(role, row, col)) {
            return false;
        }
        int[][] dirs = new int[][]{{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        for (int dIndex = 0; dIndex < 4; ++dIndex) {
            for (int rId = 0; rId < 47; ++rId) {
                boolean ok = true;
                for (int cellId = 0; cellId < 11; ++cellId) {
                    int cv = extendedPatterns[rId][cellId];
                    if (cv == 0) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 0) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 1) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 1) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 3) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 3) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 4) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 4) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 6) {
                        if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) != 3) {
                            if (probeCell(role, row, col, dIndex, cellId - 5, moves, count) == 1) {
                                ok = false;
                                break;
                            }
                            continue;
                        }
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    int pid = rId;
                    if (DEBUG_SEARCH) {
                        System.out.println(new StringBuffer().append("front:").append(pid).append(",").append(row).append(",").append(col).toString());
                    }
                    if (!safeOnly) {
                        return true;
                    }
                    boolean good = true;
                    int t5 = 0;
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        if (!hasFourPattern(role, row + (k - 5) * dirs[dIndex][0], col + (k - 5) * dirs[dIndex][1])) {
                            if (rId >= 6) {
                                if (t5 >= 1) {
                                    good = false;
                                    break;
                                }
                                ++t5;
                                continue;
                            }
                            good = false;
                            break;
                        }
                    }
                    if (good) {
                        return true;
                    }
                }
                ok = true;
                for (int cellId = 0; cellId < 11; ++cellId) {
                    int cv = extendedPatterns[rId][cellId];
                    if (cv == 0) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 0) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 1) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 1) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 3) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 3) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 4) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 4) continue;
                        ok = false;
                        break;
                    }
                    if (cv == 6) {
                        if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) != 3) {
                            if (probeCell(role, row, col, dIndex, 5 - cellId, moves, count) == 1) {
                                ok = false;
                                break;
                            }
                            continue;
                        }
                        ok = false;
                        break;
                    }
                }
                if (!ok) continue;
                int pid = rId;
                if (DEBUG_SEARCH) {
                    System.out.println(new StringBuffer().append("front:").append(pid).append(",").append(row).append(",").append(col).toString());
                }
                if (!safeOnly) {
                    return true;
                }
                boolean good = true;
                int t5 = 0;
                for (int k = 0; k < 11; ++k) {
                    if (extendedPatterns[rId][k] != 1) continue;
                    if (!hasFourPattern(role, row + (5 - k) * dirs[dIndex][0], col + (5 - k) * dirs[dIndex][1])) {
                        if (rId >= 6) {
                            if (t5 >= 1) {
                                good = false;
                                break;
                            }
                            ++t5;
                            continue;
                        }
                        good = false;
                        break;
                    }
                }
                if (!good) continue;
                return true;
            }
        }
        return false;
    }

}
