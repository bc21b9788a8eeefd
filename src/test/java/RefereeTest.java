/*
 * Sets stones straight into GomokuEngine.board and checks what Referee.judge returns for a move: 2
 * for a five, 1 for a forbidden black move, 0 for a plain one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Referee.judge: fives, black's forbidden moves, the highlight list. */
public class RefereeTest {

    @Before
    public void clearBoard() {
        // Board and highlights are static, so each test starts from an empty board and no list.
        GomokuEngine.init();
        Referee.highlights = null;
    }

    /**
     * Writes x,y pairs for one player with no rule check.
     */
    private static void stones(int player, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            GomokuEngine.board[xy[i]][xy[i + 1]] = player;
        }
    }

    @Test
    public void fiveWinsForBothWhetherOrNotTheStoneStands() {
        stones(1, 3, 8, 4, 8, 5, 8, 6, 8);
        assertEquals(2, Referee.judge(7, 8, 1));
        // judge does not leave a stone at the judged point: 7,8 was empty and stays so, while 8,8
        // was already set for white.
        assertEquals(0, GomokuEngine.board[7][8]);
        stones(2, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8);
        assertEquals(2, Referee.judge(8, 8, 2));
        assertEquals(2, GomokuEngine.board[8][8]);
    }

    @Test
    public void overlineLosesForBlackAndWinsForWhite() {
        stones(1, 2, 3, 3, 3, 4, 3, 6, 3, 7, 3);
        // 2..7 with 5,3 filled is six in a row, an overline.
        assertEquals(1, Referee.judge(5, 3, 1));
        stones(2, 2, 10, 3, 10, 4, 10, 6, 10, 7, 10);
        assertEquals(2, Referee.judge(5, 10, 2));
    }

    @Test
    public void aFiveBeatsAForbiddenShape() {
        // a six across, an exact five down: the five wins
        stones(1, 2, 8, 3, 8, 4, 8, 6, 8, 7, 8, 5, 4, 5, 5, 5, 6, 5, 7);
        assertEquals(2, Referee.judge(5, 8, 1));
    }

    @Test
    public void doubleThreeLosesForBlackOnly() {
        stones(1, 6, 8, 7, 8, 8, 6, 8, 7);
        // 8,8 makes the three 6..8 across and the three 6..8 down at once.
        assertEquals(1, Referee.judge(8, 8, 1));
        clearBoard();
        stones(2, 6, 8, 7, 8, 8, 6, 8, 7);
        assertEquals(0, Referee.judge(8, 8, 2));
        clearBoard();
        // a closed three (white at one end) is no open three
        stones(1, 6, 8, 7, 8, 8, 6, 8, 7);
        stones(2, 5, 8);
        assertEquals(0, Referee.judge(8, 8, 1));
    }

    @Test
    public void doubleFourLosesForBlackButFourThreeIsAMove() {
        stones(1, 5, 8, 6, 8, 7, 8, 8, 5, 8, 6, 8, 7);
        stones(2, 4, 8, 8, 4);
        // Both fours are closed by white at one end, yet two of them still lose for black.
        assertEquals(1, Referee.judge(8, 8, 1));
        clearBoard();
        stones(1, 5, 8, 6, 8, 7, 8, 8, 6, 8, 7);
        stones(2, 4, 8);
        assertEquals(0, Referee.judge(8, 8, 1));
    }

    @Test
    public void highlightsListTheFivePointsOfTheMover() {
        stones(1, 5, 8, 6, 8, 7, 8);
        assertEquals(0, Referee.judge(8, 8, 1));
        // Points are coded x*100+y and end at 0: 408 and 908 are 4,8 and 9,8, the two ends that
        // would make 5..8 five.
        assertArrayEquals(new short[] { 408, 908, 0 }, java.util.Arrays.copyOf(Referee.highlights, 3));
        assertEquals(100, Referee.highlights.length);
        stones(2, 4, 8);
        Referee.judge(3, 3, 2);
        // Only the mover's points are listed: white has none, though black's 9,8 still makes five.
        assertEquals(0, Referee.highlights[0]);
    }
}
