package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves: it hands the sound data on to
 * a MIDP media Player. A machine without a sound device plays nothing and does not throw.
 */
public class Sound {

    /** The data is a WAV file. */
    public static final int FORMAT_WAV = 5;

    private final byte[] data;
    private final int type;

    public Sound(final byte[] data, final int type) {
        this.data = data;
        this.type = type;
    }

    public void play(final int loops) {
        try {
            // Non-WAV types play as MIDI here, whereas Nokia's FORMAT_TONE data is a ringing-tone
            // sequence, not MIDI.
            final Player player = Manager.createPlayer(new ByteArrayInputStream(data),
                    type == FORMAT_WAV ? "audio/x-wav" : "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (final Exception e) {
            // no sound device: stay silent
        }
    }
}
