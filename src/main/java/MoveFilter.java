/**
 * The computer's choosers for strategies 2 and 4 of GomokuEngine.findBestMove. Like the engine's
 * own choosers, each runs the engine's collectors in priority order and hands the first non-empty
 * candidate list to the engine's filters and pickers. Either one writes an empty cell to x[0] and
 * y[0], or leaves (0, 0) when a five already stands, and leaves the board as it found it.
 */
public final class MoveFilter
{
    /**
     * The stages both choosers open with: clears x[0] and y[0] and moveCount, stops when a five
     * already stands, else completes role's own five, else blocks other's. moveCount rises by
     * step for each five looked for. Returns true, with moveCount 100, when one of these decided.
     */
    private static boolean fiveDecides(int[] x, int[] y, int role, int other, int step, boolean print) {
        // Clearing x[0] and y[0] first means every early return that no finder has written to
        // hands back (0, 0). moveCount starts from zero so it can count progress through the
        // stages.
        GomokuEngine.moveCount = 0;
        x[0] = 0;
        y[0] = 0;
        // A five of either colour ends the choice. With no move left to make, the caller sees (0,
        // 0) and moveCount 100.
        if (GomokuEngine.hasFive(1) || GomokuEngine.hasFive(2)) {
            GomokuEngine.moveCount = 100;
            return true;
        }
        // t is the start time that log receives for the two five stages only.
        long t = System.currentTimeMillis();
        // With step 12, moveCount is 12 during the search for role's own five and 24 during the
        // block search.
        GomokuEngine.moveCount += step;
        // The own five is tried before the block, so a win outranks a defence.
        // EngineTest.everyLevelCompletesItsOwnFiveBeforeBlocking checks this order.
        if (GomokuEngine.findWinningMove(role, x, y)) {
            GomokuEngine.log("can_five1", print, t);
            GomokuEngine.moveCount = 100;
            return true;
        }
        GomokuEngine.moveCount += step;
        // This writes the point where other would complete five, and role then takes that point to
        // block it.
        if (GomokuEngine.findWinningMove(other, x, y)) {
            GomokuEngine.log("can_five2", print, t);
            GomokuEngine.moveCount = 100;
            return true;
        }
        // A false return leaves moveCount at 2 * step, for example 24 in filterMovesAlt or 16 in
        // filterMoves.
        return false;
    }

    /**
     * Strategy 2 (level 二级): chooseMove's stages plus the open fours and open threes of both
     * sides, each list filtered through resolveMoves; stronger than chooseMove, weaker than
     * chooseMoveDetailed. moveCount rises by 12 per stage and ends at 100.
     */
    public static void filterMovesAlt(int[] x, int[] y, int role, boolean print) {
        // 225 cells are 15 * 15, so a candidate list for the whole board always fits.
        short[] moves = new short[225];
        // num is a one-element array so that each collector can write back how many moves it
        // listed.
        int[] num = new int[1];
        int other = (role == 1 ? 2 : 1);
        try {
            // The two five stages plus four list stages come to at most 6 * 12 = 72 before
            // moveCount is set to 100.
            if (fiveDecides(x, y, role, other, 12, print)) {
                return;
            }
            // Each stage lists its candidates in moves; the first non-empty list is picked from.
            boolean found = false;
            // The order is own open four, block open four, own open three, block open three. Stage
            // k leaves moveCount at 24 + 12 * (k + 1), for example 72 after stage 3.
            for (int stage = 0; stage < 4 && !found; stage++) {
                GomokuEngine.moveCount += 12;
                switch (stage) {
                case 0: found = GomokuEngine.collectOpenFourMoves(role, num, moves); break;
                case 1: found = GomokuEngine.collectOpenFourMoves(other, num, moves); break;
                case 2: found = GomokuEngine.collectOpenThreeMoves(role, num, moves); break;
                default: found = GomokuEngine.collectOpenThreeMoves(other, num, moves);
                }
                GomokuEngine.log("stage" + stage + ":" + found, print);
            }
            // When all four collectors come back empty, findBestScore fills num and moves in their
            // place, so resolveMoves always gets a list to work from.
            if (!found) {
                GomokuEngine.findBestScore(num, moves);
            }
            // Here the count is passed as the value num[0], while filterMoves passes the num array
            // itself to pickMoves.
            GomokuEngine.resolveMoves(role, x, y, moves, num[0]);
            // moveCount reaches 100 only on this path. If an exception is thrown, it keeps the
            // value of the last stage reached.
            GomokuEngine.moveCount = 100;
        } catch (Exception ex) {
            // The exception does not reach the caller, and x[0], y[0] and moveCount keep whatever
            // they held when it was thrown.
            ex.printStackTrace();
        }
    }

    /**
     * Strategy 4: chooseMoveDetailed's stages with computeMove's threat stage after the fours,
     * each list filtered through pickMoves; stronger than chooseMoveDetailed, weaker than
     * computeMove. moveCount rises by 8 per stage and ends at 100.
     */
    public static void filterMoves(int[] x, int[] y, int role, boolean print) {
        short[] moves = new short[225];
        int[] num = new int[1];
        int other = (role == 1 ? 2 : 1);
        try {
            // The two five stages plus nine list stages come to at most 11 * 8 = 88 before
            // moveCount is set to 100.
            if (fiveDecides(x, y, role, other, 8, print)) {
                return;
            }
            // Each stage lists its candidates in moves; the first non-empty list is picked from.
            boolean found = false;
            // Stages run from role's fours, through blocking other's fours and role's threats and
            // patterns, to other's wins and patterns. Stage k leaves moveCount at 16 + 8 * (k +
            // 1), for example 88 after stage 8.
            for (int stage = 0; stage < 9 && !found; stage++) {
                GomokuEngine.moveCount += 8;
                switch (stage) {
                case 0: found = GomokuEngine.collectOpenFourMoves(role, num, moves); break;
                case 1: found = GomokuEngine.collectFourMoves(role, num, moves); break;
                case 2: found = GomokuEngine.collectOpenFourMoves(other, num, moves); break;
                case 3: found = GomokuEngine.collectFourMoves(other, num, moves); break;
                case 4: found = GomokuEngine.collectThreatMoves(role, num, moves); break;
                case 5: found = GomokuEngine.collectWinningMoves(role, num, moves); break;
                case 6: found = GomokuEngine.collectPatternMoves(role, num, moves, false); break;
                case 7: found = GomokuEngine.findImmediateWins(other, num, moves); break;
                default: found = GomokuEngine.collectPatternMoves(other, num, moves, false);
                }
                GomokuEngine.log("stage" + stage + ":" + found, print);
            }
            if (!found) {
                // This is the same fallback as in filterMovesAlt: findBestScore supplies the list
                // when no stage found one.
                GomokuEngine.findBestScore(num, moves);
            }
            GomokuEngine.pickMoves(role, x, y, moves, num, false);
            GomokuEngine.moveCount = 100;
        } catch (Exception ex) {
            // As in filterMovesAlt, the exception is printed and not rethrown, so moveCount may
            // stay below 100.
            ex.printStackTrace();
        }
    }
}
