import java.util.Random;

public class GomokuEngine {
	public static int moveCount = 0;

	public static boolean threatFound;

	public static boolean lineFound = false;

	public static boolean gameOver;

	public static int depth;

	public static boolean busy = false;

	public static boolean searching;

	// 用于分析的棋局,在此棋局的基础上算法可以得出当前点的价值
	// analyze the board and provide a valuation for every chess poition
	public static int[][] attackScores = new int[boardSize][boardSize];
	// 标准的棋局,用来保存当前棋子的位置
	// standard game board and saving all of the chess postion
	public static int[][] board = new int[boardSize][boardSize];
	// 线性模型数组
	// linear model (array)
	public static int[][] linePatterns2 = { { -1, -1, 1, 1, 2, 1, 1, -1, -1 },
			{ -1, -1, -1, 1, 2, 1, 1, 1, -1 },
			{ -1, -1, -1, -1, 2, 1, 1, 1, 1 } };

	static Random random = new Random();

	static long seed = 0L;

	public static boolean hasAdjacentStone(int row, int col, int dir) {
		// tcol indexes the four directions; only the two cells at distance 1 are compared with
		// dir.
		for (int tcol = 0; tcol < 4; tcol++) {
			if (cellInDirection(row, tcol, -1, col) == dir) {
				return true;
			}
			if (cellInDirection(row, tcol, 1, col) == dir) {
				return true;
			}
		}
		return false;
	}

	// moves are encoded as row * 100 + col
	public static void addUniqueMoves(short[] adest, int[] dest,
			short[] smoves, int slimit) {
		// dest[0] is the running count of adest, and adest must have room for every new entry;
		// slots whose row is 0 mark unused entries and are skipped.
		for (int sidx = 0; sidx < slimit; sidx++) {
			int srow = smoves[sidx] / 100;

			int scol = smoves[sidx] % 100;
			if (srow == 0) {
				continue;
			}
			boolean newLoc = true;
			// Only entries not already in adest are appended, so repeated calls build a set of
			// distinct moves.
			for (int didx = 0; didx < dest[0]; didx++) {
				int drow = adest[didx] / 100;

				int dcol = adest[didx] % 100;
				if ((drow == srow) && (dcol == scol)) {
					newLoc = false;
					break;
				}
			}
			if (newLoc) {
				adest[dest[0]] = smoves[sidx];
				dest[0]++;
			}
		}
	}

	public static boolean findWinningMove(int which, int[] roww, int[] coll) {
		short[] moves = new short[225];
		int[] num = new int[1];

		collectMoves(which, num, moves);
		int count = num[0];
		for (int umv = 0; umv < count; umv++) {
			int row = moves[umv] / 100;
			int col = moves[umv] % 100;
			if (row == 0)
				continue;
			if (!isWinningPlacement(which, row, col)) {
				continue;
			}
			// The coordinates are written only when both arrays are given; the first winning cell
			// found is used.
			if ((roww != null) && (coll != null)) {
				roww[0] = row;
				coll[0] = col;
			}
			return true;
		}
		return false;
	}

	public static void chooseMove(int[] xmove, int[] ymove, int whichPlayer,
			boolean isold) {
		moveCount = 0;

		short[] moves = new short[225];
		int[] num = new int[1];

		int otherPlayer = 1;
		if (whichPlayer == 1) {
			otherPlayer = 2;
		}
		xmove[0] = 0;
		ymove[0] = 0;
		try {
			// If either player already satisfies hasWinningMove, no move is chosen and xmove and
			// ymove stay 0.
			if ((hasWinningMove(1)) || (hasWinningMove(2))) {
				moveCount = 100;
				return;
			}
			// moveCount is a progress counter that rises by 16 per stage and is set to 100 when a
			// move is chosen.
			moveCount += 16;
			long t = System.currentTimeMillis();
			// Order matters: completing our own five comes before blocking the opponent's, and
			// both come before weaker threats.
			if (findWinningMove(whichPlayer, xmove, ymove)) {
				System.out.println("计算机可以连成5子! debug:" + isold + " time:"
						+ t);
				moveCount = 100;
				return;
			}
			System.out.println("can_five1:" + t);
			moveCount += 16;
			if (findWinningMove(otherPlayer, xmove, ymove)) {
				System.out.println("人可以连成5子!");
				moveCount = 100;
				return;
			}
			System.out.println("can_five2:" + t);

			moveCount += 16;

			if (collectCandidates2(whichPlayer, num, moves)) {
				short move = moves[randomInRange(0, num[0] - 1)];
				xmove[0] = move / 100;
				ymove[0] = move % 100;
				System.out.println("计算机找到一阶活子!");
				moveCount = 100;
				return;
			}
			System.out.println("has_alive:" + t);

			moveCount += 16;
			if (collectCandidates2(otherPlayer, num, moves)) {
				short move = moves[randomInRange(0, num[0] - 1)];
				xmove[0] = move / 100;
				ymove[0] = move % 100;
				System.out.println("找到人的一阶活子!");
				moveCount = 100;
				return;
			}
			System.out.println("has_alive2:" + t);

			moveCount += 16;

			collectCandidates(num, moves);

			short move = moves[randomInRange(0, num[0] - 1)];
			xmove[0] = move / 100;
			ymove[0] = move % 100;
			System.out.println("=随机算法!");
			moveCount = 100;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static int randomInRange(int low, int high) {
		// high - low + 1 is the number of choices; an empty candidate list makes it 0 and the
		// modulo throws ArithmeticException, which the caller's catch prints, leaving the move at
		// 0,0.
		int result = Math.abs(random.nextInt()) % (high - low + 1);
		result += low;
		return result;
	}

	public static void collectCandidates(int[] limit, short[] moves) {
		limit[0] = 0;
		short[] tmpMoves = new short[8];
		// Rows and columns run from 1 to 15, so board must be at least 16 by 16 and row 0 can mark
		// an empty move slot.
		for (int row = 1; row <= 15; row++) {
			for (int col = 1; col <= 15; col++) {
				int dir = board[row][col];
				if ((dir == 1) || (dir == 2) ) {

					collectLineCells(row, col, dir, tmpMoves);
					// tmpMoves is reused for each stone; unused slots with row 0 are skipped by
					// addUniqueMoves.
					addUniqueMoves(moves, limit, tmpMoves, 8);
				}
			}
		}
	}

	public static boolean isDoubleThreat(int row, int col, int dir) {
		if (board[row][col] != 0) {
			return false;
		}

		// Each row is a 9-cell window centred on the candidate (index 4, value 2): 0 must be
		// empty, 1 must hold a stone of dir, -1 is ignored.
		int[][] list = {
				{ 0, 0, 1, 1, 2, 0, -1, -1, -1 }, { 0, 1, 0, 1, 2, 0, -1, -1, -1 },
				{ 0, 1, 1, 0, 2, 0, -1, -1, -1 }, { -1, 0, 1, 1, 2, 0, 0, -1, -1 },
				{ -1, 0, 0, 1, 2, 1, 0, -1, -1 }, { -1, 0, 1, 0, 2, 1, 0, -1, -1 },
				{ -1, -1, 0, 1, 2, 0, 1, 0, -1 } };

		int winCount = 0;
		for (int tdir = 0; tdir < 4; tdir++) {
			// At most one pattern counts per direction, because a match breaks out of the pattern
			// loop; the window is tried forwards and then mirrored.
			sgLabel: for (int t = 0; t < 7; t++) {
				boolean matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (list[t][tcol] == 0) {
						if (cellInDirection(row, tdir, tcol - 4, col) != 0) {
							matches = false;
							break;
						}
					} else if (list[t][tcol] == 1) {
						if (cellInDirection(row, tdir, tcol - 4, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					break sgLabel;
				}

				matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (list[t][tcol] == 0) {
						if (cellInDirection(row, tdir, 4 - tcol, col) != 0) {
							matches = false;
							break;
						}
					} else if (list[t][tcol] == 1) {
						if (cellInDirection(row, tdir, 4 - tcol, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					break sgLabel;
				}

			}

		}

		// True only when patterns match in at least two of the four directions.
		if (winCount >= 2) {
			return true;
		}
		return false;
	}

	public static boolean collectWinningMoves(int which, int[] limit,
			short[] moves) {
		if (limit != null) {
			limit[0] = 0;
		}
		boolean status = false;
		short[] tmpMoves = new short[225];
		int[] num = new int[1];

		collectMoves(which, num, tmpMoves);
		int count = num[0];
		for (int muv = 0; muv < count; muv++) {
			int row = tmpMoves[muv] / 100;
			int col = tmpMoves[muv] % 100;
			if (row == 0)
				continue;
			if (isDoubleThreat(row, col, which)) {
				// Passing null for both limit and moves asks only whether such a move exists, and
				// the method returns at the first one.
				if ((limit == null) && (moves == null)) {
					return true;
				}
				moves[limit[0]] = tmpMoves[muv];
				limit[0]++;
				status = true;
			}
		}
		return status;
	}

	public static void chooseMoveDetailed(int[] xmove, int[] ymove,
			int whichPlayer, boolean isold) {
		moveCount = 0;

		short[] moves = new short[225];
		int[] num = new int[1];

		int otherPlayer = 1;
		if (whichPlayer == 1) {
			otherPlayer = 2;
		}
		xmove[0] = 0;
		ymove[0] = 0;
		try {
			if ((hasWinningMove(1)) || (hasWinningMove(2))) {
				moveCount = 100;
				return;
			}
			// Same stage order as chooseMove with more stages, so each stage adds 8 to moveCount.
			moveCount += 8;
			long t = System.currentTimeMillis();
			if (findWinningMove(whichPlayer, xmove, ymove)) {
				logWithTime("计算机可以连成5子!", isold, t);
				moveCount = 100;
				return;
			}
			System.out.println("can_five1:" + elapsedSince(t));

			moveCount += 8;
			if (findWinningMove(otherPlayer, xmove, ymove)) {
				logWithTime("人可以连成5子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("can_five2:" + elapsedSince(t), isold);

			moveCount += 8;

			if (collectCandidates2(whichPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("计算机找到一阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_alive:" + elapsedSince(t), isold);

			moveCount += 8;
			if (collectFourMoves(whichPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("计算机找到强二阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_twolevel_four:" + elapsedSince(t), isold);

			moveCount += 8;

			if (collectCandidates2(otherPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("找到人的一阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_alive:" + elapsedSince(t), isold);

			moveCount += 8;

			if (collectFourMoves(otherPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("找到人的强二阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_twolevel_four:" + elapsedSince(t), isold);

			moveCount += 8;

			if (collectWinningMoves(whichPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("计算机找到二阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_twolevel:" + elapsedSince(t), isold);

			moveCount += 8;
			if (collectPatternMoves(whichPlayer, num, moves, false)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("计算机三个牵制子匹配!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_qianmodel:" + elapsedSince(t), isold);

			moveCount += 8;
			if (findImmediateWins(otherPlayer, num, moves)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("找到人的二阶活子!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_twolevel:" + elapsedSince(t), isold);

			moveCount += 8;
			if (collectPatternMoves(otherPlayer, num, moves, false)) {
				resolveMoves(whichPlayer, xmove, ymove, moves, num[0]);
				logWithTime("人三个牵制子匹配!", isold, t);
				moveCount = 100;
				return;
			}
			logMessage("has_qianmodel2:" + elapsedSince(t), isold);

			moveCount += 8;

			findBestScore(num, moves);

			short move = moves[randomInRange(0, num[0] - 1)];
			xmove[0] = move / 100;
			ymove[0] = move % 100;
			logWithTime("赋值算法!", isold, t);
			moveCount = 100;
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static boolean collectFourMoves(int which, int[] limit, short[] moves) {
		limit[0] = 0;
		int otherPlayer = 1;
		if (which == 1) {
			otherPlayer = 2;
		}
		boolean status = false;
		short[] tmpMoves = new short[225];
		int[] num = new int[1];

		collectMoves(which, num, tmpMoves);
		int count = num[0];
		for (int muv = 0; muv < count; muv++) {
			int row = tmpMoves[muv] / 100;
			int col = tmpMoves[muv] % 100;
			if (row == 0)
				continue;
			if (!isStrongThreat(row, col, which)) {
				continue;
			}

			// try the move, then check whether the opponent's forced reply gives them a threat
			board[row][col] = which;
			int[] roww = new int[1];
			int[] coll = new int[1];
			// The return value is ignored; roww and coll keep 0 when no winning reply is found.
			findWinningMove(which, roww, coll);

			int thisRow = roww[0];
			int thisCol = coll[0];

			if ((isTwoThreatPlacement(thisRow, thisCol, otherPlayer))
					|| (hasFourPattern(otherPlayer, thisRow, thisCol))) {
				board[row][col] = 0;
				continue;
			}
			status = true;
			moves[limit[0]] = tmpMoves[muv];
			limit[0]++;
			board[row][col] = 0;
		}
		return status;
	}

	public static boolean isStrongThreat(int row, int col, int dir) {
		if (board[row][col] != 0) {
			return false;
		}

		int winCount = 0;
		boolean firstLevel = false;
		for (int tdir = 0; tdir < 4; tdir++) {
			// Patterns 0 to 9 count as first level; the result is true only if two directions
			// match and at least one match is first level.
			sgLabel: for (int t = 0; t < 17; t++) {
				boolean matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (blockPatterns[t][tcol] == 0) {
						if (cellInDirection(row, tdir, tcol - 4, col) != 0) {
							matches = false;
							break;
						}
					} else if (blockPatterns[t][tcol] == 1) {
						if (cellInDirection(row, tdir, tcol - 4, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					if (t <= 9) {
						firstLevel = true;
					}
					break sgLabel;
				}

				matches = true;
				for (int tcol = 0; tcol < 9; tcol++) {
					if (blockPatterns[t][tcol] == 0) {
						if (cellInDirection(row, tdir, 4 - tcol, col) != 0) {
							matches = false;
							break;
						}
					} else if (blockPatterns[t][tcol] == 1) {
						if (cellInDirection(row, tdir, 4 - tcol, col) == dir)
							continue;
						matches = false;
						break;
					}
				}

				if (matches) {
					winCount++;
					if (t <= 9) {
						firstLevel = true;
					}
					break sgLabel;
				}

			}

		}

		if (winCount >= 2)
			return firstLevel;
		return false;
	}

	public static void scoreMovesFor(int move) {
		// Scores are cleared first so each call reflects only the given player's candidates.
		clearScores();
		short[] moves = new short[225];
		int[] limit = new int[1];

		collectMoves(move, limit, moves);
		int total = limit[0];
		for (int count = 0; count < total; count++) {
			if (moves[count] == 0)
				continue;
			scoreCell(moves[count] / 100, moves[count] % 100, move);
		}
	}

	public static int findBestScore(int[] moveCount, short[] moves) {
		moveCount[0] = 0;
		int bestScore = 0;
		// bestScore carries over between the two players, so the list holds the top-scoring cells
		// over both sides. A higher score restarts the list and a tie appends to it.
		for (int which = 1; which <= 2; which++) {
			scoreMovesFor(which);
			short[] tmpMoves = new short[225];
			int[] num = new int[1];

			collectMoves(which, num, tmpMoves);
			int total = num[0];
			for (int count = 0; count < total; count++) {
				int row = tmpMoves[count] / 100;
				int col = tmpMoves[count] % 100;
				if (row == 0)
					continue;
				if (board[row][col] != 0) {
					continue;
				}
				// Because bestScore starts at 0, cells scoring 0 are kept as ties until a positive
				// score appears.
				if (attackScores[row][col] > bestScore) {
					moves[0] = tmpMoves[count];
					moveCount[0] = 1;
					bestScore = attackScores[row][col];
				} else if (attackScores[row][col] == bestScore) {
					moves[moveCount[0]] = tmpMoves[count];
					moveCount[0]++;
				}

			}

		}

		return bestScore;
	}

	protected static void logWithTime(String message, boolean isold, long t) {
		String output = message;
		if (isold) {
			output = new StringBuffer().append(output).append(elapsedSince(t))
					.toString();
		}
		// Passing true means the message is printed unless lineFound is set without threatFound.
		logMessage(output, true);
	}

	protected static void logMessage(String message, boolean isold) {
		// Prints when isold is set and lineFound is not, or whenever threatFound is set.
		if (((isold) && (!lineFound)) || (threatFound))
			System.out.println(message);
	}

	protected static long elapsedSince(long since) {
		// The result is an elapsed time only when seed holds the start time.
		return since - seed;
	}

	public static boolean collectPatternMoves(int which, int[] limit,
			short[] moves, boolean strict) {
		if (limit != null) {
			limit[0] = 0;
		}
		int[] num = new int[1];
		short[] tmpMoves = new short[225];
		boolean status = false;
		if (collectPatternCandidates(which, num, tmpMoves)) {
			int count = num[0];
			for (int muv = 0; muv < count; muv++) {
				if (isPatternMove(which, tmpMoves[muv] / 100,
						tmpMoves[muv] % 100, tmpMoves, num[0], strict)) {
					status = true;
					// With both outputs null the caller only wants a yes or no, so the first match
					// returns.
					if ((moves == null) && (limit == null)) {
						return true;
					}
					moves[limit[0]] = tmpMoves[muv];
					limit[0]++;
				}
			}
		}
		return status;
	}

	// true if placing a stone here creates a pattern move that did not exist before
	public static boolean createsPatternMove(int which, int row, int col) {
		// A pattern move that already exists is not credited to this placement, so the answer is
		// false before the board is touched.
		if (collectPatternMoves(which, null, null, false)) {
			return false;
		}
		boolean status = false;
		// Temporary placement on the shared board; it is undone before returning.
		board[row][col] = which;
		if (collectPatternMoves(which, null, null, false)) {
			status = true;
		}
		board[row][col] = 0;
		return status;
	}

	public static void resolveMoves(int which, int[] xmove, int[] ymove,
			short[] moves, int limit) {
		// A single candidate is taken directly without filtering.
		if (limit == 1) {
			xmove[0] = moves[0] / 100;
			ymove[0] = moves[0] % 100;
			return;
		}
		// prefer candidates that also open a further threat
		short[] filtered = new short[225];
		int filteredCount = 0;
		boolean found = false;
		for (int muv = 0; muv < limit; muv++) {
			short move = moves[muv];
			int row = move / 100;
			int col = move % 100;
			// A candidate is kept if it is a key point or if it opens a pattern move that did not
			// exist before.
			if (isKeyPoint(which, row, col) || createsPatternMove(which, row, col)) {
				filtered[filteredCount] = move;
				filteredCount++;
				found = true;
			}
		}
		// When no candidate passes the filter, the choice falls back to the full list.
		if (!found) {
			selectMove(which, xmove, ymove, moves, limit);
		} else {
			selectMove(which, xmove, ymove, filtered, filteredCount);
		}
	}
}
