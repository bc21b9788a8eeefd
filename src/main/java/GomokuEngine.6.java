import java.util.Random;

/**
 * All methods share the static board and flags below, so calls are not reentrant across threads,
 * and every trial placement must be undone before a method returns.
 */
public class GomokuEngine {
	public static int moveCount = 0;
	public static boolean threatFound, busy;
	public static int depth;
	public static boolean searching = false;
	public static boolean gameOver;
	public static int boardSize = 16;
	/**
	 * Cells hold 0 for empty and 1 or 2 for a player's stone. The opponent of p is always computed
	 * as p == 1 ? 2 : 1.
	 */
	public static int[][] board = new int[boardSize][boardSize];
	public static int[][] linePatterns2 = {{-1, -1, 1, 1, 2, 1, 1, -1, -1},{-1, -1, -1, 1, 2, 1, 1, 1, -1},{-1, -1, -1, -1, 2, 1, 1, 1, 1}};
	public static int[][] blockPatterns2 = {{-1, -1, 0, 1, 2, 1, 1, 0, -1},{-1, -1, -1, 0, 2, 1, 1, 1, 0}};
	static Random random = new Random();
	static long seed = 0;




	/**
	 * Lists the opponent cells that, once occupied, leave the player with no win from
	 * findWinningMove, collectCandidates2 or findImmediateWins. gameOver ends true if a cell was
	 * listed, or if hasForcedWin failed at the start.
	 */
	public static boolean findSafeMoves2(int player, int[] outCount, short[] buf) {
		outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;

		gameOver = false;
		if (hasForcedWin(player)) {
			short[] tmpBuf = new short[225];
			int[] tmp = new int[1];
			generateMoves(player, tmp, tmpBuf);
			for (int i = 0; i < tmp[0]; i++) {
				// positions are encoded as row * 100 + column
				short pos = tmpBuf[i];
				// Example: 1203 gives row 12 and column 3. The largest index pair, 15 and 15,
				// gives 1515, which fits in a short.
				int r = pos / 100;
				int c = pos % 100;
				// Entries with row 0 are never tried.
				if (r != 0) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null)) {
						int n = outCount[0];
						buf[n] = pos;
						n++;
						outCount[0] = n;
						found = true;
						gameOver = true;
					}
					board[r][c] = 0;
				}
			}
		}
		else
			gameOver = true;
		return found;
	}

	public static boolean hasForcedWin(int player) {
		int opp = player == 1 ? 2 : 1;
		short[] buf = new short[225];
		int[] tmp = new int[1];
		collectMoves(player, tmp, buf);
		int n = tmp[0];
		for (int i = 0; i < n; i++) {
			int pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			// A strong-threat move counts only if the cell where findWinningMove then looks does
			// not give the opponent a two-threat or four pattern.
			if (r != 0 && isStrongThreat(r, c, player)) {
				board[r][c] = player;
				int[] p = new int[1];
				int[] q = new int[1];
				findWinningMove(player, p, q);
				int wr = p[0], wc = q[0];
				if (!isTwoThreatPlacement(wr, wc, opp) && !hasFourPattern(opp, wr, wc)) {
					// The cell is cleared before returning so the board is left as it was found.
					board[r][c] = 0;
					return true;
				}
				board[r][c] = 0;
			}
		}
		return false;
	}

	public static void generateMoves(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		short[] near = new short[8];
		short[] cand = new short[225];
		int[] tmp = new int[1];
		collectFourMoves(player, tmp, cand);
		int n = tmp[0];
		addCandidates(outBuf, outCount, cand, n, player);
		for (int i = 0; i < n; i++) {
			// Each candidate adds up to 8 cells from its lines. The near buffer is reused, so each
			// call refills it.
			collectLineCells(cand[i] / 100, cand[i] % 100, player, near);
			addCandidates(outBuf, outCount, near, 8, player);
		}
	}

	/**
	 * started decides whether an opponent stone is placed when the cell itself has no threat. Once
	 * a move is listed, later cells without a threat are checked on the board as it stands.
	 */
	public static boolean collectCounterMoves(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;

		gameOver = false;
		if (collectCandidates2(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			boolean started = false;
			int total = tmp[0];
			for (int i = 0; i < total; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r != 0) {
					if (hasThreat(opp, r, c)) {
						board[r][c] = opp;
						if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasForcedWin(player)) {
							// At depth 5, a counter move is dropped when the player still has
							// hasWinningMove2 or a double threat after it.
							if (!(depth == 5 && (hasWinningMove2(player) || hasDoubleThreat(player)))) {
								if (started) {
									int n = outCount[0];
									outBuf[n] = pos;
									outCount[0] = n + 1;
								} else {
									outBuf[0] = pos;
									outCount[0] = 1;
									started = true;
								}
								found = true;
								gameOver = true;
							} else {
								// the opponent still has a winning reply: skip the remaining checks
								board[r][c] = 0;
								continue;
							}
						}
						board[r][c] = 0;
					} else if (!started) {
						board[r][c] = opp;
					}

					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						if (depth == 5) {
							if (!hasWinningMove2(player) && !hasDoubleThreat(player)) {
								int n = outCount[0];
								outBuf[n] = pos;
								outCount[0] = n + 1;
								found = true;
								gameOver = true;
							}
						} else {
							outBuf[outCount[0]] = pos;
							outCount[0]++;
							found = true;
							gameOver = true;
						}
					}

					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return found;
	}

	/**
	 * After each safe move, the opponent is placed on the cell returned by findWinningMove. True
	 * means the player still wins, so the threat survives that block.
	 */
	public static boolean hasDoubleThreat(int player) {
		int opp = player == 1 ? 2 : 1;
		int[] tmp = new int[1];
		short[] buf = new short[225];
		if (findSafeMoves(player, tmp, buf)) {
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				board[r][c] = player;
				int[] p = new int[1];
				int[] q = new int[1];
				findWinningMove(player, p, q);
				int wr = p[0], wc = q[0];
				board[wr][wc] = opp;
				if (hasWinningMove2(player)) {
					board[wr][wc] = 0;
					board[r][c] = 0;
					return true;
				}
				board[wr][wc] = 0;
				board[r][c] = 0;
			}
		}
		return false;
	}

	/**
	 * Moves with no open three, or with a four pattern, pass through unchanged. Other moves are
	 * replaced by the first threat cell the opponent can block, or kept if none is blockable. The
	 * result is compacted back into buf.
	 */
	public static void filterMoves(int player, short[] buf, int[] outCount) {
		int[] tmp = new int[1];
		boolean includeSafe = false;
		short[] filtered = new short[225];
		int filteredN = 0;
		short[] threats = new short[225];
		int opp = player == 1 ? 2 : 1;
		int n = outCount[0];
		for (int i = 0; i < n; i++) {
			includeSafe = true;
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (!hasOpenThree(r, c, player) || hasFourPattern(player, r, c)) {
			} else {
				board[r][c] = player;
				collectThreats(player, tmp, threats);
				// depth 4 turns off the canBlockAt check inside collectDefenseMoves while this
				// nested search runs. It is set back to 5, not to its earlier value.
				depth = 4;
				int m = tmp[0];
				for (int j = 0; j < m; j++) {
					int tp = threats[j];
					int tr = tp / 100;
					int tc = tp % 100;
					if (canBlockAt(opp, tr, tc)) {
						filtered[filteredN++] = threats[j];
						includeSafe = false;
						break;
					}
				}
				depth = 5;
				board[r][c] = 0;
			}
			if (includeSafe)
				filtered[filteredN++] = pos;
		}
		System.arraycopy(filtered, 0, buf, 0, filteredN);
		outCount[0] = filteredN;
	}

	public static void pickMoves(int player, int[] outR, int[] outC, short[] buf, int[] outCount, boolean skipValidate) {
		if (!skipValidate)
			filterMoves(player, buf, outCount);

		// A single candidate is returned without scoring.
		if (outCount[0] == 1) {
			outR[0] = buf[0] / 100;
			outC[0] = buf[0] % 100;
		} else {
			short[] filtered = new short[225];
			int filteredN = 0;
			boolean any = false;
			int n = outCount[0];
			for (int i = 0; i < n; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (hasThreat(player, r, c) || isWinningPlacement2(player, r, c) || isDoubleThreat2(r, c, player) || isSafeMove(player, r, c) || isDoubleThreat3(player, r, c) || canCreateFour(player, r, c)) {
					filtered[filteredN++] = pos;
					any = true;
				}
			}
			// If no move passes any test, the full list is scored instead of an empty one.
			if (!any)
				selectBestMove(player, outR, outC, buf, n);
			else
				selectBestMove(player, outR, outC, filtered, filteredN);
		}
	}

	public static boolean collectOpenMoves(int player, int[] outCount, short[] outBuf) {
		if (outCount != null)
			outCount[0] = 0;
		int opp = player == 1 ? 2 : 1;
		boolean found = false;
		gameOver = false;
		if (collectCandidates2(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			int total = tmp[0];
			for (int i = 0; i < total; i++) {
				short pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r != 0) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null)) {
						int n = outCount[0];
						outBuf[n] = pos;
						n++;
						outCount[0] = n;
						found = true;
						gameOver = true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return found;
	}

	public static boolean canCreateFour(int player, int r, int c) {
		if (hasThreat(player, r, c))
			return false;

		// True only when no defense moves exist before placing at (r, c) but some exist after.
		boolean ok = false;
		if (isWinningPlacement2(player, r, c) || isDoubleThreat3(player, r, c)) {
			ok = false;
		} else if (collectDefenseMoves(player, null, null)) {
			ok = false;
		} else {
			board[r][c] = player;
			if (collectDefenseMoves(player, null, null))
				ok = true;
			board[r][c] = 0;
		}

		return ok;
	}

	public static boolean collectThreats(int player, int[] outCount, short[] outBuf) {
		outCount[0] = 0;
		boolean found = false;
		short[] buf = new short[225];
		int[] tmp = new int[1];
		collectMoves(player, tmp, buf);
		int total = tmp[0];
		for (int i = 0; i < total; i++) {
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (r == 0 || !matchesPattern(player, r, c))
				continue;
			int n = outCount[0];
			outBuf[n] = pos;
			n++;
			outCount[0] = n;
			found = true;
		}
		return found;
	}

	public static boolean collectDefenseMoves(int player, int[] outCount, short[] outBuf) {
		int opp = player == 1 ? 2 : 1;
		int[] tmp;
		if (outCount != null)
			outCount[0] = 0;
		boolean found = false;
		short[] buf = new short[225];
		tmp = new int[1];
		collectCandidates3(player, tmp, buf);
		int total = tmp[0];
		for (int i = 0; i < total; i++) {
			short pos = buf[i];
			int r = pos / 100;
			int c = pos % 100;
			if (r != 0) {
				board[r][c] = player;
				boolean allBlocked = true;
				short[] threats = new short[225];
				int[] tn = new int[1];
				collectThreats(player, tn, threats);
				int tc = tn[0];
				for (int j = 0; j < tc; j++) {
					int tp = threats[j];
					int tr = tp / 100;
					int tcol = tp % 100;
					if (tr == 0)
						continue;
					// This check applies only at depth 5, which filterMoves uses to keep
					// canBlockAt from nesting again.
					if (depth == 5 && canBlockAt(opp, tr, tcol)) {
						allBlocked = false;
						break;
					}
					board[tr][tcol] = opp;
					// One reply that leaves the player with none of these wins is enough to mark
					// this move as not fully covered.
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false)) {
						allBlocked = false;
						board[tr][tcol] = 0;
						break;
					}

					board[tr][tcol] = 0;
				}
				if (allBlocked) {
					if (outCount != null && outBuf != null) {
						int n = outCount[0];
						outBuf[n] = pos;
						outCount[0] = n + 1;
					}
					found = true;
				}
				board[r][c] = 0;
			}
		}
		return found;
	}

	public static boolean canBlockAt(int player, int r, int c) {
		int opp;
		if (board[r][c] != 0)
			return false;
		if (!hasOpenThree(r, c, player))
			return false;
		opp = player == 1 ? 2 : 1;
		board[r][c] = player;
		// busy is cleared first because searchDefense only ever sets it to true.
		busy = false;
		searchDefense(opp);
		if (busy) {
			board[r][c] = 0;
			return true;
		}
		board[r][c] = 0;
		return false;
	}

	/**
	 * The checks run in this order and stop at the first that succeeds. busy is set only when a
	 * later check finds gameOver false, meaning a sequence search ran and found nothing.
	 */
	public static void searchDefense(int player) {
		int opp = player == 1 ? 2 : 1;
		// Any existing win for either side ends the search with busy left false.
		if (hasWinningMove(1) || hasWinningMove(2))
			return;

		int[] outR = new int[1];
		int[] outC = new int[1];
		if (findWinningMove(player, outR, outC))
			return;

		if (findWinningMove(opp, outR, outC))
			return;

		if (collectCandidates2(player, null, null))
			return;

		if (hasForcedWin(player))
			return;

		if (hasThreatSequence(opp))
			return;

		if (!gameOver) {
			busy = true;
			return;
		}
		if (hasWinSequence(opp))
			return;

		if (!gameOver) {
			busy = true;
			return;
		}
		if (collectWinningMoves(player, null, null))
			return;

		if (findWinningMoves(player, null, null, false))
			return;

		if (collectPatternMoves(player, null, null, false))
			return;

		if (hasForcedWin2(opp))
			return;

		if (!gameOver) {
			busy = true;
			return;
		}
	}

	public static boolean matchesPattern(int player, int r, int c) {
		if (board[r][c] != 0)
			return false;

		// Each row covers 11 cells with (r, c) at index 5, marked 2. Here -1 means any cell, 0 an
		// empty cell and 1 the player's stone.
		int[][] patterns = {{-1, -1, -1, 0, 1, 2, 1, 1, 0, -1, -1},{-1, -1, -1, -1, 0, 2, 1, 1, 1, 0, -1},{-1, -1, -1, -1, -1, 2, 1, 1, 1, 0, 0},{-1, -1, -1, -1, -1, 2, 1, 1, 1, 1, -1},{-1, -1, -1, -1, 1, 2, 1, 1, 1, -1, -1},{-1, -1, -1, 1, 1, 2, 1, 1, -1, -1, -1}};
		for (int d = 0; d < 4; d++) {
			for (int p = 0; p < 6; p++) {
				boolean ok = true;
				for (int i = 0; i < 11; i++) {
					if (patterns[p][i] == 0) {
						if (cellInDirection(r, d, i - 5, c) != 0) {
							ok = false;
							break;
						}
					} else if (patterns[p][i] == 1) {
						if (cellInDirection(r, d, i - 5, c) != player) {
							ok = false;
							break;
						}
					}
				}
				if (ok)
					return true;

				// The same row is matched again in reverse, so mirror-image shapes also count.
				ok = true;
				for (int i = 0; i < 11; i++) {
					if (patterns[p][i] == 0) {
						if (cellInDirection(r, d, 5 - i, c) != 0) {
							ok = false;
							break;
						}
					} else if (patterns[p][i] == 1) {
						if (cellInDirection(r, d, 5 - i, c) != player) {
							ok = false;
							break;
						}
					}
				}
				if (ok)
					return true;
			}
		}
		return false;
	}

	public static boolean hasThreatSequence(int player) {
		int opp = player == 1 ? 2 : 1;
		// gameOver is reset so searchDefense can tell whether this search ran and failed (false)
		// or was cut short (true).
		gameOver = false;
		if (collectCandidates2(player, null, null)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			collectThreats(player, tmp, buf);
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r == 0)
					continue;
				if (hasThreat(opp, r, c)) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasForcedWin(player)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				} else {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return false;
	}

	public static boolean hasWinSequence(int player) {
		int opp = player == 1 ? 2 : 1;
		gameOver = false;
		if (hasForcedWin(player)) {
			int[] tmp = new int[1];
			short[] buf = new short[225];
			generateMoves(player, tmp, buf);
			int n = tmp[0];
			for (int i = 0; i < n; i++) {
				int pos = buf[i];
				int r = pos / 100;
				int c = pos % 100;
				if (r == 0)
					continue;
				if (hasThreat(opp, r, c)) {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !hasForcedWin(player)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				} else {
					board[r][c] = opp;
					if (!findWinningMove(player, null, null) && !collectCandidates2(player, null, null) && !findImmediateWins(player, null, null) && !collectPatternMoves(player, null, null, false) && !findWinningMoves(player, null, null, false) && !collectDefenseMoves(player, null, null)) {
						gameOver = true;
						board[r][c] = 0;
						return true;
					}
					board[r][c] = 0;
				}
			}
		} else {
			gameOver = true;
		}
		return false;
	}

	public static void listThreatMoves(int player, int[] outCount, short[] outBuf) {
		int[] tmp = new int[1];
		outCount[0] = 0;
		short[] near = new short[8];
		short[] cand = new short[225];
		findImmediateWins(player, tmp, cand);
		int n = tmp[0];
		addCandidates(outBuf, outCount, cand, n, player);
		for (int i = 0; i < n; i++) {
			collectLineCells(cand[i] / 100, cand[i] % 100, player, near);
			addCandidates(outBuf, outCount, near, 8, player);
		}
	}
}
