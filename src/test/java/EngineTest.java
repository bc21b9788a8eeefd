/*
 * Checks the engine's choosers on positions the tests set up by hand. Each test clears the board,
 * puts stones directly into board, runs findBestMove for player 2 through choose, and compares the
 * code x * 100 + y. choose also asserts that the board is unchanged and that moveCount ended at
 * 100, so every test checks both for strategies 1 to 5. The last test calls findPatternMoves
 * directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The computer's choices at each level (strategies 1 to 3 of findBestMove), and strategies 4, 5. */
public class EngineTest {

    @Before
    public void clearBoard() {
        // The loop tests also call clearBoard themselves, because each one sets up a position five
        // times in a single method.
        GomokuEngine.init();
    }

    /** Puts stones of player on board[x][y] for each "x,y" pair. */
    private static void stones(int player, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            GomokuEngine.board[xy[i]][xy[i + 1]] = player;
        }
    }

    /** Runs one chooser for player 2 and checks it leaves the board as it found it. */
    private static int choose(int strategy) {
        // board is copied row by row with clone so that the later comparison is against the
        // contents before the call.
        int[][] before = new int[16][];
        for (int i = 0; i < 16; i++) {
            before[i] = GomokuEngine.board[i].clone();
        }
        int[] x = new int[1];
        int[] y = new int[1];
        GomokuEngine.findBestMove(x, y, 2, strategy);
        for (int i = 0; i < 16; i++) {
            assertArrayEquals("board changed by strategy " + strategy, before[i], GomokuEngine.board[i]);
        }
        assertEquals(100, GomokuEngine.moveCount);
        // A move left at (0, 0) gives 0, which aStandingFiveLeavesNoMove expects.
        return x[0] * 100 + y[0];
    }

    @Test
    public void everyLevelCompletesItsOwnFiveBeforeBlocking() {
        for (int strategy = 1; strategy <= 5; strategy++) {
            clearBoard();
            // White has 4,4 to 7,4 with 3,4 taken by black, so only 8,4 (code 804) completes five.
            // Black's open four at 4,9 to 7,9 tempts a block at 3,9 or 8,9, but the win must come
            // first.
            stones(2, 4, 4, 5, 4, 6, 4, 7, 4);
            stones(1, 4, 9, 5, 9, 6, 9, 7, 9, 3, 4);
            assertEquals("strategy " + strategy, 804, choose(strategy));
        }
    }

    @Test
    public void everyLevelBlocksAFour() {
        for (int strategy = 1; strategy <= 5; strategy++) {
            clearBoard();
            // Black's four from 8,3 to 8,6 is closed at 8,2 by white, so 807 is the only block.
            stones(1, 8, 3, 8, 4, 8, 5, 8, 6);
            stones(2, 8, 2, 3, 12, 12, 12);
            assertEquals("strategy " + strategy, 807, choose(strategy));
        }
    }

    @Test
    public void everyLevelBlocksAnOpenThree() {
        for (int strategy = 1; strategy <= 5; strategy++) {
            clearBoard();
            // Black's three from 6,7 to 8,7 is open at both ends. Blocking at an end (5,7 or 9,7)
            // or one point beyond it (4,7 or 10,7) all pass.
            stones(1, 6, 7, 7, 7, 8, 7);
            stones(2, 3, 12);
            int move = choose(strategy);
            assertTrue("strategy " + strategy + " played " + move,
                    move == 507 || move == 907 || move == 407 || move == 1007);
        }
    }

    @Test
    public void aStandingFiveLeavesNoMove() {
        // The five runs along a diagonal from 2,2 to 6,6, so every strategy must leave (0, 0).
        stones(1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6);
        stones(2, 9, 9);
        for (int strategy = 1; strategy <= 5; strategy++) {
            assertEquals(0, choose(strategy));
        }
    }

    @Test
    public void everyLevelAnswersOnAnEmptyPointNextToThePlay() {
        for (int strategy = 1; strategy <= 5; strategy++) {
            clearBoard();
            stones(1, 8, 8, 9, 9);
            stones(2, 8, 9);
            int move = choose(strategy);
            int x = move / 100;
            int y = move % 100;
            assertEquals("strategy " + strategy, 0, GomokuEngine.board[x][y]);
            // The answer must lie in rows and columns 6 to 11, a box reaching at most three points
            // from the stones.
            assertTrue("strategy " + strategy + " played " + move, x >= 6 && x <= 11 && y >= 6 && y <= 11);
        }
    }

    @Test
    public void aPatternMatchedMirroredGivesItsOwnCells() {
        // Listed moves 8,9 and 8,10 match extendedPatterns[0] around 8,8 only when mirrored.
        short[] listed = { 809, 810 };
        int[] n = new int[1];
        short[] out = new short[225];
        assertTrue(GomokuEngine.findPatternMoves(1, 8, 8, listed, 2, n, out, false));
        // The cells come out in mirrored order, 810 before 809.
        assertArrayEquals(new short[] { 810, 809 }, Arrays.copyOf(out, n[0]));
        // safeOnly: each cell must make a four, here with three stones below it.
        stones(1, 9, 9, 10, 9, 11, 9, 9, 10, 10, 10, 11, 10);
        assertTrue(GomokuEngine.findPatternMoves(1, 8, 8, listed, 2, n, out, true));
        assertArrayEquals(new short[] { 810, 809 }, Arrays.copyOf(out, n[0]));
    }
}
