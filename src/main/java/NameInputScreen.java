/*
 * Asks for a player name of at most two characters on a shared form. On OK it stores the name in
 * one of MenuRenderer's name fields, chosen by mode and menu position, then returns to the game
 * canvas. getInstance supplies the listener, and show rebuilds the form each time it opens.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameInputScreen implements CommandListener
{

    private static NameInputScreen  instance;
    static Form                 nameForm;
    static TextField            nameField;
    static Command              okCommand;

    static
    {
        nameForm = new Form( "" );
        // Created with a maximum of 3, but show lowers it to 2 before each display.
        nameField = new TextField( "请输入玩家名称：", null, 3, TextField.ANY );
        okCommand = new Command( "确定", Command.SCREEN, 1 );
    }

    public static NameInputScreen getInstance() {
        if( instance == null ) {
            instance = new NameInputScreen();
        }
        return instance;
    }

    final void show() {
        nameField.setMaxSize( 2 );
        // The field is removed before being appended again, because an item can belong to only one
        // form at a time.
        nameForm.deleteAll();
        nameForm.append( nameField );
        nameForm.addCommand( okCommand );
        nameForm.setCommandListener( this );
        Display.getDisplay( MIDlet1.instance ).setCurrent( nameForm );
    }

    public final void commandAction( final Command c, final Displayable d ) {
        // Outside bluetoothMode, cursorPos 1 sets playerOneName and 3 sets computerName. In
        // bluetoothMode, mainMenuIndex 0 sets playerTwoName and 1 sets remoteName. Other values
        // store nothing but still return to the canvas.
        if( c == okCommand ) {
            if( !MenuRenderer.bluetoothMode ) {
                if( MenuRenderer.cursorPos == 1 ) {
                    MenuRenderer.playerOneName = nameField.getString();
                }
                else if( MenuRenderer.cursorPos == 3 ) {
                    MenuRenderer.computerName = nameField.getString();
                }
            }
            else if( MenuRenderer.mainMenuIndex == 0 ) {
                MenuRenderer.playerTwoName = nameField.getString();
            }
            else if( MenuRenderer.mainMenuIndex == 1 ) {
                MenuRenderer.remoteName = nameField.getString();
            }
            // The menu goes back to the screen saved in returnScreen before the form opened.
            MenuRenderer.screenId = MenuRenderer.returnScreen;
            Display.getDisplay( MIDlet1.instance ).setCurrent( MIDlet1.instance.canvas );
        }
    }
}
