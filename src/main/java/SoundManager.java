/*
 * Loads sound effects from a packed bank and MIDI tracks into static arrays that other classes
 * play by index. The bank starts with one count byte, then that many 4-byte big-endian lengths,
 * then each WAV clip back to back. Each clip becomes a Sound in file order.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager
{
    static int  count   = 0;
    public static Sound[]   sounds;
    static int[]    lengths;
    /**
     * Six slots; init fills slots 0 and 1.
     */
    static Player[] players = new Player[6];

    static void loadSounds( final DataInputStream stream ) {
        try {
            final byte[] header = new byte[1];
            stream.readFully( header, 0, 1 );
            // A single unsigned byte, so the bank holds at most 255 clips.
            count = decode( header, 1 );
            lengths = new int[count];
            sounds = new Sound[count];
            for( int i = 0; i < count; i++ ) {
                final byte[] buffer = new byte[4];
                stream.readFully( buffer, 0, 4 );
                lengths[i] = decode( buffer, 4 );
            }
            for( int i = 0; i < count; i++ ) {
                final byte[] buffer = new byte[lengths[i]];
                stream.readFully( buffer, 0, lengths[i] );
                sounds[i] = new Sound( buffer, Sound.FORMAT_WAV );
            }
            stream.close();
        }
        catch( final Exception e ) {
            // A read failure leaves the arrays partly filled and the stream unclosed.
            e.printStackTrace();
        }
    }

    /**
     * A creation failure leaves the slot null; callers wrap start in a try.
     */
    static void loadMusic( final InputStream stream, final int index ) {
        try {
            players[index] = Manager.createPlayer( stream, "audio/midi" );
        }
        catch( final IOException e ) {
            return;
        }
        catch( final MediaException me ) {
        }
    }

    /**
     * Reads an unsigned big-endian value of 1 or 4 bytes; for example, bytes 00 00 01 02 give 258.
     */
    private static int decode( final byte[] bytes, final int size ) {
        int i = bytes[0] & 0xFF;
        if( size == 4 ) {
            i = ( i << 8 ) + ( bytes[1] & 0xFF );
            i = ( i << 8 ) + ( bytes[2] & 0xFF );
            i = ( i << 8 ) + ( bytes[3] & 0xFF );
        }
        return i;
    }
}
