public class GomokuEngine {
    public static int moveCount = 0;
    public static boolean gameOver;
    public static int currentPlayer;
    public static boolean aiFirst;
    public static int boardSize = 16;
    /**
     * Both arrays are allocated once, when the class is initialised, using the value boardSize has
     * at that moment. Assigning boardSize later does not resize them.
     */
    public static int[][] attackScores = new int[GomokuEngine.boardSize][GomokuEngine.boardSize];
    public static int[][] board = new int[GomokuEngine.boardSize][GomokuEngine.boardSize];
    /**
     * These rows use the same nine-cell layout as the tables below: index 4 is the tested cell,
     * and the others are offsets -4 to 4 along one direction.
     */
    public static int[][] fivePatterns = {{-1, -1, 1, 1, 2, 1, 1, -1, -1}, {-1, -1, -1, 1, 2, 1, 1, 1, -1},
            {-1, -1, -1, -1, 2, 1, 1, 1, 1}};

    /**
     * Checks whether placing at the cell creates any of the threat shapes for the player.
     */
    public static boolean hasThreat(int player, int row, int col) {
        // Argument order differs between these checks: hasFourPattern takes the player first, and
        // the others take row and column first.
        if (!GomokuEngine.isTwoThreatPlacement(row, col, player)
                && !GomokuEngine.hasDoubleThreat(row, col, player)
                && !GomokuEngine.hasFourPattern(player, row, col)
                && !GomokuEngine.hasOpenThree(row, col, player)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the empty cell completes a threat shape for the player in at least two directions.
     */
    public static boolean hasDoubleThreat(int row, int col, int player) {
        // An occupied cell cannot take a stone, so it never counts as a threat.
        if (GomokuEngine.board[row][col] != 0) {
            return false;
        }
        // 0 = empty, 1 = player's stone, 2 = the checked cell, -1 = any
        int[][] patterns = {
                {0, 1, 1, 1, 2, -1, -1, -1, -1},
                {1, 0, 1, 1, 2, -1, -1, -1, -1},
                {1, 1, 0, 1, 2, -1, -1, -1, -1},
                {1, 1, 1, 0, 2, -1, -1, -1, -1},
                {-1, 1, 1, 1, 2, 0, -1, -1, -1},
                {-1, 0, 1, 1, 2, 1, -1, -1, -1},
                {-1, 1, 0, 1, 2, 1, -1, -1, -1},
                {-1, 1, 1, 0, 2, 1, -1, -1, -1},
                {-1, -1, 1, 1, 2, 0, 1, -1, -1},
                {-1, -1, 1, 1, 2, 1, 0, -1, -1},
                {0, 0, 1, 1, 2, 0, -1, -1, -1},
                {0, 1, 0, 1, 2, 0, -1, -1, -1},
                {0, 1, 1, 0, 2, 0, -1, -1, -1},
                {-1, 0, 1, 1, 2, 0, 0, -1, -1},
                {-1, 0, 0, 1, 2, 1, 0, -1, -1},
                {-1, 0, 1, 0, 2, 1, 0, -1, -1},
                {-1, -1, 0, 1, 2, 0, 1, 0, -1}
        };
        int count = 0;
        for (int d = 0; d < 4; ++d) {
            for (int p = 0; p < 17; ++p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    // Only codes 0 and 1 are checked. The 2 at index 4 and every -1 accept any
                    // cell.
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    ++count;
                    break;
                }
                // The mirrored pass reads offsets 4 - i, so each one-sided row also matches toward
                // the other end of the line.
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, 4 - i, col) == player) continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                ++count;
                break;
            }
        }
        // Each direction counts at most once because of the break after a match. Two matches must
        // therefore come from two different directions.
        return count >= 2;
    }

    /**
     * Returns true when placing at the empty cell makes a four for the player.
     */
    public static boolean hasFourPattern(int player, int row, int col) {
        if (GomokuEngine.board[row][col] != 0) {
            return false;
        }
        // Each row has three of the player's stones and one required empty cell within five cells
        // of the tested one. Placing here leaves four stones in a window of five.
        int[][] patterns = {
                {-1, -1, 0, 1, 2, 1, 1, -1, -1},
                {-1, -1, -1, 1, 2, 1, 1, 0, -1},
                {-1, -1, 1, 0, 2, 1, 1, -1, -1},
                {-1, -1, -1, 1, 2, 0, 1, 1, -1},
                {-1, -1, -1, 1, 2, 1, 0, 1, -1},
                {-1, -1, -1, 0, 2, 1, 1, 1, -1},
                {-1, -1, -1, -1, 2, 1, 1, 1, 0},
                {-1, -1, -1, -1, 2, 0, 1, 1, 1},
                {-1, -1, -1, -1, 2, 1, 0, 1, 1},
                {-1, -1, -1, -1, 2, 1, 1, 0, 1}
        };
        for (int d = 0; d < 4; ++d) {
            for (int p = 0; p < 10; ++p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    return true;
                }
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, 4 - i, col) == player) continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the candidate moves that form an open three for the player.
     */
    public static boolean collectOpenThreeMoves(int player, int[] counts, short[] buffer) {
        // counts[0] ends as the number of entries written to buffer, and buffer must have room for
        // every match.
        counts[0] = 0;
        boolean found = false;
        short[] moves = new short[225];
        int[] sizeHolder = new int[1];
        GomokuEngine.collectMoves(player, sizeHolder, moves);
        int size = sizeHolder[0];
        for (int i = 0; i < size; ++i) {
            short pos = moves[i];
            // Moves are encoded as row * 100 + col, so 507 is row 5, column 7. This holds only
            // while the column stays below 100.
            int row = pos / 100;
            int col = pos % 100;
            if (row == 0 || !GomokuEngine.hasOpenThree(row, col, player)) continue;
            buffer[counts[0]] = pos;
            int n = 0;
            counts[n] = counts[n] + 1;
            found = true;
        }
        return found;
    }

    /**
     * Returns true when placing at the empty cell forms an open three for the player.
     */
    public static boolean hasOpenThree(int row, int col, int player) {
        if (GomokuEngine.board[row][col] != 0) {
            return false;
        }
        // Each row has two of the player's stones with empty cells at both ends of the run.
        // Placing here makes three with room on both sides.
        int[][] patterns = {
                {0, 0, 1, 1, 2, 0, -1, -1, -1},
                {-1, 0, 1, 1, 2, 0, 0, -1, -1},
                {0, 1, 0, 1, 2, 0, -1, -1, -1},
                {0, 1, 1, 0, 2, 0, -1, -1, -1},
                {-1, 0, 1, 0, 2, 1, 0, -1, -1},
                {-1, 0, 0, 1, 2, 1, 0, -1, -1}
        };
        for (int d = 0; d < 4; ++d) {
            for (int p = 0; p < 6; ++p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    return true;
                }
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || GomokuEngine.cellInDirection(row, d, 4 - i, col) == player) continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of the given moves with the highest accumulated score, switching the scoring
     * player after each round.
     */
    public static void chooseBestMove(int player, int[] bestRow, int[] bestCol, short[] moves, int moveTotal,
                                      boolean raiseThreshold, int rounds) {
        // A single candidate is returned without scoring, and attackScores keeps its previous
        // contents.
        if (moveTotal == 1) {
            short move = moves[0];
            bestRow[0] = move / 100;
            bestCol[0] = move % 100;
            return;
        }
        short[] bestMoves = new short[225];
        int nTarget = 0;
        int bestScore = 0;
        GomokuEngine.clearScores();
        // attackScores is cleared once and then accumulates across rounds while the scoring side
        // alternates. From round 2 on, a cell's total also includes its value for the other
        // player.
        for (int i = 1; i <= rounds; ++i) {
            for (int j = 0; j < moveTotal; ++j) {
                short move = moves[j];
                GomokuEngine.scoreCell(move / 100, move % 100, player);
            }
            for (int j = 0; j < moveTotal; ++j) {
                short move = moves[j];
                int row = move / 100;
                int col = move % 100;
                if (GomokuEngine.attackScores[row][col] > bestScore) {
                    bestMoves[0] = move;
                    nTarget = 1;
                    bestScore = GomokuEngine.attackScores[row][col];
                    continue;
                }
                if (GomokuEngine.attackScores[row][col] != bestScore) continue;
                bestMoves[nTarget++] = move;
            }
            if (raiseThreshold) {
                // Later rounds must beat a raised bar to replace the list; for example, a best of
                // 40 becomes 90. A move that reaches the bar exactly is appended instead of
                // replacing the list.
                bestScore = bestScore * 2 + 10;
            }
            player = player == 1 ? 2 : 1;
        }
        // The list is never empty when at least one move is given. Every score starts at 0, and a
        // score equal to bestScore, including 0, is appended.
        short move = bestMoves[GomokuEngine.randomInRange(0, nTarget - 1)];
        bestRow[0] = move / 100;
        bestCol[0] = move % 100;
    }

    /**
     * Resets the score table.
     */
    private static void clearScores() {
        // Row length is fixed at 16 here instead of being read from boardSize.
        for (int clearRow = 0; clearRow < 16; ++clearRow) {
            attackScores[clearRow] = new int[16];
        }
    }

    /**
     * Adds to the cell's score the value of the best pattern matched in each direction.
     */
    public static void scoreCell(int row, int col, int player) {
        // The board holds 1 and 2 for the players, so the opponent is always the other of the two.
        int opponent = player == 1 ? 2 : 1;
        for (int d = 0; d < 4; ++d) {
            int bestPatternValue = 0;
            boolean foundPattern = false;
            // 0 = empty, 1 = player's stone, 3 = opponent's stone; later patterns are worth more
            for (int p = 37; !foundPattern && p >= 0; --p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    if (threatPatterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (threatPatterns[p][i] == 1) {
                        if (GomokuEngine.cellInDirection(row, d, i - 4, col) == player) continue;
                        match = false;
                        break;
                    }
                    if (threatPatterns[p][i] != 3 || GomokuEngine.cellInDirection(row, d, i - 4, col) == opponent)
                        continue;
                    match = false;
                    break;
                }
                if (match) {
                    foundPattern = true;
                    if (p != 0 && p != 1) {
                        if (p >= 2 && p <= 4) {
                            bestPatternValue = 10;
                        } else if (p == 5) {
                            bestPatternValue = 20;
                        } else if (p >= 6 && p <= 11) {
                            bestPatternValue = 40;
                        } else if (p >= 12 && p <= 16) {
                            bestPatternValue = 50;
                        } else if (p >= 17 && p <= 19) {
                            bestPatternValue = 80;
                        } else if (p >= 20 && p <= 22) {
                            bestPatternValue = 90;
                        } else if (p >= 23 && p <= 28) {
                            bestPatternValue = 100;
                        } else if (p >= 29 && p <= 32) {
                            bestPatternValue = 160;
                        } else if (p >= 33 && p <= 34) {
                            bestPatternValue = 320;
                        } else if (p >= 35 && p <= 37) {
                            bestPatternValue = 640;
                        }
                    } else {
                        bestPatternValue = 5;
                    }
                }
                // The same row is tried again mirrored, at offset 4 - i, so a one-sided shape also
                // matches toward the other end of the line.
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (threatPatterns[p][i] == 0) {
                        if (GomokuEngine.cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (threatPatterns[p][i] == 1) {
                        if (GomokuEngine.cellInDirection(row, d, 4 - i, col) == player) continue;
                        match = false;
                        break;
                    }
                    if (threatPatterns[p][i] != 3 || GomokuEngine.cellInDirection(row, d, 4 - i, col) == opponent)
                        continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                foundPattern = true;
                if (p == 0 || p == 1) {
                    // Both orientations of one index give the same tier, so a mirrored match only
                    // raises a value that the forward match left lower.
                    if (bestPatternValue >= 5) continue;
                    bestPatternValue = 5;
                    continue;
                }
                if (p >= 2 && p <= 4) {
                    if (bestPatternValue >= 10) continue;
                    bestPatternValue = 10;
                    continue;
                }
                if (p == 5) {
                    if (bestPatternValue >= 20) continue;
                    bestPatternValue = 20;
                    continue;
                }
                if (p >= 6 && p <= 11) {
                    if (bestPatternValue >= 40) continue;
                    bestPatternValue = 40;
                    continue;
                }
                if (p >= 12 && p <= 16) {
                    if (bestPatternValue >= 50) continue;
                    bestPatternValue = 50;
                    continue;
                }
                if (p >= 17 && p <= 19) {
                    if (bestPatternValue >= 80) continue;
                    bestPatternValue = 80;
                    continue;
                }
                if (p >= 20 && p <= 22) {
                    if (bestPatternValue >= 90) continue;
                    bestPatternValue = 90;
                    continue;
                }
                if (p >= 23 && p <= 28) {
                    if (bestPatternValue >= 100) continue;
                    bestPatternValue = 100;
                    continue;
                }
                if (p >= 29 && p <= 32) {
                    if (bestPatternValue >= 160) continue;
                    bestPatternValue = 160;
                    continue;
                }
                if (p >= 33 && p <= 34) {
                    if (bestPatternValue >= 320) continue;
                    bestPatternValue = 320;
                    continue;
                }
                if (p < 35 || p > 37 || bestPatternValue >= 640) continue;
                bestPatternValue = 640;
            }
            // Each of the four directions adds its own best value, so one call adds between 0 and
            // 4 × 640 = 2560. For example, a 160 match in one direction and a 10 match in another
            // add 170.
            GomokuEngine.attackScores[row][col] = GomokuEngine.attackScores[row][col] + bestPatternValue;
        }
    }

    /**
     * Collects the safe moves after which, given the opponent's reply, the player still has a threat.
     */
    public static boolean collectThreatMoves(int player, int[] counts, short[] buffer) {
        counts[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        boolean found = false;
        // When findSafeMoves reports nothing, counts[0] stays 0 and false is returned.
        if (GomokuEngine.findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                GomokuEngine.board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                GomokuEngine.findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                // The cell that findWinningMove reports for the player gets the opponent's stone.
                // It stands for the forced reply before the player's remaining threats are
                // checked.
                GomokuEngine.board[moveRow][moveCol] = opponent;
                // The checks run in order and stop at the first one that succeeds. Any one of them
                // is enough to record the move.
                if (GomokuEngine.findWinningMove(player, (int[]) null, (int[]) null) || GomokuEngine.collectCandidates2(player, (int[]) null, (short[]) null) || GomokuEngine.hasForcedWin(player) || GomokuEngine.collectPatternMoves(player, null, null, true) || GomokuEngine.findWinningMoves(player, null, null, true)) {
                    buffer[counts[0]] = pos;
                    int n = 0;
                    counts[n] = counts[n] + 1;
                    found = true;
                }
                // Both trial stones are removed, reply first, so the next candidate and the caller
                // see the board as it was. Every path out of the loop body must do the same.
                GomokuEngine.board[moveRow][moveCol] = 0;
                GomokuEngine.board[row][col] = 0;
            }
        }
        return found;
    }

    /**
     * Returns true if some safe move still leaves the player a threat after the opponent's reply.
     */
    public static boolean hasWinningMove2(int player) {
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        if (GomokuEngine.findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                GomokuEngine.board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                GomokuEngine.findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                GomokuEngine.board[moveRow][moveCol] = opponent;
                // This is the same test as in collectThreatMoves, but the first move that passes
                // ends the search. The trial stones are removed on both paths.
                if (!GomokuEngine.findWinningMove(player, (int[]) null, (int[]) null) && !GomokuEngine.collectCandidates2(player, (int[]) null, (short[]) null) && !GomokuEngine.hasForcedWin(player) && !GomokuEngine.collectPatternMoves(player, null, null, true) && !GomokuEngine.findWinningMoves(player, null, null, true)) {
                    GomokuEngine.board[moveRow][moveCol] = 0;
                    GomokuEngine.board[row][col] = 0;
                    continue;
                }
                GomokuEngine.board[moveRow][moveCol] = 0;
                GomokuEngine.board[row][col] = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a safe move after which, given the opponent's reply, the player can keep threatening.
     */
    public static boolean findForcingMove(int player, int[] counts, short[] buffer) {
        counts[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        if (GomokuEngine.findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                GomokuEngine.board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                GomokuEngine.findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                GomokuEngine.board[moveRow][moveCol] = opponent;
                // This goes one ply deeper than collectThreatMoves: after the forced reply,
                // another safe move must still leave a threat. hasWinningMove2 places and removes
                // its own trial stones on top of these two.
                if (GomokuEngine.hasWinningMove2(player)) {
                    // Only the first forcing move is recorded, so counts[0] is 1 on success and 0
                    // otherwise.
                    buffer[counts[0]] = pos;
                    int n = 0;
                    counts[n] = counts[n] + 1;
                    GomokuEngine.board[moveRow][moveCol] = 0;
                    GomokuEngine.board[row][col] = 0;
                    return true;
                }
                GomokuEngine.board[moveRow][moveCol] = 0;
                GomokuEngine.board[row][col] = 0;
            }
        }
        return false;
    }

}
