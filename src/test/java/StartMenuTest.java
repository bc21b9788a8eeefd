/*
 * Opens each start menu page from screen 101 in turn, checking the sound switch, help scrolling
 * and the about and credits texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start menu's pages: 控制信息, 帮助信息, 关于, 制作组. */
public class StartMenuTest {
    @Test
    public void soundSettingsHelpAboutAndCredits() {
        Phone.toStartMenu();
        assertTrue(MenuRenderer.soundEnabled);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(50, MenuRenderer.screenId);
        // On screen 50, LEFT sets sound off and RIGHT sets it on.
        Phone.key(Phone.LEFT);
        assertFalse(MenuRenderer.soundEnabled);
        Phone.key(Phone.RIGHT);
        assertTrue(MenuRenderer.soundEnabled);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(101, MenuRenderer.screenId);

        // The menu cursor stays where it was left, so one RIGHT moves from one item to the next.
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(51, MenuRenderer.screenId);
        Phone.key(Phone.DOWN);
        assertEquals(1, MenuRenderer.scrollRowIndex);
        assertTrue(MenuRenderer.textLines[0].startsWith("本游戏"));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(101, MenuRenderer.screenId);
        // Leaving a page resets the scroll row.
        assertEquals(0, MenuRenderer.scrollRowIndex);

        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(52, MenuRenderer.screenId);
        // The about text loads later, so the test waits for its first line.
        Phone.waitFor(() -> MenuRenderer.textLines[0] != null, 2000);
        Phone.key(Phone.SOFT_RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(102, MenuRenderer.screenId);
        Phone.key(Phone.DOWN);
        assertTrue(MenuRenderer.textLines[0].startsWith("精品五子棋"));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(101, MenuRenderer.screenId);
    }
}
