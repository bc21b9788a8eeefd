/*
 * Plays a two-player game and tries each row of the in-game menu in turn. It continues, undoes
 * both stones, has an undo with no moves refused, opens help and returns, and offers a draw whose
 * result banner is redrawn on an image and measured. Finally it leaves for the start menu after
 * first declining.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The in-game menu: 继续游戏, 悔棋, 帮助, 求和, 回主菜单. */
public class PauseMenuTest {

    private static void openMenu() {
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(1, BoardCanvas.state);
        assertEquals(68, MenuRenderer.screenId);
    }

    @Test
    public void continueUndoHelpDrawAndLeave() {
        Phone.toStartMenu();
        Phone.enterMode(1, 21);
        Phone.startMatch(false);
        GomokuGame game = GameLoop.session;
        Phone.play(8, 8);
        openMenu();
        Phone.key(Phone.FIRE);
        assertEquals(2, BoardCanvas.state);
        Phone.play(9, 9);

        openMenu();
        Phone.key(Phone.DOWN, Phone.FIRE);
        // A single 悔棋 takes back both stones, emptying the history and giving the move back to
        // black.
        Phone.waitFor(() -> game.moveIndex == -1 && game.state == 2, 5000);
        assertEquals(0, GomokuEngine.board[8][8] + GomokuEngine.board[9][9]);
        assertEquals(1, game.currentPlayer);
        // 悔棋 with no move is refused
        openMenu();
        Phone.key(Phone.FIRE);
        // The refused request ends with undoRequested cleared and the game back in state 2.
        Phone.waitFor(() -> !GomokuGame.undoRequested && game.state == 2, 5000);
        assertEquals(-1, game.moveIndex);

        openMenu();
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(51, MenuRenderer.screenId);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("帮助 returns to the board", 2, BoardCanvas.state);

        openMenu();
        Phone.key(Phone.UP, Phone.FIRE);
        Phone.waitFor(() -> BoardCanvas.res == 6, 5000);
        // 求和's banner, parts 6, 7 and 0 drawn on a white image, is one unbroken 118-pixel strip.
        Phone.waitFor(() -> MenuRenderer.dialogSlide > 4, 5000);
        int width = BoardCanvas.screenWidth;
        // A new mutable image starts white, so in getRGB any pixel other than -1 (opaque white)
        // has been drawn.
        Image shot = Image.createImage(width, BoardCanvas.screenHeight);
        MenuRenderer.drawResultBanner(shot.getGraphics(), BoardCanvas.res);
        int[] pixels = new int[width * BoardCanvas.screenHeight];
        shot.getRGB(pixels, 0, width, 0, 0, width, BoardCanvas.screenHeight);
        int top = 0;
        // top is the index of the first drawn pixel, and top / width is its row.
        while (pixels[top] == -1) {
            top++;
        }
        int left = -1, right = 0, coloured = 0;
        for (int x = 0; x < width; x++) {
            // Row top / width + 10 crosses the banner. A count of coloured pixels equal to the
            // span from left to right means the strip has no gap.
            if (pixels[(top / width + 10) * width + x] != -1) {
                left = left < 0 ? x : left;
                right = x;
                coloured++;
            }
        }
        assertEquals(118, coloured);
        assertEquals(118, right - left + 1);
        // The draw starts a new game without adding to either tally.
        Phone.waitFor(() -> GameLoop.session != game && GameLoop.session != null, 10000);
        assertEquals(0, GameLoop.leftWins + GameLoop.rightWins);

        openMenu();
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(201, MenuRenderer.screenId);
        if (MenuRenderer.continueIndex == 0) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        assertEquals("否 keeps the game", 68, MenuRenderer.screenId);
        // This opens the question again, moves to the other choice and confirms it.
        Phone.key(Phone.FIRE, Phone.LEFT, Phone.FIRE);
        assertEquals(0, MenuRenderer.screenId);
        assertEquals(GameLoop.idlePhase, GameLoop.phase);
        assertNotSame(2, BoardCanvas.state);
    }
}
