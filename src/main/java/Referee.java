/**
 * Decides each move as it is played, and lists the points where the mover could complete five
 * next. BoardCanvas calls it for the human's stones and GomokuGame for the computer's.
 */
public final class Referee
{
    /**
     * Move codes x * 100 + y of the empty points where the player who just moved completes five
     * with the next stone, ended by 0. Null after an undo; the next judge makes a new one.
     */
    public static short[] highlights;

    /**
     * Judges player's stone on board[x][y], whether or not it is already there, and leaves the
     * board as it was. Returns 2 for five in a row (black: exactly five), 1 for a black forbidden
     * move (overline, double four, double three), else 0.
     */
    public static int judge(final int x, final int y, final int player) {
        final int held = GomokuEngine.board[x][y];
        // makesFive and countLines judge what a stone on an empty point would make, so the point
        // is emptied first.
        GomokuEngine.board[x][y] = 0;
        int result = 0;
        if (GomokuEngine.makesFive(player, x, y)) {
            // makesFive also accepts six or more, which only black may not make.
            result = ( player != 1 || hasExactFive(x, y) ) ? 2 : 1;
        }
        else if (player == 1 && (countLines(x, y, false) >= 2 || countLines(x, y, true) >= 2)) {
            // Black loses here with two fours, or two open threes, in different directions, as
            // countLines counts at most one per direction.
            result = 1;
        }
        // The stone is set so that the highlight scan below sees the position as it stands after
        // this move.
        GomokuEngine.board[x][y] = player;
        if (highlights == null) {
            // The array is allocated once and reused, with 100 slots holding at most 99 codes and
            // the closing 0.
            highlights = new short[100];
        }
        int n = 0;
        for (int i = 1; i <= 15; i++) {
            for (int j = 1; j <= 15; j++) {
                // n stops at length - 1, which always keeps a slot free for the terminator; any
                // points past 99 are dropped.
                if (n < highlights.length - 1 && GomokuEngine.makesFive(player, i, j)) {
                    // For example, (8, 7) gives 807. Since i is at least 1, no code is 0, so the 0
                    // can mark the end.
                    highlights[n++] = (short) (i * 100 + j);
                }
            }
        }
        highlights[n] = 0;
        // The saved content is restored rather than player, so a stone that was absent before the
        // call stays absent.
        GomokuEngine.board[x][y] = held;
        return result;
    }

    /**
     * True when black's stone at (x, y) ends a run of exactly five in some direction.
     */
    private static boolean hasExactFive(final int x, final int y) {
        // board[x][y] is 0 here, cleared by judge, so run starts at 1 for the stone itself and
        // adds the black stones touching it on each side.
        for (int dir = 0; dir < 4; dir++) {
            int run = 1;
            for (int off = 1; GomokuEngine.cellInDirection(x, dir, off, y) == 1; off++) {
                run++;
            }
            for (int off = -1; GomokuEngine.cellInDirection(x, dir, off, y) == 1; off--) {
                run++;
            }
            // Exactly five counts. For example, four black stones on one side plus the stone make
            // 5, and one more on the other side makes 6, an overline.
            if (run == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the directions in which black's stone at the empty (x, y) makes a four (some empty
     * point on that line then completes five) or, with threes set, an open three (some empty
     * point on that line then makes an open four), counting only what the stone itself adds.
     */
    private static int countLines(final int x, final int y, final boolean threes) {
        // px and py must name the same point that cellInDirection reads for this dir and off, so
        // this table's order has to match its directions.
        final int[][] steps = { { 1, 0 }, { 0, 1 }, { 1, -1 }, { 1, 1 } };
        int lines = 0;
        for (int dir = 0; dir < 4; dir++) {
            // Offsets from -4 to 4 reach every point that can share a five with (x, y).
            for (int off = -4; off <= 4; off++) {
                final int px = x + off * steps[dir][0];
                final int py = y + off * steps[dir][1];
                // Only empty points can be the point that completes five or makes an open four,
                // and the stone's own point is skipped.
                if (off == 0 || GomokuEngine.cellInDirection(x, dir, off, y) != 0) {
                    continue;
                }
                // The line is tested with and without the stone, so a four or three already on the
                // board without it is not counted.
                GomokuEngine.board[x][y] = 1;
                final boolean with = lineAt(px, py, threes);
                // The point goes back to 0 as judge left it before the second test.
                GomokuEngine.board[x][y] = 0;
                if (with && !lineAt(px, py, threes)) {
                    lines++;
                    // The break counts a direction once, even when several points qualify, such as
                    // the two ends of an open four.
                    break;
                }
            }
        }
        return lines;
    }

    /**
     * True when black's stone at the empty (px, py) completes five or, with threes set, makes an
     * open four.
     */
    private static boolean lineAt(final int px, final int py, final boolean threes) {
        return threes ? GomokuEngine.makesOpenFour(px, py, 1) : GomokuEngine.makesFive(1, px, py);
    }
}
