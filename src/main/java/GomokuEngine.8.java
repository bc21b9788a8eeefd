import java.util.Random;

public class GomokuEngine {
    public static int moveCount = 0;
    public static boolean threatFound;
    public static boolean busy;
    public static int depth;
    public static boolean searching = false;
    public static boolean gameOver;
    /**
     * Sized 16 so that indices 1 to 15 are valid; row and column 0 are never used as cells.
     */
    public static int boardSize = 16;
    // Moves are encoded as row * 100 + column; rows and columns run from 1 to 15.
    public static int[][] board = new int[boardSize][boardSize];
    public static int[][] linePatterns2 = new int[][]{{-1, -1, 1, 1, 2, 1, 1, -1, -1}, {-1, -1, -1, 1, 2, 1, 1, 1, -1}, {-1, -1, -1, -1, 2, 1, 1, 1, 1}};
    public static int[][] blockPatterns2 = new int[][]{{-1, -1, 0, 1, 2, 1, 1, 0, -1}, {-1, -1, -1, 0, 2, 1, 1, 1, 0}};
    static Random random = new Random();
    static long seed = 0L;

    /**
     * Looks for opponent replies after which none of the player's follow-up checks succeed, with
     * the opponent stone tried on each cell. Returns at most three moves. The board is always
     * restored before returning, including on the early returns.
     */
    public static boolean collectWinningMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        // gameOver ends up true when this check fails or when at least one move is stored. A false
        // gameOver on return means the check held but no candidate qualified.
        if (hasWinningMove2(player)) {
            int[] candidateCount = new int[1];
            // 225 is one slot per playable cell (15 x 15), so no candidate list can overflow.
            short[] candidates = new short[225];
            buildCandidateList(player, candidateCount, candidates);
            int added = 0;
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                // For example, 812 gives row 8 and column 12.
                int row = move / 100;
                int col = move % 100;
                // A zero row marks an empty slot in the list, and such entries are skipped.
                if (row != 0) {
                    // Candidates passing hasThreat take priority. The first one stored restarts
                    // the list at index 0, which drops anything gathered by the other branch.
                    // After that, the other branch is closed off by added.
                    if (hasThreat(opponent, row, col)) {
                        board[row][col] = opponent;
                        // The nulls mean only the boolean result of each check is used here.
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasForcedWin(player)) {
                            // Depth 5 adds two more checks that must both fail before the move is
                            // kept.
                            if (depth != 5 || !hasWinningMove2(player) && !hasDoubleThreat(player)) {
                                if (added != 0) {
                                    moves[count[0]] = move;
                                    count[0] = count[0] + 1;
                                } else {
                                    count[0] = 1;
                                    moves[0] = move;
                                }

                                added = 1;
                                found = true;
                                gameOver = true;
                                // Three moves is the cap. The trial stone is cleared before
                                // returning so the shared board is left as it was found.
                                if (count[0] == 3) {
                                    board[row][col] = 0;
                                    return true;
                                }
                            }
                        }

                        board[row][col] = 0;
                    } else if (added == 0) {
                        board[row][col] = opponent;
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            // At depth 5 each qualifying move overwrites slot 0, so only the last
                            // one found is kept.
                            if (depth == 5) {
                                if (!hasWinningMove2(player) && !hasDoubleThreat(player)) {
                                    count[0] = 1;
                                    moves[0] = move;
                                    found = true;
                                    gameOver = true;
                                    if (count[0] == 3) {
                                        board[row][col] = 0;
                                        return true;
                                    }
                                }
                            } else {
                                moves[count[0]] = move;
                                count[0] = count[0] + 1;
                                found = true;
                                gameOver = true;
                                if (count[0] == 3) {
                                    board[row][col] = 0;
                                    return true;
                                }
                            }
                        }

                        board[row][col] = 0;
                    }
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * Unlike collectWinningMoves2, this has no cap and no priority rule. moves must hold as many
     * entries as collectCandidates can return.
     */
    public static boolean collectOpenMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (hasWinningMove2(player)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            collectCandidates(candidateCount, candidates);
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectThreatMoves(player, null, null)) {
                        moves[count[0]] = move;
                        count[0] = count[0] + 1;
                        found = true;
                        gameOver = true;
                    }

                    board[row][col] = 0;
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * Returns the first of the player's moves for which every reply from collectThreats still
     * leaves a follow-up check true. At most one move is stored, and count stays 0 if none
     * qualify.
     */
    public static boolean collectDefenseMoves2(int player, int[] count, short[] moves) {
        int opponent = player == 1 ? 2 : 1;
        count[0] = 0;
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectCandidates3(player, candidateCount, candidates);
        int total = candidateCount[0];

        for (int index = 0; index < total; ++index) {
            short move = candidates[index];
            int row = move / 100;
            int col = move % 100;
            if (row != 0) {
                board[row][col] = player;
                // stays 1 while no reply of the opponent takes away every threat
                int stillForcing = 1;
                short[] replies = new short[225];
                int[] replyCount = new int[1];
                collectThreats(player, replyCount, replies);
                int replyTotal = replyCount[0];

                for (int replyIndex = 0; replyIndex < replyTotal; ++replyIndex) {
                    short reply = replies[replyIndex];
                    int replyRow = reply / 100;
                    int replyCol = reply % 100;
                    if (replyRow != 0) {
                        // Checked before the opponent stone is placed, so there is nothing to undo
                        // on this break.
                        if (depth == 5 && canBlockAt(opponent, replyRow, replyCol)) {
                            stillForcing = 0;
                            break;
                        }

                        board[replyRow][replyCol] = opponent;
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            board[replyRow][replyCol] = 0;
                            stillForcing = 0;
                            break;
                        }

                        board[replyRow][replyCol] = 0;
                    }
                }

                // Cleared before the result is recorded, so both exits leave the board unchanged.
                board[row][col] = 0;
                if (stillForcing != 0) {
                    moves[count[0]] = move;
                    count[0] = count[0] + 1;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores the first candidate after which searchDefense for the opponent sets busy. At most one
     * move is returned.
     */
    public static boolean findSingleWinMove(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        int[] candidateCount = new int[1];
        short[] candidates = new short[225];
        collectOpenThreeMoves(player, candidateCount, candidates);
        int total = candidateCount[0];

        for (int index = 0; index < total; ++index) {
            short move = candidates[index];
            int row = move / 100;
            int col = move % 100;
            if (row != 0) {
                board[row][col] = player;
                // busy must be cleared before each call, because only searchDefense sets it and a
                // stale true would accept the wrong move.
                busy = false;
                searchDefense(opponent);
                if (busy) {
                    moves[count[0]] = move;
                    count[0] = count[0] + 1;
                    board[row][col] = 0;
                    return true;
                }

                board[row][col] = 0;
            }
        }

        return false;
    }

    /**
     * Same shape as collectWinningMoves2 with shorter check lists, but there is no cap of three.
     * The first hasThreat candidate that qualifies still restarts the list.
     */
    public static boolean collectFourMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (findImmediateWins(player, null, null)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            listThreatMoves(player, candidateCount, candidates);
            int added = 0;
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    if (hasThreat(opponent, row, col)) {
                        board[row][col] = opponent;
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null)) {
                            if (depth != 5 || !hasWinningMove2(player) && !hasDoubleThreat(player)) {
                                if (added != 0) {
                                    moves[count[0]] = move;
                                    count[0] = count[0] + 1;
                                } else {
                                    count[0] = 1;
                                    moves[0] = move;
                                }

                                added = 1;
                                found = true;
                                gameOver = true;
                            }
                        }

                        board[row][col] = 0;
                    } else if (added == 0) {
                        board[row][col] = opponent;
                        // Here the depth 5 checks are folded into one condition, so at every depth
                        // qualifying moves are appended.
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null) && (depth != 5 || !hasWinningMove2(player) && !hasDoubleThreat(player))) {
                            moves[count[0]] = move;
                            count[0] = count[0] + 1;
                            found = true;
                            gameOver = true;
                        }

                        board[row][col] = 0;
                    }
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * Keeps every candidate from listThreatMoves that leaves all three checks false once the
     * opponent holds it. There is no cap and no priority.
     */
    public static boolean collectSimpleMoves(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (findImmediateWins(player, null, null)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            listThreatMoves(player, candidateCount, candidates);
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null)) {
                        moves[count[0]] = move;
                        count[0] = count[0] + 1;
                        found = true;
                        gameOver = true;
                    }

                    board[row][col] = 0;
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * Only rows and columns 1 to 15 are counted; index 0 is never scanned.
     */
    static int countStones() {
        int stones = 0;

        for (int row = 1; row <= 15; ++row) {
            for (int col = 1; col <= 15; ++col) {
                if (board[row][col] != 0) {
                    ++stones;
                }
            }
        }

        return stones;
    }

    /**
     * Same rules as collectWinningMoves2: a cap of three, hasThreat priority and the depth 5
     * extras. The difference is that collectDefenseMoves is both the entry test and an extra check
     * on the first branch.
     */
    public static boolean collectThreatMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (collectDefenseMoves(player, null, null)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            buildThreatList(player, candidateCount, candidates);
            int added = 0;
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    if (hasThreat(opponent, row, col)) {
                        board[row][col] = opponent;
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasForcedWin(player) && !collectDefenseMoves(player, null, null)) {
                            if (depth != 5 || !hasWinningMove2(player) && !hasDoubleThreat(player)) {
                                if (added != 0) {
                                    moves[count[0]] = move;
                                    count[0] = count[0] + 1;
                                } else {
                                    count[0] = 1;
                                    moves[0] = move;
                                }

                                added = 1;
                                found = true;
                                gameOver = true;
                                if (count[0] == 3) {
                                    board[row][col] = 0;
                                    return true;
                                }
                            }
                        }

                        board[row][col] = 0;
                    } else if (added == 0) {
                        board[row][col] = opponent;
                        if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            if (depth == 5) {
                                if (!hasWinningMove2(player) && !hasDoubleThreat(player)) {
                                    moves[count[0]] = move;
                                    count[0] = count[0] + 1;
                                    found = true;
                                    gameOver = true;
                                    if (count[0] == 3) {
                                        board[row][col] = 0;
                                        return true;
                                    }
                                }
                            } else {
                                moves[count[0]] = move;
                                count[0] = count[0] + 1;
                                found = true;
                                gameOver = true;
                                if (count[0] == 3) {
                                    board[row][col] = 0;
                                    return true;
                                }
                            }
                        }

                        board[row][col] = 0;
                    }
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * The threats themselves go in first, then the eight line cells around each. addCandidates
     * receives the running count, so each batch adds on after the last.
     */
    public static void buildThreatList(int player, int[] count, short[] moves) {
        count[0] = 0;
        short[] lineCells = new short[8];
        short[] threats = new short[225];
        int[] threatCount = new int[1];
        collectDefenseMoves(player, threatCount, threats);
        addCandidates(moves, count, threats, threatCount[0], player);

        for (int index = 0; index < threatCount[0]; ++index) {
            short threat = threats[index];
            int row = threat / 100;
            int col = threat % 100;
            collectLineCells(row, col, player, lineCells);
            addCandidates(moves, count, lineCells, 8, player);
        }

    }

    /**
     * Uncapped; every candidate passing all four checks is appended.
     */
    public static boolean collectQuadMoves(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (collectDefenseMoves(player, null, null)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            buildThreatList(player, candidateCount, candidates);
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectDefenseMoves(player, null, null)) {
                        moves[count[0]] = move;
                        count[0] = count[0] + 1;
                        found = true;
                        gameOver = true;
                    }

                    board[row][col] = 0;
                }
            }
        } else {
            gameOver = true;
        }

        return found;
    }

    /**
     * Filters collectMoves by isStrongCell with no trial stones, so the board is never touched.
     */
    public static boolean collectCaptureMoves(int player, int[] count, short[] moves) {
        count[0] = 0;
        boolean found = false;
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectMoves(player, candidateCount, candidates);
        int total = candidateCount[0];

        for (int index = 0; index < total; ++index) {
            short move = candidates[index];
            int row = move / 100;
            int col = move % 100;
            if (row != 0 && isStrongCell(player, row, col)) {
                moves[count[0]] = move;
                count[0] = count[0] + 1;
                found = true;
            }
        }

        return found;
    }

    /**
     * Each remaining candidate is tried as the player's own stone. At depth below 5 the first hit
     * returns at once; at depth 5 and above all hits are collected.
     */
    public static boolean collectBlockingMoves(int player, int[] count, short[] moves) {
        count[0] = 0;
        boolean found = false;
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectRemainingCandidates(player, candidateCount, candidates);
        int total = candidateCount[0];

        for (int index = 0; index < total; ++index) {
            short move = candidates[index];
            int row = move / 100;
            int col = move % 100;
            // Cells where isWinningPlacement2 holds are skipped before any stone is placed.
            if (row != 0 && !isWinningPlacement2(player, row, col)) {
                board[row][col] = player;
                if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
                    moves[count[0]] = move;
                    count[0] = count[0] + 1;
                    found = true;
                    if (depth < 5) {
                        board[row][col] = 0;
                        return true;
                    }
                }

                board[row][col] = 0;
            }
        }

        return found;
    }

    /**
     * Every candidate from collectCandidates, minus those from collectCandidates3. Nothing is
     * removed when collectCandidates3 returns false.
     */
    public static void collectRemainingCandidates(int player, int[] count, short[] moves) {
        count[0] = 0;
        collectCandidates(count, moves);
        short[] excluded = new short[225];
        int[] excludedCount = new int[1];
        if (collectCandidates3(player, excludedCount, excluded)) {
            removeMovesIn(moves, count, excluded, excludedCount[0]);
        }

    }

    /**
     * The threats come first, then eight line cells for each threat. lineCells is reused across
     * threats, so each call to collectLineCells must fill all eight slots.
     */
    public static void buildCandidateList(int player, int[] count, short[] moves) {
        count[0] = 0;
        short[] lineCells = new short[8];
        short[] threats = new short[225];
        int[] threatCount = new int[1];
        collectThreatMoves(player, threatCount, threats);
        int total = threatCount[0];
        addCandidates(moves, count, threats, total, player);

        for (int index = 0; index < total; ++index) {
            short threat = threats[index];
            int row = threat / 100;
            int col = threat % 100;
            collectLineCells(row, col, player, lineCells);
            addCandidates(moves, count, lineCells, 8, player);
        }

    }

    /**
     * Strategies 1 to 5 each pick one chooser, always with the flag false. Any other value does
     * nothing.
     */
    public static void dispatchMove(int[] first, int[] second, int value, int strategy) {
        switch (strategy) {
            case 1:
                computeMoveV2(first, second, value, false);
                break;
            case 2:
                filterMovesAlt(first, second, value, false);
                break;
            case 3:
                chooseMoveDetailed(first, second, value, false);
                break;
            case 4:
                filterMoves(first, second, value, false);
                break;
            case 5:
                computeMove(first, second, value, false);
        }

    }

    public static void filterMoves(int[] first, int[] second, int value, boolean flag) {
        MoveFilter.filterMoves(first, second, value, flag);
    }

    public static void filterMovesAlt(int[] first, int[] second, int value, boolean flag) {
        MoveFilter.filterMovesAlt(first, second, value, flag);
    }

    protected static void log(String message) {
        logMessage(message, false);
    }

}
