import java.util.Random;

/**
 * All engine state is static, so every caller shares one board, one attackScores table and one
 * moveCount.
 */
public class GomokuEngine {

	static long seed;
	static Random random;
	public static int moveCount;
	public static boolean gameOver;
	public static int depth;
	public static int[][] attackScores;
	public static int[][] blockPatterns2;
	public static int[][] board;
	public static int boardSize;
	public static boolean searching;
	public static boolean threatFound;

	static {
		moveCount = 0;
		searching = false;

		// board and attackScores are sized from boardSize once, when the class loads. Assigning
		// boardSize later does not resize them, so the three must be changed together here.
		boardSize = 16;
		attackScores = new int[boardSize][boardSize];
		board = new int[boardSize][boardSize];
		// Both rows have nine entries, with 2 at the middle index 4.
		blockPatterns2 = new int[][] { { -1, -1, 0, 1, 2, 1, 1, 0, -1 },
				{ -1, -1, -1, 0, 2, 1, 1, 1, 0 } };

		// Created without a seed, so its sequence differs from run to run even for the same board.
		random = new Random();
		seed = 0;
	}

	/**
	 * Picks one cell for Role and writes it to xPos[0] and yPos[0], so both arrays need at least
	 * one element. Steps run in a fixed priority order and the first collector that reports a
	 * match decides the move, so moving a step up or down changes play. moveCount is reset to 0,
	 * grows by 2 for each step passed, and is set to 100 once a move is chosen. print is forwarded
	 * to the logging of each step.
	 */
	public static void computeMove(int[] xPos, int[] yPos, int Role,
			boolean print) {
		moveCount = 0;

		// The same buffers are passed to every step, so pickMoves reads what the collector called
		// just before it left there. numCandidates is a one-element out-parameter holding the
		// count. Each short holds a code of x * 100 + y, at most 1515 on a 16-wide board.
		short[] candidateMoves = new short[225];
		int[] numCandidates = new int[1];
		// Any Role other than 1 makes player 1 the opponent.
		int opponent = (Role == 1 ? 2 : 1);

		// Initialize output coordinates
		xPos[0] = 0;
		yPos[0] = 0;

		// Try each attack and defence pattern in priority order; the first
		// match decides the move
		try {
			// If either player already has a winning line, nothing is searched: the outputs stay
			// (0, 0) and moveCount jumps to 100.
			if (hasWinningMove(1) || hasWinningMove(2)) {
				moveCount = 100;
				return;
			}
			moveCount += 2;

			// Taken after the winning-line check, so the logged timings exclude it.
			long startTime = System.currentTimeMillis();

			// Check if the current player can complete five
			if (findWinningMove(Role, xPos, yPos)) {
				log("\u8ba1\u7b97\u673a\u53ef\u4ee5\u8fde\u62105\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("can_five1:" + elapsedSince(startTime), print);
			moveCount += 2;

			// Check if the opposing player can complete five
			if (findWinningMove(opponent, xPos, yPos)) {
				log("\u4eba\u53ef\u4ee5\u8fde\u62105\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("can_five2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectCandidates2(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u4e00\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectFourMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u5f3a\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (findWinningMoves(Role, numCandidates, candidateMoves, true)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectPatternMoves(Role, numCandidates, candidateMoves, true)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectThreatMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectThreeLevelMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_threelevelqianmodel_qiang:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			// From here on most collectors are given opponent, and the chosen cell answers the
			// opponent's pattern. pickMoves gets true in these steps and in the own findSafeMoves
			// and collectOpenThreeMoves steps between them. It gets false where an own pattern is
			// played outright.
			if (collectCounterMoves(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive_defent:" + elapsedSince(startTime), print);
			moveCount += 2;

			// This findSafeMoves(Role) check recurs between the defensive tiers, so this own move
			// is tried again before each weaker block below it. Steps written with gameOver in
			// their condition are skipped entirely while gameOver is true.
			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectOpenMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive_defent_low2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectCandidates2(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e00\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_alive2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four_defent:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !findSafeMoves2(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four_defent_low2:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver
					|| !collectFourMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u5f3a\u4e8c\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_four2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectDefenses(opponent, numCandidates, candidateMoves, true)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_qiang:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectPressure(opponent, numCandidates, candidateMoves,
							true)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_qiang_low2:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !findWinningMoves(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_qiang2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectAttacks(opponent, numCandidates, candidateMoves, true)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent_qiang:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectExtensions(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang_defent_low2:" + elapsedSince(startTime),
					print);
			moveCount += 2;

			if (gameOver
					|| !collectPatternMoves(opponent, numCandidates,
							candidateMoves, true)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_qiang2:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (collectWinningMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang_defent:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectOpenMoves2(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang_defent_low:"
					+ elapsedSince(startTime), print);
			moveCount += 2;

			if (gameOver
					|| !collectThreatMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50\u5f3a\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevelqianmodel_qiang2:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectWinningMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u627e\u5230\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel:" + elapsedSince(startTime));
			moveCount += 2;

			if (findWinningMoves(Role, numCandidates, candidateMoves, false)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectPatternMoves(Role, numCandidates, candidateMoves, false)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenseMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e8c\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenseMoves2(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u4e09\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_threelevel_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			if (findSingleWinMove(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates,
						false);
				log("\u8ba1\u7b97\u673a\u6253\u51fb\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_beatpoints1:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectFourMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(Role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectSimpleMoves(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !findImmediateWins(opponent, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u627e\u5230\u4eba\u7684\u4e8c\u9636\u6d3b\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel2:" + elapsedSince(startTime));
			moveCount += 2;

			// Cap the progress value for the remaining steps
			if (moveCount > 60) {
				// On the fall-through path moveCount ends at exactly 100. The 40 steps above add 2
				// each, giving 80 here, which is cut to 60, and the 20 steps below add another 40.
				// A reader of moveCount therefore sees it drop from 80 to 60 at this point.
				moveCount = 60;
			}

			// Role 1 always tries this step. Any other role tries it only once countStones()
			// reports 20 or more. The next step uses the same rule.
			if ((Role == 1 || countStones() >= 20)
					&& collectOpenThreeMoves(Role, numCandidates,
							candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09(\u597d)!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive(good):" + elapsedSince(startTime));
			moveCount += 2;

			if ((Role == 1 || countStones() >= 20)
					&& findSafeMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u56db(\u597d)!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour(good):" + elapsedSince(startTime));
			moveCount += 2;

			if (collectDefenses(opponent, numCandidates, candidateMoves, false)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(Role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectPressure(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !findWinningMoves(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e24\u4e2a\u7275\u5236\u5b50\u548c\u4e00\u4e2a\u5df2\u4e0b\u5b50\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_addone2:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectAttacks(opponent, numCandidates, candidateMoves, false)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(Role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectExtensions(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914dlow!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectPatternMoves(opponent, numCandidates,
							candidateMoves, false)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e09\u4e2a\u7275\u5236\u5b50\u5339\u914d2!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_qianmodel2:" + elapsedSince(startTime));
			moveCount += 2;

			if (collectThreatMoves2(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel_defent:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !findSafeMoves(Role, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u56db!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_canfour:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectOpenThreeMoves(Role, numCandidates,
							candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u8ba1\u7b97\u673a\u51b2\u4e09!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_alive:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver || !collectQuadMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b50low!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel_defent_low2:" + elapsedSince(startTime));
			moveCount += 2;

			if (gameOver
					|| !collectDefenseMoves(opponent, numCandidates, candidateMoves)) {
				// Do nothing
			} else {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u4e8c\u9636\u7275\u5236\u5b502!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_twolevel_qianmodel2:" + elapsedSince(startTime));
			moveCount += 2;

			// Only considered while countStones() is below 50.
			if (countStones() < 50
					&& findSingleWinMove(opponent, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, true);
				log("\u4eba\u6253\u51fb\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_beatpoints2:" + elapsedSince(startTime));
			moveCount += 2;

			// Here the threshold for roles other than 1 is 10 stones rather than 20, in this step
			// and the next.
			if ((Role == 1 || countStones() >= 10)
					&& collectCaptureMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u51b2\u4e8c\u5b50!", print, startTime);
				moveCount = 100;
				return;
			}

			log("has_chongtwo:" + elapsedSince(startTime));
			moveCount += 2;

			if ((Role == 1 || countStones() >= 10)
					&& collectBlockingMoves(Role, numCandidates, candidateMoves)) {
				pickMoves(Role, xPos, yPos, candidateMoves, numCandidates, false);
				log("\u8ba1\u7b97\u673a\u5236\u9020\u7275\u5236\u5b50\u5339\u914d!", print, startTime);
				moveCount = 100;
				return;
			}

			log("make_qianmodel:" + elapsedSince(startTime));
			moveCount += 2;

			// No pattern matched: fall back to the evaluation
			if (Role == 1) {
				collectCandidates(numCandidates, candidateMoves);
				chooseBestMove(Role, xPos, yPos, candidateMoves,
						numCandidates[0], true, 2);
			} else {
				findBestScore(numCandidates, candidateMoves);
				int randomIndex = randomInRange(0, numCandidates[0] - 1);
				// Candidates are encoded as x * 100 + y
				xPos[0] = candidateMoves[randomIndex] / 100;
				yPos[0] = candidateMoves[randomIndex] % 100;
			}

			log("\u8d4b\u503c\u7b97\u6cd5!", print, startTime);
			moveCount = 100;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
