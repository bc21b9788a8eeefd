/*
 * Walks the puzzle menu to index 27 and checks the engine's board against the stones in 27.bin.
 * Then plays black's four against the computer to a win, reading the game's static state after
 * each step.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

/** 棋局挑战: the puzzle list, puzzle 28's stones, black winning by fours against the computer. */
public class PuzzleTest {
    @Test
    public void lastPuzzleLoadsAndBlackWinsByFours() throws Exception {
        Phone.toStartMenu();
        Phone.enterMode(2, 60);
        Phone.key(Phone.DOWN);
        assertEquals(61, MenuRenderer.screenId);
        Phone.key(Phone.FIRE, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(24, MenuRenderer.puzzleIndex);
        assertEquals(6, MenuRenderer.puzzlePage);
        // From 24, four DOWNs would give 28, so the index stops at 27, the last puzzle.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(27, MenuRenderer.puzzleIndex);

        DataInputStream in = new DataInputStream(PuzzleTest.class.getResourceAsStream("/27.bin"));
        int count = in.readByte();
        // moveIndex equal to count-1 marks the last loaded stone, so the wait ends only once all
        // listed stones are down.
        Phone.waitFor(() -> GameLoop.session != null && GameLoop.session.moveIndex == count - 1, 5000);
        GomokuGame game = GameLoop.session;
        for (int i = 0; i < count; i++) {
            int y = in.readByte();
            int x = in.readByte();
            // Records are y, x, colour with 0-based coordinates, while the board is offset by one;
            // colour byte 1 means white (2), anything else black (1).
            assertEquals(in.readByte() == 1 ? 2 : 1, GomokuEngine.board[x + 1][y + 1]);
        }
        assertEquals(1, game.human);
        assertEquals(1, game.currentPlayer);

        // the open three 9,9..11,11 with a gap: black fills it for an open four
        Phone.play(9, 9);
        Phone.waitFor(() -> game.currentPlayer == 1 && game.moveIndex == count + 1, 5000);
        int[] x = new int[1];
        int[] y = new int[1];
        assertEquals(true, GomokuEngine.findWinningMove(1, x, y));
        Phone.play(x[0], y[0]);
        Phone.waitFor(() -> BoardCanvas.state == 10, 5000);
        assertEquals(1, game.winner);
    }
}
