/*
 * Chooses a gomoku move for player 1 or 2 on a shared board kept in static arrays, where cells 1
 * to 15 are used, 0 is empty and 1 and 2 are the players. The low-level matchers slide fixed rows
 * of cell codes through a cell along four directions, reading each row forward and mirrored, to
 * find fives, fours, threes and wider shapes. Collectors gather nearby empty cells, encoded as row
 * * 100 + column, and filter them with those matchers, often by placing a trial stone, testing and
 * clearing it. findBestMove selects one of three choosers here, or one of two delegated ones; each
 * runs collectors in a fixed priority order and stops at the first that yields a move, settling
 * ties by scoring and randomness. All state is static and search writes to the board, so calls
 * must not overlap and every trial stone must be cleared before a method returns.
 */
import java.util.Random;

public class GomokuEngine
{
    /**
     * Progress value for the choosers. Each chooser resets it to 0 and adds a fixed step for every
     * check it passes: 16 in chooseMove, 8 in chooseMoveDetailed and 2 in computeMove. It is set
     * to 100 when the chooser finishes. An exception caught inside a chooser leaves the partial
     * value in place.
     */
    public static int moveCount = 0;//动作计数

    /**
     * Read by log(String, boolean): while it is set, every log message prints whatever print and
     * lineFound say. No static assignment to it appears in this class; the methods that use the
     * same name declare a local that hides it.
     */
    public static boolean threatFound; //找到威胁
    public static boolean hasAlternative = false; //替代方案
    /**
     * While set, log(String, boolean) prints only if threatFound is also set, so it silences the
     * print-driven messages.
     */
    public static boolean lineFound = false; //找到连线
    /**
     * Result flag of searchDefense. canBlockAt and findSingleWinMove clear it, call searchDefense
     * and read it afterwards. Only searchDefense sets it true, and only at its three gameOver
     * checkpoints.
     */
    public static boolean busy; //忙
    /**
     * Search mode read by many collectors. At 5, collectDefenseMoves and collectDefenseMoves2 call
     * canBlockAt, and several collectors drop replies while hasThreatMove or a double threat
     * remains. Below 5, collectBlockingMoves stops at its first hit. Within this class only
     * filterMoves assigns it, to 4 and then 5; before that it holds the default 0.
     */
    public static int  depth; //深度
    public static boolean searching = false; //搜索
    /**
     * Most defensive collectors set this false on entry and true either when they list a move or
     * when their entry check fails. Its value therefore carries the outcome of the last such call
     * into whatever reads it next, including searchDefense and the guarded steps of computeMove.
     */
    public static boolean gameOver; //游戏结束
    public static boolean moveFound;
    // Guards the threat search in findSafeMoves against recursing into itself
    public static boolean inThreatSearch = false;
    public static int searchedDepth;
    /**
     * When true, findPatternMoves and hasPatternAt print the index of the matched extendedPatterns
     * row together with the cell being tested.
     */
    public static boolean DEBUG_SEARCH = false;
    public static boolean aiMode;
    public static int currentPlayer;
    public static boolean aiFirst;

    /**
     * The arrays are 16 wide but only indices 1 to 15 hold cells. Row 0 is never a board cell, so
     * an encoded move of 0 (row * 100 + col) can mark an empty slot in every move list.
     */
    public static int boardSize = 16; //棋盘大小
    /**
     * Per-cell sums written by scoreCell and read by findBestScore and chooseBestMove. clearScores
     * and init replace every row with zeros.
     */
    public static int[][] attackScores = new int[boardSize][boardSize];
    /**
     * Shared board: 0 is empty, 1 and 2 are the players. Almost every check writes a trial stone
     * here and clears it, so each method must restore the cells it touched on every return path.
     */
    public static int[][] board = new int[boardSize][boardSize];

    /**
     * Each row spans nine cells of one line, with the tested cell at index 4 marked 2.
     * extendedPatterns puts that cell at index 5 of eleven.
     */
    public static int[][] linePatterns = {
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
    /**
     * Read by isStrongThreat with 0 strictly empty, 1 the player's stone and -1 any value. Rows 0
     * to 9 each put three stones and one gap in a five-cell window through the cell (a four once
     * played). Rows 10 to 16 are three-stone shapes with empty ends and match the local list in
     * isDoubleThreat.
     */
    public static int[][] blockPatterns = {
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
    /**
     * Eleven-cell rows centred on index 5 and read through probeCell. 0 is empty, 1 a cell in the
     * candidate list, 3 the role's stone, 4 the other player's stone, 6 anything except an own
     * stone or a listed cell, 7 anything except an own stone, and -1 any value. findPatternMoves
     * and hasPatternAt try all 47 rows in index order.
     */
    public static int[][] extendedPatterns = {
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
     * Each row has four player stones and the cell inside five consecutive cells (offsets -2..+2,
     * -1..+3 and 0..+4). The mirrored pass adds -3..+1 and -4..0, which covers every five-cell
     * window through the cell.
     */
    public static int[][] fivePatterns = {{ -1, -1, 1, 1, 2, 1, 1, -1, -1 },
            { -1, -1, -1, 1, 2, 1, 1, 1, -1 },
            { -1, -1, -1, -1, 2, 1, 1, 1, 1 } };
    /**
     * Four in a row through the cell with both outer ends empty. Row 0 places the cell second of
     * the four and row 1 first; the mirrored pass supplies third and fourth.
     */
    public static int[][] openFourPatterns = {{ -1, -1, 0, 1, 2, 1, 1, 0, -1 },
            { -1, -1, -1, 0, 2, 1, 1, 1, 0 } };
    /**
     * Each row holds one own stone (code 3) next to the cell or one gap away, with empty cells
     * around it. No row uses code 1, so a cell from the candidate list fails any 0 position it
     * lands on.
     */
    public static int[][] capturePatterns = {{ -1, 0, 0, 3, 2, 0, 0, -1, -1 },
            { -1, -1, 0, 3, 2, 0, 0, 0, -1 },
            { 0, 0, 0, 3, 2, 0, -1, -1, -1 },
            { 0, 0, 3, 0, 2, 0, -1, -1, -1 },
            { -1, 0, 3, 0, 2, 0, 0, -1, -1 },
            { -1, -1, 3, 0, 2, 0, 0, 0, -1 }
        };

    /**
     * Read by scoreCell from index 37 down to 0. 0 is empty, 1 the player's stone and 3 the
     * opponent's stone. Later rows hold more player stones, up to rows 35 to 37 where the cell
     * completes five.
     */
    static int[][] threatPatterns = {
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
    /**
     * Shared generator behind randomInRange, and through it every random tie-break in the
     * choosers.
     */
    static Random random = new Random();
    /**
     * Subtracted by elapsedSince. It starts at 0L, so while unchanged the logged elapsed value is
     * the raw timestamp. Example: since 1000 gives 1000.
     */
    static long seed = 0L;

    // Seeds the random generator and clears both boards
    public static void init() {
        // Reseeds from the current time. Without init, the generator keeps the seed it received
        // when this Random was constructed.
        random.setSeed(System.currentTimeMillis());
        // The loop uses the literal 16. New int rows hold 0 everywhere, which means an empty board
        // cell and a zero score.
        for (int row = 0; row < 16; row++) {
            attackScores[row] = new int[16];
            board[row] = new int[16];
        }
    }

    // True if some stone of the player already completes a five
    public static boolean hasFive(int player) {
        // Row and column 0 are skipped because they are never board cells.
        for (int x = 1; x <= 15; x++) {
            for (int y = 1; y <= 15; y++) {
                if (board[x][y] == player) {
                    // makesFive accepts only an empty cell, so each stone is lifted for the test
                    // and put back on both paths. Example: stones at (5,3) to (5,7); lifting (5,3)
                    // leaves four stones at offsets +1..+4 in direction 1, which row 2 matches.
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
        // An occupied cell, including one holding the player's own stone, never counts as a five
        // here.
        if (board[x][y] != 0) {
            return false;
        }
        // Each direction tries the three rows forward (offset idx - 4) and mirrored (offset 4 -
        // idx). The centre code 2 is neither 0 nor 1, so the cell itself is never read.
        for (int dir = 0; dir < 4; dir++) {
            for (int pat = 0; pat < 3; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    // Code 0 requires an empty cell and code 1 the player's stone. Codes -1 and 2
                    // are skipped, and an off-board -1 fails both tests.
                    if ((value = fivePatterns[pat][idx]) == 0) {
                        if (cellInDirection(x, dir, idx - 4, y) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (value == 1 && cellInDirection(x, dir, idx - 4, y) != player) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                // The mirrored pass reads the same row reversed, so row 2, with four stones after
                // the cell, also finds four stones before it.
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = fivePatterns[pat][idx]) == 0) {
                        if (cellInDirection(x, dir, 4 - idx, y) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 1 && cellInDirection(x, dir, 4 - idx, y) != player) {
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
    public static int cellInDirection(int x, int dir, int offset, int y) {
        // dir 0 steps x, 1 steps y, 2 steps x up and y down, 3 steps both up. Note the argument
        // order (x, dir, offset, y): cellInDirection(5, 3, -2, 7) reads board[3][5].
        byte[][] directions = {{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        // Example: x 8, y 8, dir 2, offset 3 gives cx 11 and cy 5.
        int cx = x + offset * directions[dir][0];
        int cy = y + offset * directions[dir][1];
        // Bounds are 1 to 15, so row or column 0 and anything past 15 read as -1. No empty or
        // player code matches -1, so any window running off the edge fails.
        if (cx >= 1 && cx <= 15 && cy >= 1 && cy <= 15) {
            return board[cx][cy];
        }
        return -1;
    }

    // True if placing the player's stone on the empty cell makes an open four
    public static boolean makesOpenFour(int x, int y, int player) {
        // Takes (x, y, player), unlike makesFive's (player, x, y). Example along direction 1 at
        // (7,7): with (7,4) and (7,9) empty and stones at (7,5), (7,6) and (7,8), mirrored row 0
        // matches.
        if (board[x][y] != 0) {
            return false;
        }
        // Four directions times two rows times two readings; the first match returns at once.
        for (int dir = 0; dir < 4; dir++) {
            for (int pat = 0; pat < 2; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    if (openFourPatterns[pat][idx] == 0) {
                        if (cellInDirection(x, dir, idx - 4, y) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (openFourPatterns[pat][idx] == 1 && cellInDirection(x, dir, idx - 4, y) != player) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    if (openFourPatterns[pat][idx] == 0) {
                        if (cellInDirection(x, dir, 4 - idx, y) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (openFourPatterns[pat][idx] == 1 && cellInDirection(x, dir, 4 - idx, y) != player) {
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
    public static boolean isCaptureThreat(int player, int x, int y, short[] moves, int movesCount) {
        // The cell must be empty on the board. A listed move at the centre does not matter,
        // because the centre code 2 is never tested.
        if (board[x][y] != 0) {
            return false;
        }
        // Same forward and mirrored scan as makesFive, with probeCell in place of cellInDirection
        // so that listed cells read as 1.
        for (int dir = 0; dir < 4; dir++) {
            for (int pat = 0; pat < 6; pat++) {
                boolean matched = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = capturePatterns[pat][idx]) == 0) {
                        if (probeCell(player, x, y, dir, idx - 4, moves, movesCount) != 0) {
                            matched = false;
                            break;
                        }
                    } else if (value == 1) {
                        if (probeCell(player, x, y, dir, idx - 4, moves, movesCount) != 1) {
                            matched = false;
                            break;
                        }
                    } else if (value == 3 && probeCell(player, x, y, dir, idx - 4, moves, movesCount) != 3) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
                boolean mirrored = true;
                for (int idx = 0; idx < 9; idx++) {
                    int value;
                    if ((value = capturePatterns[pat][idx]) == 0) {
                        if (probeCell(player, x, y, dir, 4 - idx, moves, movesCount) != 0) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 1) {
                        if (probeCell(player, x, y, dir, 4 - idx, moves, movesCount) != 1) {
                            mirrored = false;
                            break;
                        }
                    } else if (value == 3 && probeCell(player, x, y, dir, 4 - idx, moves, movesCount) != 3) {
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
    public static int probeCell(int player, int x, int y, int dir, int offset, short[] moves, int movesCount) {
        // Same four direction steps as cellInDirection.
        byte[][] directions = {{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        int cx = x + offset * directions[dir][0];
        int cy = y + offset * directions[dir][1];
        if (cx >= 1 && cx <= 15 && cy >= 1 && cy <= 15) {
            // Listed moves take priority over the board: a cell among the first movesCount entries
            // reads 1 whatever it holds. The split uses /100 and %100, so 715 is row 7, column 15.
            for (int idx = 0; idx < movesCount; idx++) {
                short move;
                if ((move = moves[idx]) / 100 == cx && move % 100 == cy) {
                    return 1;
                }
            }
            if (board[cx][cy] == 0) {
                return 0;
            }
            // An occupied cell that is not the player's reads 4, whichever player holds it.
            if (board[cx][cy] == player) {
                return 3;
            }
            return 4;
        }
        return -1;
    }

    // Collects candidate moves that make an open four; with null arguments only reports whether one exists
    public static boolean collectOpenFourMoves(int player, int[] count, short[] moves) {
        // count may be null only together with moves; that pair is the yes/no form.
        if (count != null) {
            count[0] = 0;
        }
        boolean found = false;
        // 225 slots cover all 15 by 15 cells, and collectMoves stores each cell once.
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectMoves(player, candidateCount, candidates);
        int total = candidateCount[0];
        for (int idx = 0; idx < total; idx++) {
            short move;
            int x = (move = candidates[idx]) / 100;
            int y = move % 100;
            // x != 0 skips empty slots.
            if (x != 0 && makesOpenFour(x, y, player)) {
                // With both arrays null the caller only wants to know whether a cell exists, so
                // the first hit returns.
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
    public static void collectMoves(int player, int[] count, short[] moves) {
        // Only the count is reset. Entries past count[0] in moves may be stale and must not be
        // read.
        count[0] = 0;
        // Eight slots each, one per direction, as collectLineCells fills them.
        short[] nearby = new short[8];
        short[] nextNearby = new short[8];
        for (int x = 1; x <= 15; x++) {
            for (int y = 1; y <= 15; y++) {
                if (board[x][y] == player) {
                    // Cells one search away from this stone; slots for directions that found
                    // nothing hold 0.
                    collectLineCells(x, y, player, nearby);
                    // addUniqueMoves skips 0 slots and cells already listed, so a cell reached
                    // from several stones appears once.
                    addUniqueMoves(moves, count, nearby, 8);
                    for (int idx = 0; idx < 8; idx++) {
                        short move;
                        int mx = (move = nearby[idx]) / 100;
                        int my = move % 100;
                        // mx 0 marks a direction that found nothing.
                        if (mx != 0) {
                            // The temporary stone lets the second search start from the new cell.
                            // Resetting it to 0 is correct because collectLineCells only
                            // returns empty cells. It is removed before the next (x, y), so the
                            // outer scan never sees it.
                            board[mx][my] = player;
                            collectLineCells(mx, my, player, nextNearby);
                            addUniqueMoves(moves, count, nextNearby, 8);
                            board[mx][my] = 0;
                        }
                    }
                }
            }
        }
    }

    // In each of the eight directions, records the first empty cell that passes hasAdjacentStone
    public static void collectLineCells(int x, int y, int player, short[] moves) {
        // found indexes the output slots, so hits fill slots from 0 upward with no gaps between
        // them.
        int found = 0;
        for (int idx = 0; idx < 8; idx++) {
            // Clearing first leaves 0 in every slot a direction does not fill.
            moves[idx] = 0;
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Eight directions: every (dx, dy) pair except (0, 0).
                if (dx != 0 || dy != 0) {
                    int cx = x + dx;
                    int cy = y;
                    // The walk starts one step out and keeps passing over occupied cells of either
                    // player and over empty cells with no adjacent player stone. It stops at the
                    // first empty cell that has one, or at the edge. From a stone at (7,7) with
                    // (7,8) empty, direction (0, 1) records (7,8) at once, since (7,7) is
                    // adjacent.
                    while (true) {
                        int ny = cy + dy;
                        // The tested cell is (cx, ny); cy trails one step behind and catches up
                        // only when the walk moves on.
                        if (cx < 1 || cx > 15 || ny < 1 || ny > 15) {
                            break;
                        }
                        if (board[cx][ny] == 0 && hasAdjacentStone(cx, ny, player)) {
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

	/**
	 * Directions 2 and 3 supply the diagonal neighbours, so all eight touching cells are checked.
	 * Off-board cells read -1 and never equal a player.
	 */
	public static boolean hasAdjacentStone(int row, int col, int player) {
		// Only the two cells at distance 1 in each of the four directions are compared with
		// player.
		for (int dir = 0; dir < 4; dir++) {
			if (cellInDirection(row, dir, -1, col) == player) {
				return true;
			}
			if (cellInDirection(row, dir, 1, col) == player) {
				return true;
			}
		}
		return false;
	}

	// moves are encoded as row * 100 + col
	public static void addUniqueMoves(short[] adest, int[] dest,
			short[] smoves, int slimit) {
		// dest[0] is both the length of adest and the next write index, so adest must have room
		// for every new entry.
		for (int sidx = 0; sidx < slimit; sidx++) {
			int srow = smoves[sidx] / 100;

			int scol = smoves[sidx] % 100;
			// Row 0 marks an empty slot, as collectLineCells leaves them.
			if (srow == 0) {
				continue;
			}
			boolean newLoc = true;
			// Duplicates are found by a linear scan of the entries stored so far, including those
			// added earlier in this call.
			for (int didx = 0; didx < dest[0]; didx++) {
				int drow = adest[didx] / 100;

				int dcol = adest[didx] % 100;
				if ((drow == srow) && (dcol == scol)) {
					newLoc = false;
					break;
				}
			}
			if (newLoc) {
				adest[dest[0]] = smoves[sidx];
				dest[0]++;
			}
		}
	}

	/**
	 * Returns the first candidate, in collectMoves order, that makes five for which. roww and coll
	 * are written only when both are non-null and a cell is found; on false they keep their old
	 * values.
	 */
	public static boolean findWinningMove(int which, int[] roww, int[] coll) {
		short[] moves = new short[225];
		int[] num = new int[1];

		// Candidates are empty cells near which's stones. A cell that completes five always
		// touches one of the stones it joins.
		collectMoves(which, num, moves);
		int count = num[0];
		for (int umv = 0; umv < count; umv++) {
			int row = moves[umv] / 100;
			int col = moves[umv] % 100;
			if (row == 0)
				continue;
			if (!makesFive(which, row, col)) {
				continue;
			}
			if ((roww != null) && (coll != null)) {
				roww[0] = row;
				coll[0] = col;
			}
			return true;
		}
		return false;
	}

	/**
	 * Strategy 1 of findBestMove. The steps are: five for itself, then block the other player's
	 * five, then its own open four, then block the other's open four, and otherwise a random
	 * nearby cell. The result goes to xmove[0] and ymove[0].
	 */
	public static void chooseMove(int[] xmove, int[] ymove, int whichPlayer,
			boolean print) {
		moveCount = 0;

		short[] moves = new short[225];
		int[] num = new int[1];

		int otherPlayer = 1;
		if (whichPlayer == 1) {
			otherPlayer = 2;
		}
		xmove[0] = 0;
		ymove[0] = 0;
		try {
			// If either player already satisfies hasFive, no move is chosen and xmove and
			// ymove stay 0.
			if ((hasFive(1)) || (hasFive(2))) {
				moveCount = 100;
				return;
			}
			moveCount += 16;
			long t = System.currentTimeMillis();
			// findWinningMove writes the winning cell straight into xmove and ymove.
			if (findWinningMove(whichPlayer, xmove, ymove)) {
				System.out.println("计算机可以连成5子! debug:" + print + " time:"
						+ t);
				moveCount = 100;
				return;
			}
			// Prints the start timestamp, not a duration.
			System.out.println("can_five1:" + t);
			moveCount += 16;
			// Playing the opponent's five cell blocks it; the cell is already in xmove and ymove.
			if (findWinningMove(otherPlayer, xmove, ymove)) {
				System.out.println("人可以连成5子!");
				moveCount = 100;
				return;
			}
			System.out.println("can_five2:" + t);

			moveCount += 16;

			if (collectOpenFourMoves(whichPlayer, num, moves)) {
				// num[0] is at least 1 because collectOpenFourMoves returned true, so
				// randomInRange gets a valid range.
				short move = moves[randomInRange(0, num[0] - 1)];
				xmove[0] = move / 100;
				ymove[0] = move % 100;
				System.out.println("计算机找到一阶活子!");
				moveCount = 100;
				return;
			}
			System.out.println("has_alive:" + t);

			moveCount += 16;
			if (collectOpenFourMoves(otherPlayer, num, moves)) {
				short move = moves[randomInRange(0, num[0] - 1)];
				xmove[0] = move / 100;
				ymove[0] = move % 100;
				System.out.println("找到人的一阶活子!");
				moveCount = 100;
				return;
			}
			System.out.println("has_alive2:" + t);

			moveCount += 16;

			// collectCandidates lists empty cells near stones of either player.
			collectCandidates(num, moves);

			// On an empty board num[0] is 0. randomInRange then reduces modulo 0 and throws
			// ArithmeticException, which the catch below prints, leaving both outputs at 0.
			short move = moves[randomInRange(0, num[0] - 1)];
			xmove[0] = move / 100;
			ymove[0] = move % 100;
			System.out.println("=随机算法!");
			moveCount = 100;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static int randomInRange(int low, int high) {
		// Example: low 2, high 5 reduces modulo 4 and adds 2, giving 2 to 5. Equal bounds always
		// give low. high one below low reduces modulo 0 and throws ArithmeticException.
		int result = Math.abs(random.nextInt()) % (high - low + 1);
		result += low;
		return result;
	}

	public static void collectCandidates(int[] limit, short[] moves) {
		// Only limit[0] is reset; moves keeps any stale entries past the count.
		limit[0] = 0;
		short[] tmpMoves = new short[8];
		for (int row = 1; row <= 15; row++) {
			for (int col = 1; col <= 15; col++) {
				int stone = board[row][col];
				// Each stone searches with its own owner as the player, so cells next to either
				// side's stones are included.
				if ((stone == 1) || (stone == 2) ) {

					collectLineCells(row, col, stone, tmpMoves);
					addUniqueMoves(moves, limit, tmpMoves, 8);
				}
			}
		}
	}

	/**
	 * dir is compared with board values, so it carries a player code. True when at least two
	 * directions each match one of seven three-stone shapes with empty ends through the empty
	 * cell.
	 */
	public static boolean isDoubleThreat(int row, int col, int dir) {
		if (board[row][col] != 0) {
			return false;
		}

		// The same seven shapes as rows 10 to 16 of blockPatterns, kept as a local table.
		int[][] list = {
				{ 0, 0, 1, 1, 2, 0, -1, -1, -1 }, { 0, 1, 0, 1, 2, 0, -1, -1, -1 },
				{ 0, 1, 1, 0, 2, 0, -1, -1, -1 }, { -1, 0, 1, 1, 2, 0, 0, -1, -1 },
				{ -1, 0, 0, 1, 2, 1, 0, -1, -1 }, { -1, 0, 1, 0, 2, 1, 0, -1, -1 },
				{ -1, -1, 0, 1, 2, 0, 1, 0, -1 } };

		int winCount = 0;
		for (int tdir = 0; tdir < 4; tdir++) {
			// break sgLabel ends only this direction's pattern loop, so each direction adds at
			// most 1 and winCount tops out at 4.
			sgLabel: for (int t = 0; t < 7; t++) {
				boolean matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (list[t][tcol] == 0) {
						if (cellInDirection(row, tdir, tcol - 4, col) != 0) {
							matches = false;
							break;
						}
					} else if (list[t][tcol] == 1) {
						if (cellInDirection(row, tdir, tcol - 4, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					break sgLabel;
				}

				matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (list[t][tcol] == 0) {
						if (cellInDirection(row, tdir, 4 - tcol, col) != 0) {
							matches = false;
							break;
						}
					} else if (list[t][tcol] == 1) {
						if (cellInDirection(row, tdir, 4 - tcol, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					break sgLabel;
				}

			}

		}

		// Example: one shape along the row and one along a diagonal gives 2 and true. Several
		// shapes in a single direction still count once.
		if (winCount >= 2) {
			return true;
		}
		return false;
	}

	public static boolean collectWinningMoves(int which, int[] limit,
			short[] moves) {
		// limit may be null only together with moves, which gives the yes/no form that returns on
		// the first hit.
		if (limit != null) {
			limit[0] = 0;
		}
		boolean status = false;
		short[] tmpMoves = new short[225];
		int[] num = new int[1];

		collectMoves(which, num, tmpMoves);
		int count = num[0];
		for (int muv = 0; muv < count; muv++) {
			int row = tmpMoves[muv] / 100;
			int col = tmpMoves[muv] % 100;
			if (row == 0)
				continue;
			// collectMoves candidates are checked one by one; each hit is appended at limit[0].
			if (isDoubleThreat(row, col, which)) {
				if ((limit == null) && (moves == null)) {
					return true;
				}
				moves[limit[0]] = tmpMoves[muv];
				limit[0]++;
				status = true;
			}
		}
		return status;
	}

	/**
	 * Strategy 3. It starts with the same five checks as chooseMove, then runs strong-four,
	 * double-threat and pattern steps for both sides. Ties go through resolveMoves instead of a
	 * plain random pick, and findBestScore is the last resort.
	 */
	public static void chooseMoveDetailed(int[] xmove, int[] ymove,
			int whichPlayer, boolean print) {
		moveCount = 0;

		short[] moves = new short[225];
		int[] num = new int[1];

		int otherPlayer = 1;
		if (whichPlayer == 1) {
			otherPlayer = 2;
		}
		xmove[0] = 0;
		ymove[0] = 0;
		try {
			if ((hasFive(1)) || (hasFive(2))) {
				moveCount = 100;
				return;
			}
			moveCount += 8;
			long t = System.currentTimeMillis();
			if (findWinningMove(whichPlayer, xmove, ymove)) {
				log("计算机可以连成5子!", print, t);
				moveCount = 100;
				return;
			}
			// Unlike the other steps, this one uses System.out.println, so it prints whatever
			// print, lineFound and threatFound are.
			System.out.println("can_five1:" + elapsedSince(t));

			moveCount += 8;
			if (findWinningMove(otherPlayer, xmove, ymove)) {
				log("人可以连成5子!", print, t);
				moveCount = 100;
				return;
			}
			log("can_five2:" + elapsedSince(t), print);

			moveCount += 8;

			if (collectOpenFourMoves(whichPlayer, num, moves)) {
				// resolveMoves narrows the list and writes the chosen cell into xmove and ymove.
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("计算机找到一阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_alive:" + elapsedSince(t), print);

			moveCount += 8;
			if (collectFourMoves(whichPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("计算机找到强二阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_twolevel_four:" + elapsedSince(t), print);

			moveCount += 8;

			if (collectOpenFourMoves(otherPlayer, num, moves)) {
				// Blocking cells are still resolved for whichPlayer, so the tie-break judges them
				// as the mover's own stones.
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("找到人的一阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_alive:" + elapsedSince(t), print);

			moveCount += 8;

			if (collectFourMoves(otherPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("找到人的强二阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_twolevel_four:" + elapsedSince(t), print);

			moveCount += 8;

			if (collectWinningMoves(whichPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("计算机找到二阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_twolevel:" + elapsedSince(t), print);

			moveCount += 8;
			if (collectPatternMoves(whichPlayer, num, moves, false)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("计算机三个牵制子匹配!", print, t);
				moveCount = 100;
				return;
			}
			log("has_qianmodel:" + elapsedSince(t), print);

			moveCount += 8;
			if (findImmediateWins(otherPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("找到人的二阶活子!", print, t);
				moveCount = 100;
				return;
			}
			log("has_twolevel:" + elapsedSince(t), print);

			moveCount += 8;
			if (collectPatternMoves(otherPlayer, num, moves, false)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				log("人三个牵制子匹配!", print, t);
				moveCount = 100;
				return;
			}
			log("has_qianmodel2:" + elapsedSince(t), print);

			moveCount += 8;

			// findBestScore leaves the top-scoring cells from both players' passes in moves, with
			// their number in num[0].
			findBestScore(num, moves);

			// As in chooseMove, an empty list makes randomInRange throw and the catch prints it.
			short move = moves[randomInRange(0, num[0] - 1)];
			xmove[0] = move / 100;
			ymove[0] = move % 100;
			log("赋值算法!", print, t);
			moveCount = 100;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lists cells where which makes an isStrongThreat shape whose forced block does not give the
	 * other player an open four or a four. limit and moves must both be non-null.
	 */
	public static boolean collectFourMoves(int which, int[] limit, short[] moves) {
		// Unlike collectOpenFourMoves, there is no null form; limit is always written.
		limit[0] = 0;
		int otherPlayer = 1;
		if (which == 1) {
			otherPlayer = 2;
		}
		boolean status = false;
		short[] tmpMoves = new short[225];
		int[] num = new int[1];

		collectMoves(which, num, tmpMoves);
		int count = num[0];
		for (int muv = 0; muv < count; muv++) {
			int row = tmpMoves[muv] / 100;
			int col = tmpMoves[muv] % 100;
			if (row == 0)
				continue;
			// Only cells that pass isStrongThreat, a four in one direction plus a second shape in
			// another, are tried on the board.
			if (!isStrongThreat(row, col, which)) {
				continue;
			}

			// try the move, then check whether the opponent's forced reply gives them a threat
			board[row][col] = which;
			// With the trial stone down, findWinningMove returns the first cell where which could
			// now make five; that is the cell the other player must take.
			int[] roww = new int[1];
			int[] coll = new int[1];
			findWinningMove(which, roww, coll);

			int thisRow = roww[0];
			int thisCol = coll[0];

			// The other player is judged at that forced cell. An open four or a four there means
			// the threat can be answered with a counter-threat.
			if ((makesOpenFour(thisRow, thisCol, otherPlayer))
					|| (hasFourPattern(otherPlayer, thisRow, thisCol))) {
				// The trial stone is lifted on both paths, before continuing and after recording.
				board[row][col] = 0;
				continue;
			}
			status = true;
			moves[limit[0]] = tmpMoves[muv];
			limit[0]++;
			board[row][col] = 0;
		}
		return status;
	}

	/**
	 * True when the empty cell matches blockPatterns in at least two directions and at least one
	 * of those matches is a four (rows 0 to 9).
	 */
	public static boolean isStrongThreat(int row, int col, int dir) {
		if (board[row][col] != 0) {
			return false;
		}

		int winCount = 0;
		// firstLevel records whether a matched direction used rows 0 to 9. Rows are tried in index
		// order for each direction, so a four there is found before a three.
		boolean firstLevel = false;
		for (int tdir = 0; tdir < 4; tdir++) {
			sgLabel: for (int t = 0; t < 17; t++) {
				boolean matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (blockPatterns[t][tcol] == 0) {
						if (cellInDirection(row, tdir, tcol - 4, col) != 0) {
							matches = false;
							break;
						}
					} else if (blockPatterns[t][tcol] == 1) {
						if (cellInDirection(row, tdir, tcol - 4, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					if (t <= 9) {
						firstLevel = true;
					}
					break sgLabel;
				}

				matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (blockPatterns[t][tcol] == 0) {
						if (cellInDirection(row, tdir, 4 - tcol, col) != 0) {
							matches = false;
							break;
						}
					} else if (blockPatterns[t][tcol] == 1) {
						if (cellInDirection(row, tdir, 4 - tcol, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					if (t <= 9) {
						firstLevel = true;
					}
					break sgLabel;
				}

			}

		}

		// Example: a four along the row and a three along a diagonal gives winCount 2 and
		// firstLevel true, so true. Two threes give winCount 2 but return false.
		if (winCount >= 2)
			return firstLevel;
		return false;
	}

	/**
	 * The parameter move is a player code. All scores are cleared, then each collectMoves cell of
	 * that player is scored from that player's side.
	 */
	public static void scoreMovesFor(int move) {
		// Clearing here means findBestScore's second pass wipes the first pass's scores; only its
		// running bestScore and list carry over.
		clearScores();
		short[] moves = new short[225];
		int[] limit = new int[1];

		collectMoves(move, limit, moves);
		int total = limit[0];
		for (int count = 0; count < total; count++) {
			if (moves[count] == 0)
				continue;
			scoreCell(moves[count] / 100, moves[count] % 100, move);
		}
	}

	/**
	 * The parameter moveCount hides the static field of that name; writes go to the caller's
	 * array. Returns the best score seen.
	 */
	public static int findBestScore(int[] moveCount, short[] moves) {
		moveCount[0] = 0;
		int bestScore = 0;
		// Each pass scores one player's own candidates for that player, and a single list of top
		// cells is kept across both passes.
		for (int which = 1; which <= 2; which++) {
			scoreMovesFor(which);
			short[] tmpMoves = new short[225];
			int[] num = new int[1];

			collectMoves(which, num, tmpMoves);
			int total = num[0];
			for (int count = 0; count < total; count++) {
				int row = tmpMoves[count] / 100;
				int col = tmpMoves[count] % 100;
				if (row == 0)
					continue;
				if (board[row][col] != 0) {
					continue;
				}
				// A higher score restarts the list; an equal one appends, so a cell can appear
				// twice when it ties in both passes. bestScore starts at 0, so if every score is 0
				// all candidates are kept.
				if (attackScores[row][col] > bestScore) {
					moves[0] = tmpMoves[count];
					moveCount[0] = 1;
					bestScore = attackScores[row][col];
				} else if (attackScores[row][col] == bestScore) {
					moves[moveCount[0]] = tmpMoves[count];
					moveCount[0]++;
				}

			}

		}

		return bestScore;
	}

	/**
	 * Appends elapsedSince(t) only when print is set, then forwards with print forced true, so
	 * printing still depends on lineFound and threatFound.
	 */
	protected static void log(String message, boolean print, long t) {
		String output = message;
		if (print) {
			output = output + elapsedSince(t);
		}
		log(output, true);
	}

	protected static void log(String message, boolean print) {
		// Prints when print is set and lineFound is not, or whenever threatFound is set.
		if (((print) && (!lineFound)) || (threatFound))
			System.out.println(message);
	}

	protected static long elapsedSince(long since) {
		return since - seed;
	}

	/**
	 * The list from collectPatternCandidates also serves as the set of listed cells (code 1) for
	 * hasPatternAt, so a pattern matches only through other candidate cells. strict is passed on
	 * as safeOnly.
	 */
	public static boolean collectPatternMoves(int which, int[] limit,
			short[] moves, boolean strict) {
		if (limit != null) {
			limit[0] = 0;
		}
		int[] num = new int[1];
		short[] tmpMoves = new short[225];
		boolean status = false;
		// Nothing is collected when role has no pattern candidates at all.
		if (collectPatternCandidates(which, num, tmpMoves)) {
			int count = num[0];
			for (int muv = 0; muv < count; muv++) {
				if (hasPatternAt(which, tmpMoves[muv] / 100,
						tmpMoves[muv] % 100, tmpMoves, num[0], strict)) {
					status = true;
					// Both null is the yes/no form that many of the checks below use.
					if ((moves == null) && (limit == null)) {
						return true;
					}
					moves[limit[0]] = tmpMoves[muv];
					limit[0]++;
				}
			}
		}
		return status;
	}

	// true if placing a stone here creates a pattern move that did not exist before
	public static boolean createsPatternMove(int which, int row, int col) {
		// If a pattern move already exists on the current board the answer is false, so only newly
		// created ones count.
		if (collectPatternMoves(which, null, null, false)) {
			return false;
		}
		boolean status = false;
		// The second check runs with the trial stone in place; the stone is cleared before
		// returning on either result.
		board[row][col] = which;
		if (collectPatternMoves(which, null, null, false)) {
			status = true;
		}
		board[row][col] = 0;
		return status;
	}

	public static void resolveMoves(int which, int[] xmove, int[] ymove,
			short[] moves, int limit) {
		// A single candidate is taken as it is, without the filtering below.
		if (limit == 1) {
			xmove[0] = moves[0] / 100;
			ymove[0] = moves[0] % 100;
			return;
		}
		// prefer candidates that also open a further threat
		short[] filtered = new short[225];
		int filteredCount = 0;
		boolean found = false;
		for (int muv = 0; muv < limit; muv++) {
			short move = moves[muv];
			int row = move / 100;
			int col = move % 100;
			if (hasThreat(which, row, col) || createsPatternMove(which, row, col)) {
				filtered[filteredCount] = move;
				filteredCount++;
				found = true;
			}
		}
		// If no candidate passes, the full list goes to selectMove, so a non-empty input never
		// reaches it empty.
		if (!found) {
			selectMove(which, xmove, ymove, moves, limit);
		} else {
			selectMove(which, xmove, ymove, filtered, filteredCount);
		}
	}

    // Keeps the moves that leave the opponent the fewest winning moves, then picks among them
    public static void selectMove(int role, int[] outRow, int[] outCol, short[] moves, int count) {
        // A single move is written directly, with no board trials.
        if (count == 1) {
            outRow[0] = moves[0] / 100;
            outCol[0] = moves[0] % 100;
            return;
        }
        // 225 is above any possible count, so the first move always starts the best list.
        int bestScore = 225;
        int moveIndex = 0;
        short[] bestMove = new short[225];
        int opponent = role == 1 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            short move = moves[i];
            int row = move / 100;
            int col = move % 100;
            // Each move is placed and the opponent's pattern-capture replies (three-argument
            // findWinningMoves) are counted; the stone is cleared before the next move.
            board[row][col] = role;
            int[] score = new int[1];
            findWinningMoves(opponent, score, new short[225]);
            // Example: counts 2, 0 and 0 keep the second and third moves; a later 0 would join
            // them.
            if (score[0] < bestScore) {
                bestScore = score[0];
                moveIndex = 0;
                bestMove[moveIndex++] = move;
            } else if (score[0] == bestScore) {
                bestMove[moveIndex++] = moves[i];
            }
            board[row][col] = 0;
        }
        // Ties are broken by chooseBestMove with two scoring rounds; role 1 also raises the
        // threshold between rounds.
        chooseBestMove(role, outRow, outCol, bestMove, moveIndex, role == 1, 2);
    }

    /**
     * Keeps the collectPatternCandidates cells that pass isCaptureThreat, with the whole candidate
     * list read as code 1. outCount and outMoves must be non-null.
     */
    public static boolean findWinningMoves(int role, int[] outCount, short[] outMoves) {
        outCount[0] = 0;
        int[] candCount = new int[1];
        short[] candMoves = new short[225];
        boolean ok = false;
        if (collectPatternCandidates(role, candCount, candMoves)) {
            int tcount = candCount[0];
            for (int i = 0; i < tcount; ++i) {
                short move = candMoves[i];
                int row = move / 100;
                int col = move % 100;
                // The list itself is passed as the listed cells, so each candidate is tested
                // against the others.
                if (!isCaptureThreat(role, row, col, candMoves, tcount)) continue;
                outMoves[outCount[0]++] = move;
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Union, without repeats, of four lists for role: open-four cells, immediate double threats,
     * safe fours and open threes. outCount starts at 0, but outMoves may hold stale entries past
     * it.
     */
    public static boolean collectPatternCandidates(int role, int[] outCount, short[] outMoves) {
        outCount[0] = 0;
        short[] moves = new short[225];
        int[] n = new int[1];
        // n and moves are shared by all four collectors. Each one resets n[0] before filling, and
        // addUniqueMoves reads only the first n[0] entries.
        if (collectOpenFourMoves(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        if (findImmediateWins(role, n, moves)) {
            addUniqueMoves(outMoves, outCount, moves, n[0]);
        }
        // findSafeMoves can come back here through isWinningSequence; inThreatSearch stops that
        // after one level.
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
     * Lists role's four-making cells whose forced block gives the opponent none of the strong
     * replies checked below. outCount and outMoves must be non-null.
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
            int row = move / 100;
            int col = move % 100;
            // Row 0 slots and cells that do not make a four for role are skipped without touching
            // the board.
            if (row == 0 || !hasFourPattern(role, row, col)) continue;
            board[row][col] = role;
            int[] safeRow = new int[1];
            int[] safeCol = new int[1];
            // With the four on the board, findWinningMove returns the cell that completes five,
            // which the opponent must block; its first hit is used.
            findWinningMove(role, safeRow, safeCol);
            int safeRowVal = safeRow[0];
            int safeColVal = safeCol[0];
            // The block is rejected if it gives the opponent an open four, a four or a double
            // threat, or if isDoubleThreat2, isSafeMove or isScoreImproved reports true for it.
            if (!makesOpenFour(safeRowVal, safeColVal, opponent) && !hasFourPattern(opponent, safeRowVal, safeColVal) && !hasDoubleThreat(safeRowVal, safeColVal, opponent) && !isDoubleThreat2(safeRowVal, safeColVal, opponent) && !isSafeMove(opponent, safeRowVal, safeColVal) && !isScoreImproved(safeRowVal, safeColVal, opponent)) {
                boolean isSafe = false;
                if (!inThreatSearch) {
                    // isWinningSequence comes back here, so it is searched one level deep only
                    inThreatSearch = true;
                    if (!isWinningSequence(opponent, safeRowVal, safeColVal)) {
                        isSafe = true;
                    }
                    inThreatSearch = false;
                } else {
                    // Inside a nested search the winning-sequence check is skipped and the block
                    // counts as harmless.
                    isSafe = true;
                }
                if (isSafe) {
                    found = true;
                    outMoves[outCount[0]++] = move;
                }
            }
            board[row][col] = 0;
        }
        return found;
    }

    /**
     * Compares role's findImmediateWins count before and after a trial stone. Example: 1 before
     * and 3 after gives true; 2 and 2 gives false.
     */
    public static boolean isScoreImproved(int row, int col, int role) {
        short[] moves = new short[225];
        int[] count = new int[1];
        findImmediateWins(role, count, moves);
        int oppScore1 = count[0];
        board[row][col] = role;
        moves = new short[225];
        count = new int[1];
        findImmediateWins(role, count, moves);
        board[row][col] = 0;
        return count[0] > oppScore1;
    }

    /**
     * Compares collectOpenFourMoves counts before and after a trial stone. Returns true when the
     * count grows to 3 or more, or grows to exactly 2 unless the special case below applies.
     * Growth to just 1 never counts.
     */
    public static boolean isDoubleThreat2(int row, int col, int role) {
        short[] moves = new short[225];
        short[] moves2 = new short[225];
        boolean isDouble = false;
        int[] count0 = new int[1];
        int[] count = new int[1];
        // Baseline count on the board before the trial stone.
        collectOpenFourMoves(role, count0, moves2);
        board[row][col] = role;
        if (collectOpenFourMoves(role, count, moves)) {
            if (count[0] > count0[0]) {
                if (count[0] > 2) {
                    isDouble = true;
                } else {
                    int row1;
                    if (count[0] == 2) {
                        isDouble = true;
                        short move1 = moves[0];
                        short move2 = moves[1];
                        int r1 = move1 / 100;
                        int c1 = move1 % 100;
                        int r2 = move2 / 100;
                        int c2 = move2 % 100;
                        // row1 and col2 end up as the absolute row and column distances between
                        // the two open-four cells.
                        if ((row1 = r1 - r2) < 0) {
                            row1 = -row1;
                        }
                        int col1 = c1 - c2;
                        int col2 = col1 < 0 ? -col1 : col1;
                        // both moves sit at the two ends of one five-cell line
                        if (row1 == 0 && col2 == 4 || col2 == 0 && row1 == 4 || row1 == col2 && col2 == 4) {
                            // && binds tighter than ||, so the test has three alternatives: same
                            // row 4 apart, same column 4 apart, or 4 by 4 on a diagonal. Example:
                            // 305 and 309 are row 3, columns 5 and 9, distance 0 and 4, so not a
                            // double.
                            isDouble = false;
                        }
                    }
                }
            }
        }
        board[row][col] = 0;
        return isDouble;
    }

    /**
     * Cells from collectMoves where hasDoubleThreat holds for role. With both arrays null it
     * returns on the first hit.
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
            int row = move / 100;
            int col = move % 100;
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
     * Filters moves in place. Entries with row 0, or equal to one of the first excludeCount
     * entries of exclude, are dropped; survivors keep their order and outCount becomes the new
     * length. Example: [305, 407, 509] minus [407] gives [305, 509] with count 2.
     */
    public static void removeMovesIn(short[] moves, int[] outCount, short[] exclude, int excludeCount) {
        int count = outCount[0];
        short[] tmp = new short[225];
        int tidx = 0;
        for (int i = 0; i < count; ++i) {
            short move = moves[i];
            int row = move / 100;
            int col = move % 100;
            if (row == 0) continue;
            boolean keep = true;
            for (int j = 0; j < excludeCount; ++j) {
                short ex = exclude[j];
                int er = ex / 100;
                int ec = ex % 100;
                if (er != row || ec != col) continue;
                keep = false;
                break;
            }
            if (!keep) continue;
            tmp[tidx++] = move;
        }
        // The compacted survivors are copied back over the front of moves; entries past tidx are
        // left as they were.
        System.arraycopy(tmp, 0, moves, 0, tidx);
        outCount[0] = tidx;
    }

    /**
     * Returns true only when three things hold. There must be an open three at the cell and at
     * least one immediate win for the role on the current board. After a trial stone, none of
     * collectOpenFourMoves's moves may appear among findImmediateWins' moves. An empty candidate
     * list also gives true.
     */
    public static boolean isSafeMove(int role, int row, int col) {
        if (!hasOpenThree(row, col, role)) {
            return false;
        }
        if (!findImmediateWins(role, null, null)) {
            return false;
        }
        // The trial stone is lifted again before removeMovesIn, which works on the two lists only.
        board[row][col] = role;
        short[] moves = new short[225];
        int[] n = new int[1];
        collectOpenFourMoves(role, n, moves);
        short[] exclude = new short[225];
        int[] ex = new int[1];
        findImmediateWins(role, ex, exclude);
        board[row][col] = 0;
        int count0 = n[0];
        removeMovesIn(moves, n, exclude, ex[0]);
        // An unchanged count means none of the open-four cells was also a double-threat cell.
        if (count0 == n[0]) {
            return true;
        }
        return false;
    }

    /**
     * True when role's stone at the cell would be a threat and the cell either completes an
     * extended pattern itself or is among the pattern cells of an existing role stone, both
     * measured against the collectPatternCandidates list.
     */
    public static boolean isWinningSequence(int role, int row, int col) {
        if (!hasThreat(role, row, col)) {
            return false;
        }
        short[] moves = new short[225];
        int[] n = new int[1];
        collectPatternCandidates(role, n, moves);
        if (n[0] > 0) {
            if (hasPatternAt(role, row, col, moves, n[0], false)) {
                return true;
            }
            int count = n[0];
            short[] cand = new short[225];
            int[] n2 = new int[1];
            // Scans every role stone; findPatternMoves returns the listed cells its matched rows
            // point to, and one equal to (row, col) answers true.
            for (int i = 1; i <= 15; ++i) {
                for (int j = 1; j <= 15; ++j) {
                    if (board[i][j] != role || !findPatternMoves(role, i, j, moves, count, n2, cand, false)) continue;
                    int cc = n2[0];
                    for (int c = 0; c < cc; ++c) {
                        short r = cand[c];
                        if (r / 100 != row || r % 100 != col) continue;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For one role stone, matches extendedPatterns in four directions and outputs the cells its
     * matched rows mark with code 1. outCount is reset first; outMoves may collect entries from
     * several directions, with repeats possible.
     */
    public static boolean findPatternMoves(int role, int row, int col, short[] moves, int count, int[] outCount, short[] outMoves, boolean safeOnly) {
        outCount[0] = 0;
        // Same direction steps as cellInDirection, used here to turn a pattern index back into a
        // cell.
        int[][] dirs = new int[][]{{1, 0}, {0, 1}, {1, -1}, {1, 1}};
        for (int dIndex = 0; dIndex < 4; ++dIndex) {
            // Per direction only the first matching row contributes, forward or mirrored; the
            // break after output ends the row loop for that direction.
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
                    // Code 6 fails on an own stone or a listed cell and accepts an empty cell, the
                    // off-board -1 and the other player's stone.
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
                    // Code 7 fails only on an own stone. Codes 2 and -1 fall through to this line
                    // and pass.
                    if (cv != 7 || probeCell(role, row, col, dIndex, cellId - 5, moves, count) != 3) continue;
                    ok = false;
                    break;
                }
                if (ok) {
                    if (DEBUG_SEARCH) {
                        System.out.println("front:" + rId + "," + row + "," + col);
                    }
                    // Without safeOnly every cell coded 1 in the row is output.
                    if (!safeOnly) {
                        for (int k = 0; k < 11; ++k) {
                            if (extendedPatterns[rId][k] != 1) continue;
                            // Example: row 7, column 7, direction 3, k = 3 is offset -2, so cell
                            // (5,5), stored as 505.
                            outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 100 + col + (k - 5) * dirs[dIndex][1]);
                        }
                        break;
                    }
                    // With safeOnly every listed cell of the row must make a four for role. Rows 6
                    // and later forgive one cell that does not; a second failure rejects the row.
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
                    // A failed check ends this direction without trying the mirror or later rows.
                    if (!good) break;
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        outMoves[outCount[0]++] = (short) ((row + (k - 5) * dirs[dIndex][0]) * 100 + col + (k - 5) * dirs[dIndex][1]);
                    }
                    break;
                }
                // Mirrored pass: offset 5 - k reads the same row the other way along the line.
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
                if (DEBUG_SEARCH) {
                    System.out.println("front:" + rId + "," + row + "," + col);
                }
                if (!safeOnly) {
                    for (int k = 0; k < 11; ++k) {
                        if (extendedPatterns[rId][k] != 1) continue;
                        outMoves[outCount[0]++] = (short) ((row + (5 - k) * dirs[dIndex][0]) * 100 + col + (5 - k) * dirs[dIndex][1]);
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
                    outMoves[outCount[0]++] = (short) ((row + (5 - k) * dirs[dIndex][0]) * 100 + col + (5 - k) * dirs[dIndex][1]);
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
     * Same matching as findPatternMoves but centred on any cell, with a yes/no answer. The centre
     * code 2 is compared with nothing, and code 7 is not tested here, so any value passes there.
     */
    public static boolean hasPatternAt(int role, int row, int col, short[] moves, int count, boolean safeOnly) {
        // With safeOnly the cell itself must also make a four before any row is tried.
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
                    if (DEBUG_SEARCH) {
                        System.out.println("front:" + rId + "," + row + "," + col);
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
                    // If the one-miss rule fails, the mirror and later rows are still tried; this
                    // differs from findPatternMoves.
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
                if (DEBUG_SEARCH) {
                    System.out.println("front:" + rId + "," + row + "," + col);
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


    /**
     * Checks whether placing at the cell creates any of the threat shapes for the player.
     */
    public static boolean hasThreat(int player, int row, int col) {
        // Each of the four checks returns false for an occupied cell, so an occupied cell is never
        // a threat.
        if (!makesOpenFour(row, col, player)
                && !hasDoubleThreat(row, col, player)
                && !hasFourPattern(player, row, col)
                && !hasOpenThree(row, col, player)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the empty cell completes a threat shape for the player in at least two directions.
     */
    public static boolean hasDoubleThreat(int row, int col, int player) {
        if (board[row][col] != 0) {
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
        // count grows at most once per direction because of the break, and two directions give
        // true. Unlike isStrongThreat, no four is required, so two three shapes are enough. The
        // list equals blockPatterns.
        int count = 0;
        for (int d = 0; d < 4; ++d) {
            for (int p = 0; p < 17; ++p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    ++count;
                    break;
                }
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, 4 - i, col) == player) continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                ++count;
                break;
            }
        }
        return count >= 2;
    }

    /**
     * Returns true when placing at the empty cell makes a four for the player.
     */
    public static boolean hasFourPattern(int player, int row, int col) {
        if (board[row][col] != 0) {
            return false;
        }
        // Each row is a five-cell window through the cell holding three player stones and one
        // empty cell; mirroring covers every window and gap position. Example: stones at +1, +2
        // and +4 with +3 empty match row 9.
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
                        if (cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    return true;
                }
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, 4 - i, col) == player) continue;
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
        counts[0] = 0;
        boolean found = false;
        short[] moves = new short[225];
        int[] sizeHolder = new int[1];
        collectMoves(player, sizeHolder, moves);
        int size = sizeHolder[0];
        for (int i = 0; i < size; ++i) {
            short pos = moves[i];
            int row = pos / 100;
            int col = pos % 100;
            if (row == 0 || !hasOpenThree(row, col, player)) continue;
            buffer[counts[0]] = pos;
            counts[0]++;
            found = true;
        }
        return found;
    }

    /**
     * Returns true when placing at the empty cell forms an open three for the player.
     */
    public static boolean hasOpenThree(int row, int col, int player) {
        if (board[row][col] != 0) {
            return false;
        }
        // Each row has the cell plus two player stones within a short span, with empty cells at
        // both ends; codes as in hasFourPattern.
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
                        if (cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, i - 4, col) == player) continue;
                    match = false;
                    break;
                }
                if (match) {
                    return true;
                }
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (patterns[p][i] == 0) {
                        if (cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (patterns[p][i] != 1 || cellInDirection(row, d, 4 - i, col) == player) continue;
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
        // A single move is written directly, with no scoring.
        if (moveTotal == 1) {
            short move = moves[0];
            bestRow[0] = move / 100;
            bestCol[0] = move % 100;
            return;
        }
        short[] bestMoves = new short[225];
        int nTarget = 0;
        int bestScore = 0;
        // Scores are cleared once, so the second round adds to the first round's totals.
        clearScores();
        // Round 1 scores for player and round 2 for the other player, after the switch at the end
        // of the loop.
        for (int i = 1; i <= rounds; ++i) {
            for (int j = 0; j < moveTotal; ++j) {
                short move = moves[j];
                scoreCell(move / 100, move % 100, player);
            }
            for (int j = 0; j < moveTotal; ++j) {
                short move = moves[j];
                int row = move / 100;
                int col = move % 100;
                // bestScore and the list carry over between rounds. A later round replaces the
                // list only when a total beats the current bestScore; equal totals are appended,
                // which may repeat a move and weight the random pick.
                if (attackScores[row][col] > bestScore) {
                    bestMoves[0] = move;
                    nTarget = 1;
                    bestScore = attackScores[row][col];
                    continue;
                }
                if (attackScores[row][col] != bestScore) continue;
                bestMoves[nTarget++] = move;
            }
            if (raiseThreshold) {
                // Example: a round-1 best of 40 raises the bar to 90. In round 2 a total of 100
                // restarts the list; if no total reaches 90, the round-1 list stands.
                bestScore = bestScore * 2 + 10;
            }
            player = player == 1 ? 2 : 1;
        }
        // An empty list gives randomInRange(0, -1), which throws.
        short move = bestMoves[randomInRange(0, nTarget - 1)];
        bestRow[0] = move / 100;
        bestCol[0] = move % 100;
    }

    /**
     * Resets the score table.
     */
    private static void clearScores() {
        for (int clearRow = 0; clearRow < 16; ++clearRow) {
            attackScores[clearRow] = new int[16];
        }
    }

    /**
     * Adds to the cell's score the value of the best pattern matched in each direction.
     */
    public static void scoreCell(int row, int col, int player) {
        int opponent = player == 1 ? 2 : 1;
        // Each direction adds its own best pattern value, so directions sum. Example: a five one
        // way and a 40 shape another add 680.
        for (int d = 0; d < 4; ++d) {
            int bestPatternValue = 0;
            boolean foundPattern = false;
            // 0 = empty, 1 = player's stone, 3 = opponent's stone; later patterns are worth more
            for (int p = 37; !foundPattern && p >= 0; --p) {
                boolean match = true;
                for (int i = 0; i < 9; ++i) {
                    if (threatPatterns[p][i] == 0) {
                        if (cellInDirection(row, d, i - 4, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (threatPatterns[p][i] == 1) {
                        if (cellInDirection(row, d, i - 4, col) == player) continue;
                        match = false;
                        break;
                    }
                    if (threatPatterns[p][i] != 3 || cellInDirection(row, d, i - 4, col) == opponent)
                        continue;
                    match = false;
                    break;
                }
                // Scanning from 37 downward and stopping after the first index that matched means
                // the highest matching index sets this direction's value.
                if (match) {
                    foundPattern = true;
                    // Tiers by index: 0-1 give 5, 2-4 10, 5 20, 6-11 40, 12-16 50, 17-19 80, 20-22
                    // 90, 23-28 100, 29-32 160, 33-34 320, 35-37 640.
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
                // The mirrored pass runs at the same index even after a forward match. It replaces
                // the value only if higher, so at one index it adds nothing new.
                match = true;
                for (int i = 0; i < 9; ++i) {
                    if (threatPatterns[p][i] == 0) {
                        if (cellInDirection(row, d, 4 - i, col) != 0) {
                            match = false;
                            break;
                        }
                        continue;
                    }
                    if (threatPatterns[p][i] == 1) {
                        if (cellInDirection(row, d, 4 - i, col) == player) continue;
                        match = false;
                        break;
                    }
                    if (threatPatterns[p][i] != 3 || cellInDirection(row, d, 4 - i, col) == opponent)
                        continue;
                    match = false;
                    break;
                }
                if (!match) continue;
                foundPattern = true;
                if (p == 0 || p == 1) {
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
            // Row and column must be board cells; every caller passes candidates from move lists.
            attackScores[row][col] = attackScores[row][col] + bestPatternValue;
        }
    }

    /**
     * Collects the safe moves after which, given the opponent's reply, the player still has a threat.
     */
    public static boolean collectThreatMoves(int player, int[] counts, short[] buffer) {
        // For each of player's safe fours, the forced block is played for the opponent and the
        // position is kept if player still has a follow-up threat.
        counts[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        boolean found = false;
        if (findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                // As in findSafeMoves, this cell is the opponent's forced block.
                findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                // Two stones are on the board during the checks; both are lifted afterwards, block
                // first.
                board[moveRow][moveCol] = opponent;
                // Any one of five counts: a five, an open four, hasForcedWin, strict pattern
                // moves, or strict four-argument findWinningMoves.
                if (findWinningMove(player, null, null) || collectOpenFourMoves(player, null, null) || hasForcedWin(player) || collectPatternMoves(player, null, null, true) || findWinningMoves(player, null, null, true)) {
                    buffer[counts[0]] = pos;
                    counts[0]++;
                    found = true;
                }
                board[moveRow][moveCol] = 0;
                board[row][col] = 0;
            }
        }
        return found;
    }

    /**
     * Returns true if some safe move still leaves the player a threat after the opponent's reply.
     */
    public static boolean hasThreatMove(int player) {
        // Same trial as collectThreatMoves, but it stops at the first success; both stones are
        // cleared on either path.
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        if (findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                board[moveRow][moveCol] = opponent;
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player) && !collectPatternMoves(player, null, null, true) && !findWinningMoves(player, null, null, true)) {
                    board[moveRow][moveCol] = 0;
                    board[row][col] = 0;
                    continue;
                }
                board[moveRow][moveCol] = 0;
                board[row][col] = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a safe move after which, given the opponent's reply, the player can keep threatening.
     */
    public static boolean findForcingMove(int player, int[] counts, short[] buffer) {
        // Returns at its first hit, so counts[0] ends as 0 or 1.
        counts[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        int[] sizeHolder = new int[1];
        short[] moves = new short[225];
        if (findSafeMoves(player, sizeHolder, moves)) {
            int size = sizeHolder[0];
            for (int i = 0; i < size; ++i) {
                short pos = moves[i];
                int row = pos / 100;
                int col = pos % 100;
                board[row][col] = player;
                int[] moveRowHolder = new int[1];
                int[] moveColHolder = new int[1];
                findWinningMove(player, moveRowHolder, moveColHolder);
                int moveRow = moveRowHolder[0];
                int moveCol = moveColHolder[0];
                board[moveRow][moveCol] = opponent;
                // This goes one ply deeper than collectThreatMoves: after the forced reply,
                // another safe move must still leave a threat. hasThreatMove places and removes
                // its own trial stones on top of these two.
                if (hasThreatMove(player)) {
                    buffer[counts[0]] = pos;
                    counts[0]++;
                    board[moveRow][moveCol] = 0;
                    board[row][col] = 0;
                    return true;
                }
                board[moveRow][moveCol] = 0;
                board[row][col] = 0;
            }
        }
        return false;
    }



	/**
	 * Picks one cell for role and writes it to xPos[0] and yPos[0], so both arrays need at least
	 * one element. Steps run in a fixed priority order and the first collector that reports a
	 * match decides the move, so moving a step up or down changes play. moveCount is reset to 0,
	 * grows by 2 for each step passed, and is set to 100 once a move is chosen. print is forwarded
	 * to the logging of each step.
	 */
	public static void computeMove(int[] xPos, int[] yPos, int role,
			boolean print) {
		moveCount = 0;

		short[] candidateMoves = new short[225];
		int[] numCandidates = new int[1];
		// Any role other than 1 makes player 1 the opponent.
		int opponent = (role == 1 ? 2 : 1);

		// Initialize output coordinates
		xPos[0] = 0;
		yPos[0] = 0;

		// Try each attack and defence pattern in priority order; the first
		// match decides the move
		try {
			// A board that already holds a five gets no move; both outputs stay 0.
			if (hasFive(1) || hasFive(2)) {
				moveCount = 100;
				return;
			}
			moveCount += 2;

			long startTime = System.currentTimeMillis();

			// Check if the current player can complete five
			if (findWinningMove(role, xPos, yPos)) {
				// findWinningMove has already written the winning cell into xPos and yPos.
				log("\u8ba1\u7b97\u673a\u53ef\u4ee5\u8fde\u62105\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("can_five1:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Check if the opposing player can complete five
			if (findWinningMove(opponent, xPos, yPos)) {
				log("\u4eba\u53ef\u4ee5\u8fde\u62105\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("can_five2:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Own attacking cells go through pickMoves with skipValidate false, so filterMoves may
			// first replace them with blocking cells.
			if (collectOpenFourMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u4e00\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectFourMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u5f3a\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Strict pattern-capture moves for role, where each listed cell must make a four with
			// one miss allowed.
			if (findWinningMoves(role, numCandidates, candidateMoves, true)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectPatternMoves(role, numCandidates, candidateMoves, true)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Safe fours after which role still threatens once the forced block is played.
			if (collectThreatMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Safe fours that keep a threat two plies deep.
			if (findForcingMove(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_threelevelqianmodel_qiang:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			// Defence starts here: collectors run for the opponent, and pickMoves skips
			// filterMoves (true) because the cells are blocks.
			if (collectCounterMoves(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive_defent:" + elapsedSince(startTime), print);
			moveCount += 2;

			// This findSafeMoves(role) check recurs between the defensive tiers, so this own move
			// is tried again before each weaker block below it. Steps written with gameOver in
			// their condition are skipped entirely while gameOver is true.
			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				// Reached only when gameOver was false, which after collectCounterMoves means the
				// opponent had open-four cells but no counter passed.
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectOpenMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive_defent_low2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectOpenFourMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive2:" + elapsedSince(startTime), print);
			moveCount += 2;

			// This step and the other unguarded ones run whatever gameOver the previous collector
			// left.
			if (collectMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four_defent:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !findSafeMoves2(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four_defent_low2:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver
					|| !collectFourMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four2:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Strict defences against the opponent's pattern-capture moves; collectDefenses stops
			// at three cells.
			if (collectDefenses(opponent, numCandidates, candidateMoves, true)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_qiang:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectPressure(opponent, numCandidates, candidateMoves,
							true)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_qiang_low2:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !findWinningMoves(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_qiang2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectAttacks(opponent, numCandidates, candidateMoves, true)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectExtensions(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang_defent_low2:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver
					|| !collectPatternMoves(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectWinningMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang_defent:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectOpenMoves2(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang_defent_low:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectThreatMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			// The one-argument log prints only when threatFound is set, whatever print says.
			log("has_twolevelqianmodel_qiang2:" + elapsedSince(startTime));
			moveCount += 2;

			// Quieter attacking tiers for role resume here, again validated through filterMoves.
			if (collectWinningMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel:" + elapsedSince(startTime));
			moveCount += 2;

			if (findWinningMoves(role, numCandidates, candidateMoves, false)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectPatternMoves(role, numCandidates, candidateMoves, false)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenseMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e8c\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenseMoves2(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_threelevel_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			// findSingleWinMove tries open threes whose defence search sets busy.
			if (findSingleWinMove(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u6253\u51fb\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_beatpoints1:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectFourMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectSimpleMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !findImmediateWins(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel2:" + elapsedSince(startTime));
			moveCount += 2;

			// Cap the progress value for the remaining steps
			if (moveCount > 60) {
				moveCount = 60;
			}

			// Until 20 stones are down, this step runs only for role 1.
			if ((role == 1 || countStones() >= 20)
					&& collectOpenThreeMoves(role, numCandidates,
							candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09(\u597d)!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive(good):" + elapsedSince(startTime));
			moveCount += 2;

			if ((role == 1 || countStones() >= 20)
					&& findSafeMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u56db(\u597d)!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour(good):" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenses(opponent, numCandidates, candidateMoves, false)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectPressure(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !findWinningMoves(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone2:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectAttacks(opponent, numCandidates, candidateMoves, false)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectExtensions(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectPatternMoves(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel2:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectThreatMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !collectQuadMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectDefenseMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel2:" + elapsedSince(startTime));
			moveCount += 2;

			// Only before 50 stones are on the board.
			if (countStones() < 50
					&& findSingleWinMove(opponent, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u6253\u51fb\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_beatpoints2:" + elapsedSince(startTime));
			moveCount += 2;

			// Cells where player's linePatterns match in at least two directions; from 10 stones
			// on, or always for role 1.
			if ((role == 1 || countStones() >= 10)
					&& collectCaptureMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u4e8c\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_chongtwo:" + elapsedSince(startTime));
			moveCount += 2;

			if ((role == 1 || countStones() >= 10)
					&& collectBlockingMoves(role, numCandidates, candidateMoves)) {
				pickMoves(role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u5236\u9020\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			// No pattern matched: fall back to the evaluation
			if (role == 1) {
				// Role 1 scores every nearby cell over two rounds with the raised threshold.
				collectCandidates(numCandidates, candidateMoves);
				chooseBestMove(role, xPos, yPos, candidateMoves,
						numCandidates[0], true, 2);
			} else {
				// Other roles take a random cell from the top scores of both passes.
				findBestScore(numCandidates, candidateMoves);
				int randomIndex = randomInRange(0, numCandidates[0] - 1);
				// Candidates are encoded as x * 100 + y
				xPos[0] = candidateMoves[randomIndex] / 100;
				yPos[0] = candidateMoves[randomIndex] % 100;
			}

			log("\u8d4b\u503c\u7b97\u6cd5!", print, startTime);
			moveCount = 100;
		} catch (Exception ex) {
			// As in the other choosers, failures are printed and the outputs keep whatever was
			// last written.
			ex.printStackTrace();
		}
	}





	/**
	 * Lists the opponent cells that, once occupied, leave the player with no win from
	 * findWinningMove, collectOpenFourMoves or findImmediateWins. gameOver ends true if a cell was
	 * listed, or if hasForcedWin failed at the start.
	 */
	public static boolean findSafeMoves2(int player, int[] outCount, short[] buf) {
		// Runs only when the player has a forced win; each generateMoves cell is tried as an
		// opponent stone.
		outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;

		gameOver = false;
		if (hasForcedWin(player)) {
			short[] tmpBuf = new short[225];
			int[] tmp = new int[1];
			// generateMoves gives the player's strong-threat cells plus cells near them.
			generateMoves(player, tmp, tmpBuf);
			for (int i = 0; i < tmp[0]; i++) {
				// positions are encoded as row * 100 + column
				short pos = tmpBuf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r != 0) {
					// The cell is listed if, with the opponent's stone there, the player has no
					// five, no open four and no immediate double threat.
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null)) {
						int n = outCount[0];
						buf[n] = pos;
						n++;
						outCount[0] = n;
						found = true;
						gameOver = true;
					}
					board[r][c] = 0;
				}
			}
		}
		else
			gameOver = true;
		return found;
	}

	/**
	 * True when some isStrongThreat cell for player has a forced block that gives the opponent
	 * neither an open four nor a four; the boolean form of collectFourMoves.
	 */
	public static boolean hasForcedWin(int player) {
		int opp = player == 1 ? 2 : 1;
		short[] buf = new short[225];
		int[] tmp = new int[1];
		collectMoves(player, tmp, buf);
		int n = tmp[0];
		for (int i = 0; i < n; i++) {
			int pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (r != 0 && isStrongThreat(r, c, player)) {
				board[r][c] = player;
				int[] p = new int[1];
				int[] q = new int[1];
				// The first five cell after the trial stone is the block the opponent must play.
				findWinningMove(player, p, q);
				int wr = p[0], wc = q[0];
				// The trial stone is cleared before returning on both paths.
				if (!makesOpenFour(wr, wc, opp) && !hasFourPattern(opp, wr, wc)) {
					board[r][c] = 0;
					return true;
				}
				board[r][c] = 0;
			}
		}
		return false;
	}

	/**
	 * Candidate list for the forced-win searches: player's collectFourMoves cells plus their line
	 * cells.
	 */
	public static void generateMoves(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		short[] near = new short[8];
		short[] cand = new short[225];
		int[] tmp = new int[1];
		collectFourMoves(player, tmp, cand);
		int n = tmp[0];
		// addCandidates keeps only new cells that touch a player stone.
		addCandidates(outBuf, outCount, cand, n, player);
		for (int i = 0; i < n; i++) {
			// near is refilled for each four cell, so stale slots never carry over.
			collectLineCells(cand[i] / 100, cand[i] % 100, player, near);
			addCandidates(outBuf, outCount, near, 8, player);
		}
	}

	/**
	 * Looks for opponent replies that break the player's open-four attack. It runs only when the
	 * player has an open-four cell; otherwise gameOver is set true and nothing is listed.
	 */
	public static boolean collectCounterMoves(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;

		gameOver = false;
		// Candidate blocks come from collectThreats, which lists the player's four and five cells.
		if (collectOpenFourMoves(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			boolean started = false;
			int total = tmp[0];
			for (int i = 0; i < total; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r != 0) {
					// A cell that is also a threat for the blocker is tested with the lighter
					// check: no five, open four or forced win for the player.
					if (hasThreat(opp, r, c)) {
						board[r][c] = opp;
						if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player)) {
							// At depth 5, a counter move is dropped when the player still has
							// hasThreatMove or a double threat after it.
							if (!(depth == 5 && (hasThreatMove(player) || hasDoubleThreat(player)))) {
								if (started) {
									int n = outCount[0];
									outBuf[n] = pos;
									outCount[0] = n + 1;
								} else {
									outBuf[0] = pos;
									outCount[0] = 1;
									started = true;
								}
								found = true;
								gameOver = true;
							} else {
								// the opponent still has a winning reply: skip the remaining checks
								board[r][c] = 0;
								continue;
							}
						}
						board[r][c] = 0;
					} else if (!started) {
						board[r][c] = opp;
					}

					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						if (depth == 5) {
							if (!hasThreatMove(player) && !hasDoubleThreat(player)) {
								int n = outCount[0];
								outBuf[n] = pos;
								outCount[0] = n + 1;
								found = true;
								gameOver = true;
							}
						} else {
							outBuf[outCount[0]] = pos;
							outCount[0]++;
							found = true;
							gameOver = true;
						}
					}

					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return found;
	}

	/**
	 * True when some safe four of player, after its forced block, still leaves hasThreatMove true.
	 * This is the one-argument overload; the three-argument hasDoubleThreat tests a single cell.
	 */
	public static boolean hasDoubleThreat(int player) {
		int opp = player == 1 ? 2 : 1;
		int[] tmp = new int[1];
		short[] buf = new short[225];
		if (findSafeMoves(player, tmp, buf)) {
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				board[r][c] = player;
				int[] p = new int[1];
				int[] q = new int[1];
				findWinningMove(player, p, q);
				int wr = p[0], wc = q[0];
				// Both the four and the block stay on the board while hasThreatMove runs its own
				// trials.
				board[wr][wc] = opp;
				if (hasThreatMove(player)) {
					board[wr][wc] = 0;
					board[r][c] = 0;
					return true;
				}
				board[wr][wc] = 0;
				board[r][c] = 0;
			}
		}
		return false;
	}

	/**
	 * Rewrites buf: a cell that makes an open three but no four is replaced by the first of its
	 * threat cells the opponent can block, and any other cell is kept as is. outCount becomes the
	 * new length.
	 */
	public static void filterMoves(int player, short[] buf, int[] outCount) {
		int[] tmp = new int[1];
		boolean includeSafe = false;
		short[] filtered = new short[225];
		int filteredN = 0;
		short[] threats = new short[225];
		int opp = player == 1 ? 2 : 1;
		int n = outCount[0];
		for (int i = 0; i < n; i++) {
			includeSafe = true;
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			// Cells that make no open three, or that also make a four, are kept as they are.
			if (!hasOpenThree(r, c, player) || hasFourPattern(player, r, c)) {
			} else {
				board[r][c] = player;
				collectThreats(player, tmp, threats);
				// depth 4 turns off canBlockAt inside collectDefenseMoves, and the depth-5 extras
				// elsewhere, while canBlockAt runs its search. It is set to 5 afterwards, whatever
				// it was before.
				depth = 4;
				int m = tmp[0];
				for (int j = 0; j < m; j++) {
					int tp = threats[j];
					int tr = tp / 100;
					int tc = tp % 100;
					if (canBlockAt(opp, tr, tc)) {
						// Only the first blockable threat cell is taken, and the original
						// candidate is then dropped.
						filtered[filteredN++] = threats[j];
						includeSafe = false;
						break;
					}
				}
				depth = 5;
				board[r][c] = 0;
			}
			if (includeSafe)
				filtered[filteredN++] = pos;
		}
		// buf is overwritten from the front with the filtered list.
		System.arraycopy(filtered, 0, buf, 0, filteredN);
		outCount[0] = filteredN;
	}

	/**
	 * Unless skipValidate is set, filterMoves rewrites the list first; the chosen cell then goes
	 * to outR[0] and outC[0].
	 */
	public static void pickMoves(int player, int[] outR, int[] outC, short[] buf, int[] outCount, boolean skipValidate) {
		if (!skipValidate)
			filterMoves(player, buf, outCount);

		// A single entry is taken as it is.
		if (outCount[0] == 1) {
			outR[0] = buf[0] / 100;
			outC[0] = buf[0] % 100;
		} else {
			short[] filtered = new short[225];
			int filteredN = 0;
			boolean any = false;
			int n = outCount[0];
			for (int i = 0; i < n; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				// Keeps cells that pass any of six follow-up tests for player; selectBestMove then
				// picks among them, or among all if none pass.
				if (hasThreat(player, r, c) || isWinningPlacement2(player, r, c) || isDoubleThreat2(r, c, player) || isSafeMove(player, r, c) || isDoubleThreat3(player, r, c) || canCreateFour(player, r, c)) {
					filtered[filteredN++] = pos;
					any = true;
				}
			}
			if (!any)
				selectBestMove(player, outR, outC, buf, n);
			else
				selectBestMove(player, outR, outC, filtered, filteredN);
		}
	}

	/**
	 * Opponent blocks among the player's collectThreats cells after which the player has no five,
	 * no open four and no immediate double threat.
	 */
	public static boolean collectOpenMoves(int player, int[] outCount, short[] outBuf) {
		if (outCount != null)
			outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;
		gameOver = false;
		// Without an open-four cell for the player, gameOver is set true and nothing is collected.
		if (collectOpenFourMoves(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			int total = tmp[0];
			for (int i = 0; i < total; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r != 0) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null)) {
						int n = outCount[0];
						outBuf[n] = pos;
						n++;
						outCount[0] = n;
						found = true;
						gameOver = true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return found;
	}

	/**
	 * True only when the cell is no threat for player, and no pattern move exists now or would
	 * come from an immediate double threat, yet placing here makes collectDefenseMoves true.
	 */
	public static boolean canCreateFour(int player, int r, int c) {
		if (hasThreat(player, r, c))
			return false;

		boolean ok = false;
		// Cells that create immediate double threats or new pattern moves are left to those tests
		// instead.
		if (isWinningPlacement2(player, r, c) || isDoubleThreat3(player, r, c)) {
			ok = false;
		} else if (collectDefenseMoves(player, null, null)) {
			ok = false;
		} else {
			board[r][c] = player;
			if (collectDefenseMoves(player, null, null))
				ok = true;
			board[r][c] = 0;
		}

		return ok;
	}

	/**
	 * collectMoves cells that pass matchesPattern for player, meaning they would make a five or a
	 * four with open space.
	 */
	public static boolean collectThreats(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		boolean found = false;
		short[] buf = new short[225];
		int[] tmp = new int[1];
		collectMoves(player, tmp, buf);
		int total = tmp[0];
		for (int i = 0; i < total; i++) {
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (r == 0 || !matchesPattern(player, r, c))
				continue;
			int n = outCount[0];
			outBuf[n] = pos;
			n++;
			outCount[0] = n;
			found = true;
		}
		return found;
	}

	/**
	 * Lists player's pattern candidates after which every threat reply by the opponent still
	 * leaves the player a follow-up. Both arrays may be null together for a yes/no answer.
	 */
	public static boolean collectDefenseMoves(int player, int[] outCount, short[] outBuf) {
		int opp = player == 1 ? 2 : 1;
		int[] tmp;
		if (outCount != null)
			outCount[0] = 0;
		boolean found = false;
		short[] buf = new short[225];
		tmp = new int[1];
		// collectPatternCandidates' boolean is ignored; an empty list simply skips the loop.
		collectPatternCandidates(player, tmp, buf);
		int total = tmp[0];
		for (int i = 0; i < total; i++) {
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (r != 0) {
				board[r][c] = player;
				boolean allBlocked = true;
				short[] threats = new short[225];
				int[] tn = new int[1];
				collectThreats(player, tn, threats);
				int tc = tn[0];
				for (int j = 0; j < tc; j++) {
					int tp = threats[j];
					int tr = tp / 100;
					int tcol = tp % 100;
					if (tr == 0)
						continue;
					// At depth 5 a threat cell the opponent can turn into a defence (canBlockAt)
					// rejects the candidate at once.
					if (depth == 5 && canBlockAt(opp, tr, tcol)) {
						allBlocked = false;
						break;
					}
					// The opponent's reply is tried on the threat cell and cleared on both paths.
					board[tr][tcol] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
						allBlocked = false;
						board[tr][tcol] = 0;
						break;
					}

					board[tr][tcol] = 0;
				}
				// With no threat cells the inner loop does nothing and the candidate is still
				// recorded.
				if (allBlocked) {
					if (outCount != null && outBuf != null) {
						int n = outCount[0];
						outBuf[n] = pos;
						outCount[0] = n + 1;
					}
					found = true;
				}
				board[r][c] = 0;
			}
		}
		return found;
	}

	/**
	 * True when the empty cell makes an open three for player and the opponent's defence search
	 * afterwards sets busy.
	 */
	public static boolean canBlockAt(int player, int r, int c) {
		int opp;
		if (board[r][c] != 0)
			return false;
		if (!hasOpenThree(r, c, player))
			return false;
		opp = player == 1 ? 2 : 1;
		board[r][c] = player;
		// busy is cleared so that only this call of searchDefense can set it.
		busy = false;
		searchDefense(opp);
		if (busy) {
			board[r][c] = 0;
			return true;
		}
		board[r][c] = 0;
		return false;
	}

	/**
	 * Works through checks for player and opp in a fixed order. An early return leaves busy as the
	 * caller set it; busy becomes true only at the three gameOver checkpoints.
	 */
	public static void searchDefense(int player) {
		int opp = player == 1 ? 2 : 1;
		if (hasFive(1) || hasFive(2))
			return;

		int[] outR = new int[1];
		int[] outC = new int[1];
		if (findWinningMove(player, outR, outC))
			return;

		if (findWinningMove(opp, outR, outC))
			return;

		if (collectOpenFourMoves(player, null, null))
			return;

		if (hasForcedWin(player))
			return;

		// If hasThreatSequence returns false with gameOver false, the opponent had open-four cells
		// but no reply line worked.
		if (hasThreatSequence(opp))
			return;

		// busy set here means the search stopped at that point.
		if (!gameOver) {
			busy = true;
			return;
		}
		if (hasWinSequence(opp))
			return;

		if (!gameOver) {
			busy = true;
			return;
		}
		// Quieter threats for player end the search without setting busy.
		if (collectWinningMoves(player, null, null))
			return;

		if (findWinningMoves(player, null, null, false))
			return;

		if (collectPatternMoves(player, null, null, false))
			return;

		// The last checkpoint reads the gameOver left by hasForcedWin2.
		if (hasForcedWin2(opp))
			return;

		if (!gameOver) {
			busy = true;
			return;
		}
	}

	/**
	 * True when the empty cell matches one of six eleven-cell rows for player, forward or
	 * mirrored.
	 */
	public static boolean matchesPattern(int player, int r, int c) {
		if (board[r][c] != 0)
			return false;

		// Centred on index 5: rows 0 and 1 make four in a row with both ends empty, row 2 four in
		// a row with two empty cells after it, and rows 3 to 5 a five.
		int[][] patterns = {{-1, -1, -1, 0, 1, 2, 1, 1, 0, -1, -1},{-1, -1, -1, -1, 0, 2, 1, 1, 1, 0, -1},{-1, -1, -1, -1, -1, 2, 1, 1, 1, 0, 0},{-1, -1, -1, -1, -1, 2, 1, 1, 1, 1, -1},{-1, -1, -1, -1, 1, 2, 1, 1, 1, -1, -1},{-1, -1, -1, 1, 1, 2, 1, 1, -1, -1, -1}};
		for (int d = 0; d < 4; d++) {
			for (int p = 0; p < 6; p++) {
				boolean ok = true;
				for (int i = 0; i < 11; i++) {
					if (patterns[p][i] == 0) {
						if (cellInDirection(r, d, i - 5, c) != 0) {
							ok = false;
							break;
						}
					} else if (patterns[p][i] == 1) {
						if (cellInDirection(r, d, i - 5, c) != player) {
							ok = false;
							break;
						}
					}
				}
				if (ok)
					return true;

				ok = true;
				for (int i = 0; i < 11; i++) {
					if (patterns[p][i] == 0) {
						if (cellInDirection(r, d, 5 - i, c) != 0) {
							ok = false;
							break;
						}
					} else if (patterns[p][i] == 1) {
						if (cellInDirection(r, d, 5 - i, c) != player) {
							ok = false;
							break;
						}
					}
				}
				if (ok)
					return true;
			}
		}
		return false;
	}

	/**
	 * Tries the player's threat cells as opponent blocks and returns true at the first one after
	 * which the player's checks all fail. gameOver is true on that return or when the player has
	 * no open-four cell.
	 */
	public static boolean hasThreatSequence(int player) {
		int opp = player == 1 ? 2 : 1;
		gameOver = false;
		if (collectOpenFourMoves(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r == 0)
					continue;
				// A block that is also a threat for the opponent needs only the lighter test.
				if (hasThreat(opp, r, c)) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				} else {
					// Other blocks must remove every follow-up, including pattern and defence
					// moves.
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return false;
	}

	/**
	 * Same shape as hasThreatSequence, but gated by hasForcedWin and fed by generateMoves.
	 */
	public static boolean hasWinSequence(int player) {
		int opp = player == 1 ? 2 : 1;
		gameOver = false;
		if (hasForcedWin(player)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			generateMoves(player, tmp, buf);
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r == 0)
					continue;
				if (hasThreat(opp, r, c)) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				} else {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return false;
	}

	/**
	 * Immediate double-threat cells of player plus their line cells, all filtered by
	 * addCandidates.
	 */
	public static void listThreatMoves(int player, int[] outCount, short[] outBuf) {
		int[] tmp = new int[1];
		outCount[0] = 0;
		short[] near = new short[8];
		short[] cand = new short[225];
		findImmediateWins(player, tmp, cand);
		int n = tmp[0];
		addCandidates(outBuf, outCount, cand, n, player);
		for (int i = 0; i < n; i++) {
			collectLineCells(cand[i] / 100, cand[i] % 100, player, near);
			addCandidates(outBuf, outCount, near, 8, player);
		}
	}

    // Appends each non-empty candidate that is not yet in moves and passes hasAdjacentStone.
    public static void addCandidates(short[] moves, int[] count, short[] candidates, int n, int player) {
        for (int k = 0; k < n; k++) {
            int cand = candidates[k];
            int row = cand / 100;
            int col = cand % 100;
            if (row == 0) continue; // skip invalid
            
            boolean isDuplicate = false;
            // currentCount is re-read for each candidate, so cells appended earlier in this call
            // count for later duplicate checks.
            int currentCount = count[0];
            for (int j = 0; j < currentCount; j++) {
                int existingRow = moves[j] / 100;
                int existingCol = moves[j] % 100;
                if (existingRow == row && existingCol == col) {
                    isDuplicate = true;
                    break;
                }
            }
            
            if (!isDuplicate && hasAdjacentStone(row, col, player)) {
                moves[currentCount] = (short)cand;
                count[0]++;
            }
        }
    }

    /**
     * Same shape as hasWinSequence, gated by findImmediateWins and fed by listThreatMoves.
     * gameOver follows the same rule.
     */
    public static boolean hasForcedWin2(int player) {
        int opponent = player == 1 ? 2 : 1;
        gameOver = false;
        if (findImmediateWins(player, null, null)) {
            int[] countOut = new int[1];
            short[] moves = new short[225];
            listThreatMoves(player, countOut, moves);
            int n = countOut[0];
            for (int k = 0; k < n; ++k) {
                int cand = moves[k];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                if (hasThreat(opponent, row, col)) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null)) {
                        gameOver = true;
                        board[row][col] = 0;
                        return true;
                    }
                    board[row][col] = 0;
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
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
     * True when the cell is no threat for player, no pattern move exists now, and one appears once
     * player's stone is placed here.
     */
    public static boolean isDoubleThreat3(int player, int row, int col) {
        if (hasThreat(player, row, col)) {
            return false;
        }
        if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
            return false;
        }
        // The local hasThreat is a boolean and does not clash with the method hasThreat called
        // above.
        boolean hasThreat = false;
        board[row][col] = player;
        if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
            hasThreat = true;
        }
        board[row][col] = 0;
        return hasThreat;
    }

    /**
     * Scans every stone of player for pattern moves seeded by collectPatternCandidates. A given countOut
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
        if (collectPatternCandidates(player, lineCount, seedMoves)) {
            int n = lineCount[0];
            for (int row = 1; row <= 15; ++row) {
                for (int col = 1; col <= 15; ++col) {
                    if (board[row][col] != player) continue;
                    // outCount and outMoves are reused; findPatternMoves resets outCount for each
                    // stone.
                    if (!findPatternMoves(player, row, col, seedMoves, n, outCount, outMoves, strictFilter)) continue;
                    // with no output arrays the caller only asks whether any move exists
                    if (moves == null && countOut == null) {
                        return true;
                    }
                    // Each stone's cells are merged into moves without repeats.
                    addUniqueMoves(moves, countOut, outMoves, outCount[0]);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * True only when player has no immediate double threat now and has one after a trial stone
     * here.
     */
    public static boolean isWinningPlacement2(int player, int row, int col) {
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

    /**
     * The parameter moveCount hides the static field of that name. Cells passing isStrongCell are
     * preferred, and selectMove picks among them.
     */
    public static void selectBestMove(int player, final int[] rowData, final int[] colData, final short[] threatMoves, int moveCount) {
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
            // Cells that fail the strength test are dropped unless none pass.
            if (!isStrongCell(player, row, col)) continue;
            strongMoves[outIndex++] = (short)cand;
            hasStrong = true;
        }
        if (!hasStrong) {
            selectMove(player, rowData, colData, threatMoves, moveCount);
            return;
        }
        selectMove(player, rowData, colData, strongMoves, outIndex);
    }

    // An empty cell is strong when a line pattern matches through it, either way round, in at least two directions.
    public static boolean isStrongCell(int player, int row, int col) {
        if (!(board[row][col] == 0)) {
            return false;
        }
        int strongDirs = 0;
        for (int dir = 0; dir < 4; ++dir) {
            boolean foundPattern = false;
            for (int p = 0; p < 22; ++p) {
                boolean isMatch = true;
                for (int i = 0; i < 9; ++i) {
                    // Here code 0 accepts an empty cell or the player's own stone, unlike the
                    // other matchers, where it means empty only.
                    if (linePatterns[p][i] == 0) {
                        if (!(cellInDirection(row, dir, i - 4, col) == player || cellInDirection(row, dir, i - 4, col) == 0)) {
                            isMatch = false;
                            break;
                        }
                        continue;
                    }
                    if (!(linePatterns[p][i] == 1) || cellInDirection(row, dir, i - 4, col) == player) continue;
                    isMatch = false;
                    break;
                }
                if (isMatch) {
                    foundPattern = true;
                    break;
                }
                isMatch = true;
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
     * which this method never changes. gameOver ends true when a reply is found or hasForcedWin
     * fails, and false otherwise.
     */
    public static boolean collectMoves2(int player, int[] countOut, short[] moves) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean threatFound = false;
        boolean anyMovePossible = false;
        gameOver = false;
        // Without a forced win for the player, gameOver is set true and the list stays empty.
        if (hasForcedWin(player)) {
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
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player)) {
                        // At depth 5 a reply is dropped while the player still has hasThreatMove
                        // or a double threat.
                        if (depth == 5 && (hasThreatMove(player) || hasDoubleThreat(player))) {
                            board[row][col] = 0;
                            continue;
                        }
                        // The first reply that is also a threat for the opponent restarts the list
                        // at slot 0 and discards cells the plain test listed earlier; later threat
                        // replies append.
                        if (threatFound) {
                            moves[countOut[0]++] = (short)cand;
                            anyMovePossible = true;
                            gameOver = true;
                            board[row][col] = 0;
                            continue;
                        }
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
                // The plain test demands that every follow-up of the player vanish, including
                // pattern and defence moves.
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    if (depth == 5 && (hasThreatMove(player) || hasDoubleThreat(player))) {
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
     * Like collectMoves2, but gated by findWinningMoves, fed by the four-argument
     * collectThreatMoves, and limited to three cells.
     */
    public static boolean collectDefenses(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundDefense = false;
        gameOver = false;
        boolean threatFound = false;
        // Without pattern-capture moves for the player, gameOver is set true and nothing is
        // listed.
        if (findWinningMoves(player, null, null, strictFilter)) {
            int[] threatFlag = new int[1];
            short[] threatMoves = new short[225];
            // Candidates are the player's pattern-capture cells plus their line cells.
            collectThreatMoves(player, threatFlag, threatMoves, strictFilter);
            int n = threatFlag[0];
            for (int i = 0; i < n; ++i) {
                int cand = threatMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                if (hasThreat(opponent, row, col)) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !hasForcedWin(player) && !findWinningMoves(player, null, null, strictFilter)) {
                        if (depth == 5 && (hasThreatMove(player) || hasDoubleThreat(player))) {
                            board[row][col] = 0;
                            continue;
                        }
                        if (threatFound) {
                            moves[countOut[0]++] = (short)cand;
                            foundDefense = true;
                            gameOver = true;
                            // Collection returns true as soon as three cells are listed, with the
                            // trial stone already cleared.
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
                // As in collectMoves2, once a threat reply exists, plain replies are skipped.
                if (threatFound) {
                    continue;
                }
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    // At depth 5 a reply is dropped while hasThreatMove or hasDoubleThreat still
                    // holds for the player; otherwise both branches record it the same way.
                    if (depth == 5) {
                        if (hasThreatMove(player) || hasDoubleThreat(player)) {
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
     * The player's findWinningMoves cells plus their line cells; addCandidates keeps only cells
     * that touch a player stone.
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
     * Opponent replies among the player's pattern cells and their neighbours after which the
     * player has no five, open four, double threat or pattern move. Gated by collectPatternMoves.
     */
    public static boolean collectExtensions(int player, int[] countOut, short[] moves, boolean strictFilter) {
        countOut[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean foundAny = false;
        gameOver = false;
        if (collectPatternMoves(player, null, null, strictFilter)) {
            int[] lineCount = new int[1];
            short[] lineMoves = new short[225];
            // This four-argument collectOpenMoves builds the candidates; the three-argument one
            // serves other steps.
            collectOpenMoves(player, lineCount, lineMoves, strictFilter);
            int n = lineCount[0];
            for (int i = 0; i < n; ++i) {
                int cand = lineMoves[i];
                int row = cand / 100;
                int col = cand % 100;
                if (row == 0) continue;
                board[row][col] = opponent;
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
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
     * The player's pattern moves plus their line cells, deduplicated and kept next to player
     * stones.
     */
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
     * Like collectExtensions, but gated by findWinningMoves and fed by the four-argument
     * collectThreatMoves.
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
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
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
     * Like collectDefenses, but gated by collectPatternMoves and fed by the four-argument
     * collectOpenMoves; stops at three cells.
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
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !hasForcedWin(player) && !collectPatternMoves(player, null, null, strictFilter)) {
                        if (depth == 5 && (hasThreatMove(player) || hasDoubleThreat(player))) {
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
                if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null)  && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                    if (depth == 5) {
                        if (hasThreatMove(player) || hasDoubleThreat(player)) {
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

    /**
     * Replies to the player's hasThreatMove attack, from buildCandidateList; prefers threat
     * replies and stops at three.
     */
    public static boolean collectWinningMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (hasThreatMove(player)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            // Candidates are the player's three-argument collectThreatMoves cells plus their line
            // cells.
            buildCandidateList(player, candidateCount, candidates);
            int added = 0;
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    if (hasThreat(opponent, row, col)) {
                        board[row][col] = opponent;
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player)) {
                            // && binds tighter than ||: the reply is kept unless depth is 5 and
                            // the player still has hasThreatMove or a double threat.
                            if (depth != 5 || !hasThreatMove(player) && !hasDoubleThreat(player)) {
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
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            // Depth 5 adds the same two checks as the branch above.
                            if (depth == 5) {
                                if (!hasThreatMove(player) && !hasDoubleThreat(player)) {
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
     * Any cell near a stone is tried as the opponent's reply; it is kept if the player loses five,
     * open four, immediate double threats and hasThreatMove.
     */
    public static boolean collectOpenMoves2(int player, int[] count, short[] moves) {
        count[0] = 0;
        int opponent = player == 1 ? 2 : 1;
        boolean found = false;
        gameOver = false;
        if (hasThreatMove(player)) {
            int[] candidateCount = new int[1];
            short[] candidates = new short[225];
            // Candidates are every collectCandidates cell near stones of either player.
            collectCandidates(candidateCount, candidates);
            int total = candidateCount[0];

            for (int index = 0; index < total; ++index) {
                short move = candidates[index];
                int row = move / 100;
                int col = move % 100;
                if (row != 0) {
                    board[row][col] = opponent;
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !hasThreatMove(player)) {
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
     * Returns the first pattern candidate after which no threat reply by the opponent removes all
     * of player's follow-ups.
     */
    public static boolean collectDefenseMoves2(int player, int[] count, short[] moves) {
        int opponent = player == 1 ? 2 : 1;
        count[0] = 0;
        short[] candidates = new short[225];
        int[] candidateCount = new int[1];
        collectPatternCandidates(player, candidateCount, candidates);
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
                        // At depth 5 a reply the opponent can defend (canBlockAt) disqualifies the
                        // candidate.
                        if (depth == 5 && canBlockAt(opponent, replyRow, replyCol)) {
                            stillForcing = 0;
                            break;
                        }

                        board[replyRow][replyCol] = opponent;
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            board[replyRow][replyCol] = 0;
                            stillForcing = 0;
                            break;
                        }

                        board[replyRow][replyCol] = 0;
                    }
                }

                board[row][col] = 0;
                // Returns at the first surviving candidate, so count[0] is at most 1. An empty
                // reply list also survives.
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
     * Returns the first open-three cell for player after which the opponent's defence search sets
     * busy.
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
                // busy is cleared before each search so earlier results cannot leak into this one.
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
     * Replies to the player's immediate double threats, from listThreatMoves; threat replies
     * restart the list as in collectMoves2.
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
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null)) {
                            if (depth != 5 || !hasThreatMove(player) && !hasDoubleThreat(player)) {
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
                        // The depth-5 condition is folded into one expression here: a plain reply
                        // is kept unless depth is 5 and a follow-up threat remains.
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null) && (depth != 5 || !hasThreatMove(player) && !hasDoubleThreat(player))) {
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
     * Same candidates as collectFourMoves2, but every reply gets only the lighter test and there
     * is no preference.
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
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null)) {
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
     * Counts occupied cells in rows and columns 1 to 15; computeMove compares it with 10, 20 and
     * 50.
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
     * Like collectWinningMoves2, gated by collectDefenseMoves and fed by buildThreatList; stops at
     * three.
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
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !hasForcedWin(player) && !collectDefenseMoves(player, null, null)) {
                            if (depth != 5 || !hasThreatMove(player) && !hasDoubleThreat(player)) {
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
                        if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
                            if (depth == 5) {
                                if (!hasThreatMove(player) && !hasDoubleThreat(player)) {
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
     * The player's collectDefenseMoves cells plus their line cells, filtered by addCandidates.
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
     * Replies among buildThreatList cells after which the player has no five, open four, double
     * threat or defence move.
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
                    if (!findWinningMove(player, null, null) && !collectOpenFourMoves(player, null, null) && !findImmediateWins(player, null, null) && !collectDefenseMoves(player, null, null)) {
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
     * collectMoves cells that pass isStrongCell for player.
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
     * Nearby cells outside the pattern candidates that do not create immediate double threats but
     * do create pattern moves for player.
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
            // Cells that would create immediate double threats are skipped here; other steps
            // handle them.
            if (row != 0 && !isWinningPlacement2(player, row, col)) {
                board[row][col] = player;
                if (collectPatternMoves(player, null, null, false) || findWinningMoves(player, null, null, false)) {
                    moves[count[0]] = move;
                    count[0] = count[0] + 1;
                    found = true;
                    // Below depth 5 the first hit returns; at 5 all hits are collected.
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
     * Every candidate from collectCandidates, minus those from collectPatternCandidates. Nothing is
     * removed when collectPatternCandidates returns false.
     */
    public static void collectRemainingCandidates(int player, int[] count, short[] moves) {
        count[0] = 0;
        // Starts from every cell near any stone; pattern candidates are removed below.
        collectCandidates(count, moves);
        short[] excluded = new short[225];
        int[] excludedCount = new int[1];
        if (collectPatternCandidates(player, excludedCount, excluded)) {
            removeMovesIn(moves, count, excluded, excludedCount[0]);
        }

    }

    /**
     * The player's three-argument collectThreatMoves cells plus their line cells, filtered by
     * addCandidates.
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
     * Strategy codes 1 to 5 select the chooser; any other value does nothing and leaves x and y
     * untouched. print is always false here.
     */
    public static void findBestMove(int[] x, int[] y, int role, int strategy) {
        switch (strategy) {
            case 1:
                chooseMove(x, y, role, false);
                break;
            case 2:
                filterMovesAlt(x, y, role, false);
                break;
            case 3:
                chooseMoveDetailed(x, y, role, false);
                break;
            case 4:
                // This four-argument filterMoves delegates to MoveFilter and is a separate method
                // from the three-argument filterMoves above.
                filterMoves(x, y, role, false);
                break;
            case 5:
                computeMove(x, y, role, false);
        }

    }

    /**
     * The whole call is passed to MoveFilter.filterMoves with the same arguments.
     */
    public static void filterMoves(int[] x, int[] y, int role, boolean print) {
        MoveFilter.filterMoves(x, y, role, print);
    }

    public static void filterMovesAlt(int[] x, int[] y, int role, boolean print) {
        MoveFilter.filterMovesAlt(x, y, role, print);
    }

    /**
     * Always passes print false, so the message appears only while threatFound is set.
     */
    protected static void log(String message) {
        log(message, false);
    }


}
