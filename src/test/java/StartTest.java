import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLogoSoundQuestionThenStartMenu() {
        Phone.start();
        assertEquals(200, MenuRenderer.screenId);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(101, MenuRenderer.screenId);
        assertFalse("否 turns sound off", MenuRenderer.soundEnabled);
    }
}
