/*
 * Runs one Gomoku match as a state machine driven by repeated advanceState calls: the state byte
 * selects setup, play, the three-stone pause, undo, resignation, abort or game over, and each call
 * does one step and may move to another state. Moves are kept in moveHistory as row * 100 + column
 * and on GomokuEngine.board, and each step that places or removes a stone updates both together.
 * The static request flags are raised from outside and consumed here during play, while
 * BoardCanvas and MenuRenderer statics carry screen state and the chosen mode. Under international
 * rules the fourth stone leads to chooseOpeningMove, which either keeps one of two offered fifth
 * moves or offers two itself. computeAiMove plays the computer's turns and searches again after a
 * forbidden black move.
 */
import java.io.DataInputStream;

public final class GomokuGame {
    /**
     * Read only in state 10, where it makes the human player 1 as the pause ends; cleared at game
     * setup.
     */
    public static boolean swapSides = false;
    /**
     * Ends the state 10 pause, and once set it stops the pause from being entered at the
     * three-stone point; cleared at game setup.
     */
    public static boolean moveRequested = false;
    /**
     * Set once chooseOpeningMove has handled the four-stone point, so the moveIndex 3 checks in
     * state 2 do not run it again.
     */
    public static boolean awaitingMove = false;
    /**
     * Each of these three requests is checked and cleared on the next play-state step, moving to
     * state 110, 120 or 115 in that order.
     */
    public static boolean resignRequested = false;
    public static boolean abortRequested = false;
    public static boolean undoRequested = false;
    /**
     * Side to move, 1 or 2; starts at 1 and flips with ~p & 3 after each computer move that
     * neither wins nor loses.
     */
    public int currentPlayer;
    /**
     * human and computer always hold opposite player numbers, set at setup and swappable in state
     * 10.
     */
    public int human;
    public int computer;
    /**
     * Starts at -1 and is reset to -1 by loadPuzzle; in puzzle mode an undo is refused while it is
     * -1, and each two-move undo there lowers it by one.
     */
    public int undoDepth;
    // Moves are encoded as row * 100 + column
    public short[] moveHistory;
    /**
     * Index of the last recorded move, so -1 means no moves and moveIndex + 1 is the move count.
     */
    public int moveIndex;
    /**
     * One-element arrays used as out parameters that findBestMove fills with the chosen row and
     * column.
     */
    int[] aiRow;
    int[] aiCol;
    /**
     * 1 or 2 for the winning player, or -1 after an abort.
     */
    public int winner;
    /**
     * Any value without a case in advanceState, such as 111, makes it do nothing and return 0.
     */
    public byte state;
    /**
     * Passed to findBestMove; set to 1 for puzzles and to opponentColorIndex + 1 when the computer
     * plays first.
     */
    public int searchDepth;
    
    /**
     * 225 history slots fit every cell of a 15 by 15 board. state starts at 0, which has no case,
     * so advanceState does nothing until state is set to 1 or 3.
     */
    public GomokuGame() {
        this.moveHistory = new short[225];
        this.moveIndex = -1;
        this.aiRow = new int[1];
        this.aiCol = new int[1];
        this.currentPlayer = 1;
        this.undoDepth = -1;
        this.searchDepth = 1;
        this.gameEnded = false;
    }
    
    /**
     * This reads a position from the resource named by puzzleIndex plus ".bin". The resource
     * holds one count byte, then that many (y, x, player) triples. The count is a signed byte, so
     * a value above 127 reads as negative and adds no moves. Errors are printed, moves read before
     * the error are kept, and boardActive is set either way.
     */
    private void loadPuzzle() {
        this.undoDepth = -1;
        String fileName = MenuRenderer.puzzleIndex + ".bin";
        System.out.println(fileName);
        DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream(fileName));
        byte moveCount;
        try {
            moveCount = input.readByte();
            for (int i = 0; i < moveCount; ++i) {
                byte y = input.readByte();
                byte x = input.readByte();
                byte player = input.readByte();
                // File coordinates are 0-based and the board is 1-based, hence the + 1; file
                // player 1 becomes stone 2 and any other value becomes stone 1.
                GomokuEngine.board[x + 1][y + 1] = (player == 1) ? 2 : 1;
                // x * 100 + y + 101 equals (x + 1) * 100 + (y + 1), the same 1-based cell written
                // to the board; file x 7, y 7 gives 808.
                this.moveHistory[++this.moveIndex] = (short)(x * 100 + y + 101);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (Exception ex) {
            }
        }
        BoardCanvas.boardActive = true;
    }
    
    /**
     * Performs one step for the current state and returns 1 only in state 4, the finished game,
     * and 0 in every other case.
     */
    public final int advanceState() {
        switch (this.state) {
            case 4: {
                System.out.println("winner=" + this.winner);
                // A reason already set by resign, abort or a forbidden move is kept; otherwise res
                // becomes 0 when player 2 won and 1 otherwise.
                if (BoardCanvas.res == -1) {
                    BoardCanvas.res = ((this.winner == 2) ? 0 : 1);
                    System.out.println("reason=" + BoardCanvas.res);
                }
                return 1;
            }
            case 2: {
                // Because these checks run in order, if several flags are set at once undo
                // overrides abort, which overrides resign, and the code below can still overwrite
                // state in this same call.
                if (resignRequested) {
                    state = 110;
                    resignRequested = false;
                }
                if (abortRequested) {
                    state = 120;
                    abortRequested = false;
                }
                if (undoRequested) {
                    state = 115;
                    undoRequested = false;
                }
                if (MenuRenderer.internationalRules) {
                    // With bluetoothMode or computerFirst, the pause after three stones applies
                    // only when the human is player 2.
                    if (MenuRenderer.bluetoothMode || MenuRenderer.computerFirst) {
                        if (this.moveIndex == 2 && this.human == 2 && !moveRequested) {
                            state = 10;
                            BoardCanvas.state = 12;
                        }
                    }
                    else if (this.moveIndex == 2 && !moveRequested) {
                        state = 10;
                        BoardCanvas.state = 12;
                    }
                    // moveIndex 3 means four stones are down; with the human as player 1 and
                    // bluetoothMode set or the human moving first, play waits in state 111.
                    if (this.moveIndex == 3 && this.human == 1 && !awaitingMove) {
                        if (MenuRenderer.bluetoothMode || !MenuRenderer.computerFirst) {
                            state = 111;
                            BoardCanvas.state = 15;
                        }
                        else {
                            if (BoardCanvas.state == 2) {
                                BoardCanvas.state = 15;
                            }
                            this.chooseOpeningMove();
                        }
                    }
                    if (this.moveIndex == 3 && this.human == 2 && !awaitingMove) {
                        if (MenuRenderer.computerFirst) {
                            this.chooseOpeningMove();
                        }
                        else if (MenuRenderer.bluetoothMode) {
                            state = 111;
                            BoardCanvas.state = 19;
                        }
                        else {
                            state = 111;
                            BoardCanvas.state = 17;
                        }
                    }
                }
                // computeAiMove acts only when currentPlayer equals computer, so on the human's
                // turn this call changes nothing.
                if (MenuRenderer.computerFirst || MenuRenderer.puzzleMode) {
                    this.computeAiMove();
                }
                if (MenuRenderer.bluetoothMode && this.gameEnded) {
                    this.state = 4;
                    break;
                }
                break;
            }
            case 1:
            case 3: {
                // Resets the shared flags and screen statics for a fresh game, with the cursor at
                // 7,7.
                this.gameEnded = false;
                BoardCanvas.y = 7;
                BoardCanvas.x = 7;
                BoardCanvas.res = -1;
                resignRequested = false;
                abortRequested = false;
                moveRequested = false;
                awaitingMove = false;
                swapSides = false;
                GomokuEngine.init();
                Referee.highlights = new short[100];
                this.currentPlayer = 1;
                if (MenuRenderer.puzzleMode) {
                    this.human = 1;
                    this.computer = 2;
                    this.currentPlayer = 1;
                    this.loadPuzzle();
                    this.searchDepth = 1;
                    // Puzzles run with international rules on, after loadPuzzle has placed their
                    // stones.
                    MenuRenderer.internationalRules = true;
                }
                else if (MenuRenderer.computerFirst) {
                    this.human = 2;
                    this.computer = 1;
                    // An opponentColorIndex of 0 gives depth 1. In the human-first branch, searchDepth
                    // keeps its previous value.
                    this.searchDepth = MenuRenderer.opponentColorIndex + 1;
                }
                else {
                    this.human = 1;
                    this.computer = 2;
                }
                this.state = 2;
                System.out.println("game init");
                break;
            }
            case 10: {
                // Stays here until moveRequested; with swapSides the human takes player 1 and the
                // computer player 2 before play resumes.
                if (moveRequested) {
                    if (swapSides) {
                        this.human = 1;
                        this.computer = 2;
                    }
                    this.state = 2;
                    break;
                }
                break;
            }
            case 115: {
                Referee.highlights = null;
                // The three early exits leave the board untouched and return to play: no moves to
                // undo, the computer is to move in a computer-first game, or a puzzle with
                // undoDepth at -1.
                if (this.moveIndex == -1) {
                    BoardCanvas.pendingKey = -99;
                    this.state = 2;
                    break;
                }
                if (MenuRenderer.computerFirst && GameLoop.session.currentPlayer != GameLoop.session.human) {
                    BoardCanvas.pendingKey = -99;
                    this.state = 2;
                    break;
                }
                if (MenuRenderer.puzzleMode && GameLoop.session.undoDepth == -1) {
                    this.state = 2;
                    BoardCanvas.pendingKey = -99;
                    break;
                }
                // With one move recorded only that move is removed and player 1 is to move again.
                // Cells decode as move / 100 for the row and move % 100 for the column, so 809
                // clears board[8][9].
                if (GameLoop.session.moveIndex == 0) {
                    short lastMove = GameLoop.session.moveHistory[GameLoop.session.moveIndex];
                    GomokuEngine.board[lastMove / 100][lastMove % 100] = 0;
                    GameLoop.session.moveHistory[GameLoop.session.moveIndex] = 0;
                    --GameLoop.session.moveIndex;
                    GameLoop.session.currentPlayer = 1;
                    BoardCanvas.pendingKey = -99;
                }
                else {
                    // Take back the last two moves
                    short lastMove = GameLoop.session.moveHistory[GameLoop.session.moveIndex];
                    short previousMove = GameLoop.session.moveHistory[GameLoop.session.moveIndex - 1];
                    GomokuEngine.board[lastMove / 100][lastMove % 100] = 0;
                    GomokuEngine.board[previousMove / 100][previousMove % 100] = 0;
                    GameLoop.session.moveHistory[GameLoop.session.moveIndex] = 0;
                    GameLoop.session.moveHistory[GameLoop.session.moveIndex - 1] = 0;
                    // Removing two plies leaves the same side to move, so currentPlayer is left
                    // unchanged.
                    GameLoop.session.moveIndex -= 2;
                    if (MenuRenderer.puzzleMode) {
                        --this.undoDepth;
                    }
                }
                this.state = 2;
                break;
            }
            case 110: {
                // ~p & 3 maps 1 to 2 and 2 to 1, so the side to move when resigning loses; winner
                // 2 gives res 5 and winner 1 gives res 4.
                this.winner = (~this.currentPlayer & 3);
                BoardCanvas.res = ((this.winner == 2) ? 5 : 4);
                this.state = 4;
                break;
            }
            case 120: {
                this.winner = -1;
                BoardCanvas.res = 6;
                this.state = 4;
                break;
            }
        }
        return 0;
    }
    
    /**
     * Handles the four-stone point under international rules: with the human as player 1 it waits
     * for both of the human's offered moves and keeps one at random, and with the human as player
     * 2 it offers two moves of its own.
     */
    private void chooseOpeningMove() {
        switch (this.human) {
            case 1: {
                // Returning here skips setting awaitingMove, so state 2 calls this again on later
                // steps until both picks are nonzero.
                if (BoardCanvas.firstPick == 0 || BoardCanvas.secondPick == 0) {
                    return;
                }
                // Pick one of the two offered candidate moves at random
                if (System.currentTimeMillis() % 2L == 0L) {
                    BoardCanvas.firstPick = 0;
                    this.moveHistory[++this.moveIndex] = (short)BoardCanvas.secondPick;
                    GomokuEngine.board[BoardCanvas.secondPick / 100][BoardCanvas.secondPick % 100] = 1;
                }
                else {
                    BoardCanvas.secondPick = 0;
                    this.moveHistory[++this.moveIndex] = (short)BoardCanvas.firstPick;
                    GomokuEngine.board[BoardCanvas.firstPick / 100][BoardCanvas.firstPick % 100] = 1;
                }
                this.currentPlayer = 2;
                this.state = 2;
                BoardCanvas.state = 2;
                break;
            }
            case 2: {
                System.out.println("3");
                int[] bestRow = new int[1];
                int[] bestCol = new int[1];
                int i = 0;
                int j = 0;
                // The engine's best move for player 1 becomes the first offer.
                GomokuEngine.findBestMove(bestRow, bestCol, 1, this.searchDepth);
                // secondPick must differ from this cell.
                BoardCanvas.firstPick = bestRow[0] * 100 + bestCol[0];
                int found = 0;
                // Look for a free cell next to the fourth move, then next to the second
                int k;
                // Candidates are tried in the order column - 1, column + 1, row - 1, row + 1
                // around moveHistory[3]; for 808 that is 807, 809, 708, 908. A candidate needs row
                // and column within 1 to 15, an empty cell and a value other than firstPick.
                for (k = 0; k < 4; ++k) {
                    found = 0;
                    switch (k) {
                        case 0: {
                            i = this.moveHistory[3] / 100;
                            j = this.moveHistory[3] % 100 - 1;
                            // This break only leaves the switch; the found test after the switch
                            // ends the loop with k below 4.
                            if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                found = 1;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            i = this.moveHistory[3] / 100;
                            j = this.moveHistory[3] % 100 + 1;
                            if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                found = 1;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            i = this.moveHistory[3] / 100 - 1;
                            j = this.moveHistory[3] % 100;
                            if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                found = 1;
                                break;
                            }
                            break;
                        }
                        case 3: {
                            i = this.moveHistory[3] / 100 + 1;
                            j = this.moveHistory[3] % 100;
                            if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                found = 1;
                                break;
                            }
                            break;
                        }
                    }
                    if (found != 0) {
                        break;
                    }
                }
                // k reaches 4 only when no neighbour of the fourth move qualified; the same search
                // then runs around the second move, moveHistory[1].
                if (k == 4) {
                    for (int l = 0; l < 4; ++l) {
                        found = 0;
                        switch (l) {
                            case 0: {
                                i = this.moveHistory[1] / 100;
                                j = this.moveHistory[1] % 100 - 1;
                                if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                    found = 1;
                                    break;
                                }
                                break;
                            }
                            case 1: {
                                i = this.moveHistory[1] / 100;
                                j = this.moveHistory[1] % 100 + 1;
                                if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                    found = 1;
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                i = this.moveHistory[1] / 100 - 1;
                                j = this.moveHistory[1] % 100;
                                if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                    found = 1;
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                i = this.moveHistory[1] / 100 + 1;
                                j = this.moveHistory[1] % 100;
                                if (i < 16 && i > 0 && j < 16 && j > 0 && GomokuEngine.board[i][j] == 0 && i * 100 + j != BoardCanvas.firstPick) {
                                    found = 1;
                                    break;
                                }
                                break;
                            }
                        }
                        if (found != 0) {
                            break;
                        }
                    }
                }
                BoardCanvas.secondPick = i * 100 + j;
                this.currentPlayer = 2;
                BoardCanvas.state = 17;
                break;
            }
            default:
                return;
        }
        // Both branches that get here mark the four-stone step done, so state 2 does not repeat
        // it.
        awaitingMove = true;
        this.state = 2;
    }
    
    /**
     * Plays the computer's turn only when currentPlayer equals computer, recording the move in
     * history and on the board, then judging it to end the game or pass the turn.
     */
    private synchronized void computeAiMove() {
        // With the computer as player 1 and no moves yet, it plays 808, the board centre, without
        // searching.
        if (this.computer == 1 && this.computer == this.currentPlayer && this.moveIndex == -1) {
            // Opening move in the centre of the board
            GomokuEngine.board[8][8] = 1;
            this.moveHistory[++this.moveIndex] = 808;
            this.currentPlayer = 2;
            BoardCanvas.x = 7;
            BoardCanvas.y = 6;
            BoardCanvas.boardActive = true;
            return;
        }
        if (this.moveIndex >= 0 && this.computer == this.currentPlayer) {
            System.out.println("ai computing");
            GomokuEngine.findBestMove(this.aiRow, this.aiCol, this.computer, this.searchDepth);
            if (this.computer == 1 && MenuRenderer.internationalRules) {
                short[] rejected = new short[225];
                int rejectedCount = 0;
                // Block forbidden moves and search again until a legal one is found
                while (Referee.judge(this.aiRow[0], this.aiCol[0], this.computer) == 1) {
                    // A stone 2 on the rejected cell makes the next search pass it over; the cell
                    // is remembered so it can be cleared afterwards.
                    GomokuEngine.board[this.aiRow[0]][this.aiCol[0]] = 2;
                    rejected[rejectedCount++] = (short)(this.aiRow[0] * 100 + this.aiCol[0]);
                    GomokuEngine.findBestMove(this.aiRow, this.aiCol, this.computer, this.searchDepth);
                    // A result of row 0, column 0 is taken as no legal move left, and the human is
                    // declared the winner.
                    if (this.aiRow[0] == 0 && this.aiCol[0] == 0) {
                        this.winner = this.human;
                        this.state = 4;
                        BoardCanvas.boardActive = true;
                        return;
                    }
                }
                // This clears every rejected cell, so none stays behind as a white stone.
                while (rejectedCount > 0) {
                    --rejectedCount;
                    GomokuEngine.board[rejected[rejectedCount] / 100][rejected[rejectedCount] % 100] = 0;
                }
            }
            this.moveHistory[++this.moveIndex] = (short)(this.aiRow[0] * 100 + this.aiCol[0]);
            GomokuEngine.board[this.aiRow[0]][this.aiCol[0]] = this.computer;
            final short lastMove = this.moveHistory[this.moveIndex];
            // judge runs after the stone is placed, with currentPlayer still equal to computer.
            final int result = Referee.judge(lastMove / 100, lastMove % 100, this.currentPlayer);
            // judge returns 2 for a winning move and 1 for a forbidden one. A forbidden move
            // only loses when internationalRules is on; otherwise the turn passes.
            if (result == 2) {
                this.winner = this.currentPlayer;
                this.state = 4;
            }
            else if (result == 1 && MenuRenderer.internationalRules) {
                // res 8 marks a loss by forbidden move, and the other player wins.
                this.winner = (~this.currentPlayer & 3);
                BoardCanvas.res = 8;
                this.state = 4;
            }
            else {
                // Passes the turn: 1 becomes 2 and 2 becomes 1.
                this.currentPlayer = ~this.currentPlayer & 3;
            }
            BoardCanvas.boardActive = true;
        }
    }
    
    /**
     * Cleared by the constructor and at setup; with bluetoothMode set, state 2 moves to the
     * finished state 4 once it is true.
     */
    boolean gameEnded;
}
