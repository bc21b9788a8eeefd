import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A game against the computer at each level 一级, 二级, 三级, played to its result. */
public class ComputerGameTest {

    /** Plays white, choosing with the engine's simplest chooser, until a five ends the game. */
    private static void playToTheEnd() {
        while (BoardCanvas.state != 10) {
            GomokuGame game = GameLoop.session;
            int[] x = new int[1];
            int[] y = new int[1];
            GomokuEngine.findBestMove(x, y, 2, 1);
            assertTrue("no move for white in state " + BoardCanvas.state + "/" + game.state, x[0] != 0);
            int before = game.moveIndex;
            Phone.play(x[0], y[0]);
            Phone.waitFor(() -> BoardCanvas.state == 10
                    || game.currentPlayer == 2 && game.moveIndex == before + 2, 10000);
            if (BoardCanvas.state != 10) {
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
            assertEquals(level + 1, GameLoop.session.searchDepth);
            Phone.waitFor(() -> GameLoop.session.currentPlayer == 2, 5000);
            assertEquals("the computer opens in the centre", 1, GomokuEngine.board[8][8]);
            playToTheEnd();
            int winner = GameLoop.session.winner;
            assertTrue(GomokuEngine.hasWinningMove(winner));
            assertEquals(winner == 1 ? 1 : 0, BoardCanvas.res);
            assertEquals(1, GameLoop.leftWins + GameLoop.rightWins);
            assertEquals(winner == 1 ? 1 : 0, GameLoop.leftWins);
            Phone.waitFor(() -> MenuRenderer.screenId == 202 && BoardCanvas.state == 1, 10000);
            // 否: back to the mode menu, then the next level in 创建游戏
            if (MenuRenderer.continueYesIndex == 0) {
                Phone.key(Phone.RIGHT);
            }
            Phone.key(Phone.FIRE);
            assertEquals(0, MenuRenderer.screenId);
            Phone.key(Phone.FIRE);
            Phone.waitFor(() -> MenuRenderer.screenId == 2 && !MenuRenderer.introSelected, 5000);
            Phone.key(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.SOFT_RIGHT, Phone.UP);
        }
    }
}
