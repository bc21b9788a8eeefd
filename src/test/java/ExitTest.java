/*
 * Opens the exit question from the start menu and first backs out, checking that the screen
 * returns and MIDlet1 is still the current MIDlet. It then confirms and waits for MicroEmulator to
 * report a different current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏: 否 returns to the start menu, 是 ends the MIDlet. */
public class ExitTest {
    @Test
    public void noReturnsYesEndsTheMidlet() {
        Phone.toStartMenu();
        Phone.key(Phone.LEFT, Phone.FIRE);
        assertEquals(53, MenuRenderer.screenId);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(101, MenuRenderer.screenId);
        Phone.key(Phone.FIRE);
        assertEquals(53, MenuRenderer.screenId);
        assertSame(MIDlet1.instance, MIDletBridge.getCurrentMIDlet());
        Phone.key(Phone.LEFT);
        // The key is sent directly because Phone.key would wait for a frame to take it, which a
        // MIDlet that has ended need not do.
        MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess().keyPressed(Phone.FIRE);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MIDlet1.instance, 5000);
    }
}
