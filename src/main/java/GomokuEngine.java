import java.util.Random;

/**
 * All board state and pattern tests are static, so there is one shared game. Methods that place or
 * lift stones temporarily put them back before returning.
 */
public class GomokuEngine
{
    public static int moveCount = 0;//动作计数

    public static boolean threatFound; //找到威胁
    public static boolean hasAlternative = false; //替代方案
    public static boolean lineFound = false; //找到连线
    public static boolean busy; //忙
    public static int  depth; //深度
    public static boolean searching = false; //搜索
    public static boolean gameOver; //游戏结束

    /**
     * Playable cells use indices 1..15 on both axes and index 0 stays unused. A move code x*100+y
     * therefore has x == 0 only when no move is stored.
     */
    public static int BSIZE = 16; //棋盘大小
    public static int[][] heuristic = new int[BSIZE][BSIZE];
    public static int[][] board = new int[BSIZE][BSIZE];

    /**
     * Each row spans nine cells of one line, with the tested cell at index 4 marked 2.
     * line5extendedpatterns puts that cell at index 5 of eleven.
     */
    public static int[][] line5patterns = {
            { -1, -1, 0, 1, 2, 0, 0, 0, -1 },
            { -1, 0, 0, 1, 2, 0, 0, -1, -1 },
            { 0, 0, 0, 1, 2, 0, -1, -1, -1 },
            { 0, 0, 1, 0, 2, 0, -1, -1, -1 },
            { -1, 0, 1, 0, 2, 0, 0, -1, -1 },
            { 0, 1, 0, 0, 2, 0, -1, -1, -1 },
            { 0, 1, 1, 1, 2, -1, -1, -1, -1 },
            { 1, 0, 1, 1, 2, -1, -1, -1, -1 },
            { 1, 1, 0, 1, 2, -1, -1, -1, -1 },
            { 1, 1, 1, 0, 2, -1, -1, -1, -1 },

            { -1, 1, 1, 1, 2, 0, -1, -1, -1 },
            { -1, 0, 1, 1, 2, 1, -1, -1, -1 },
            { -1, 1, 0, 1, 2, 1, -1, -1, -1 },
            { -1, 1, 1, 0, 2, 1, -1, -1, -1 },

            { -1, -1, 1, 1, 2, 0, 1, -1, -1 },
            { -1, -1, 1, 1, 2, 1, 0, -1, -1 },
            { -1, 0, 1, 1, 2, 0, 0, -1, -1 },
            { 0, 1, 0, 1, 2, 0, -1, -1, -1 },
            { 0, 1, 1, 0, 2, 0, -1, -1, -1 },
            { 0, 0, 1, 1, 2, 0, -1, -1, -1 },

            { -1, -1, 0, 1, 2, 1, 0, 0, -1 },
            { -1, -1, 0, 1, 2, 0, 1, 0, -1 }
        };
    public static int[][] block5patterns = {
        { 0, 1, 1, 1, 2, -1, -1, -1, -1 },
        { 1, 0, 1, 1, 2, -1, -1, -1, -1 },
        { 1, 1, 0, 1, 2, -1, -1, -1, -1 },
        { 1, 1, 1, 0, 2, -1, -1, -1, -1 },
        { -1, 1, 1, 1, 2, 0, -1, -1, -1 },

        { -1, 0, 1, 1, 2, 1, -1, -1, -1 },
        { -1, 1, 0, 1, 2, 1, -1, -1, -1 },
        { -1, 1, 1, 0, 2, 1, -1, -1, -1 },
        { -1, -1, 1, 1, 2, 0, 1, -1, -1 },
        { -1, -1, 1, 1, 2, 1, 0, -1, -1 },
        { 0, 0, 1, 1, 2, 0, -1, -1, -1 },
        { 0, 1, 0, 1, 2, 0, -1, -1, -1 },
        { 0, 1, 1, 0, 2, 0, -1, -1, -1 },

        { -1, 0, 1, 1, 2, 0, 0, -1, -1 },
        { -1, 0, 0, 1, 2, 1, 0, -1, -1 },
        { -1, 0, 1, 0, 2, 1, 0, -1, -1 },
        { -1, -1, 0, 1, 2, 0, 1, 0, -1 }
        };
    public static int[][] line5extendedpatterns = {
        { -1, 0, 0, 1, 1, 2, 0, -1, -1, -1, -1 },
        { -1, -1, 0, 1, 1, 2, 0, 0, -1, -1, -1 },
        { -1, 0, 1, 0, 1, 2, 0, -1, -1, -1, -1 },
        { -1, 0, 1, 1, 0, 2, 0, -1, -1, -1, -1 },
        { -1, -1, 0, 1, 0, 2, 1, 0, -1, -1, -1 },

        { -1, -1, 0, 0, 1, 2, 1, 0, -1, -1, -1 },
        { -1, -1, 0, 1, 1, 2, 1, 0, -1, -1, -1 },
        { -1, -1, -1, -1, 0, 2, 1, 1, 1, 0, -1 },
        { -1, 6, 1, 0, 1, 2, 1, 0, -1, -1, -1 },
        { -1, -1, -1, -1, 6, 2, 0, 1, 1, 1, 0 },

        { -1, -1, 6, 1, 0, 2, 1, 1, 0, -1, -1 },
        { 6, 1, 0, 1, 1, 2, 0, -1, -1, -1, -1 },
        { -1, -1, -1, -1, 6, 2, 1, 1, 0, 1, 0 },
        { -1, -1, -1, 6, 1, 2, 1, 0, 1, 0, -1 },
        { -1, -1, 6, 1, 1, 2, 0, 1, 0, -1, -1 },

        { 6, 1, 1, 1, 0, 2, 0, -1, -1, -1, -1 },
        { -1, 6, 1, 1, 0, 2, 1, 6, -1, -1, -1 },
        { 6, 1, 1, 0, 1, 2, 6, -1, -1, -1, -1 },
        { -1, -1, 0, 1, 1, 2, 3, 4, -1, -1, -1 },
        { -1, -1, 4, 1, 1, 2, 3, 0, 7, -1, -1 },

        { -1, 6, 1, 0, 1, 2, 3, 6, 7, -1, -1 },
        { -1, 6, 1, 1, 0, 2, 3, 6, -1, -1, -1 },
        { -1, -1, 6, 1, 1, 2, 0, 3, 7, -1, -1 },
        { -1, -1, 4, 1, 3, 2, 1, 0, 7, -1, -1 },
        { -1, 7, 0, 1, 3, 2, 1, 4, -1, -1, -1 },

        { -1, 6, 1, 0, 3, 2, 1, 6, 7, -1, -1 },
        { -1, 6, 1, 3, 0, 2, 1, 6, -1, -1, -1 },
        { -1, 7, 6, 1, 3, 2, 0, 1, 6, -1, -1 },
        { -1, 7, 0, 3, 1, 2, 1, 4, -1, -1, -1 },
        { -1, 7, 3, 0, 1, 2, 1, 0, -1, -1, -1 },

        { -1, 6, 3, 1, 0, 2, 1, 6, -1, -1, -1 },
        { -1, 7, 6, 3, 1, 2, 0, 1, 6, -1, -1 },
        { -1, -1, 4, 3, 1, 2, 1, 0, -1, -1, -1 },
        { -1, 0, 3, 1, 1, 2, 4, -1, -1, -1, -1 },
        { -1, 3, 0, 1, 1, 2, 6, -1, -1, -1, -1 },

        { 6, 3, 1, 0, 1, 2, 6, -1, -1, -1, -1 },
        { -1, 4, 3, 1, 1, 2, 0, -1, -1, -1, -1 },
        { -1, 0, 1, 3, 1, 2, 4, -1, -1, -1, -1 },
        { 6, 1, 0, 3, 1, 2, 6, 7, -1, -1, -1 },
        { 6, 1, 3, 0, 1, 2, 6, -1, -1, -1, -1 },
        { 6, 1, 3, 1, 0, 2, 6, -1, -1, -1, -1 },
        { -1, 4, 1, 3, 1, 2, 0, 7, -1, -1, -1 },
        { -1, 0, 1, 1, 3, 2, 4, -1, -1, -1, -1 },
        { 6, 1, 0, 1, 3, 2, 6, 7, -1, -1, -1 },

        { 0, 1, 1, 0, 3, 2, 6, -1, -1, -1, -1 },
        { 6, 1, 1, 3, 0, 2, 6, -1, -1, -1, -1 },
        { -1, 4, 1, 1, 3, 2, 0, 7, -1, -1, -1 }
        };
    /**
     * As read by makesFive, 0 must be empty, 1 must be the player's, and -1 and the centre 2 are
     * not checked. Each row is also tried reversed, so three rows cover every place the new stone
     * can sit in the five. The outer cells are -1, so a run longer than five also matches.
     */
    public static int[][] line5patterns2 = {{ -1, -1, 1, 1, 2, 1, 1, -1, -1 },
            { -1, -1, -1, 1, 2, 1, 1, 1, -1 },
            { -1, -1, -1, -1, 2, 1, 1, 1, 1 } };
    /**
     * Four in a row counting the centre, with an empty cell at each end, for example _ X X [c] X _
     * .
     */
    public static int[][] block5patterns2 = {{ -1, -1, 0, 1, 2, 1, 1, 0, -1 },
            { -1, -1, -1, 0, 2, 1, 1, 1, 0 } };
    /**
     * Only codes 0 and 3 occur here, so a listed move (code 1) on a 0 cell stops a match rather
     * than being looked for.
     */
    public static int[][] capture5patterns2 = {{ -1, 0, 0, 3, 2, 0, 0, -1, -1 },
            { -1, -1, 0, 3, 2, 0, 0, 0, -1 },
            { 0, 0, 0, 3, 2, 0, -1, -1, -1 },
            { 0, 0, 3, 0, 2, 0, -1, -1, -1 },
            { -1, 0, 3, 0, 2, 0, 0, -1, -1 },
            { -1, -1, 3, 0, 2, 0, 0, 0, -1 }
        };

    static int[][] block5threatpatterns = {
        { -1, 3, 1, 0, 2, 0, -1, -1, -1 },
        { -1, 0, 1, 0, 2, 3, -1, -1, -1 },
        { -1, 0, 1, 0, 2, 0, -1, -1, -1 },
        { -1, -1, 3, 1, 2, 0, -1, -1, -1 },
        { -1, -1, 0, 1, 2, 3, -1, -1, -1 },

        { -1, -1, 0, 1, 2, 0, -1, -1, -1 },
        { 3, 1, 0, 1, 2, 0, -1, -1, -1 },
        { 3, 1, 1, 0, 2, 0, -1, -1, -1 },
        { -1, 3, 1, 0, 2, 1, 0, -1, -1 },
        { 0, 1, 0, 1, 2, 3, -1, -1, -1 },

        { 0, 1, 1, 0, 2, 3, -1, -1, -1 },
        { -1, 0, 1, 0, 2, 1, 3, -1, -1 },
        { -1, 3, 1, 1, 2, 0, -1, -1, -1 },
        { -1, -1, 3, 1, 2, 1, 0, -1, -1 },
        { -1, 0, 1, 1, 2, 3, -1, -1, -1 },

        { 3, 0, 1, 1, 2, 0, 3, -1, -1 },
        { -1, 3, 0, 1, 2, 1, 0, 3, -1 },
        { 0, 1, 0, 1, 2, 0, -1, -1, -1 },
        { 0, 1, 1, 0, 2, 0, -1, -1, -1 },
        { -1, 0, 1, 0, 2, 1, 0, -1, -1 },

        { -1, 0, 0, 1, 2, 1, 0, -1, -1 },
        { 0, 0, 1, 1, 2, 0, -1, -1, -1 },
        { -1, 0, 1, 1, 2, 0, 0, -1, -1 },
        { -1, -1, 1, 0, 2, 1, 1, -1, -1 },
        { -1, -1, -1, 1, 2, 0, 1, 1, -1 },
        { -1, -1, -1, 1, 2, 1, 0, 1, -1 },
        { -1, -1, -1, -1, 2, 0, 1, 1, 1 },
        { -1, -1, -1, -1, 2, 1, 0, 1, 1 },
        { -1, -1, -1, -1, 2, 1, 1, 0, 1 },
        { -1, -1, 0, 1, 2, 1, 1, 3, -1 },
        { -1, -1, 3, 1, 2, 1, 1, 0, -1 },
        { -1, -1, -1, 0, 2, 1, 1, 1, 3 },
        { -1, -1, -1, 3, 2, 1, 1, 1, 0 },
        { -1, -1, 0, 1, 2, 1, 1, 0, -1 },
        { -1, -1, -1, 0, 2, 1, 1, 1, 0 },
        { -1, -1, 1, 1, 2, 1, 1, -1, -1 },
        { -1, -1, -1, 1, 2, 1, 1, 1, -1 },
        { -1, -1, -1, -1, 2, 1, 1, 1, 1 }
        };
    static Random random = new Random();
    static long seed = 0L;

    // Seeds the random generator and clears both boards
    public static void init() {
        random.setSeed(System.currentTimeMillis());
        // Fresh 16-entry rows make indices 1..15 valid and drop all earlier contents.
        for (int row = 0; row < 16; row++) {
            heuristic[row] = new int[16];
            board[row] = new int[16];
        }
    }

    // True if some stone of the player already completes a five
    public static boolean hasFive(int player) {
        for (int x = 1; x <= 15; x++) {
            for (int y = 1; y <= 15; y++) {
                // The stone is lifted because makesFive rejects an occupied cell. It is restored
                // on both paths, so the board ends unchanged.
                if (board[x][y] == player) {
                    board[x][y] = 0;
                    if (makesFive(player, x, y)) {
                        board[x][y] = player;
                        return true;
                    }
                    board[x][y] = player;
                }
            }
        }
        return false;
    }

    // True if placing the player's stone on the empty cell makes five in a row
    public static boolean makesFive(int player, int x, int y) {
        if (board[x][y] != 0) {
            return false;
        }
        for (int dir = 0; dir < 4; dir++) {
            // Three rows suffice because the mirrored pass below covers the stones on the other
            // side.
            for (int pat = 0; pat < 3; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = line5patterns2[pat][idx]) == 0) {
                        if (getCell(x, dir, idx - 4, y) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (value == 1 && getCell(x, dir, idx - 4, y) != player) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                // Same row read right to left: offset 4 - idx turns index 0 into +4.
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = line5patterns2[pat][idx]) == 0) {
                        if (getCell(x, dir, 4 - idx, y) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 1 && getCell(x, dir, 4 - idx, y) != player) {
                        mirrored = false;
                        break;
                    }
                }
                if (mirrored) {
                    return true;
                }
            }
        }
        return false;
    }

    // Cell at the given offset from (x, y) along one of four directions; -1 when off the board
    public static int getCell(int x, int dir, int offset, int y) {
        // dir 0 steps x, 1 steps y, 2 steps x up and y down, 3 steps both up. Note the argument
        // order (x, dir, offset, y): getCell(5, 3, -2, 7) reads board[3][5].
        byte[][] directions = {{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        int cx = x + offset * directions[dir][0];
        int cy = y + offset * directions[dir][1];
        // Off-board cells return -1, so they never pass a "must be empty" check.
        if (cx >= 1 && cx <= 15 && cy >= 1 && cy <= 15) {
            return board[cx][cy];
        }
        return -1;
    }

    // True if placing the player's stone on the empty cell makes an open four
    public static boolean makesOpenFour(int x, int y, int player) {
        if (board[x][y] != 0) {
            return false;
        }
        for (int dir = 0; dir < 4; dir++) {
            for (int pat = 0; pat < 2; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    if (block5patterns2[pat][idx] == 0) {
                        if (getCell(x, dir, idx - 4, y) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (block5patterns2[pat][idx] == 1 && getCell(x, dir, idx - 4, y) != player) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                // Right-to-left reading of the same row, as in makesFive.
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    if (block5patterns2[pat][idx] == 0) {
                        if (getCell(x, dir, 4 - idx, y) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (block5patterns2[pat][idx] == 1 && getCell(x, dir, 4 - idx, y) != player) {
                        mirrored = false;
                        break;
                    }
                }
                if (mirrored) {
                    return true;
                }
            }
        }
        return false;
    }

    // Matches the capture patterns, treating the listed moves as stones of code 1
    public static boolean matchesCapturePattern(int player, int x, int y, short[] moves, int movesCount) {
        if (board[x][y] != 0) {
            return false;
        }
        for (int dir = 0; dir < 4; dir++) {
            for (int pat = 0; pat < 6; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = capture5patterns2[pat][idx]) == 0) {
                        if (getCellWithMoves(player, x, y, dir, idx - 4, moves, movesCount) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (value == 1) {
                        if (getCellWithMoves(player, x, y, dir, idx - 4, moves, movesCount) != 1) {
                            matched = false;
                            break;
                        }
                    } else if (value == 3 && getCellWithMoves(player, x, y, dir, idx - 4, moves, movesCount) != 3) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                // Mirrored pass, offsets 4 - idx.
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = capture5patterns2[pat][idx]) == 0) {
                        if (getCellWithMoves(player, x, y, dir, 4 - idx, moves, movesCount) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 1) {
                        if (getCellWithMoves(player, x, y, dir, 4 - idx, moves, movesCount) != 1) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 3 && getCellWithMoves(player, x, y, dir, 4 - idx, moves, movesCount) != 3) {
                        mirrored = false;
                        break;
                    }
                }
                if (mirrored) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns -1 off board, 1 for a listed move, 0 empty, 3 own stone, 4 other stone
    public static int getCellWithMoves(int player, int x, int y, int dir, int offset, short[] moves, int movesCount) {
        byte[][] directions = {{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        int cx = x + offset * directions[dir][0];
        int cy = y + offset * directions[dir][1];
        if (cx >= 1 && cx <= 15 && cy >= 1 && cy <= 15) {
            // The listed moves are checked before the board, so a listed cell reads 1 whatever the
            // board holds there. Only the first movesCount entries are looked at.
            for (int idx = 0; idx < movesCount; idx++) {
                short move;
                // Moves are coded x*100+y: 712 means x = 7, y = 12.
                if ((move = moves[idx]) / 100 == cx && move % 100 == cy) {
                    return 1;
                }
            }
            if (board[cx][cy] == 0) {
                return 0;
            }
            if (board[cx][cy] == player) {
                return 3;
            }
            return 4;
        }
        return -1;
    }

    // Collects candidate moves that make an open four; with null arguments only reports whether one exists
    public static boolean findOpenFourMoves(int player, int[] count, short[] moves) {
        if (count != null) {
            count[0] = 0;
        }
        boolean found = false;
        // 225 = 15 * 15, one slot per playable cell.
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectCandidateMoves(player, candidateCount, candidates);
        int total = candidateCount[0];
        for (int idx = 0; idx < total; idx++) {
            short move;
            int x = (move = candidates[idx]) / 100;
            int y = move % 100;
            // A 0 entry is an unused slot, since real cells never have x == 0.
            if (x != 0 && makesOpenFour(x, y, player)) {
                // Passing null for both count and moves only asks whether any such move exists.
                // Otherwise both must be given, and moves must have room for every hit.
                if (moves == null && count == null) {
                    return true;
                }
                int next = count[0];
                moves[next] = move;
                next++;
                count[0] = next;
                found = true;
            }
        }
        return found;
    }

    // Gathers moves reachable from the player's stones, two steps deep
    public static void collectCandidateMoves(int player, int[] count, short[] moves) {
        // The count is reset here, so results do not carry over between calls.
        count[0] = 0;
        // Eight slots each, one per direction, as findDirectionalMoves fills them.
        short[] nearby = new short[8];
        short[] nextNearby = new short[8];
        for (int x = 1; x <= 15; x++) {
            for (int y = 1; y <= 15; y++) {
                if (board[x][y] == player) {
                    findDirectionalMoves(x, y, player, nearby);
                    addUniqueMoves(moves, count, nearby, 8);
                    for (int idx = 0; idx < 8; idx++) {
                        short move;
                        int mx = (move = nearby[idx]) / 100;
                        int my = move % 100;
                        if (mx != 0) {
                            // The temporary stone lets the second search start from the new cell.
                            // Resetting it to 0 is correct because findDirectionalMoves only
                            // returns empty cells. It is removed before the next (x, y), so the
                            // outer scan never sees it.
                            board[mx][my] = player;
                            findDirectionalMoves(mx, my, player, nextNearby);
                            addUniqueMoves(moves, count, nextNearby, 8);
                            board[mx][my] = 0;
                        }
                    }
                }
            }
        }
    }

    // In each of the eight directions, records the first empty cell that passes hasAdjacentStone
    public static void findDirectionalMoves(int x, int y, int player, short[] moves) {
        int found = 0;
        // Cleared so that directions with no hit read as 0 (no move).
        for (int idx = 0; idx < 8; idx++) {
            moves[idx] = 0;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    int cx = x + dx;
                    // cx is already one step ahead and ny adds dy before the check, so the first
                    // cell tested is (x+dx, y+dy).
                    int cy = y;
                    while (true) {
                        int ny = cy + dy;
                        if (cx < 1 || cx > 15 || ny < 1 || ny > 15) {
                            break;
                        }
                        // Occupied cells and empty cells that fail the test are stepped over. The
                        // walk ends at the first accepted cell or at the board edge.
                        if (board[cx][ny] == 0 && hasAdjacentStone(cx, ny, player)) {
                            // Each of the eight directions records at most once, so found stays at
                            // 8 or below. Hits are packed at the front with zeros after them.
                            moves[found] = (short) (cx * 100 + ny);
                            found++;
                            break;
                        }
                        cx += dx;
                        cy = ny;
                    }
                }
            }
        }
    }

}
