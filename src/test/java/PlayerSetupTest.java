/*
 * Sets player colour, computer level and names through the 创建游戏 panels of 人机对弈 and 双人对决. Names are
 * typed by filling the LCDUI name form and firing its OK command directly. The test then checks
 * that moving up or down stays inside 双人对决, and that a second-player colour with no matching level
 * sends 人机对弈 back to 一级.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** 创建游戏 in 人机对弈 and 双人对决: stone colours, the computer level, names typed in the name form. */
public class PlayerSetupTest {

    private static void typeName(String name) {
        Display display = Display.getDisplay(MIDlet1.instance);
        // The test waits for the name form to be current before filling it, so the text is not set
        // too early.
        Phone.waitFor(() -> display.getCurrent() == NameInputScreen.nameForm, 5000);
        NameInputScreen.nameField.setString(name);
        // OK is delivered to the form's command handler directly, with no key presses.
        NameInputScreen.getInstance().commandAction(NameInputScreen.okCommand, NameInputScreen.nameForm);
        Phone.waitFor(() -> display.getCurrent() == MIDlet1.instance.canvas, 5000);
    }

    @Test
    public void coloursLevelAndNames() {
        Phone.toStartMenu();
        Phone.enterMode(0, 2);
        Phone.key(Phone.DOWN);
        assertEquals(3, MenuRenderer.screenId);
        Phone.key(Phone.FIRE, Phone.RIGHT);
        // RIGHT moves the player's colour from 0 to 1.
        assertEquals(1, MenuRenderer.playerColorIndex);
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.LEFT);
        assertEquals(2, MenuRenderer.cursorPos);
        // In 人机对弈, opponentColorIndex selects the computer's level from levelNames.
        assertEquals("三级", MenuRenderer.levelNames[MenuRenderer.opponentColorIndex]);
        Phone.key(Phone.UP, Phone.FIRE);
        typeName("ZZ");
        assertEquals("ZZ", MenuRenderer.playerOneName);
        assertEquals(3, MenuRenderer.screenId);

        Phone.key(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        Phone.waitFor(() -> MenuRenderer.screenId == 0 && !MenuRenderer.leavingSubMenu, 5000);
        Phone.key(Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> MenuRenderer.screenId == 21 && !MenuRenderer.enteringSubMenu, 5000);
        Phone.key(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT);
        // Two RIGHT presses reach colour 4, a value that 人机对弈's three levels do not have.
        assertEquals("a second player has all six colours", 4, MenuRenderer.opponentColorIndex);
        Phone.key(Phone.DOWN, Phone.FIRE);
        typeName("QQ");
        assertEquals("QQ", MenuRenderer.computerName);
        assertEquals(22, MenuRenderer.screenId);

        Phone.key(Phone.SOFT_RIGHT, Phone.DOWN);
        // DOWN on this panel leaves screenId at 22 instead of moving to another mode.
        assertEquals("down stays in 双人对决", 22, MenuRenderer.screenId);
        Phone.key(Phone.FIRE, Phone.UP, Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("the second player's name row", 3, MenuRenderer.cursorPos);
        Phone.key(Phone.SOFT_RIGHT, Phone.UP);
        assertEquals("up stays in 双人对决", 21, MenuRenderer.screenId);

        // The second player's colour 4 is no computer level: 人机对弈 starts again at 一级.
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> MenuRenderer.screenId == 0 && !MenuRenderer.leavingSubMenu, 5000);
        Phone.key(Phone.UP, Phone.FIRE);
        Phone.waitFor(() -> MenuRenderer.screenId == 2 && !MenuRenderer.enteringSubMenu, 5000);
        Phone.key(Phone.DOWN);
        assertEquals(3, MenuRenderer.screenId);
        // The level is back at index 0, 一级.
        assertEquals(0, MenuRenderer.opponentColorIndex);
    }
}
