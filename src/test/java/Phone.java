/*
 * Test helper that starts MIDlet1 headless on its own thread and drives it as a user would. Key
 * presses go through MicroEmulator's display access. After each step, waitFor polls static fields
 * of BoardCanvas, MenuRenderer, GameLoop and GomokuEngine until the expected state appears, or
 * fails the test when time runs out. The higher helpers build on key, so a test calls them in menu
 * order: cursor uses key, play uses cursor, and toStartMenu, enterMode and startMatch use key and
 * waitFor.
 */
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlet1 in MicroEmulator's display-less device, in this JVM (surefire gives each test
 * class a JVM of its own), and presses its keys the way the phone does.
 */
final class Phone {
    /**
     * These are the negative codes the emulated device reports for its direction, fire and soft
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the MIDlet and waits through the splash and the logo for the sound question. */
    static void start() {
        // Headless runs on its own thread so that the test thread stays free to poll.
        new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "MIDlet1" })).start();
        waitFor(() -> MIDlet1.instance != null, 30000);
        waitFor(() -> BoardCanvas.state == 58, 10000);
        waitFor(() -> BoardCanvas.state == 1 && MenuRenderer.screenId == 200, 10000);
    }

    /** Presses keys through the device's display, each once a frame has taken the last one. */
    static void key(int... codes) {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess().keyPressed(code);
            // pendingKey returning to -99 shows that a frame has taken the key. The 80 ms pause
            // then spaces out the presses.
            waitFor(() -> BoardCanvas.pendingKey == -99, 10000);
            sleep(80);
        }
    }

    /** Answers the sound question with 是 and waits for the start menu to take keys. */
    static void toStartMenu() {
        start();
        key(FIRE);
        waitFor(() -> MenuRenderer.logoSlide >= 7, 10000);
    }

    /** From the start menu, opens mode index (人机对弈, 双人对决, 棋局挑战, 规则讲解) and waits for its panel. */
    static void enterMode(int index, int panel) {
        key(FIRE);
        // index counts rows down from the first row of the mode list.
        for (int i = 0; i < index; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor(() -> MenuRenderer.screenId == panel && !MenuRenderer.enteringSubMenu, 5000);
    }

    /** From a 开始游戏 row, sets 国际规则 in the rule settings and starts the match. */
    static void startMatch(boolean rules) {
        key(FIRE);
        waitFor(() -> BoardCanvas.state == 3, 5000);
        key(UP, UP, UP);
        // LEFT flips the setting, so it is pressed only when the current value differs from the
        // one wanted.
        if (MenuRenderer.internationalRules != rules) {
            key(LEFT);
        }
        key(DOWN, DOWN, DOWN, FIRE);
        waitFor(() -> GameLoop.session != null && GameLoop.session.state == 2, 5000);
    }

    /** Moves the cursor to board[bx][by]. */
    static void cursor(int bx, int by) {
        // The cursor is zero-based and the board one-based, so board 8 means cursor 7.
        while (BoardCanvas.x != bx - 1) {
            key(BoardCanvas.x < bx - 1 ? RIGHT : LEFT);
        }
        while (BoardCanvas.y != by - 1) {
            key(BoardCanvas.y < by - 1 ? DOWN : UP);
        }
    }

    /** Places the stone of the player to move on board[bx][by]. */
    static void play(int bx, int by) {
        cursor(bx, by);
        key(FIRE);
        // Any stone ends the wait, so play must be aimed at an empty point.
        waitFor(() -> GomokuEngine.board[bx][by] != 0, 5000);
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The AssertionError fails the test with a timeout message.
                throw new AssertionError("timed out waiting");
            }
            // The condition is polled every 20 ms.
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
