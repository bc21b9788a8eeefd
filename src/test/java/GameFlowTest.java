/*
 * Drives a GomokuGame without keys, by setting its state byte and calling advanceState. It checks
 * the undo refusals, the result codes in BoardCanvas.res, and that the computer playing black
 * under 国际规则 leaves no stone on a point that would make an overline.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** GomokuGame's refusals and result codes, on a game of the test's own. */
public class GameFlowTest {

    private static int step(GomokuGame game, int state) {
        // step sets the state byte and runs exactly one advanceState, returning its value.
        game.state = (byte) state;
        return game.advanceState();
    }

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void undoRefusalsAndResultCodes() {
        GomokuGame game = new GomokuGame();
        GameLoop.session = game;

        // In state 115 the game handles an undo. With moveIndex at -1 there is nothing to take
        // back, and the game returns to state 2.
        step(game, 115);
        assertEquals("undo with no move", -1, game.moveIndex);
        assertEquals(2, game.state);

        GomokuEngine.board[8][8] = 1;
        game.moveHistory[++game.moveIndex] = 808;
        MenuRenderer.computerFirst = true;
        game.human = 2;
        // With computerFirst and the human as white, the undo is refused: the move stays and
        // moveIndex stays 0.
        step(game, 115);
        assertEquals("undo on the computer's turn", 0, game.moveIndex);
        assertEquals(1, GomokuEngine.board[8][8]);
        MenuRenderer.computerFirst = false;
        // The same undo with computerFirst cleared removes the stone and empties the history.
        step(game, 115);
        assertEquals(-1, game.moveIndex);
        assertEquals(0, GomokuEngine.board[8][8]);

        step(game, 110);
        assertEquals("black resigns", 2, game.winner);
        assertEquals(5, BoardCanvas.res);
        // step(game, 4) returns 1 after a resignation.
        assertEquals(1, step(game, 4));
        game.currentPlayer = 2;
        step(game, 110);
        // The same resignation with currentPlayer 2 gives 4, compared with 5 when black resigned.
        assertEquals(4, BoardCanvas.res);

        step(game, 120);
        assertEquals("draw", -1, game.winner);
        assertEquals(6, BoardCanvas.res);

        // res is set to -1 so that the 0 checked afterwards can only come from this step(game, 4).
        BoardCanvas.res = -1;
        game.winner = 2;
        step(game, 4);
        assertEquals("white's five", 0, BoardCanvas.res);
    }

    @Test
    public void computerAsBlackLeavesNoRejectedForbiddenPointBehind() {
        GomokuGame game = new GomokuGame();
        GameLoop.session = game;
        // Rows 3 and 12 hold O X X X X _ X: black's only fives are the two overlines at column 7.
        for (int row = 3; row <= 12; row += 9) {
            for (int col = 2; col <= 8; col++) {
                if (col != 7) {
                    // Column 2 is white and columns 3 to 6 and 8 are black, so a black stone at
                    // column 7 would make six in a row.
                    GomokuEngine.board[row][col] = col == 2 ? 2 : 1;
                    game.moveHistory[++game.moveIndex] = (short) (row * 100 + col);
                }
            }
        }
        game.computer = 1;
        game.human = 2;
        // 国际规则 is set because that is the rule set under which these overlines are forbidden to
        // black.
        MenuRenderer.internationalRules = true;
        MenuRenderer.computerFirst = true;
        step(game, 2);
        // Neither overline point may hold a stone after the computer's move, yet a black stone
        // must have been played somewhere.
        assertEquals(0, GomokuEngine.board[3][7]);
        assertEquals(0, GomokuEngine.board[12][7]);
        short answer = game.moveHistory[game.moveIndex];
        assertEquals(1, GomokuEngine.board[answer / 100][answer % 100]);
        assertEquals(2, game.currentPlayer);
    }
}
