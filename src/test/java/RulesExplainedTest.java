/*
 * Enters the rules mode, checks its intro text, opens the third rule's page, looks for 冲四 in it
 * and backs out to screen 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 规则讲解: the mode intro, the rule list, a rule's page and back. */
public class RulesExplainedTest {
    @Test
    public void introRuleListRulePageAndBack() {
        Phone.toStartMenu();
        Phone.enterMode(3, 40);
        Phone.waitFor(() -> MenuRenderer.textLineCount > 0, 2000);
        assertTrue(MenuRenderer.textLines[0].startsWith("本模式中"));
        Phone.key(Phone.DOWN);
        assertEquals(41, MenuRenderer.screenId);
        Phone.key(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(66, MenuRenderer.screenId);
        // Page text fills in after the screen change, so the test waits before joining its lines.
        Phone.waitFor(() -> MenuRenderer.textLineCount > 0, 2000);
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < MenuRenderer.textLineCount; i++) {
            page.append(MenuRenderer.textLines[i]);
        }
        assertTrue(page.toString(), page.toString().contains("冲四"));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(41, MenuRenderer.screenId);
        // Two more backs leave the mode; the switch to screen 0 comes later, hence the wait.
        Phone.key(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        Phone.waitFor(() -> MenuRenderer.screenId == 0, 2000);
    }
}
