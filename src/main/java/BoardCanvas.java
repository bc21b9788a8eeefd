/*
 * Draws the screens of a 176×208 five-in-a-row game and turns key presses into cursor moves and
 * stone placements. A repaint thread started during construction requests a repaint about fps
 * times a second and also launches the GameLoop thread. paint then dispatches on the static state
 * code to menu, board, prompt, result, splash or logo drawing. keyPressed only stores keys; they
 * are consumed inside paint by handleMove or handlePick, which edit GomokuEngine.board and
 * GameLoop.session's move history. Points are encoded as (x+1)*100 + (y+1), and when reloadImages
 * is set, images are swapped for the current state.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardCanvas extends FullCanvas implements Runnable  {

    /**
     * Repaint loop thread, started by init; its run also starts the GameLoop thread.
     */
    Thread      repaintThread = new Thread( this );
    /**
     * When true, the next paint releases and then loads the images of the current state, then
     * clears the flag. It starts true so that the first paint loads the splash image.
     */
    static boolean   reloadImages = true;
    // 39: splash screen
    static byte      state      = 39;
    /**
     * Frames per second targeted by run; at 15 each frame waits 1000 / 15 = 66 ms (integer
     * division).
     */
    static int  fps    = 15;
    /**
     * Only theme 0 has a branch in loadImages; any other value loads no background, board or
     * effect image there.
     */
    static byte      theme         = 0;
    static final Font font     = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    /**
     * Fixed to 176×208 by init; drawSprite restores the clip to this size after each sprite.
     */
    static int  screenWidth;
    static int  screenHeight;
    static Image     stoneImg;
    static Image     bgImg;
    static Image     boardImg;
    /**
     * Last key code from keyPressed, with -99 meaning none is waiting. A later press before the
     * next paint overwrites an earlier one, and handleMove or handlePick resets it to -99 after
     * use.
     */
    static int       pendingKey;

    /**
     * Source rectangles {x, y, w, h} in stoneImg for the two stone sprites. Callers pick row side
     * % 2, so board value 1 (side 2) uses row 0 and value 2 (side 3) uses row 1.
     */
    int[][] pieceRects = {
        {0,0,9,9},
        {9,0,9,9},
    };

    /**
     * Incremented by GameLoop once per session advance.
     */
    public static  int      tickCount = 0;
    /**
     * Number of points chosen so far in state 16; firstPick and secondPick hold them in point
     * encoding, with 0 meaning none.
     */
    public static  int      pickCount = 0;
    public static  int      firstPick = 0;
    public static  int      secondPick = 0;
    /**
     * Counter shared by drawSplash and drawLogo, reset when the splash hands off to the logo.
     */
    int                     splashTicks;
    Image                   splashImg;
    Image                   logoImg;
    Image               cursorImg = null;

        /*
         * 光标位置
         */
    public static int   x;
    public static int   y;
    /**
     * Board geometry: point (x, y) has its 9×9 stone drawn with top-left offsetX + (x+1)*cell -
     * w1/2, offsetY + (y+1)*cell - h1/2. For x = 0, y = 0 that is (6, 1).
     */
    int                 offsetX  = 0;
    int                 offsetY = -5;
    int                 w1  = 11;
    int                 h1 = 11;
    int                 cell      = 11;
    /**
     * While false, drawGame and drawPickBoard draw nothing and read no key; handleMove sets it to
     * true after consuming a key.
     */
    public static boolean    boardActive      = true;
    /**
     * Result code passed to drawResultBanner. GameLoop's scoring credits a side directly for 4 and
     * 5, credits no one for 6, and otherwise uses the session's winner.
     */
    public static int        res    = -1;

    /**
     * Runs init for threads and sound, then preloads the menu, board and dialog images so any
     * state can paint. A repeated null check loads again only if the earlier attempt returned
     * null. If init throws, none of these images are loaded here and only checkImages loads them
     * later.
     */
    public BoardCanvas() {
        try {
            init();
            if( MenuRenderer.menuSprite == null ) {
                MenuRenderer.menuSprite = loadImage( "ui0.png" );
            }
            if( MenuRenderer.backgroundSprite == null ) {
                MenuRenderer.backgroundSprite = loadImage( "ui.png" );
            }
            if( MenuRenderer.titleImage == null ) {
                MenuRenderer.titleImage = loadImage( "uibg.png" );
            }
            if( MenuRenderer.uiSprite == null ) {
                MenuRenderer.uiSprite = loadImage( "ui2.png" );
            }
            if( MenuRenderer.digitSprite == null ) {
                MenuRenderer.digitSprite = loadImage( "ui3.png" );
            }
            if( MenuRenderer.pieceSprite == null ) {
                MenuRenderer.pieceSprite = loadImage( "tou1.png" );
            }
            if( MenuRenderer.frameSprite == null ) {
                MenuRenderer.frameSprite = loadImage( "tou2.png" );
            }
            if( MenuRenderer.menuSprite == null ) {
                MenuRenderer.menuSprite = loadImage( "ui0.png" );
            }
            if( MenuRenderer.backgroundSprite == null ) {
                MenuRenderer.backgroundSprite = loadImage( "ui.png" );
            }
            if( MenuRenderer.titleImage == null ) {
                MenuRenderer.titleImage = loadImage( "uibg.png" );
            }
            if( MenuRenderer.uiSprite == null ) {
                MenuRenderer.uiSprite = loadImage( "ui2.png" );
            }
            if( MenuRenderer.digitSprite == null ) {
                MenuRenderer.digitSprite = loadImage( "ui3.png" );
            }
            if( MenuRenderer.pieceSprite == null ) {
                MenuRenderer.pieceSprite = loadImage( "tou1.png" );
            }
            if( MenuRenderer.frameSprite == null ) {
                MenuRenderer.frameSprite = loadImage( "tou2.png" );
            }
            if( stoneImg == null ) {
                stoneImg = loadImage( "qizi.png" );
            }
            if( bgImg == null ) {
                bgImg = loadImage( "bg.png" );
            }
            if( boardImg == null ) {
                boardImg = loadImage( "qipan.png" );
            }
            if( boardImg == null ) {
                boardImg = loadImage( "qipan.png" );
            }
            if( MenuRenderer.stoneImage == null ) {
                MenuRenderer.stoneImage = loadImage( "effect.png" );
            }
            // These four are loaded unconditionally, replacing any reference already held.
            MenuRenderer.scoreSprite = loadImage( "over.png" );
            MenuRenderer.dialogSprite = loadImage( "11.png" );
            MenuRenderer.dialogBackground = loadImage( "1.png" );
            MenuRenderer.helpSprite = loadImage( "12.png" );
        }
        catch( final Exception e ) {
            e.printStackTrace();
        }
    }


    /**
     * Fixes the screen size, starts the repaint thread, sets the menu's first screen id, and reads
     * the sound bank plus 0.mid and 1.mid into SoundManager.players slots 0 and 1. The repaint
     * thread starts before the constructor loads images, so early paints depend on checkImages.
     */
    private void init() throws Exception {
        screenWidth = 176;
        screenHeight = 208;
        repaintThread.start();
        MenuRenderer.screenId = 200;
        SoundManager.loadSounds( new DataInputStream( this.getClass().getResourceAsStream( "/sound.bin" ) ) );
        for( int i = 0; i < 2; i++ ) {
            SoundManager.loadMusic( this.getClass().getResourceAsStream( "/" + i + ".mid" ), i );
        }
    }


    public final void paint( final Graphics g ) {
        try {
            // Image swapping runs before drawing so the branch below sees the images for the
            // current state; state codes with no case draw nothing.
            checkImages();
            g.setFont( MenuRenderer.font );
            switch( state ) {

                case 1:
                    MenuRenderer.render( g );
                    break;

                case 2:
                    // Game board: draw it and consume a key, then overlay the Referee highlights.
                    drawGame( g );
                    drawHighlights( g );
                    break;

                case 3:
                    MenuRenderer.drawRuleSettings( g );
                    break;

                case 10:
                    drawResult( g );
                    break;

                case 12:
                    drawSwapPrompt( g );
                    break;

                case 14:
                    MenuRenderer.drawDialog( g, "对方选择换棋^" );
                    break;

                case 15:
                    drawTwoMovesPrompt( g );
                    break;

                // State 16 picks two points and 18 removes one of them; both share the same
                // drawing and key handling.
                case 16:
                case 18:
                    drawPickBoard( g );
                    break;

                case 17:
                    drawRemovePrompt( g );
                    break;

                case 19:
                    MenuRenderer.drawDialog( g, "请等待对方下两个子^" );
                    break;

                case 39:
                    drawSplash( g );
                    break;

                case 58:
                    drawLogo( g );
                    break;

            }
        }
        catch( final Exception e ) {
            e.printStackTrace();
        }
    }

    private void drawSplash( final Graphics g ) {
        try {
            // Counts paint calls; the run loop requests one about every 1000/fps ms. After 10 it
            // switches to the logo state and sets reloadImages so that the next paint loads the
            // logo image.
            splashTicks++;
            if( splashTicks < 10 ) {
                g.setColor( 0xFFFFFF );
                g.fillRect( 0, 0, 176, 208 );
                g.drawImage( splashImg, 88, 104, Graphics.HCENTER | Graphics.VCENTER );
                return;
            }
            else {
                splashTicks = 0;
                reloadImages = true;
                state = 58;
                return;
            }
        }
        catch( final Exception e ) {
            e.printStackTrace();
        }
    }

    private void drawLogo( final Graphics g ) {
        try {
            splashTicks++;
            // Shown for 25 paints, using the counter drawSplash reset; then the menu state takes
            // over without setting reloadImages.
            if( splashTicks < 25 ) {
                g.setColor( 0xFFFFFF );
                g.fillRect( 0, 0, 176, 208 );
                g.drawImage( logoImg, 88, 104, Graphics.HCENTER | Graphics.VCENTER );
                return;
            }
            else {
                state = 1;
                return;
            }
        }
        catch( final Exception e ) {
            e.printStackTrace();
        }
    }

    private static void drawRemovePrompt( final Graphics g ) {
        MenuRenderer.drawDialog( g, "请选择您要去掉的点^" );
    }

    private void drawPickBoard( final Graphics g ) {
        // Nothing is drawn and no key is read while boardActive is false.
        if( !boardActive ) {
            return;
        }
        drawBackground( g );
        // The key is applied between background and stones so this frame already shows the new
        // cursor or picks.
        handlePick();
        drawPicks( g );
    }

    private void drawPicks( final Graphics g ) {
        drawPieces( g );
        // Picks use point encoding: 504 maps to 5*11 = 55 px across and 4*11 = 44 px down before
        // offsets. Both picks use the first stone sprite plus a 9×9 outline in the current colour.
        final int firstX = firstPick / 100 * cell;
        final int firstY = firstPick % 100 * cell;
        if( firstPick != 0 ) {
            drawSprite( g, stoneImg, offsetX + firstX - w1 / 2, offsetY + firstY - h1 / 2, pieceRects[0][0],
                        pieceRects[0][1], pieceRects[0][2], pieceRects[0][3] );
            g.drawRect( offsetX + firstX - w1 / 2, offsetY + firstY - h1 / 2, 9, 9 );
        }
        final int secondX = secondPick / 100 * cell;
        final int secondY = secondPick % 100 * cell;
        if( secondPick != 0 ) {
            drawSprite( g, stoneImg, offsetX + secondX - w1 / 2, offsetY + secondY - h1 / 2, pieceRects[0][0],
                        pieceRects[0][1], pieceRects[0][2], pieceRects[0][3] );
            g.drawRect( offsetX + secondX - w1 / 2, offsetY + secondY - h1 / 2, 9, 9 );
        }
    }

    /*
     * 选两个点，再由对方去掉其中一个
     */
    private static synchronized void handlePick() {
        // Runs on the paint thread and is synchronized on the class like handleMove, so the two
        // never apply a key at the same time.
        if( pendingKey == -99 || GameLoop.session == null ) {
            return;
        }
        // Negative codes are the navigation keys. The digit keys 2, 4, 5, 6 and 8 act the same.
        switch( pendingKey ) {

            case -5:
            case KEY_NUM5:
                if( state == 16 ) {
                    // Board cells are indexed from 1, matching the encoding x*100 + y + 101. For
                    // example, cursor (3, 4) encodes as 405 and checks board[4][5].
                    if( GomokuEngine.board[x + 1][y + 1] == 0 ) {
                        pickCount++;
                        if( pickCount == 1 ) {
                            firstPick = x * 100 + y + 101;
                            break;
                        }
                        if( pickCount == 2 ) {
                            secondPick = x * 100 + y + 101;
                            // Choosing the first point again discards this choice, so the second
                            // pick must be a different point.
                            if( secondPick == firstPick ) {
                                secondPick = 0;
                                pickCount--;
                                break;
                            }
                            // After two distinct picks player 2 is to move. Without computerFirst
                            // or bluetoothMode the removal prompt follows; with either set, the
                            // state stays 16.
                            GameLoop.session.currentPlayer = 2;
                            if( !MenuRenderer.computerFirst && !MenuRenderer.bluetoothMode ) {
                                state = 17;
                            }
                        }
                    }
                    break;
                }
                if( state == 18 ) {
                    // Pressing on one pick removes it and keeps the other as a player 1 stone,
                    // recorded as the next history entry. Play then resumes in state 2 with player
                    // 2 to move, and outside bluetoothMode the session is set to state 2 as well.
                    if( x * 100 + y + 101 == firstPick ) {
                        firstPick = 0;
                        GomokuEngine.board[secondPick / 100][secondPick % 100] = 1;
                        GameLoop.session.moveHistory[++GameLoop.session.moveIndex] = (short) secondPick;
                        GameLoop.session.currentPlayer = 2;
                        state = 2;
                        if( !MenuRenderer.bluetoothMode ) {
                            GameLoop.session.state = 2;
                        }
                    }
                    if( x * 100 + y + 101 == secondPick ) {
                        secondPick = 0;
                        GomokuEngine.board[firstPick / 100][firstPick % 100] = 1;
                        GameLoop.session.moveHistory[++GameLoop.session.moveIndex] = (short) firstPick;
                        GameLoop.session.currentPlayer = 2;
                        state = 2;
                        if( !MenuRenderer.bluetoothMode ) {
                            GameLoop.session.state = 2;
                        }
                    }
                }
                break;

            case -4:
            case KEY_NUM6:
                // Cursor moves are clamped to the 15×15 grid, 0 to 14 on each axis.
                x++;
                if( x > 14 ) {
                    x = 14;
                }
                break;

            case -3:
            case KEY_NUM4:
                x--;
                if( x < 0 ) {
                    x = 0;
                }
                break;

            case -2:
            case KEY_NUM8:
                y++;
                if( y > 14 ) {
                    y = 14;
                }
                break;

            case -1:
            case KEY_NUM2:
                y--;
                if( y < 0 ) {
                    y = 0;
                }
                break;
        }
        // The key is marked consumed even when it matched no case.
        pendingKey = -99;
    }

    private void drawGame( final Graphics g ) {
        if( !boardActive ) {
            return;
        }
        drawBackground( g );
        handleMove();
        drawPieces( g );
    }

    /**
     * Draws Referee.highlights entries, in point encoding, up to the first 0 or the array end.
     * This happens only when board effects are on and at least one move exists. The effect variant
     * is 0 when player 1 is to move, otherwise 1.
     */
    private void drawHighlights( final Graphics g ) {
        if( MenuRenderer.boardEffects && GameLoop.session.moveIndex >= 0 && Referee.highlights != null ) {
            for( int i = 0; i < Referee.highlights.length; i++ ) {
                if( Referee.highlights[i] == 0 ) {
                    return;
                }
                final int t = Referee.highlights[i];
                System.out.println( "t=" + t );
                MenuRenderer.drawStone( g,
                                        offsetX
                                        + t / 100
                                        * cell
                                        - w1 / 2,
                                        offsetY
                                        + t % 100
                                        * cell
                                        - h1 / 2,
                                        GameLoop.session.currentPlayer == 1 ? 0 : 1 );
            }
        }
    }

    /**
     * Applies the pending key on the paint thread: arrows and 2/4/6/8 move the cursor, 5 or select
     * places and judges a stone, and -6 returns to the menu. When sound is on, sound 3 plays for
     * every key handled, including keys that match no case.
     */
    private static synchronized void handleMove() {
        if( pendingKey == -99 || GameLoop.session == null ) {
            return;
        }
        if( MenuRenderer.soundEnabled ) {
            SoundManager.sounds[3].play( 1 );
        }
        switch( pendingKey ) {

            case -4:
            case KEY_NUM6:
                x++;
                if( x > 14 ) {
                    x = 14;
                }
                break;

            case -3:
            case KEY_NUM4:
                x--;
                if( x < 0 ) {
                    x = 0;
                }
                break;

            case -2:
            case KEY_NUM8:
                y++;
                if( y > 14 ) {
                    y = 14;
                }
                break;

            case -1:
            case KEY_NUM2:
                y--;
                if( y < 0 ) {
                    y = 0;
                }
                break;

            case KEY_NUM5:
            case -5:
                // A stone goes only on an empty point. With computerFirst or puzzleMode set, it
                // also goes only on the human's turn.
                if( GomokuEngine.board[x + 1][y + 1] == 0
                    && ( !MenuRenderer.computerFirst && !MenuRenderer.puzzleMode
                         || GameLoop.session.human == GameLoop.session.currentPlayer ) ) {
                    // The stone takes the current player's number, 1 or 2, and the history entry
                    // uses the same encoding as picks.
                    GomokuEngine.board[x + 1][y + 1] = GameLoop.session.currentPlayer;
                    GameLoop.session.moveHistory[++GameLoop.session.moveIndex] = (short)( x
                                                                                          * 100
                                                                                          + y
                                                                                          + 101 );
                    if( MenuRenderer.puzzleMode ) {
                        // Puzzle moves are counted in undoDepth.
                        GameLoop.session.undoDepth++;
                    }
                    if( GameLoop.session.moveIndex >= 0 ) {
                        final short lastMove = GameLoop.session.moveHistory[GameLoop.session.moveIndex];
                        // Referee.judge gets board coordinates (x+1, y+1). A result of 2 means the
                        // mover wins, 1 under internationalRules gives the win to the opponent,
                        // and anything else passes the turn. ~p & 3 swaps players: ~1 & 3 = 2 and
                        // ~2 & 3 = 1.
                        final int result =
                        Referee.judge( lastMove / 100, lastMove % 100, GameLoop.session.currentPlayer );
                        if( result == 2 ) {
                            GameLoop.session.winner = GameLoop.session.currentPlayer;
                            GameLoop.session.state = 4;
                        }
                        else if( result == 1 && MenuRenderer.internationalRules ) {
                            GameLoop.session.winner = ~GameLoop.session.currentPlayer & 0x3;
                            GameLoop.session.state = 4;
                        }
                        else {
                            GameLoop.session.currentPlayer = ~GameLoop.session.currentPlayer & 0x3;
                        }
                    }
                    else {
                        GameLoop.session.currentPlayer = ~GameLoop.session.currentPlayer & 0x3;
                    }
                }
                break;

            case -6:
                // Key -6 leaves the board for menu screen 68 with the menu animation stopped.
                state = 1;
                MenuRenderer.screenId = 68;
                MenuRenderer.animating = false;
                break;
        }
        pendingKey = -99;
        boardActive = true;
    }

    /**
     * Draws background, board, the cursor centred at (11 + 11x, 5 + 11y), player names and the
     * turn indicator; scores appear outside puzzle mode.
     */
    final void drawBackground( final Graphics g ) {
        g.drawImage( bgImg, 0, 0, 0 );
        g.drawImage( boardImg, 0, 0, 0 );
        try {
            if( cursorImg == null ) {
                // The cursor image is loaded on first use and kept; a failed load leaves it null
                // and is retried on the next frame.
                cursorImg = Image.createImage( "/biao.png" );
            }
        }
        catch( final IOException e ) {
            e.printStackTrace();
        }
        g.drawImage( cursorImg,
                     11
                     + x
                     * cell,
                     5
                     + cell
                     * y, Graphics.VCENTER | Graphics.HCENTER );

        MenuRenderer.drawPlayerNames( g );
        // Indicator x for each player, indexed by currentPlayer - 1. swapSides or puzzleMode
        // reverses the two, and player 1 normally gets 90 + 13 = 103.
        final int[] indicatorXs = { 90, 58 };
        final int[] swappedIndicatorXs = { 58, 90 };
        // The GameLoop thread may not have created the session yet. One 50 ms wait is given, and
        // if the session is still missing, scores and indicator are skipped this frame.
        if( GameLoop.session == null ) {
            try {
                Thread.sleep( 50 );
            }
            catch( final InterruptedException e ) {
                e.printStackTrace();
            }
            if( GameLoop.session == null ) {
                return;
            }
        }
        final int indicatorX = ( ( GomokuGame.swapSides || MenuRenderer.puzzleMode ) ? swappedIndicatorXs
                                 : indicatorXs )[ GameLoop.session.currentPlayer - 1] + 13;
        // side uses the same pieceRects mapping as drawPieces, so the indicator shows the mover's
        // stone colour; its y is offsetY + 178 = 173.
        final int side = GameLoop.session.currentPlayer + 1;
        if( !MenuRenderer.puzzleMode ) {
            // Scores are hidden in puzzle mode.
            g.drawString( String.valueOf( GameLoop.leftWins ), 147, 186, Graphics.TOP | Graphics.LEFT );
            g.drawString( String.valueOf( GameLoop.rightWins ), 23, 186, Graphics.TOP | Graphics.LEFT );
        }
        drawSprite( g, stoneImg, offsetX + indicatorX - w1 / 2, offsetY + 191
                                             + 1
                                             - 14, pieceRects[side % 2][0], pieceRects[side % 2][1], pieceRects[side
                                                                                 % 2][2], pieceRects[side % 2][3] );
    }

    /**
     * Redraws each recorded move from history entry 0 through moveIndex, coloured by the board
     * value at its cell, then outlines the last one drawn in white. With no moves, ptX and ptY
     * stay 0 and no outline is drawn.
     */
    final void drawPieces( final Graphics g ) {
        int ptX = 0;
        int ptY = 0;
        if( GameLoop.session == null ) {
            return;
        }
        // Also bounded by the array length, so a moveIndex past the end cannot overrun the array.
        for( int i = 0; i < GameLoop.session.moveHistory.length && i <= GameLoop.session.moveIndex; i++ ) {
            ptX = GameLoop.session.moveHistory[i] / 100 * cell;
            ptY = GameLoop.session.moveHistory[i] % 100 * cell;
            // ptX / cell recovers the board index x+1, because ptX is a multiple of cell.
            final int side = GomokuEngine.board[ptX / cell][ptY / cell] + 1;
            drawSprite( g, stoneImg, offsetX + ptX - w1 / 2, offsetY + ptY - h1 / 2, pieceRects[side % 2][0],
                        pieceRects[side % 2][1], pieceRects[side % 2][2], pieceRects[side % 2][3] );
        }
        if( ( ptX != 0 ) && ( ptY != 0 ) ) {
            // The colour is saved and restored so the white outline does not carry into later
            // drawing.
            final int pre = g.getColor();
            g.setColor( 0xFFFFFF );
            g.drawRect( offsetX + ptX - w1 / 2, offsetY + ptY - h1 / 2, 9, 9 );
            g.setColor( pre );
        }
    }

    private static void drawTwoMovesPrompt( final Graphics g ) {
        MenuRenderer.drawDialog( g, "请连下两步^" );
    }

    private static void drawSwapPrompt( final Graphics g ) {
        MenuRenderer.drawConfirmDialog( g, "是否进行交换？^" );
    }

    /**
     * Result screen: the final board under the banner chosen by res.
     */
    private void drawResult( final Graphics g ) {
        drawBackground( g );
        drawPieces( g );
        MenuRenderer.drawResultBanner( g, res );
    }

    protected final void keyPressed( final int key ) {
        // Only records the key; it is applied by the next paint, on the paint thread.
        pendingKey = key;
    }

    protected final void keyReleased( final int key ) {}

    /**
     * Release runs before load, so per-state images that release clears, such as the logo, are
     * fetched again for the current state.
     */
    private void checkImages() {
        if( reloadImages ) {
            releaseImages();
            loadImages();
            reloadImages = false;
        }
    }

    /**
     * Loads what the current state needs and skips images already held, except the splash, logo
     * and score images, which are loaded each time.
     */
    private void loadImages() {
        switch( state ) {

            case 1:
                if( MenuRenderer.menuSprite == null ) {
                    MenuRenderer.menuSprite = loadImage( "ui0.png" );
                }
                if( MenuRenderer.backgroundSprite == null ) {
                    MenuRenderer.backgroundSprite = loadImage( "ui.png" );
                }
                if( MenuRenderer.titleImage == null ) {
                    MenuRenderer.titleImage = loadImage( "uibg.png" );
                }
                if( MenuRenderer.uiSprite == null ) {
                    MenuRenderer.uiSprite = loadImage( "ui2.png" );
                }
                if( MenuRenderer.digitSprite == null ) {
                    MenuRenderer.digitSprite = loadImage( "ui3.png" );
                }
                if( MenuRenderer.pieceSprite == null ) {
                    MenuRenderer.pieceSprite = loadImage( "tou1.png" );
                }
                if( MenuRenderer.frameSprite == null ) {
                    MenuRenderer.frameSprite = loadImage( "tou2.png" );
                }
                break;

            case 3:
            case 2:
                if( stoneImg == null ) {
                    stoneImg = loadImage( "qizi.png" );
                }
                switch( theme ) {

                    case 0:
                        if( bgImg == null ) {
                            bgImg = loadImage( "bg.png" );
                        }
                        if( boardImg == null ) {
                            boardImg = loadImage( "qipan.png" );
                        }
                        if( boardImg == null ) {
                            boardImg = loadImage( "qipan.png" );
                        }
                        if( MenuRenderer.stoneImage == null ) {
                            MenuRenderer.stoneImage = loadImage( "effect.png" );
                        }
                        break;
                }
                break;

            case 39:
                splashImg = loadImage( "monternet.png" );
                break;

            case 58:
                logoImg = loadImage( "logo.png" );
                break;

            case 10:
                MenuRenderer.scoreSprite = loadImage( "over.png" );
                break;

        }
    }

    private void releaseImages() {
        // Frees images the current state does not draw; in state 2 the menu backdrop and title are
        // dropped, and state 1 reloads them because they are then null.
        switch( state ) {

            case 1:
                break;

            case 2:
                MenuRenderer.backgroundSprite = null;
                MenuRenderer.titleImage = null;
                break;

            case 39:
                splashImg = null;
                break;

            case 58:
                logoImg = null;
                break;

        }
    }

    /**
     * Loads an image from the jar root; any failure yields null instead of an exception, so
     * callers see null images.
     */
    private static Image loadImage( final String name ) {
        Image img = null;
        try {
            img = Image.createImage( "/" + name );
        }
        catch( final Exception e ) {
        }
        return img;
    }

    /**
     * Draws the w×h region at (x1, y1) of image i at (x, y) by clipping to the target rectangle
     * and offsetting the whole image. For example, row {9,0,9,9} draws i at x - 9 so that its
     * columns 9 to 17 show. The clip then resets to the full screen.
     */
    static void drawSprite( final Graphics g, final Image i, final int x, final int y, final int x1,
                          final int y1, final int w, final int h ) {
        g.setClip( x, y, w, h );
        g.clipRect( x, y, w, h );
        g.drawImage( i, x - x1, y - y1, 0 );
        g.setClip( 0, 0, screenWidth, screenHeight );
    }

    /**
     * Like drawSprite but mirrors the image horizontally through DirectGraphics. In the flipped
     * image, source column x1 lands at width - 1 - x1, so drawing at x - (width - x1 - w) puts
     * source columns x1 to x1 + w - 1 into the target. For example, width 18, x1 0 and w 9 draw at
     * x - 9. The clip is then restored to the earlier width and height at origin 0, 0.
     */
    static void drawSpriteDirect( final Graphics g, final Image i, final int x, final int y, final int x1,
                          final int y1, final int w, final int h ) {
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        final DirectGraphics dg = DirectUtils.getDirectGraphics( g );
        g.setClip( x, y, w, h );
        g.clipRect( x, y, w, h );
        dg.drawImage( i, x
                         - ( i.getWidth()
                             - x1
                             - w ), y
                                    - y1, 0, DirectGraphics.FLIP_HORIZONTAL );
        g.setClip( 0, 0, clipW, clipH );
    }

    protected final void hideNotify() {}

    /**
     * Starts the GameLoop thread, then repeatedly requests a repaint and yields until 1000/fps ms
     * have passed since the request. Any exception ends the loop, and no further repaints are
     * requested.
     */
    public final void run() {
        try {
            new Thread( new GameLoop() ).start();
            for (; ; ) {
                final long startTime = System.currentTimeMillis();
                repaint();
                while( ( System.currentTimeMillis() - startTime ) < 1000 / fps ) {
                    Thread.yield();
                }
            }
        }
        catch( final Exception e ) {
            return;
        }
    }
}
