/*
 * Plays both sides of a two-player game by key. Checks that each stone lands, the highlight list
 * after black's four, and that a black five ends the game and counts one win.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Two players on one phone (国际规则 off): alternating stones, the 棋盘特效 points, a five wins. */
public class TwoPlayerTest {
    @Test
    public void alternatingStonesHighlightsAndFive() {
        Phone.toStartMenu();
        Phone.enterMode(1, 21);
        Phone.startMatch(false);
        GomokuGame game = GameLoop.session;
        int[] black = { 6, 8, 7, 8, 8, 6, 8, 7, 8, 8, 9, 8, 5, 8 };
        // White plays on far edges, away from black; it has one move fewer, so black's last stone
        // 5,8 gets no reply.
        int[] white = { 2, 2, 2, 5, 2, 11, 2, 14, 14, 2, 14, 14 };
        for (int i = 0; i < black.length; i += 2) {
            assertEquals(1, game.currentPlayer);
            Phone.play(black[i], black[i + 1]);
            assertEquals(1, GomokuEngine.board[black[i]][black[i + 1]]);
            if (i == 10) {
                // black's four 6..9: both ends complete it, and the board draws them
                Phone.waitFor(() -> game.currentPlayer == 2, 2000);
                // 508 and 1008 code 5,8 and 10,8 as x*100+y.
                assertArrayEquals(new short[] { 508, 1008, 0 }, Arrays.copyOf(Referee.highlights, 3));
                int frame = MenuRenderer.stoneFrame;
                // A change of stoneFrame shows the board keeps drawing frames after the four.
                Phone.waitFor(() -> MenuRenderer.stoneFrame != frame, 2000);
            }
            if (i < white.length) {
                // The turn passes after play returns, so each white move waits for it.
                Phone.waitFor(() -> game.currentPlayer == 2, 2000);
                Phone.play(white[i], white[i + 1]);
                assertEquals(2, GomokuEngine.board[white[i]][white[i + 1]]);
            }
        }
        // black's double three at 8,8 was a plain move with 国际规则 off; 5..9 is five
        Phone.waitFor(() -> BoardCanvas.state == 10, 5000);
        assertEquals(1, game.winner);
        assertEquals(1, BoardCanvas.res);
        assertEquals(1, GameLoop.leftWins);
        assertEquals(0, GameLoop.rightWins);
    }
}
