/*
 * Starts the game, answers the sound question with 否, then loads sound.bin through a stream that
 * returns short reads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLogoSoundQuestionThenStartMenu() throws IOException {
        Phone.start();
        assertEquals(200, MenuRenderer.screenId);
        Phone.key(Phone.RIGHT, Phone.FIRE);
        assertEquals(101, MenuRenderer.screenId);
        assertFalse("否 turns sound off", MenuRenderer.soundEnabled);

        // sound.bin through a stream that gives at most 100 bytes a read is still read whole.
        InputStream file = StartTest.class.getResourceAsStream("/sound.bin");
        // Each read gives at most 100 bytes, so loadSounds must loop until its buffers fill; close
        // does nothing, so the file can still be checked afterwards.
        SoundManager.loadSounds(new DataInputStream(new FilterInputStream(file) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 100));
            }

            public void close() {
            }
        }));
        assertEquals(4, SoundManager.count);
        // -1 shows every byte was consumed.
        assertEquals(-1, file.read());
    }
}
