/*
 * Opens the rule settings dialog, changes each setting by key, starts the match and checks the
 * session it builds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule settings dialog (国际规则, 棋盘特效, 赛制) and starting a match from it. */
public class RuleSettingsTest {
    @Test
    public void settingsThenStart() {
        Phone.toStartMenu();
        Phone.enterMode(0, 2);
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> BoardCanvas.state == 3, 5000);
        // The cursor starts on the last row, which starts the match; three UPs reach the rules
        // row.
        assertEquals(3, MenuRenderer.settingsIndex);
        Phone.key(Phone.UP, Phone.UP, Phone.UP, Phone.LEFT);
        assertFalse(MenuRenderer.internationalRules);
        Phone.key(Phone.DOWN, Phone.RIGHT);
        assertFalse(MenuRenderer.boardEffects);
        Phone.key(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
        assertEquals("五局三胜", MenuRenderer.matchOptions[MenuRenderer.matchModeIndex]);
        assertEquals(null, GameLoop.session);
        Phone.key(Phone.DOWN, Phone.FIRE);
        // With human as 2, the computer moves first, and its black stone at 8,8 marks the start.
        Phone.waitFor(() -> GameLoop.session != null && GomokuEngine.board[8][8] == 1, 5000);
        assertEquals(2, BoardCanvas.state);
        assertTrue(MenuRenderer.pendingExit);
        assertEquals(1, GameLoop.session.searchDepth);
        assertEquals(2, GameLoop.session.human);
    }
}
