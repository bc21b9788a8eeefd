/*
 * Plays a two-player game under 国际规则 with keys. After the third stone the swap is accepted. On the
 * fifth move black offers 8,6 and 12,12, and 8,6 is kept. Black's stone at 8,8 then makes a double
 * three, and white wins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 国际规则 with two players: 三手交换, 五手两打, and black's double three losing. */
public class InternationalRulesTest {
    @Test
    public void swapTwoStonesOfferedAndAForbiddenMoveLoses() {
        Phone.toStartMenu();
        Phone.enterMode(1, 21);
        Phone.startMatch(true);
        GomokuGame game = GameLoop.session;
        Phone.play(6, 8);
        Phone.play(2, 2);
        Phone.play(7, 8);
        // the third stone: 是否进行交换？ 是
        Phone.waitFor(() -> BoardCanvas.state == 12, 5000);
        Phone.key(Phone.FIRE);
        assertTrue(GomokuGame.swapSides);
        assertEquals(14, BoardCanvas.state);
        Phone.key(Phone.FIRE);
        assertEquals(2, BoardCanvas.state);
        Phone.play(2, 5);
        // the fifth move: black offers two points, white removes one
        Phone.waitFor(() -> BoardCanvas.state == 15, 5000);
        Phone.key(Phone.FIRE);
        Phone.cursor(8, 6);
        Phone.key(Phone.FIRE);
        Phone.cursor(12, 12);
        Phone.key(Phone.FIRE);
        assertEquals(17, BoardCanvas.state);
        Phone.key(Phone.FIRE, Phone.FIRE);
        Phone.waitFor(() -> game.state == 2 && BoardCanvas.state == 2, 5000);
        assertEquals(1, GomokuEngine.board[8][6]);
        assertEquals(0, GomokuEngine.board[12][12]);
        // moveIndex 4 means five stones are on the board.
        assertEquals(4, game.moveIndex);
        assertEquals(2, game.currentPlayer);

        Phone.play(2, 11);
        Phone.play(8, 7);
        Phone.play(2, 14);
        // 8,8 joins 8,6 and 8,7 along x = 8, and 6,8 and 7,8 along y = 8, making two threes at
        // once.
        Phone.play(8, 8);
        Phone.waitFor(() -> BoardCanvas.state == 10, 5000);
        assertEquals("black's double three loses", 2, game.winner);
    }
}
