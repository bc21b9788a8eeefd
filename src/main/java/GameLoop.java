/**
 * Game logic thread driven by phase, checked every 50 ms. 100 advances the session, 101 starts a
 * game and 103 scores a finished one. Any other value, such as idlePhase, idles.
 */
public final class GameLoop implements Runnable
{

    /**
     * Read by run after every 50 ms sleep. run sets it to 100 after starting a game and to 103
     * when a game ends, and after scoring sets it to 101, 100 or idlePhase.
     */
    public static int           phase;
    public static int           idlePhase    = 102;
    /**
     * Games started, incremented once per phase 101.
     */
    public static int           games  = 0;
    /**
     * The game in play; it is null before the first game and after advanceState returns -1, and
     * drawing code checks for that.
     */
    public static GomokuGame    session;
    /**
     * Match scores drawn by BoardCanvas. They are zeroed at the start of a match, and in
     * bluetoothMode also once either reaches winTarget.
     */
    public static int           leftWins;
    public static int           rightWins;
    /**
     * Number of wins that ends a match, chosen on the first round.
     */
    int                         winTarget;
    /**
     * When true, the next phase 101 sets winTarget and zeroes both scores, then clears it.
     */
    public static boolean            firstRound   = true;
    public static Object        lock = new Object();

    public final void run() {
        // run holds this monitor for as long as its loop runs; Thread.sleep inside does not
        // release it.
        synchronized( lock ) {
            try {
                for (; ; ) {
                    try {
                        Thread.sleep( 50 );
                    }
                    catch( final InterruptedException e ) {
                    }
                    switch( phase ) {
                        case 100:
                            BoardCanvas.tickCount++;
                            // A return of -1 drops the session and idles, and 1 moves to scoring;
                            // any other value keeps advancing on the next tick.
                            switch( session.advanceState() ) {
                                case -1:
                                    session = null;
                                    System.gc();
                                    phase = idlePhase;
                                    break;
                                case 1:
                                    System.out.println( "over" );
                                    phase = 103;
                                    break;
                            }
                            break;

                        case 101:
                            // Scores reset only at the start of a match. matchModeIndex 0, 1 and 2
                            // give targets of 1, 2 and 3 wins, and puzzleMode always plays a single
                            // game.
                            if( firstRound ) {
                                if( !MenuRenderer.puzzleMode ) {
                                    winTarget = MenuRenderer.matchModeIndex + 1;
                                }
                                else {
                                    winTarget = 1;
                                }
                                leftWins = 0;
                                rightWins = 0;
                                firstRound = false;
                            }
                            games++;

                            // Both branches make a fresh session in state 1; the computerFirst
                            // branch differs only by its log line.
                            session = null;
                            phase = 100;
                            if( MenuRenderer.computerFirst && !MenuRenderer.bluetoothMode ) {
                                session = new GomokuGame();
                                session.state = 1;
                                System.out.println( "single" );
                            }
                            else {
                                session = new GomokuGame();
                                session.state = 1;
                            }
                            break;

                        case 103:
                            System.out.println( "now over" );
                            // res 4 and 5 play track 2 and credit a side directly: without
                            // swapSides 4 goes to leftWins and 5 to rightWins, and with swapSides
                            // the reverse.
                            if( BoardCanvas.res == 4 || BoardCanvas.res == 5 ) {
                                System.out.println( "touxiang" );
                                if( MenuRenderer.soundEnabled ) {
                                    try {
                                        SoundManager.players[2].setLoopCount( 1 );
                                        SoundManager.players[2].start();
                                    }
                                    catch( final Exception e2 ) {
                                    }
                                }
                                if( !GomokuGame.swapSides && BoardCanvas.res == 4 ) {
                                    leftWins++;
                                } else if( !GomokuGame.swapSides && BoardCanvas.res == 5 ) {
                                    rightWins++;
                                } else if( GomokuGame.swapSides && BoardCanvas.res == 5 ) {
                                    leftWins++;
                                } else if( GomokuGame.swapSides && BoardCanvas.res == 4 ) {
                                    rightWins++;
                                }
                            }
                            else if( BoardCanvas.res == 6 ) {
                                System.out.println( "pace" );

                            }
                            else {
                                System.out.println( "other" );
                                // Otherwise the winner decides: a is 1 with swapSides and -1
                                // without, and b is 1 for winner 1 and -1 for winner 2. A product
                                // of 1 credits rightWins with track 2, otherwise leftWins with
                                // track 1. For example, without swapSides winner 2 gives (-1)(-1)
                                // = 1, so rightWins.
                                int a = ( GomokuGame.swapSides ? 1 : -1 );

                                int b = 0;
                                if( session.winner == 1 ) {
                                    b = 1;
                                }
                                else if( session.winner == 2 ) {
                                    b = -1;
                                }

                                if( a * b == 1 ) {
                                    if( MenuRenderer.soundEnabled ) {
                                        try {
                                            SoundManager.players[2].setLoopCount( 1 );
                                            SoundManager.players[2].start();
                                        }
                                        catch( final Exception ex ) {
                                        }
                                    }
                                    rightWins++;
                                }
                                else {
                                    if( MenuRenderer.soundEnabled ) {
                                        try {
                                            SoundManager.players[1].setLoopCount( 1 );
                                            SoundManager.players[1].start();
                                        }
                                        catch( final Exception ex ) {
                                        }
                                    }
                                    leftWins++;
                                }
                            }

                            // The result screen appears unless an abort was requested, and it
                            // stays for the 3 s this thread sleeps.
                            if( !GomokuGame.abortRequested ) {
                                BoardCanvas.state = 10;
                            }
                            try {
                                Thread.sleep( 3000 );
                            }
                            catch( final InterruptedException e1 ) {
                            }
                            System.out.println( "win=" + leftWins + ":"
                                                + rightWins );
                            MenuRenderer.dialogSlide = 0;
                            // Locally, games continue until either side reaches winTarget, then
                            // play returns to the menu. puzzleMode also clears the mode flags.
                            if( !MenuRenderer.bluetoothMode ) {
                                if( ( leftWins < winTarget )
                                    && ( rightWins < winTarget ) ) {
                                    BoardCanvas.state = 2;
                                    phase = 101;
                                    System.out.println( "another game" );
                                }
                                else {
                                    BoardCanvas.state = 1;
                                    // The menu reopens at screen 0 after a puzzle and at 202
                                    // otherwise.
                                    MenuRenderer.screenId = ( MenuRenderer.puzzleMode ? 0
                                                            : 202 );
                                    if( MenuRenderer.puzzleMode ) {
                                        MenuRenderer.bluetoothMode = false;
                                        MenuRenderer.computerFirst = false;
                                        MenuRenderer.puzzleMode = false;
                                    }
                                    phase = idlePhase;
                                    MenuRenderer.pendingExit = false;
                                    System.out.println( "all over" );
                                }

                            }
                            else {
                                // Over bluetooth the same session object is reused, with state 1,
                                // an empty 225-entry history (15×15 points) and moveIndex -1. It
                                // goes straight to phase 100, so games is not counted and no new
                                // session is made; scores are zeroed once a side reaches
                                // winTarget.
                                BoardCanvas.state = 2;
                                session.state = 1;
                                session.moveIndex = -1;
                                session.moveHistory = null;
                                session.moveHistory = new short[225];
                                phase = 100;
                                if( !( ( leftWins < winTarget )
                                       && ( rightWins < winTarget ) ) ) {
                                    rightWins = 0;
                                    leftWins = 0;
                                }
                            }
                            break;
                        // Idle phases just yield until another value is set.
                        default:
                            Thread.yield();
                    }
                }
            }
            catch( final Exception e1 ) {
                // An exception ends the loop and the thread, which releases lock.
                e1.printStackTrace();
            }
        }

    }

}
