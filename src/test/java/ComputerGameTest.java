/*
 * Plays one game against the computer at each level 一级, 二级 and 三级. The test plays white, placing
 * stones only on even rows and columns as far from the centre as it can, until black's five ends
 * the game. After each white stone it waits for black's reply and checks that the newest history
 * entry holds a black stone. After each game it checks the winner, the result code and the
 * tallies, then answers 否 and uses the menus to pick the next level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A game against the computer at each level 一级, 二级, 三级, played to its result. */
public class ComputerGameTest {

    /**
     * Plays white on the free point of even row and column farthest from the centre, which never
     * blocks nor threatens, until the computer's five ends the game.
     */
    private static void playToTheEnd() {
        // The loop runs until BoardCanvas.state is 10, the value this test waits for as the end of
        // the game.
        while (BoardCanvas.state != 10) {
            GomokuGame game = GameLoop.session;
            // move[2] starts at -1, so the first free point, at distance 0 or more, always
            // replaces it.
            int[] move = { 0, 0, -1 };
            for (int x = 2; x <= 14; x += 2) {
                for (int y = 2; y <= 14; y += 2) {
                    // This is the distance from the centre (8, 8), for example 12 for (2, 2). The
                    // strict > keeps the first point found among ties, scanning x before y.
                    int distance = Math.abs(x - 8) + Math.abs(y - 8);
                    if (GomokuEngine.board[x][y] == 0 && distance > move[2]) {
                        move = new int[] { x, y, distance };
                    }
                }
            }
            int before = game.moveIndex;
            Phone.play(move[0], move[1]);
            // White's stone and black's reply each advance moveIndex by one, so before + 2 means
            // black has answered, unless the game has already ended.
            Phone.waitFor(() -> BoardCanvas.state == 10
                    || game.currentPlayer == 2 && game.moveIndex == before + 2, 10000);
            if (BoardCanvas.state != 10) {
                // History codes are x * 100 + y, so / 100 and % 100 give back the point.
                short answer = game.moveHistory[game.moveIndex];
                assertEquals("the computer's stone", 1, GomokuEngine.board[answer / 100][answer % 100]);
            }
        }
    }

    @Test
    public void eachLevelAnswersEveryStoneAndAFiveEndsTheGame() {
        Phone.toStartMenu();
        Phone.enterMode(0, 2);
        for (int level = 0; level < 3; level++) {
            Phone.startMatch(false);
            // Level indexes 0, 1 and 2 are expected to give searchDepth 1, 2 and 3.
            assertEquals(level + 1, GameLoop.session.searchDepth);
            Phone.waitFor(() -> GameLoop.session.currentPlayer == 2, 5000);
            assertEquals("the computer opens in the centre", 1, GomokuEngine.board[8][8]);
            playToTheEnd();
            assertEquals(1, GameLoop.session.winner);
            assertTrue(GomokuEngine.hasFive(1));
            assertEquals(1, BoardCanvas.res);
            // The tally is checked as 1 at every level, so it must start over with each new match.
            assertEquals(1, GameLoop.leftWins);
            assertEquals(0, GameLoop.rightWins);
            Phone.waitFor(() -> MenuRenderer.screenId == 202 && BoardCanvas.state == 1, 10000);
            // 否: back to the mode menu, then the next level in 创建游戏
            if (MenuRenderer.continueYesIndex == 0) {
                // This moves the selection across when it rests on the other choice, so that FIRE
                // answers 否.
                Phone.key(Phone.RIGHT);
            }
            Phone.key(Phone.FIRE);
            assertEquals(0, MenuRenderer.screenId);
            Phone.key(Phone.FIRE);
            Phone.waitFor(() -> MenuRenderer.screenId == 2 && !MenuRenderer.enteringSubMenu, 5000);
            Phone.key(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.SOFT_RIGHT, Phone.UP);
        }
    }
}
