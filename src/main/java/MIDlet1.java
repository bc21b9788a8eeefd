/*
 * Entry point: construction builds the BoardCanvas, which also starts its threads, and startApp
 * shows it; instance lets other classes reach the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MIDlet1 extends MIDlet
{
    static MIDlet1  instance;
    BoardCanvas     canvas;

    public MIDlet1() {
        canvas = new BoardCanvas ();
        instance = this;
    }

    public final void startApp() {
        Display.getDisplay( this ).setCurrent( canvas );
    }

    public final void pauseApp()                        {}

    public final void destroyApp( final boolean opt )   {}
}
