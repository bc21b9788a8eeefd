/*
 * Sets up a 三局两胜 match between two players and ends every game by resigning through the in-game
 * menu, checking the result code and the tallies each time. After the second side has won twice,
 * the continue question appears, and 是 starts a new match with both tallies back at zero.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A match of 三局两胜: 认输 ends each game, the scores, the next game, 您继续游戏吗？. */
public class MatchTest {

    private static void resign() {
        Phone.key(Phone.SOFT_LEFT);
        // The test moves down until helpIndex is 2, the row it uses for 认输.
        while (MenuRenderer.helpIndex != 2) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> BoardCanvas.state == 10, 5000);
        // It first waits for state 10, then for it to be left, which happens when the next game or
        // the continue question takes over.
        Phone.waitFor(() -> BoardCanvas.state != 10, 10000);
    }

    private static void nextGame(GomokuGame last) {
        // A new GomokuGame in state 2 is the sign that the next game has begun.
        Phone.waitFor(() -> GameLoop.session != last && GameLoop.session.state == 2, 5000);
        assertEquals(2, BoardCanvas.state);
    }

    @Test
    public void bestOfThree() {
        Phone.toStartMenu();
        Phone.enterMode(1, 21);
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> BoardCanvas.state == 3, 5000);
        Phone.key(Phone.UP, Phone.UP, Phone.UP, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.RIGHT);
        assertEquals("三局两胜", MenuRenderer.matchOptions[MenuRenderer.matchModeIndex]);
        Phone.key(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> GameLoop.session != null && GameLoop.session.state == 2, 5000);

        // Black plays 8,8 and white, now to move, resigns, giving result code 4.
        Phone.play(8, 8);
        GomokuGame first = GameLoop.session;
        resign();
        assertEquals("white resigned", 4, BoardCanvas.res);
        assertEquals(1, GameLoop.leftWins);
        assertEquals(0, GameLoop.rightWins);
        nextGame(first);
        assertEquals(0, GomokuEngine.board[8][8]);
        GomokuGame second = GameLoop.session;

        // In the second game nobody has moved, so black is to move and its resignation gives
        // result code 5.
        resign();
        assertEquals("black resigned", 5, BoardCanvas.res);
        assertEquals(1, GameLoop.rightWins);
        nextGame(second);
        GomokuGame third = GameLoop.session;
        resign();
        assertEquals(2, GameLoop.rightWins);
        assertEquals(202, MenuRenderer.screenId);
        assertEquals(1, BoardCanvas.state);

        // 您继续游戏吗？ 是: a new match
        if (MenuRenderer.continueYesIndex == 1) {
            Phone.key(Phone.LEFT);
        }
        Phone.key(Phone.FIRE);
        nextGame(third);
        assertEquals(0, GameLoop.leftWins + GameLoop.rightWins);
    }
}
