/*
 * Draws every menu screen and in-game overlay of a gomoku game onto a MIDP Graphics and, in the
 * same call, acts on the key held in BoardCanvas.pendingKey, then sets it to -99 so each press is
 * handled once. render picks the screen from screenId, and each draw method paints {x, y, width,
 * height} regions cut from shared sprite sheets. All state is static: selection indices, animation
 * counters and one word-wrap buffer that layoutText fills and needsTextLayout guards. Moving into
 * or out of a sub menu runs a per-frame colour cycle and panel slide that passes through screen
 * 100.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// =====================================================================
// MenuRenderer — all menu screens + game UI rendering
//
// Includes drawing for: titles, mode select, create player, game settings,
// about, sound settings, info pages, dialogs, and the game board overlay.
// =====================================================================
public final class MenuRenderer {

    // --- Transition state: set when entering / leaving a sub menu ---
    static boolean enteringSubMenu = false;
    /**
     * Set by a back key on a sub screen, together with returnScreen. While it is set,
     * advanceLeaveHighlight walks leaveColors, sends the display through screen 100 and clears the
     * flag after the last colour. Meanwhile slideRightPanelOut or slideLeftPanelOut move the panel
     * away.
     */
    static boolean leavingSubMenu = false;

    /**
     * Screen number that render reads every frame. Key handlers in the draw methods change it, and
     * the two highlight methods set it to 100 partway through a transition. It is public, so code
     * outside this class can also switch screens.
     */
    public static int screenId;            // current UI screen
    /**
     * First name on the local create panels (screens 2, 3, 21 and 22), the name in the search
     * result, and the left name on the board outside bluetoothMode.
     */
    static String playerOneName = "AA";
    /**
     * Indexed by opponentColorIndex whenever computerFirst is set, so that index must stay below
     * three. computerColorCount and the check on confirm in drawModeMenu keep it there.
     */
    static String[] levelNames = { "一级", "二级", "三级" };
    /**
     * Second name when computerFirst is false, both on the create panels and at the bottom right
     * of the board.
     */
    static String computerName = "CC";
    /**
     * Name edited on screen 30 and drawn at the bottom left of the board in bluetoothMode.
     */
    static String playerTwoName = "DD";
    /**
     * Name edited on screen 31 and drawn right-aligned at the bottom of the board in
     * bluetoothMode.
     */
    static String remoteName = "EE";

    // --- Sprite regions { x, y, width, height } ---
    static int[][] titleRegions = { { 0, 0, 176, 208 }, { 0, 213, 172, 67 }, { 239, 253, 5, 7 },
            { 306, 191, 8, 1 }, { 180, 0, 177, 109 }, { 184, 113, 175, 124 }, { 197, 253, 14, 5 } };
    /**
     * Regions in backgroundSprite. Entry 0 is the full-screen menu background, 1 the centre art
     * drawn at (70, 68), 2 the highlighted button and 3 the plain button that drawLabel centres
     * text on. Entry 5 is used only for its 5-pixel width when placing the start-menu arrow.
     */
    static int[][] menuRegions = { { 0, 1, 176, 208 }, { 177, 0, 64, 132 }, { 177, 132, 76, 33 },
            { 177, 174, 76, 33 }, { 177, 184, 35, 18 }, { 38, 127, 5, 7 } };
    /**
     * Regions in uiSprite: 0 the 113×124 dialog box, 1 the 69×122 side panel, 2 the name plate, 3
     * a button cut from the same rectangle as 2, 6 the confirm button, 7 and 8 two frames of the
     * blinking bar, 9 the 51×19 yes/no button, 10 the colour arrow, 11 the panel shown while it
     * slides in, and 12 and 13 the soft-key hints.
     */
    static int[][] uiRegions = { { 0, 0, 113, 124 }, { 124, 1, 69, 122 }, { 0, 166, 51, 17 },
            { 0, 166, 51, 17 }, { 30, 136, 10, 10 }, { 43, 136, 10, 10 },
            { 1, 124, 27, 18 }, { 80, 175, 43, 5 }, { 80, 181, 43, 5 },
            { 71, 149, 51, 19 }, { 32, 127, 5, 7 }, { 126, 122, 69, 121 },
            { 12, 217, 32, 15 }, { 51, 216, 31, 15 } };
    /**
     * Regions in digitSprite: 0 the badge beside each puzzle number, 1 the scroll handle, and 2
     * one 3×12 track segment that drawTextPage stacks ten times into a 120-pixel track.
     */
    static int[][] numberRegions = { { 1, 17, 23, 14 }, { 12, 5, 5, 9 }, { 21, 3, 3, 12 } };
    /**
     * Parts of the result banner in scoreSprite. drawResultBanner lays the parts named by one
     * bannerParts row side by side.
     */
    static int[][] scoreRegions = { { 0, 0, 61, 28 }, { 61, 0, 58, 28 }, { 121, 0, 58, 28 },
            { 0, 29, 179, 29 }, { 0, 58, 30, 29 }, { 0, 87, 29, 29 },
            { 32, 87, 28, 28 }, { 31, 58, 29, 28 }, { 61, 58, 58, 28 },
            { 61, 87, 60, 29 } };
    // indices into scoreRegions for each result banner
    static int[][] bannerParts = { { 5, 7, 8 }, { 4, 7, 8 }, { 5, 7, 3 }, { 4, 7, 3 },
            { 5, 7, 9 }, { 4, 7, 9 }, { 6, 7, 0 }, { 5, 7, 1 },
            { 4, 7, 1 }, { 5, 7, 2 }, { 4, 7, 2 } };

    /**
     * Fixed-width glyphs are what let labels be centred by character count times cjkCharWidth.
     */
    static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Width of one CJK glyph. Many screens centre or space labels by glyph count times this value,
     * for example a four-glyph label takes 4 × cjkCharWidth.
     */
    static int cjkCharWidth = font.stringWidth("我");
    /**
     * Row pitch for every list and every wrapped text block.
     */
    static int fontHeight = font.getHeight();

    // --- Images (loaded elsewhere) ---
    static Image menuSprite;
    /**
     * Sheet for menuRegions: the menu background, the centre art and every label button.
     */
    static Image backgroundSprite;
    /**
     * Sheet for uiRegions: panels, name plates, dialogs, arrows, bars and soft-key hints.
     */
    static Image uiSprite;
    /**
     * Drawn whole at the origin, before anything else, on the mode-menu screens, text pages and
     * settings screens.
     */
    static Image titleImage;
    /**
     * Stone cells of stoneWidth × stoneHeight. Colours 0-2 sit in the top row and 3-5 in the row
     * below; computer stones always come from the second row.
     */
    static Image pieceSprite;
    static Image frameSprite;
    /**
     * Sheet for numberRegions: the puzzle badges and the scroll bar.
     */
    static Image digitSprite;
    /**
     * Sheet for scoreRegions, which make up the result banner.
     */
    static Image scoreSprite;
    /**
     * Drawn whole as the rule-settings dialog.
     */
    static Image dialogSprite;
    /**
     * Drawn whole as the background of the in-game menu.
     */
    static Image helpSprite;

    static {
        // Creates a BoardCanvas during class initialisation. This runs before the nameInput
        // initialiser that follows, because static initialisers run in text order. The instance is
        // not stored by this class.
        new BoardCanvas();
    }

    /**
     * Shown when the name row is confirmed on screens 30 and 31. The local create panel reaches
     * name entry through NameInputScreen.getInstance() instead.
     */
    static NameInputScreen nameInput = new NameInputScreen();

    // --- Menu/Animation state ---
    static boolean soundEnabled = true;
    /**
     * Start-menu label index, 0..5; left and right wrap it at both ends.
     */
    static int selectedIndex;              // start menu selection
    /**
     * Makes drawStartMenu start the first sound player only once. drawSoundSettings sets it again
     * when sound is switched back on.
     */
    static boolean soundNeedsStart = true;
    /**
     * Mode button 0..3. drawModeMenu does not reset it, so returning to the mode menu highlights
     * the last mode entered.
     */
    static int menuSelection;              // mode menu selection
    /**
     * Selects the computer opponent. It picks the label 电脑, the level names from levelNames, the
     * second-row stone cells and the three-colour limit.
     */
    static boolean computerFirst = false;  // playing against the computer
    /**
     * Label colours for the five steps of the entering cycle, indexed by enterColorIndex.
     */
    static int[] enterColors = { 0x000000, 0x666666, 0xFF0000, 0x666666, 0x000000 };
    /**
     * Label colours for the four steps of the leaving cycle, indexed by leaveColorIndex.
     */
    static int[] leaveColors = { 0x000000, 0xFF0000, 0x666666, 0x000000 };
    /**
     * Step in leaveColors; advanceLeaveHighlight keeps it in 0..3.
     */
    static int leaveColorIndex;
    /**
     * Slide-in step, 0..4; the panel moves a quarter of its travel per step.
     */
    static int animStep;
    /**
     * Enables slide-in drawing. It is set by confirm on the mode menu, and cleared on leaving a
     * sub screen and when a puzzle or a rule-settings game starts.
     */
    static boolean animating = false;
    /**
     * Slide-out step, 0..3; the key that starts a leave sets it back to 0.
     */
    static int animFrame;
    /**
     * Resting position of the right-hand panel after slideRightPanelIn finishes sliding. Both
     * panels slide at panelY.
     */
    static int rightPanelX = 106;
    /**
     * Top edge of both side panels, both while sliding and at rest.
     */
    static int panelY = 61;
    /**
     * Equals 4, the resting x of the left-hand panel once slideLeftPanelIn finishes sliding in (5
     * - 69 + 68).
     */
    static int leftPanelX = 5 - uiRegions[1][2] + 68;
    /**
     * Top edge used for text drawn inside the left panel.
     */
    static int leftPanelY = 61;
    /**
     * Intro counter, 0..7, that drives the blinking sprite and the progress sprite.
     */
    static int logoFrame = 0;
    /**
     * Distance counter for the two logo halves; start-menu input waits until it reaches 7.
     */
    static int logoSlide = 0;
    /**
     * Row of the local left menu, 0 or 1; drawModeMenu zeroes it on every frame.
     */
    static int modeIndex;
    /**
     * Destination of drawLeaveTransition. It is also recorded before name entry and before a rule
     * page opens.
     */
    static int returnScreen;
    /**
     * Focused row while editing the create panel: 0 own stone, 1 own name, 2 second stone, 3
     * second name.
     */
    static int cursorPos;
    /**
     * Own stone colour, 0..colorCount - 1.
     */
    static int playerColorIndex;
    /**
     * Second stone colour: 0..5 for a player, 0..2 for the computer, where it also selects the
     * level name.
     */
    public static int opponentColorIndex;
    /**
     * True while keys edit the right-hand panel instead of moving the left menu. The first confirm
     * sets it and back clears it.
     */
    static boolean editing = false;
    /**
     * Size of one cell in pieceSprite. It also places the red focus frames and the rows beneath
     * each stone.
     */
    static int stoneWidth = 15;
    static int stoneHeight = 26;
    /**
     * Number of colours a player can pick, 0..5.
     */
    static int colorCount = 6;
    /**
     * Number of computer levels. It also limits which second-row stone cells the computer can use.
     */
    static int computerColorCount = 3;
    /**
     * Row of the two-phone left menu: 0 leads to screen 30, 1 to screen 31.
     */
    static int mainMenuIndex;
    /**
     * Row of the puzzle-mode right menu: 0 leads to screen 60, 1 to screen 61.
     */
    static int subMenuIndex;
    /**
     * Wrapped at 72 pixels on screen 60. The text needs its final '^', because layoutText drops
     * anything after the last one.
     */
    static String rulesText = "本模式中，黑棋需要连续冲四方可取得最终胜利^";
    /**
     * Wrapped at 65 pixels on screen 40, with each line centred in the left panel.
     */
    static String introText = "本模式中将详细讲解国际标准规则中的禁手及布局知识^";
    /**
     * Puzzle index, 0..27. It is public, so code outside this class can read which puzzle was
     * started.
     */
    public static int puzzleIndex;        // selected puzzle
    /**
     * Kept equal to puzzleIndex / 4. Left and right change both by one page, and the other keys
     * recompute it.
     */
    static int puzzlePage;                 // puzzleIndex / 4
    /**
     * On screen 61, true once the puzzle list is active. It also picks the panel art in
     * slideLeftPanelIn.
     */
    public static boolean puzzleMode = false;
    /**
     * Number of puzzles; at four per page that makes 7 pages.
     */
    static int puzzleCount = 28;           // number of puzzles
    /**
     * Focused row while editing screens 30 and 31: 0 stone, 1 name, 2 button.
     */
    static int optionIndex;
    /**
     * Shows the blinking bar under the search button on screen 31. Once it is shown, up and down
     * no longer move optionIndex until back clears it.
     */
    static boolean searchBarVisible = false; // search progress bar
    /**
     * Toggles 0/1 on each frame it is drawn, choosing uiRegions 7 or 8.
     */
    static int blinkFrame = 0;
    /**
     * Set by the third mode button. It changes how names and stones show on the board and sends
     * the rule-settings confirm to the waiting screen 34.
     */
    static boolean bluetoothMode = false;
    /**
     * Focused row of the rule settings: 0 rules, 1 effects, 2 match format, 3 confirm. It starts
     * at 3, so the confirm button has focus first.
     */
    static int settingsIndex = 3;          // currently focused row
    /**
     * Index into matchOptions, 0..3, changed on row 2 of the rule settings.
     */
    static int matchModeIndex;
    /**
     * Index into roundOptions; this class only reads it, in the search result.
     */
    static int roundIndex;
    /**
     * Toggled by left or right on row 0 of the rule settings.
     */
    static boolean internationalRules = true;
    /**
     * Toggled by left or right on row 1 of the rule settings.
     */
    static boolean boardEffects = true;
    /**
     * Values shown through roundIndex in the search result.
     */
    static String[] roundOptions = { "5", "10", "15" };
    /**
     * The four match formats chosen on row 2 of the rule settings.
     */
    static String[] matchOptions = { "单局决胜", "三局两胜", "五局三胜", "七局四胜" };
    /**
     * Right-menu row in the rules mode: 0 leads to screen 40, 1 to screen 41.
     */
    static int rulesExplainedIndex;
    /**
     * On screen 41, true once the rule list is active. It greys the right menu, and it makes the
     * text page's back key return to 41.
     */
    static boolean showingSubDetail = false;
    /**
     * Entry in the rule list, 0..5. It picks both the highlighted title and the ruleTexts entry
     * shown on screen 66.
     */
    static int subIndex;
    /**
     * Order must match ruleList in drawRulesExplainedMenu, because the same subIndex picks both the
     * list row and this text.
     */
    static String[] ruleTexts = {
        "五子棋盘纵横各有15条线，执黑者先行，双方各走一步，下在纵横线的交汇处，任意一方棋子首先组成一个不间断的五子相连的形状，就可以取得胜利。^在形成五连之前，黑棋只要走出禁手点就算输棋，禁手包括双三、双四、长连。白棋没有任何禁手，故可以任意走双三双四棋形，走出长连也算取胜。无法分出胜负时按和棋处理。^",
        "黑棋落下一子时，同时形成两个及两个以上活三的时候，即形成双三禁手，注意依次形成的活三不算作禁手。^",
        "黑棋落下一子时，同时形成两个及两个以上冲四的时候，即形成双四禁手，注意冲四与活四均属于双四禁手之列，而依次形成的四则不算作禁手。^",
        "黑棋将六颗或以上棋子横竖斜方向连成一线时，即形成长连禁手。^",
        "在黑棋落下第三子的时候，白方可根据自己的判断决定是否需要换棋，若要求换棋，此后即由原先方选手执白，白方选手改为执黑。^",
        "黑方在第五手的时候应连续落下两枚黑子，此时白方需要判断形势去除其一，留下一枚更利于己方的棋子，继续行棋。^"
    };
    /**
     * Read only by drawEnterTransition; drawModeMenu resets it along with the other indices.
     */
    static int gameOptionIndex;
    /**
     * Page shown by drawTextPage; back resets it to 0.
     */
    static int scrollRowIndex;             // scroll position of text pages
    /**
     * Centred text page for screen 52, wrapped at 105 pixels; a double '^' gives an empty line.
     */
    static String copyrightText = "星河工作室版权所有^中国地区独家发行^^星河工作室^蓝海科技旗下^知名手机游戏品牌^^蓝海科技^(Nasdaq: EXMP)^中国手机娱乐^先锋门户^中国领先的2.5G无^线增值服务提供商^^www.studio.example^客服电话^010-00000000^service^@studio.example^";
    /**
     * Left-aligned text page for screen 51, also opened from the in-game menu's help row.
     */
    static String rulesDescText = "本游戏为提供了国际标准规则的五子棋游戏，人机对弈模式可以让你与电脑一决胜负；双人对决模式可以让你与朋友在一个手机上进行游戏；棋局挑战让你充分开动脑筋，体会连续冲四活三取胜的激烈；规则讲解则为你详细讲解国际规则中的每个细节^^方向键及2468键：在棋盘上移动光标^5键：落下棋子^确定键：选定选项、落下棋子^左软键：进入下级菜单、呼出系统菜单^右软键：回到上级菜单、呼出功能菜单^";
    /**
     * Centred text page for screen 102.
     */
    static String creditsText = "精品五子棋^手机游戏^由星河工作室制作^版本号1.00^星河工作室^版权所有^-=制作人=-^Alan Zhou^^-=设计主管=-^Blue-Fox^^-=游戏设计=-^Carl Ma^-=程序主管=-^Dave Xu^^-=程序设计=-^Nightowl^晨风^^-=美术主管=-^Evan Sun^^-=美术设计=-^青竹^^-=测试主管=-^小白兔^^-=游戏测试=-^tester01^tester02^tester03^tester04^tester05^tester06^^-=总经理=-^Frank He^";

    // --- Rendering cache ---
    static boolean needsTextLayout = true; // word-wrap cache must be rebuilt
    /**
     * 0 shows on and 1 shows off on the sound screen; it is toggled together with soundEnabled.
     */
    static int soundOnIndex;
    /**
     * Exit-dialog button: 0 yes, 1 no.
     */
    static int quitIndex;
    /**
     * Quit-game dialog button: 0 yes, 1 no.
     */
    static int continueIndex;
    /**
     * Play-again dialog button: 0 yes, 1 no.
     */
    static int continueYesIndex;
    /**
     * Sound dialog button: 0 yes, 1 no.
     */
    static int soundYesIndex;
    /**
     * Step in enterColors, 0..4.
     */
    static int enterColorIndex = 0;

    // --- Stone animation state ---
    static Image stoneImage;
    /**
     * Two rows of 9×9 animated stone cells in stoneImage: row 0 for colour 0 and row 1 for any
     * other colour.
     */
    static int[][] stoneSpriteRegions = { { 0, 0, 9, 9 }, { 0, 9, 9, 9 } };
    /**
     * Row of the in-game menu, 0..5; zeroed on the mode menu.
     */
    static int helpIndex;
    /**
     * Set when a game starts from these menus or help opens from the in-game menu. drawTextPage's
     * back then returns to board state 2 instead of the start menu.
     */
    static boolean pendingExit;
    /**
     * Button of the board-bottom yes/no dialog: 0 yes, 1 no; zeroed on the mode menu.
     */
    static int confirmIndex;
    /**
     * Image behind the board-bottom dialog. Its height anchors the dialog to the screen bottom and
     * its width places the 否 button.
     */
    static Image dialogBackground;
    /**
     * Banner progress: y = -35 + 10 × dialogSlide.
     */
    static int dialogSlide;
    /**
     * Shared animation counter for drawStone, 0..10.
     */
    static int stoneFrame;

    // --- Word-wrapped text lines ---
    static int textLineCount;
    /**
     * One buffer shared by every text screen, so only one text is cached at a time. A screen that
     * lays out text nulls the lines, zeroes textLineCount and sets needsTextLayout when it leaves;
     * otherwise the next screen would draw stale lines.
     */
    static String[] textLines = new String[200];

    /**
     * Called once per frame. Each case paints its screen and, inside the draw method, reacts to
     * that frame's key, so a key handled here changes screenId for the next frame. Values without
     * a case fall to default and draw nothing.
     */
    static void render(Graphics gfx) {
        switch (screenId) {
        case 0: // mode selection
            drawModeMenu(gfx);
            return;
        // Screens 2 and 21 are the first row of the local menus (2 with computerFirst set, 21
        // without); both show the ready-to-play panel.
        case 2:
        case 21:
            drawCreateMenu(gfx);
            drawPlayerRow(gfx);
            return;
        // Screens 3 and 22 are the second row, where the same left menu sits beside the editable
        // panel of drawPlayerSettings.
        case 3:
        case 22:
            drawCreateMenu(gfx);
            drawPlayerSettings(gfx);
            return;
        // Screen 30 shows this phone's own stone and name with the rule button; 31 shows the
        // remote side with the search button. drawGameSettingsMenu tells them apart by screenId.
        case 30:
        case 31:
            drawGameMenu(gfx);
            drawGameSettingsMenu(gfx);
            return;
        // In this class the search result is set only by KEY_NUM9 on screens 30 and 31.
        // drawSearchResult reads no key, so pendingKey is not cleared while it shows.
        case 32: // search result
            drawGameMenu(gfx);
            drawSearchResult(gfx);
            return;
        // Set by the rule-settings confirm in bluetoothMode. drawWaitingScreen handles no key
        // either.
        case 34: // waiting for the other player
            drawWaitingScreen(gfx);
            return;
        // Screen 40 shows the wrapped introduction and 41 the list of rule titles;
        // drawRulesExplainedMenu branches on the number.
        case 40:
        case 41:
            drawRulesExplainedMenu(gfx);
            return;
        case 50:
            drawSoundSettings(gfx);
            return;
        // Screen 51 is also opened from the in-game menu's help row, which sets pendingExit so the
        // page's back key returns to the board.
        case 51:
            drawTextPage(gfx, rulesDescText, false);
            return;
        case 52:
            drawTextPage(gfx, copyrightText, true);
            return;
        case 53:
            drawExitConfirm(gfx);
            return;
        case 60:
            drawPuzzleRules(gfx);
            return;
        case 61:
            drawPuzzleSelect(gfx);
            return;
        case 66:
            drawRuleDetail(gfx);
            return;
        // In-game menu, also shown again when the quit dialog is answered with 否.
        case 68:
            drawPauseMenu(gfx);
            return;
        // Intermediate screen of both transitions. The entering check comes first, so it wins if
        // both flags are set; with neither set, nothing is drawn.
        case 100:
            if (enteringSubMenu) {
                drawEnterTransition(gfx);
                return;
            }
            if (leavingSubMenu) {
                drawLeaveTransition(gfx);
            }
            break;
        case 101: // start menu
            drawStartMenu(gfx);
            return;
        case 102: // credits
            drawTextPage(gfx, creditsText, true);
            return;
        case 200:
            drawSoundConfirm(gfx);
            return;
        // Opened by the last row of the in-game menu; asks whether to leave the running game.
        case 201:
            drawContinueConfirm(gfx);
            return;
        // Asks whether to play again; yes restarts the game loop.
        case 202:
            drawResumeConfirm(gfx);
            return;
        default:
            break;
        }
    }

    // start menu with the sliding logo
    private static void drawStartMenu(Graphics gfx) {
        // Only the label at selectedIndex is drawn, between two arrows. The array order is
        // therefore both the order left and right step through and the index confirm maps to a
        // screen.
        String[] menu = { "开始游戏", "控制信息", "帮助信息", "关           于", "制   作  组", "退出游戏" };

        // Left-arrow x: half the screen width, minus two glyphs, a 3-pixel gap and the 5-pixel
        // arrow. For example, a 176-pixel screen with 12-pixel glyphs gives 88 - 24 - 3 - 5 = 56,
        // so a four-glyph label starting at 64 is centred on 88.
        int menuX = BoardCanvas.screenWidth / 2 - cjkCharWidth * 2 - 3 - menuRegions[5][2];
        // Arrow row sits 30 pixels above the bottom. The label is drawn 6 pixels higher (menuY -
        // 4, then - 2) so text and arrows line up.
        int menuY = BoardCanvas.screenHeight - 30;

        // The flag is cleared only after start returns, so if start throws, the attempt repeats on
        // the next frame.
        if (soundEnabled && soundNeedsStart) {
            try {
                SoundManager.players[0].setLoopCount(1);
                SoundManager.players[0].start();
                soundNeedsStart = false;
            } catch (Exception ignored) {
            }
        }

        // ---- clear background ----
        gfx.setColor(0x000000);
        gfx.fillRect(0, 0, BoardCanvas.screenWidth, BoardCanvas.screenHeight);
        // Full-screen title background from region 0 at the origin, then the left arrow, then the
        // menu strip (region 1) at (3, 55).
        BoardCanvas.drawSprite(gfx, menuSprite, 0, 0, titleRegions[0][0], titleRegions[0][1], titleRegions[0][2],
                titleRegions[0][3]);
        BoardCanvas.drawSprite(gfx, menuSprite, menuX, menuY, titleRegions[2][0], titleRegions[2][1], titleRegions[2][2],
                titleRegions[2][3]);
        BoardCanvas.drawSprite(gfx, menuSprite, 3, 55, titleRegions[1][0], titleRegions[1][1], titleRegions[1][2],
                titleRegions[1][3]);
        // Label starts right after the left arrow: its 5-pixel width plus a 3-pixel gap.
        int labelX = menuX + (menuRegions[5][2] + 3);
        menuY -= 4;

        gfx.setColor(0xCC99);
        gfx.drawString(menu[selectedIndex], labelX + 1, menuY - 2, 0);
        // Right arrow starts four glyph widths plus 3 pixels past the label, matching the gap on
        // the left. menuY is restored first so both arrows share a row.
        int arrowX = labelX + (cjkCharWidth * 4 + 3);
        menuY += 4;
        BoardCanvas.drawSpriteDirect(gfx, menuSprite, arrowX, menuY, titleRegions[2][0], titleRegions[2][1],
                titleRegions[2][2], titleRegions[2][3]);
        // Drawn after the menu, so the two logo halves cover it until they have slid apart.
        drawLogoAnimation(gfx);
        // The text buffer is emptied on every start-menu frame, so whichever text screen is chosen
        // next (51, 52, 53 or 102) lays out its own text on its first frame.
        needsTextLayout = true;
        for (int i = 0; i < textLineCount; i++)
            textLines[i] = null;
        textLineCount = 0;

        // input is accepted once the logo has finished sliding
        if (logoSlide >= 7) {
            // KEY_NUM4 and KEY_NUM6 are treated like -3 and -4. Only one label shows at a time with
            // an arrow on each side, so left and right change the selection, wrapping at both
            // ends.
            if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
                // Left from the first label (0) wraps to the last (5).
                if (selectedIndex > 0)
                    selectedIndex--;
                else
                    selectedIndex = menu.length - 1;
            } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
                // Right from the last label (5) wraps back to 0.
                if (selectedIndex < menu.length - 1)
                    selectedIndex++;
                else
                    selectedIndex = 0;
            } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
                if (selectedIndex == 0)
                    screenId = 0;
                else if (selectedIndex == 1)
                    screenId = 50;
                else if (selectedIndex == 2)
                    screenId = 51;
                else if (selectedIndex == 3)
                    screenId = 52;
                else if (selectedIndex == 4)
                    screenId = 102;
                else if (selectedIndex == 5)
                    screenId = 53;
            }
            // The key is consumed only inside this block. A key pressed while the logo is still
            // sliding stays pending and is acted on in the first frame that accepts input.
            BoardCanvas.pendingKey = -99;
        }
    }

    // mode selection screen — 人机对弈, 双人对决, 棋局挑战, 规则讲解
    private static void drawModeMenu(Graphics gfx) {
        // Labels 0 and 1 sit in the left column at x 3 and labels 2 and 3 in the right column at x
        // 98; menuSelection indexes this array.
        String[] s = { "人机对弈", "双人对决", "棋局挑战", "规则讲解" };

        // Runs on every frame of this screen, so each mode's sub screen opens on its first row and
        // each dialog on its first button.
        modeIndex = 0;
        cursorPos = 0;
        mainMenuIndex = 0;
        optionIndex = 0;
        rulesExplainedIndex = 0;
        selectedIndex = 0;
        subMenuIndex = 0;
        quitIndex = 0;
        helpIndex = 0;
        subIndex = 0;
        confirmIndex = 0;
        gameOptionIndex = 0;
        // Background layers in the order every mode-related screen uses: title image, full
        // background, centre art, then both soft-key hints.
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);

        // Clears the shared text buffer each frame, so the next sub screen wraps its own text.
        needsTextLayout = true;
        for (int i = 0; i < textLineCount; i++)
            textLines[i] = null;
        textLineCount = 0;

        // During a transition the label text colour follows the cycle arrays; otherwise it stays
        // black.
        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        else if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);

        // Rows are 37 (0x25) pixels apart: the left column at y 68 and 105, the right column at
        // 105 and 142.
        for (int i = 0; i < 2; i++)
            drawLabel(gfx, s[i], 3, 68 + i * 0x25, 3, backgroundSprite);
        for (int i = 2; i < s.length; i++)
            drawLabel(gfx, s[i], 98, 105 + (i - 2) * 0x25, 3, backgroundSprite);

        // The selected label is drawn again over the highlighted button (menuRegions 2), hiding
        // the plain one beneath.
        if (menuSelection < 2)
            drawLabel(gfx, s[menuSelection], 3, 68 + menuSelection * 0x25, 2, backgroundSprite);
        else
            drawLabel(gfx, s[menuSelection], 98, 105 + (menuSelection - 2) * 0x25, 2, backgroundSprite);

        // A mode in the right column opens a panel that slides in from the left, and a mode in the
        // left column one from the right. Each slide call advances animStep only while
        // enteringSubMenu is set, and the highlight step called first may clear it.
        if (menuSelection != 0 && menuSelection != 1) {
            advanceEnterHighlight();
            slideLeftPanelIn(gfx);
            advanceLeaveHighlight();
            slideLeftPanelOut(gfx);
        } else {
            advanceEnterHighlight();
            slideRightPanelIn(gfx);
            advanceLeaveHighlight();
            slideRightPanelOut(gfx);
        }
        // Up and down step through 0..3 without wrapping, crossing from the left column to the
        // right one between 1 and 2.
        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            if (menuSelection > 0)
                menuSelection--;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (menuSelection < s.length - 1)
                menuSelection++;
        } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            // Left and right move only between buttons 1 and 2, which share the row at y 105.
            if (menuSelection == 2)
                menuSelection = 1;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            if (menuSelection == 1)
                menuSelection = 2;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
            // Confirm sets the match flags before the transition. Mode 0 sets computerFirst and
            // clears bluetoothMode, mode 1 clears both, mode 2 sets bluetoothMode, and mode 3
            // changes none of them.
            if (menuSelection == 0) {
                computerFirst = true;
                bluetoothMode = false;
                // A second player's colour may lie beyond the three computer levels.
                if (opponentColorIndex >= computerColorCount)
                    opponentColorIndex = 0;
            } else if (menuSelection == 1) {
                computerFirst = false;
                bluetoothMode = false;
            } else if (menuSelection == 2) {
                bluetoothMode = true;
            }
            // Starts the entry cycle: advanceEnterHighlight flashes the label and switches to screen
            // 100 two frames later.
            enteringSubMenu = true;
            // animating lets the slide-in methods draw the panel. animStep restarts at 0 so the
            // slide begins from its first position.
            animating = true;
            animStep = 0;
        } else if (BoardCanvas.pendingKey == -7) {
            animating = false;
            animFrame = 0;
            screenId = 101;
        }
        // Every screen ends this way. -99 matches none of the key tests, so a press is acted on in
        // one frame only.
        BoardCanvas.pendingKey = -99;
    }

    // advances the highlight color cycle used when entering a sub menu.
    private static void advanceEnterHighlight() {
        // Worked cycle: confirm on the mode menu sets the flag. The next frame moves the index to
        // 1, and the one after moves it to 2 and switches to screen 100. Screen 100 moves it to 3,
        // the sub screen moves it to 4, and a frame later it is reset.
        if (enteringSubMenu) {
            if (enterColorIndex < enterColors.length - 1) {
                enterColorIndex++;
                // The switch happens mid-cycle, so the last colours are shown by the sub screen,
                // which also calls this method.
                if (enterColorIndex == 2) {
                    screenId = 100;
                }
            } else {
                // After index 4 has shown for one frame, the cycle ends and the index is ready for
                // the next entry.
                enterColorIndex = 0;
                enteringSubMenu = false;
            }
        }
    }

    // advances the highlight color cycle used when leaving a sub menu.
    private static void advanceLeaveHighlight() {
        // Worked cycle: the back key sets the flag on a sub screen. Its next frame moves the index
        // to 1 and switches to 100. Screen 100 moves it to 2 and jumps to returnScreen, which
        // moves it to 3 and then clears the flag.
        if (leavingSubMenu) {
            if (leaveColorIndex < leaveColors.length - 1) {
                leaveColorIndex++;
                // Unlike the entering cycle, screen 100 is reached on the very first step.
                if (leaveColorIndex == 1) {
                    screenId = 100;
                }
            } else {
                leaveColorIndex = 0;
                leavingSubMenu = false;
            }
        }
    }

    // slides the right-hand panel in.
    private static void slideRightPanelIn(Graphics gfx) {
        // Draws only while animating is set. Leave paths clear it, so the slide-out methods draw
        // the panel instead.
        if (animating) {
            // Region 11 is the panel art at rest; region 1 is used while editing or while a rule
            // list entry is active.
            if (!editing && !showingSubDetail) {
                // Slides the panel in from the right over four frames, to x 175, 158, 141, 124 and
                // then 106 (rightPanelX).
                BoardCanvas.drawSprite(gfx, uiSprite, rightPanelX + uiRegions[11][2] - animStep * uiRegions[11][2] / 4,
                        panelY, uiRegions[11][0], uiRegions[11][1], uiRegions[11][2], uiRegions[11][3]);
            } else {
                BoardCanvas.drawSprite(gfx, uiSprite, rightPanelX + uiRegions[1][2] - animStep * uiRegions[1][2] / 4,
                        panelY, uiRegions[1][0], uiRegions[1][1], uiRegions[1][2], uiRegions[1][3]);
            }
        }
        // animStep stops at 4, the resting position, and only confirm on the mode menu resets it.
        // Later frames and screens therefore keep drawing the panel in place.
        if (enteringSubMenu && animStep < 4) {
            animStep++;
        }
    }

    // slides the right-hand panel out.
    private static void slideRightPanelOut(Graphics gfx) {
        if (leavingSubMenu) {
            // x is 175 - 51 + 23 × animFrame, which gives 124, 147, 170 and 193 for frames 0 to 3
            // with the 69-pixel panel.
            BoardCanvas.drawSprite(gfx, uiSprite, rightPanelX + uiRegions[1][2] - 3 * uiRegions[1][2] / 4 + animFrame
                    * uiRegions[1][2] / 3, panelY, uiRegions[1][0], uiRegions[1][1], uiRegions[1][2],
                    uiRegions[1][3]);
            // Holds at frame 3 until advanceLeaveHighlight clears leavingSubMenu.
            if (animFrame < 3)
                animFrame++;
        }
    }

    // slides the left-hand panel in.
    private static void slideLeftPanelIn(Graphics gfx) {
        if (animating) {
            // Region 11 at rest; region 1 while a rule list entry or puzzle selection is active.
            if (!showingSubDetail && !puzzleMode) {
                // Slides in from the left, to x -64, -47, -30, -13 and finally 4, which equals
                // leftPanelX.
                BoardCanvas.drawSprite(gfx, uiSprite, 5 - uiRegions[1][2] + animStep * 68 / 4, panelY,
                        uiRegions[11][0], uiRegions[11][1], uiRegions[11][2], uiRegions[11][3]);
            } else {
                BoardCanvas.drawSprite(gfx, uiSprite, 5 - uiRegions[1][2] + animStep * 68 / 4, panelY,
                        uiRegions[1][0], uiRegions[1][1], uiRegions[1][2], uiRegions[1][3]);
            }
        }
        // Shares animStep with slideRightPanelIn. Each screen calls only one of the two, so the
        // step advances at most once per frame.
        if (enteringSubMenu && animStep < 4) {
            animStep++;
        }
    }

    // slides the left-hand panel out.
    private static void slideLeftPanelOut(Graphics gfx) {
        // Starts at 51 - 69 = -18 and moves 68 / 3 per frame: -18, -40, -63 and -86 for frames 0
        // to 3.
        int leftX = 0 - uiRegions[1][2] + 51;
        if (leavingSubMenu) {
            BoardCanvas.drawSprite(gfx, uiSprite, leftX - animFrame * 68 / 3, panelY, uiRegions[1][0], uiRegions[1][1],
                    uiRegions[1][2], uiRegions[1][3]);
            if (animFrame < 3)
                animFrame++;
        }
    }

    // button with centered text, background from menuRegions
    private static void drawLabel(Graphics gfx, String s, int x, int y, int bgIdx, Image img) {
        // Centres by character count times cjkCharWidth, which suits CJK labels and the one-space
        // strings used during transitions. Example: a four-glyph label on the 76-pixel button with
        // 12-pixel glyphs starts (76 - 48) / 2 = 14 pixels in.
        int labelX = x + (menuRegions[bgIdx][2] - s.length() * cjkCharWidth) / 2;
        // Vertical centre plus one pixel. With the 33-pixel button and a 14-pixel font height, the
        // text starts 10 pixels down.
        int labelY = y + (menuRegions[bgIdx][3] - fontHeight) / 2 + 1;

        BoardCanvas.drawSprite(gfx, img, x, y, menuRegions[bgIdx][0], menuRegions[bgIdx][1], menuRegions[bgIdx][2],
                menuRegions[bgIdx][3]);
        // Text uses whatever colour the caller set; this method does not change it.
        gfx.drawString(s, labelX, labelY, 0);
    }

    // button with centered text, background from uiRegions
    private static void drawCenteredLabel(Graphics gfx, String s, int x, int y, int bgIdx, Image img) {
        // Measures the real string width, so text that is not all CJK, such as the two-letter
        // default names, is still centred correctly.
        int labelX = x + (uiRegions[bgIdx][2] - font.stringWidth(s)) / 2;
        int labelY = y + (uiRegions[bgIdx][3] - fontHeight) / 2 + 1;

        BoardCanvas.drawSprite(gfx, img, x, y, uiRegions[bgIdx][0], uiRegions[bgIdx][1], uiRegions[bgIdx][2],
                uiRegions[bgIdx][3]);
        gfx.drawString(s, labelX, labelY, 0);
    }

    // transition into the sub menu of the selected mode
    private static void drawEnterTransition(Graphics gfx) {
        // Blank labels, so during screen 100 the buttons are drawn empty in the transition colour.
        String[] s = { " ", " ", " ", "" };
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);
        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        for (int i = 0; i < 2; i++)
            drawLabel(gfx, s[i], 3, 68 + i * 0x25, 3, backgroundSprite);
        for (int i = 2; i < s.length; i++)
            drawLabel(gfx, s[i], 98, 105 + (i - 2) * 0x25, 3, backgroundSprite);

        if (menuSelection < 2)
            drawLabel(gfx, s[menuSelection], 3, 68 + menuSelection * 0x25, 2, backgroundSprite);
        else
            drawLabel(gfx, s[menuSelection], 98, 105 + (menuSelection - 2) * 0x25, 2, backgroundSprite);

        // Advances the colour cycle once and the slide once, as the mode menu does on the frames
        // before this one.
        advanceEnterHighlight();
        if (menuSelection != 0 && menuSelection != 1)
            slideLeftPanelIn(gfx);
        else
            slideRightPanelIn(gfx);

        // drawModeMenu zeroes modeIndex on each of its frames, so arriving from there modes 0 and
        // 1 land on screen 2 or 21.
        if (menuSelection == 0) {
            if (modeIndex == 0)
                screenId = 2;
            else if (modeIndex == 1)
                screenId = 3;
            else if (modeIndex == 2)
                screenId = 4;
        } else if (menuSelection == 1) {
            if (modeIndex == 0)
                screenId = 21;
            else if (modeIndex == 1)
                screenId = 22;
            else if (modeIndex == 2)
                screenId = 23;
        }
        // Modes 2 and 3 take their first sub screen from subMenuIndex and rulesExplainedIndex.
        // Both are also zeroed on the mode menu, which gives 60 or 40.
        int nextScreen;
        if (menuSelection == 2) {
            if (subMenuIndex == 0) {
                nextScreen = 60;
            } else if (subMenuIndex == 1) {
                nextScreen = 61;
            } else {
                // Any other index leaves screenId at 100, so this transition frame repeats.
                return;
            }
        } else if (menuSelection == 3) {
            if (rulesExplainedIndex == 0) {
                nextScreen = 40;
            } else if (rulesExplainedIndex == 1) {
                nextScreen = 41;
            } else {
                return;
            }
        } else if (menuSelection == 4) {
            if (gameOptionIndex == 0) {
                nextScreen = 43;
            } else if (gameOptionIndex == 1) {
                nextScreen = 42;
            } else {
                return;
            }
        } else {
            // Modes 0 and 1 have already set screenId above.
            return;
        }
        screenId = nextScreen;
    }

    // transition back out of a sub menu
    private static void drawLeaveTransition(Graphics gfx) {
        // Same blank layout as drawEnterTransition, coloured by the leaving cycle instead.
        String[] s = { " ", " ", " ", "" };

        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);

        for (int i = 0; i < 2; i++)
            drawLabel(gfx, s[i], 3, 68 + 0x25 * i, 3, backgroundSprite);

        for (int i = 2; i < s.length; i++)
            drawLabel(gfx, s[i], 98, 105 + 0x25 * (i - 2), 3, backgroundSprite);

        if (menuSelection < 2)
            drawLabel(gfx, s[menuSelection], 3, 68 + 0x25 * menuSelection, 2, backgroundSprite);
        else {
            drawLabel(gfx, s[menuSelection], 98, 105 + 0x25 * (menuSelection - 2), 2, backgroundSprite);
        }
        // One colour step and one slide step, matching the frames on either side of this one.
        advanceLeaveHighlight();
        if (menuSelection != 0 && menuSelection != 1)
            slideLeftPanelOut(gfx);
        else
            slideRightPanelOut(gfx);
        // Screen 100 lasts exactly one frame on the way out. The screen named by returnScreen,
        // usually the mode menu (0), finishes the colour cycle and the slide-out, because
        // leavingSubMenu is still set.
        screenId = returnScreen;
    }

    // logo sliding in and the loading bar
    private static void drawLogoAnimation(Graphics gfx) {
        // The upper logo half moves up a further eighth of its 109-pixel height per logoSlide
        // step, reaching y -95 when input opens at step 7.
        BoardCanvas.drawSprite(gfx, menuSprite, 0, 0 - logoSlide * titleRegions[4][3] / 8, titleRegions[4][0],
                titleRegions[4][1], titleRegions[4][2], titleRegions[4][3]);
        // The lower half starts flush with the bottom and moves down 124 / 8 per step, 108 pixels
        // by step 7.
        BoardCanvas.drawSprite(gfx, menuSprite, 0, BoardCanvas.screenHeight - titleRegions[5][3] + logoSlide
                * titleRegions[5][3] / 8, titleRegions[5][0], titleRegions[5][1], titleRegions[5][2], titleRegions[5][3]);
        // Checked before the counter advances, so the sprite is lit when logoFrame is 1, 3 and 5,
        // and then steadily from 7 on, moving with the upper half.
        if (logoFrame % 2 != 0) {
            BoardCanvas.drawSprite(gfx, menuSprite, 85, 54 - logoSlide * titleRegions[4][3] / 8, titleRegions[6][0],
                    titleRegions[6][1], titleRegions[6][2], titleRegions[6][3]);
        }
        // logoFrame counts up to 7 and stays there. Because it increments before the progress
        // sprite is drawn, that sprite appears at x 56, 67 … 111 for values 1 to 6 and never at
        // 45.
        if (logoFrame < 7) {
            logoFrame++;
        }
        if (logoFrame < 7) {
            BoardCanvas.drawSprite(gfx, menuSprite, 45 + 11 * logoFrame, 163, titleRegions[3][0], titleRegions[3][1],
                    titleRegions[3][2], titleRegions[3][3]);
        }
        // logoSlide starts counting on the frame logoFrame reaches 7 and rises every frame after,
        // so drawStartMenu's gate opens on the seventh such frame.
        if (logoFrame == 7) {
            logoSlide++;
        }
    }

    // left panel with 开始游戏 / 创建游戏 for 人机对弈 / 双人对决
    private static void drawCreateMenu(Graphics gfx) {
        // Left menu for the local modes; modeIndex picks the highlighted row, and render adds the
        // right-hand panel.
        String[] s = { "开始游戏", "创建游戏" };
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);
        // Colour precedence: leaving overrides entering, and editing overrides both.
        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);
        if (editing)
            gfx.setColor(0x666666);
        for (int i = 0; i < 2; i++)
            drawLabel(gfx, s[i], 3, 68 + i * 0x25, 3, backgroundSprite);
        if (modeIndex < 3)
            drawLabel(gfx, s[modeIndex], 3, 68 + modeIndex * 0x25, 2, backgroundSprite);
        // Continues whichever cycle is running: the entering cycle begun on the mode menu or the
        // leaving cycle begun by this screen's back key.
        advanceEnterHighlight();
        advanceLeaveHighlight();
        slideRightPanelIn(gfx);
        slideRightPanelOut(gfx);
    }

    // start game panel: both players with their stones and names
    private static void drawPlayerRow(Graphics gfx) {
        // Only its length is used: it caps modeIndex at 1 for the down keys.
        String[] levelLabels = { "", "" };

        // Contents are placed from the resting panel x, not the sliding x, so they stay in place
        // while the panel art slides beneath them.
        int iconX = rightPanelX + 8;
        int iconY = panelY + 6;

        // Colours 0-2 come from the top row and 3-5 from the second. Example: colour 4 is cut at x
        // (4 - 3) × 15 = 15, y 26.
        if (playerColorIndex < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, playerColorIndex * stoneWidth, 0, stoneWidth, stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, playerColorIndex * stoneWidth - 3 * stoneWidth,
                    stoneHeight, stoneWidth, stoneHeight);

        gfx.setColor(0xFF0000);
        gfx.drawString("玩家", iconX + stoneWidth + 5, iconY + 7, 0);
        // Name plate 2 pixels under the 26-pixel stone; the second stone follows 2 pixels under
        // the plate.
        int y = iconY + stoneHeight + 2;
        BoardCanvas.drawSprite(gfx, uiSprite, iconX, y, uiRegions[2][0], uiRegions[2][1], uiRegions[2][2],
                uiRegions[2][3]);

        gfx.setColor(0x000000);
        drawCenteredLabel(gfx, playerOneName, iconX, y, 2, uiSprite);

        int secondStoneY = y + uiRegions[2][3] + 2;

        // The computer stone always comes from the second row at x opponentColorIndex × 15. With
        // indices 0-2 these are the same cells as player colours 3-5.
        if (computerFirst)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth, stoneHeight,
                    stoneWidth, stoneHeight);
        else if (opponentColorIndex < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth, 0, stoneWidth,
                    stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth - 3 * stoneWidth,
                    stoneHeight, stoneWidth, stoneHeight);

        gfx.setColor(0xFF0000);
        gfx.drawString(computerFirst ? "电脑" : "玩家", iconX + stoneWidth + 5, secondStoneY + 7, 0);
        int secondNameY = secondStoneY + stoneHeight + 2;
        BoardCanvas.drawSprite(gfx, uiSprite, iconX, secondNameY, uiRegions[2][0], uiRegions[2][1], uiRegions[2][2],
                uiRegions[2][3]);

        gfx.setColor(0x000000);
        // Shows the level name for the computer, which is why opponentColorIndex must be 0-2 in
        // that mode.
        drawCenteredLabel(gfx, computerFirst ? levelNames[opponentColorIndex] : computerName, iconX, secondNameY, 2, uiSprite);

        // Only -1 moves up here, while the down test also accepts KEY_NUM8. Each row maps to a
        // screen: 2, 3, 4 for the computer and 21, 22, 23 for two players.
        if (BoardCanvas.pendingKey == -1) {
            if (modeIndex > 0)
                modeIndex--;
            if (modeIndex == 0)
                screenId = computerFirst ? 2 : 21;
            else if (modeIndex == 1)
                screenId = computerFirst ? 3 : 22;
            else if (modeIndex == 2)
                screenId = computerFirst ? 4 : 23;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            // levelLabels has two entries, so modeIndex stops at 1.
            if (modeIndex < levelLabels.length - 1)
                modeIndex++;
            if (computerFirst) {
                if (modeIndex == 0)
                    screenId = 2;
                else if (modeIndex == 1)
                    screenId = 3;
                else if (modeIndex == 2)
                    screenId = 4;
            } else {
                if (modeIndex == 0)
                    screenId = 21;
                else if (modeIndex == 1)
                    screenId = 22;
                else if (modeIndex == 2)
                    screenId = 23;
            }
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
            // Confirm hands over to the board: state 3 with reloadImages set, and modeIndex reset
            // so the next visit starts on the first row.
            modeIndex = 0;
            BoardCanvas.state = 3;
            BoardCanvas.reloadImages = true;
        } else if (BoardCanvas.pendingKey == -7) {
            // Starts the slide back to the mode menu: returnScreen 0 is where drawLeaveTransition
            // lands.
            leavingSubMenu = true;
            returnScreen = 0;
            // animating off stops slide-in drawing, and animFrame 0 restarts the slide-out from
            // its first position.
            animating = false;
            animFrame = 0;
            modeIndex = 0;
        }
        BoardCanvas.pendingKey = -99;
    }

    // create game panel: stone colors and names can be edited
    private static void drawPlayerSettings(Graphics gfx) {
        // Length-only array, as in drawPlayerRow: it caps modeIndex at 1.
        String[] levelLabels = { "", "" };

        // One pixel further right than in drawPlayerRow, with a colour arrow on each side of each
        // stone.
        int iconX = rightPanelX + 9;
        int iconY = panelY + 6;

        // color selection arrows
        BoardCanvas.drawSprite(gfx, uiSprite, iconX - uiRegions[10][2] - 1, iconY + stoneHeight / 2 - uiRegions[10][3] / 2,
                uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);
        // Right arrow 1 pixel past the stone. Both arrows are centred on the stone vertically, at
        // iconY + 13 - 3.
        BoardCanvas.drawSpriteDirect(gfx, uiSprite, iconX + stoneWidth + 1, iconY + stoneHeight / 2 - uiRegions[10][3] / 2,
                uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);

        if (playerColorIndex < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, playerColorIndex * stoneWidth, 0, stoneWidth, stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, playerColorIndex * stoneWidth - 3 * stoneWidth,
                    stoneHeight, stoneWidth, stoneHeight);

        // Red frames mark the cursor: 0 own stone, 1 own name plate, 2 second stone, 3 second name
        // plate.
        if (editing && cursorPos == 0) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, iconY, stoneWidth, stoneHeight);
        }
        gfx.setColor(0xFF0000);
        gfx.drawString("玩家", iconX + stoneWidth + 8, iconY + 7, 0);
        int y = iconY + stoneHeight + 2;
        BoardCanvas.drawSprite(gfx, uiSprite, iconX, y, uiRegions[2][0], uiRegions[2][1], uiRegions[2][2],
                uiRegions[2][3]);

        gfx.setColor(0x000000);
        drawCenteredLabel(gfx, playerOneName, iconX, y, 2, uiSprite);
        if (editing && cursorPos == 1) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, y, uiRegions[2][2], uiRegions[2][3]);
        }
        // The second row starts 2 pixels under the name plate and gets its own pair of colour
        // arrows.
        int secondStoneY = y + uiRegions[2][3] + 2;
        BoardCanvas.drawSprite(gfx, uiSprite, iconX - uiRegions[10][2] - 1, secondStoneY + stoneHeight / 2 - uiRegions[10][3]
                / 2, uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);
        BoardCanvas.drawSpriteDirect(gfx, uiSprite, iconX + stoneWidth + 1, secondStoneY + stoneHeight / 2 - uiRegions[10][3]
                / 2, uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);

        if (computerFirst)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth, stoneHeight,
                    stoneWidth, stoneHeight);
        else if (opponentColorIndex < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth, 0, stoneWidth,
                    stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, secondStoneY, opponentColorIndex * stoneWidth - 3 * stoneWidth,
                    stoneHeight, stoneWidth, stoneHeight);

        if (editing && cursorPos == 2) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, secondStoneY, stoneWidth, stoneHeight);
        }
        gfx.setColor(0xFF0000);
        gfx.drawString(computerFirst ? "电脑" : "玩家", iconX + stoneWidth + 8, secondStoneY + 7, 0);
        int secondNameY = secondStoneY + stoneHeight + 2;
        BoardCanvas.drawSprite(gfx, uiSprite, iconX, secondNameY, uiRegions[2][0], uiRegions[2][1], uiRegions[2][2],
                uiRegions[2][3]);

        gfx.setColor(0x000000);
        drawCenteredLabel(gfx, computerFirst ? levelNames[opponentColorIndex] : computerName, iconX, secondNameY, 2, uiSprite);

        if (editing && cursorPos == 3) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, secondNameY, uiRegions[2][2], uiRegions[2][3]);
        }

        if (editing && cursorPos == 4) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, secondNameY, uiRegions[3][2], uiRegions[3][3]);
        }
        gfx.setColor(0x000000);
        // Up and down move the left menu when not editing and the cursor when editing.
        if (BoardCanvas.pendingKey == -1) {
            if (!editing) {
                if (modeIndex > 0)
                    modeIndex--;
                if (modeIndex == 0)
                    screenId = computerFirst ? 2 : 21;
                else if (modeIndex == 1)
                    screenId = computerFirst ? 3 : 22;
                else if (modeIndex == 2)
                    screenId = computerFirst ? 4 : 23;
            } else {
                if (cursorPos > 0)
                    cursorPos--;
                // On screen 3 (computer, editable panel) the cursor skips: up from row 3 lands on
                // 1, and the check below holds down at row 2.
                if ((screenId == 3) && (cursorPos == 2)) {
                    cursorPos = 1;
                }
            }
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (!editing) {
                if (modeIndex < levelLabels.length - 1)
                    modeIndex++;
                if (modeIndex == 0)
                    screenId = computerFirst ? 2 : 21;
                else if (modeIndex == 1)
                    screenId = computerFirst ? 3 : 22;
                else if (modeIndex == 2)
                    screenId = computerFirst ? 4 : 23;
            } else {
                // Down stops at row 3.
                if (cursorPos < 3)
                    cursorPos++;
                if ((screenId == 3) && (cursorPos == 3)) {
                    cursorPos = 2;
                }
            }
        } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            // Left wraps colours: own stone 0 goes to 5, and the second stone 0 goes to 2 for the
            // computer or 5 for a player.
            if (editing) {
                if (cursorPos == 0) {
                    if (playerColorIndex > 0)
                        playerColorIndex--;
                    else {
                        playerColorIndex = colorCount - 1;
                    }
                } else if (cursorPos == 2) {
                    if (opponentColorIndex > 0)
                        opponentColorIndex--;
                    else {
                        if (computerFirst)
                            opponentColorIndex = computerColorCount - 1;
                        else
                            opponentColorIndex = colorCount - 1;
                    }
                }
            }
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            // Right wraps the other way: own stone 5 goes to 0, and the second stone wraps after 2
            // for the computer or after 5 for a player.
            if (editing) {
                if (cursorPos == 0) {
                    if (playerColorIndex < colorCount - 1)
                        playerColorIndex++;
                    else {
                        playerColorIndex = 0;
                    }
                } else if (cursorPos == 2) {
                    if (computerFirst) {
                        if (opponentColorIndex < computerColorCount - 1)
                            opponentColorIndex++;
                        else
                            opponentColorIndex = 0;
                    } else {
                        if (opponentColorIndex < colorCount - 1)
                            opponentColorIndex++;
                        else
                            opponentColorIndex = 0;
                    }
                }
            }
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
            // The first confirm switches the right panel into editing. Later confirms open name
            // entry only on rows 1 and 3; colours change with left and right.
            if (!editing) {
                editing = true;
            } else {
                returnScreen = screenId;
                if (cursorPos == 1 || cursorPos == 3)
                    NameInputScreen.getInstance().show();
            }
        } else if (BoardCanvas.pendingKey == -7) {
            // Back first leaves editing; only a back key outside editing starts the leave
            // transition, and that also resets cursorPos.
            if (editing) {
                editing = false;
            } else {
                leavingSubMenu = true;
                returnScreen = 0;
                animating = false;
                animFrame = 0;
                cursorPos = 0;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    // left panel with 开始游戏 / 创建游戏 for the two-phone mode
    private static void drawGameMenu(Graphics gfx) {
        // Same left menu as drawCreateMenu, for the two-phone screens and indexed by
        // mainMenuIndex.
        String[] s = { "开始游戏", "创建游戏" };
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);
        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);
        // Editing colours the labels with enterColors[1], the same value drawCreateMenu uses when
        // editing.
        if (editing)
            gfx.setColor(enterColors[1]);
        for (int i = 0; i < s.length; i++)
            drawLabel(gfx, s[i], 3, 68 + i * 0x25, 3, backgroundSprite);
        // Selected row drawn again over the highlighted button.
        drawLabel(gfx, s[mainMenuIndex], 3, 68 + mainMenuIndex * 0x25, 2, backgroundSprite);
        advanceEnterHighlight();
        advanceLeaveHighlight();
        slideRightPanelIn(gfx);
        slideRightPanelOut(gfx);
    }

    // rules page of the puzzle mode
    private static void drawPuzzleRules(Graphics gfx) {
        // Two rows in the right column: 0 is this rules page (screen 60), 1 is puzzle selection
        // (screen 61).
        String[] menuItems = { "规则说明", "选择牌局" };

        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);

        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);
        for (int i = 0; i < menuItems.length; i++)
            drawLabel(gfx, menuItems[i], 98, 105 + 0x25 * i, 3, backgroundSprite);

        drawLabel(gfx, menuItems[subMenuIndex], 98, 105 + 0x25 * subMenuIndex, 2, backgroundSprite);
        advanceEnterHighlight();
        advanceLeaveHighlight();
        slideLeftPanelIn(gfx);
        slideLeftPanelOut(gfx);
        // Wraps rulesText into the left panel at 72 pixels once, then reuses the lines until a key
        // clears the buffer.
        if (needsTextLayout) {
            layoutText(rulesText, 72);
            needsTextLayout = false;
        }
        // Lines start 8 pixels into the resting left panel, one fontHeight apart.
        for (int i = 0; i < textLineCount; i++)
            gfx.drawString(textLines[i], leftPanelX + 4, leftPanelY + 8 + i * fontHeight, 0);

        // 50 is Canvas.KEY_NUM2, so the else branch handles up. Every other key, including the -99
        // placeholder, goes through this branch.
        if (BoardCanvas.pendingKey != -1 && BoardCanvas.pendingKey != 50) {
            if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
                needsTextLayout = true;
                for (int i = 0; i < textLineCount; i++)
                    textLines[i] = null;
                textLineCount = 0;
                // Moving to row 1 clears the text first, since screen 61 draws no wrapped text.
                if (subMenuIndex < menuItems.length - 1) {
                    subMenuIndex++;
                }
                if (subMenuIndex == 0)
                    screenId = 60;
                else
                    screenId = 61;
            } else if (BoardCanvas.pendingKey == -7) {
                // back to the mode menu
                returnScreen = 0;
                leavingSubMenu = true;
                animating = false;
                animFrame = 0;
                needsTextLayout = true;
                for (int i = 0; i < textLineCount; i++)
                    textLines[i] = null;
                textLineCount = 0;
            }
        } else {
            // Up clears the text, moves to row 0 and routes to 60, where rulesText is wrapped
            // again.
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            if (subMenuIndex > 0) {
                subMenuIndex--;
            }
            if (subMenuIndex == 0)
                screenId = 60;
            else
                screenId = 61;
        }
        BoardCanvas.pendingKey = -99;
    }

    // puzzle selection list
    private static void drawPuzzleSelect(Graphics gfx) {
        // Same right-column rows as drawPuzzleRules; this screen is row 1.
        String[] menuItems = { "规则说明", "选择牌局" };

        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);

        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);
        for (int i = 0; i < menuItems.length; i++)
            drawLabel(gfx, menuItems[i], 98, 105 + 0x25 * i, 3, backgroundSprite);

        drawLabel(gfx, menuItems[subMenuIndex], 98, 105 + 0x25 * subMenuIndex, 2, backgroundSprite);
        advanceEnterHighlight();
        advanceLeaveHighlight();
        slideLeftPanelIn(gfx);
        slideLeftPanelOut(gfx);
        // List rows start 15 pixels into the left panel and are 10 + fontHeight apart.
        int listX = leftPanelX + 15;
        int listY = leftPanelY + 9;
        // Marks the row puzzleIndex % 4 on the current page; rows are 10 + fontHeight apart.
        if (puzzleMode)
            BoardCanvas.drawSprite(gfx, uiSprite, listX - 2,
                    listY + (puzzleIndex % 4) * (10 + fontHeight) - 3, uiRegions[9][0], uiRegions[9][1], uiRegions[9][2], uiRegions[9][3]);
        // Shows the four puzzle numbers of the current page: page 0 lists 1-4 and page 6 lists
        // 25-28.
        for (int i = 0; i < 4; i++) {
            gfx.drawString(Integer.toString(i + 1 + puzzlePage * 4), listX, listY + i * (10 + fontHeight), 0);
            // Badge from digitSprite, drawn one glyph width plus 5 pixels right of each number.
            BoardCanvas.drawSprite(gfx, digitSprite, listX + cjkCharWidth + 5, listY + i * (10 + fontHeight), numberRegions[0][0],
                    numberRegions[0][1], numberRegions[0][2], numberRegions[0][3]);
        }
        // With leftPanelX 4 the arrows sit at x 1 and 70, at y leftPanelY + 61 (half the panel height).
        int arrowLX = leftPanelX - numberRegions[2][2];

        int arrowRX = arrowLX + uiRegions[1][2];
        // Page arrows are centred vertically on the 122-pixel panel, at leftPanelY + 61.
        int arrowMidY = leftPanelY + (uiRegions[1][3] / 2);
        BoardCanvas.drawSprite(gfx, menuSprite, arrowLX, arrowMidY, titleRegions[2][0], titleRegions[2][1], titleRegions[2][2], titleRegions[2][3]);
        BoardCanvas.drawSpriteDirect(gfx, menuSprite, arrowRX, arrowMidY, titleRegions[2][0], titleRegions[2][1], titleRegions[2][2], titleRegions[2][3]);
        // Same split as drawPuzzleRules: -1 and KEY_NUM2 (50) fall to the else branch.
        if (BoardCanvas.pendingKey != -1 && BoardCanvas.pendingKey != 50) {
            if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
                // Outside puzzleMode, down moves the right-column menu. Inside it, down selects
                // the next puzzle up to index 27 and recomputes the page, so 7 to 8 turns to page
                // 2.
                if (!puzzleMode) {
                    if (subMenuIndex < menuItems.length - 1)
                        subMenuIndex++;
                    screenId = (subMenuIndex == 0) ? 60 : 61;
                    needsTextLayout = true;
                    for (int i = 0; i < textLineCount; i++)
                        textLines[i] = null;
                    textLineCount = 0;
                } else {
                    if (puzzleIndex < puzzleCount - 1)
                        puzzleIndex++;
                    puzzlePage = puzzleIndex / 4;
                }
            } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
                // Left and right change page by four while keeping the row. Right is allowed only
                // while puzzleIndex + 4 < 27, so from 22 it moves to 26, but from 23 it is
                // blocked.
                if (puzzleMode && puzzleIndex - 4 >= 0) {
                    puzzleIndex -= 4;
                    puzzlePage--;
                }
            } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
                if (puzzleMode && puzzleIndex + 4 < puzzleCount - 1) {
                    puzzleIndex += 4;
                    puzzlePage++;
                }
            } else if (BoardCanvas.pendingKey == -7) {
                // Back leaves the puzzle list first; a second back starts the leave transition.
                if (puzzleMode) {
                    puzzleMode = false;
                } else {
                    returnScreen = 0;
                    leavingSubMenu = true;
                    animating = false;
                    subMenuIndex = 0;
                    puzzleMode = false;
                    animFrame = 0;
                }
            } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
                // The first confirm activates the puzzle list and its marker; the second starts
                // the chosen puzzle.
                if (!puzzleMode) {
                    puzzleMode = true;
                } else {
                    // start the selected puzzle
                    animating = false;
                    // State 2 with phase 101 and firstRound starts play. pendingExit makes a help
                    // page opened later return to the board.
                    BoardCanvas.state = 2;
                    GameLoop.phase = 101;
                    GameLoop.firstRound = true;
                    pendingExit = true;
                }
            }
        } else {
            // Outside puzzleMode, up moves to the rules row; inside it, up selects the previous
            // puzzle. The page is recomputed in both cases.
            if (!puzzleMode) {
                if (subMenuIndex > 0)
                    subMenuIndex--;
                screenId = (subMenuIndex == 0) ? 60 : 61;
                needsTextLayout = true;
                for (int i = 0; i < textLineCount; i++)
                    textLines[i] = null;
                textLineCount = 0;
            } else if (puzzleIndex > 0) {
                puzzleIndex--;
            }
            puzzlePage = puzzleIndex / 4;
        }
        BoardCanvas.pendingKey = -99;
    }

    // right panel of the two-phone mode: stone, name and 设定规则 / 搜索游戏
    private static void drawGameSettingsMenu(Graphics gfx) {
        // Length-only array: it caps mainMenuIndex at 1.
        String[] menuItems = { "", "" };
        int iconX = rightPanelX + 10;
        int iconY = panelY + 6;

        BoardCanvas.drawSprite(gfx, uiSprite, iconX - uiRegions[10][2] - 1, iconY + stoneHeight / 2 - uiRegions[10][3]
                / 2, uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);
        BoardCanvas.drawSpriteDirect(gfx, uiSprite, iconX + stoneWidth + 1, iconY + stoneHeight / 2 - uiRegions[10][3]
                / 2, uiRegions[10][0], uiRegions[10][1], uiRegions[10][2], uiRegions[10][3]);

        // Screen 30 edits the local side (playerColorIndex, playerTwoName) and screen 31 the
        // remote side (opponentColorIndex, remoteName).
        int colorIdx = (screenId == 30) ? playerColorIndex : opponentColorIndex;
        if (colorIdx < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, colorIdx * stoneWidth, 0, stoneWidth, stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, iconX, iconY, colorIdx * stoneWidth - 3 * stoneWidth, stoneHeight,
                    stoneWidth, stoneHeight);

        // Red frames mark optionIndex while editing: 0 stone, 1 name, 2 button.
        if (editing && optionIndex == 0) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, iconY, stoneWidth, stoneHeight);
        }

        // Name plate 8 pixels under the stone.
        int y = iconY + stoneHeight + 8;
        gfx.setColor(0x000000);
        drawCenteredLabel(gfx, (screenId == 30) ? playerTwoName : remoteName, iconX, y, 2, uiSprite);

        if (editing && optionIndex == 1) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(iconX, y, uiRegions[2][2], uiRegions[2][3]);
        }

        int buttonX = iconX - 2;
        // Button 35 pixels below the top of the name plate: the plate's 17-pixel height plus 18.
        int buttonY = y + uiRegions[3][3] + 18;
        BoardCanvas.drawSprite(gfx, uiSprite, buttonX, buttonY, uiRegions[3][0], uiRegions[3][1], uiRegions[3][2],
                uiRegions[3][3]);
        gfx.setColor(0x000000);
        drawCenteredLabel(gfx, (screenId == 30) ? "设定规则" : "搜索游戏", buttonX - 1, buttonY, 3, uiSprite);
        if (editing && optionIndex == 2) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(buttonX, buttonY, uiRegions[3][2], uiRegions[3][3]);
        }
        int barX = buttonX + 3;
        int barY = buttonY + uiRegions[3][3] + 3;
        // The bar alternates between uiRegions 7 and 8 on every frame it is drawn.
        if (searchBarVisible) {
            BoardCanvas.drawSprite(gfx, uiSprite, barX, barY, uiRegions[7 + blinkFrame][0], uiRegions[7 + blinkFrame][1],
                    uiRegions[7 + blinkFrame][2], uiRegions[7 + blinkFrame][3]);
            blinkFrame = (blinkFrame == 0) ? 1 : 0;
        }
        // While editing, up and down move optionIndex within 0..2, except once the search bar is
        // shown. Reaching row 2 on screen 31 shows the bar.
        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            if (editing) {
                if (optionIndex > 0 && !searchBarVisible)
                    optionIndex--;
                if (optionIndex == 2 && screenId == 31)
                    searchBarVisible = true;
            } else {
                // Outside editing, the rows map to screens: 0 to 30, which also hides the bar, and
                // 1 to 31.
                if (mainMenuIndex > 0)
                    mainMenuIndex--;
                if (mainMenuIndex == 0) {
                    screenId = 30;
                    searchBarVisible = false;
                } else if (mainMenuIndex == 1)
                    screenId = 31;
            }
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (editing) {
                if (optionIndex < 2 && !searchBarVisible)
                    optionIndex++;
                if (optionIndex == 2 && screenId == 31)
                    searchBarVisible = true;
            } else {
                // The menuItems array has two entries, so mainMenuIndex stops at 1.
                if (mainMenuIndex < menuItems.length - 1)
                    mainMenuIndex++;
                if (mainMenuIndex == 0) {
                    screenId = 30;
                    searchBarVisible = false;
                } else if (mainMenuIndex == 1)
                    screenId = 31;
            }
        } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            // Left changes the stone of the side being edited, wrapping over all six colours;
            // these screens have no computer limit.
            if (optionIndex == 0 && editing) {
                if (screenId == 30) {
                    if (playerColorIndex > 0)
                        playerColorIndex--;
                    else
                        playerColorIndex = colorCount - 1;
                } else if (screenId == 31) {
                    if (opponentColorIndex > 0)
                        opponentColorIndex--;
                    else
                        opponentColorIndex = colorCount - 1;
                }
            }
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            if (optionIndex == 0 && editing) {
                if (screenId == 30) {
                    if (playerColorIndex < colorCount - 1)
                        playerColorIndex++;
                    else
                        playerColorIndex = 0;
                } else if (screenId == 31) {
                    if (opponentColorIndex < colorCount - 1)
                        opponentColorIndex++;
                    else
                        opponentColorIndex = 0;
                }
            }
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
            // The first confirm starts editing. While editing, row 1 opens name entry. Row 2 on
            // screen 30 starts the board (state 3, reloadImages, bluetoothMode), and on screen 31
            // it sets phase 101 with firstRound.
            if (!editing) {
                editing = true;
            } else {
                returnScreen = screenId;
                if (editing) {
                    if (optionIndex == 1) {
                        nameInput.show();
                    } else if (optionIndex == 2) {
                        if (screenId == 30) {
                            BoardCanvas.state = 3;
                            BoardCanvas.reloadImages = true;
                            bluetoothMode = true;
                        } else if (screenId == 31) {
                            GameLoop.phase = 101;
                            GameLoop.firstRound = true;
                        }
                    }
                }
            }
        } else if (BoardCanvas.pendingKey == -7) {
            // Back leaves editing, or the screen if not editing; either way optionIndex and the
            // search bar are reset.
            if (editing) {
                editing = false;
            } else {
                returnScreen = 0;
                leavingSubMenu = true;
                animating = false;
            }
            animFrame = 0;
            optionIndex = 0;
            searchBarVisible = false;
        } else if (BoardCanvas.pendingKey == Canvas.KEY_NUM9) {
            screenId = 32;
        }
        BoardCanvas.pendingKey = -99;
    }

    // waiting for another player to connect
    private static void drawWaitingScreen(Graphics gfx) {
        // Board background and board are drawn under a dialog centred 15 pixels above the middle
        // of the screen.
        gfx.drawImage(BoardCanvas.bgImg, 0, 0, 0);
        gfx.drawImage(BoardCanvas.boardImg, 0, 0, 0);
        int dialogX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int dialogY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 - 15;
        BoardCanvas.drawSprite(gfx, uiSprite, dialogX, dialogY, uiRegions[0][0], uiRegions[0][1],
                uiRegions[0][2], uiRegions[0][3]);
        // Six-glyph text centred on the dialog: it starts three glyph widths left of the dialog's
        // middle.
        int labelX = dialogX + uiRegions[0][2] / 2 - cjkCharWidth * 3;
        int labelY = dialogY + 20;
        gfx.setColor(0x000000);
        gfx.drawString("等待玩家加入", labelX, labelY, 0);
        // Blinking bar centred on the dialog, 20 pixels below the text; blinkFrame flips every
        // frame.
        labelX = dialogX + uiRegions[0][2] / 2 - uiRegions[7][2] / 2;
        labelY += 20;
        BoardCanvas.drawSprite(gfx, uiSprite, labelX, labelY, uiRegions[7 + blinkFrame][0], uiRegions[7 + blinkFrame][1],
                uiRegions[7 + blinkFrame][2], uiRegions[7 + blinkFrame][3]);
        blinkFrame = (blinkFrame == 0) ? 1 : 0;
        labelX = dialogX + uiRegions[0][2] / 2 - uiRegions[9][2] / 2;
        // Button centred 30 pixels lower, with its label inset 1 and 3 pixels.
        labelY += 30;
        BoardCanvas.drawSprite(gfx, uiSprite, labelX, labelY, uiRegions[9][0], uiRegions[9][1], uiRegions[9][2],
                uiRegions[9][3]);
        gfx.drawString("开    始", labelX + 1, labelY + 3, 0);
    }

    // search result: name, time per game and match mode
    private static void drawSearchResult(Graphics gfx) {
        String[] settingLabels = { "", "", "" };

        // Four-glyph title centred on the resting right panel.
        int labelX = rightPanelX + uiRegions[1][2] / 2 - cjkCharWidth * 2;
        int labelY = panelY + 10;
        gfx.setColor(0x000000);
        gfx.drawString("搜索结果", labelX, labelY, 0);
        int pageX = rightPanelX + 6;
        int pageY = labelY + (fontHeight + 3);
        gfx.drawString(playerOneName, pageX, pageY, 0);
        // Line made of 每局, the value from roundOptions[roundIndex] and 分.
        String levelText = new StringBuffer().append("每局").append(roundOptions[roundIndex]).append("分")
                .toString();
        // The trailing '^' makes layoutText emit the match-format name as a line; without it the
        // text would be dropped.
        String modeText = new StringBuffer().append(matchOptions[matchModeIndex]).append("^").toString();
        // Cleared and laid out again on every frame, unlike the screens that cache through
        // needsTextLayout.
        for (int i = 0; i < textLineCount; i++)
            textLines[i] = null;
        textLineCount = 0;
        layoutText(modeText, uiRegions[1][2]);

        pageY += fontHeight;
        gfx.drawString(levelText, pageX, pageY, 0);
        pageY += fontHeight;
        for (int i = 0; i < textLineCount; i++) {
            gfx.drawString(textLines[i], pageX, pageY, 0);
        }
    }

    // 规则设置 dialog: 国际规则, 棋盘特效 and match mode
    static void drawRuleSettings(Graphics gfx) {
        // Three setting rows plus a confirm button; settingsIndex picks the focused row, and
        // confirm on row 3 starts the game.
        String titleText = "规则设置";
        String[] labels = { "国际规则", "棋盘特效", "设定游戏赛制" };

        gfx.drawImage(BoardCanvas.bgImg, 0, 0, 0);
        gfx.drawImage(BoardCanvas.boardImg, 0, 0, 0);

        // Placed like the other centred dialogs, 15 pixels above centre, using the size of
        // uiRegions 0 for the separate dialogSprite image.
        int dialogX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int dialogY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 - 15;
        gfx.drawImage(dialogSprite, dialogX, dialogY, 0);

        int titleY = dialogY + 10;
        gfx.setColor(0xFF0000);
        // Title centred by glyph count: half of length × cjkCharWidth to the left of the screen's
        // middle.
        gfx.drawString(titleText, BoardCanvas.screenWidth / 2 - titleText.length() * cjkCharWidth / 2, titleY, 0);
        // Rows begin one pixel under the title.
        int labelY = titleY + fontHeight + 1;
        gfx.setColor(0x000000);

        for (int i = 0; i < 3; i++) {
            // Labels and values centre on the screen's middle column.
            gfx.drawString(labels[i], BoardCanvas.screenWidth / 2, labelY + i * (fontHeight * 2) + 3,
                    Graphics.TOP | Graphics.HCENTER);
            // Left arrow sits one glyph (two for the four-glyph match names) plus 5 pixels left of
            // centre, less titleRegions[2][3], which is 7.
            BoardCanvas.drawSprite(gfx, menuSprite,
                    BoardCanvas.screenWidth / 2 - ((i == 2) ? (cjkCharWidth * 2) : cjkCharWidth) - 5
                            - titleRegions[2][3],
                    labelY + fontHeight + i * ((fontHeight + 2) * 2) + 5, titleRegions[2][0],
                    titleRegions[2][1], titleRegions[2][2], titleRegions[2][3]);
            // All three values are drawn in black here; the focused one is drawn again in red
            // after the loop.
            gfx.drawString(internationalRules ? "开启" : "关闭", BoardCanvas.screenWidth / 2, labelY + fontHeight + 0
                    * ((fontHeight + 1) * 2) + 2, Graphics.TOP | Graphics.HCENTER);
            gfx.drawString(boardEffects ? "开启" : "关闭", BoardCanvas.screenWidth / 2, labelY + fontHeight + 1
                    * ((fontHeight + 1) * 2), Graphics.TOP | Graphics.HCENTER);
            gfx.drawString(matchOptions[matchModeIndex], BoardCanvas.screenWidth / 2, labelY + fontHeight + 2
                    * ((fontHeight + 1) * 2), Graphics.TOP | Graphics.HCENTER);
            BoardCanvas.drawSpriteDirect(gfx, menuSprite,
                    BoardCanvas.screenWidth / 2 + ((i == 2) ? (cjkCharWidth * 2) : cjkCharWidth) + 5,
                    labelY + fontHeight + i * (fontHeight * 2) + 5, titleRegions[2][0], titleRegions[2][1],
                    titleRegions[2][2], titleRegions[2][3]);
        }

        // draw the value of the selected setting row in red
        gfx.setColor(0xFF0000);
        // Value rows are (fontHeight + 1) × 2 apart and start fontHeight under the first label.
        String selectedText;
        if (settingsIndex == 0) {
            selectedText = internationalRules ? "开启" : "关闭";
            gfx.drawString(selectedText, BoardCanvas.screenWidth / 2, labelY + fontHeight + 0
                    * ((fontHeight + 1) * 2) + 2, Graphics.TOP | Graphics.HCENTER);
        } else if (settingsIndex == 1) {
            selectedText = boardEffects ? "开启" : "关闭";
            gfx.drawString(selectedText, BoardCanvas.screenWidth / 2, labelY + fontHeight + 1
                    * ((fontHeight + 1) * 2), Graphics.TOP | Graphics.HCENTER);
        } else if (settingsIndex == 2) {
            gfx.drawString(matchOptions[matchModeIndex], BoardCanvas.screenWidth / 2, labelY + fontHeight + 2
                    * ((fontHeight + 1) * 2), Graphics.TOP | Graphics.HCENTER);
        }
        gfx.setColor(0x000000);
        // Confirm button centred horizontally, 2 × fontHeight + 79 below the first label row.
        int confirmX = BoardCanvas.screenWidth / 2 - uiRegions[6][2] / 2;
        int confirmY = labelY + fontHeight * 2 + 79;
        BoardCanvas.drawSprite(gfx, uiSprite, confirmX, confirmY, uiRegions[6][0], uiRegions[6][1], uiRegions[6][2], uiRegions[6][3]);
        if (settingsIndex == 3) {
            gfx.setColor(0xFF0000);
            gfx.drawRect(confirmX, confirmY, uiRegions[6][2], uiRegions[6][3]);
        }
        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            if (settingsIndex > 0)
                settingsIndex--;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (settingsIndex < 3)
                settingsIndex++;
        } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            // On row 2, left steps the match format down and stops at 0. On rows 0 and 1, left and
            // right both toggle the setting.
            if (settingsIndex == 2 && matchModeIndex > 0)
                matchModeIndex--;
            if (settingsIndex == 0)
                internationalRules = !internationalRules;
            else if (settingsIndex == 1)
                boardEffects = !boardEffects;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            // Right stops at 3, the last of the four match formats.
            if (settingsIndex == 2 && matchModeIndex < 3)
                matchModeIndex++;
            if (settingsIndex == 0)
                internationalRules = !internationalRules;
            else if (settingsIndex == 1)
                boardEffects = !boardEffects;
        } else if ((BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5)
                && settingsIndex == 3) {
            // Only confirm on row 3 acts. In bluetoothMode the board goes to state 1 and this
            // class shows the waiting screen 34; otherwise the board goes straight to state 2.
            // Both start the game loop at phase 101.
            if (bluetoothMode) {
                BoardCanvas.state = 1;
                screenId = 34;
            } else {
                BoardCanvas.state = 2;
            }
            GameLoop.phase = 101;
            GameLoop.firstRound = true;
            animating = false;
            pendingExit = true;
        }
        BoardCanvas.pendingKey = -99;
    }

    // 规则讲解: mode introduction and list of rule pages
    private static void drawRulesExplainedMenu(Graphics gfx) {
        // Right-column rows: 0 introduction (screen 40), 1 rule list (screen 41).
        String[] menuItems = { "模式简介", "规则说明" };
        // Six four-glyph titles, each placed two glyph widths left of the panel's centre so it is
        // centred.
        String[] ruleList = { "国际规则", "双三禁手", "双四禁手", "长连禁手", "三手交换", "五手两打" };

        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomLeftIcon(gfx);
        drawBottomRightIcon(gfx);
        gfx.setColor(0x000000);

        if (enteringSubMenu)
            gfx.setColor(enterColors[enterColorIndex]);
        if (leavingSubMenu)
            gfx.setColor(leaveColors[leaveColorIndex]);
        // While a rule entry is active, the right-column labels use enterColors[1].
        if (showingSubDetail)
            gfx.setColor(enterColors[1]);
        for (int i = 0; i < menuItems.length; i++)
            drawLabel(gfx, menuItems[i], 98, 105 + 0x25 * i, 3, backgroundSprite);

        drawLabel(gfx, menuItems[rulesExplainedIndex], 98, 105 + 0x25 * rulesExplainedIndex, 2, backgroundSprite);
        advanceEnterHighlight();
        advanceLeaveHighlight();
        slideLeftPanelIn(gfx);
        slideLeftPanelOut(gfx);
        // Screen 41 lists the rule titles; screen 40 shows the wrapped introduction.
        if (screenId == 41) {
            gfx.setColor(0x000000);
            for (int i = 0; i < ruleList.length; i++)
                gfx.drawString(ruleList[i], leftPanelX + uiRegions[1][2] / 2 - 2 * cjkCharWidth, leftPanelY + 6 + fontHeight
                        * i, 0);
            if (showingSubDetail)
                gfx.setColor(0xFF0000);
            // The entry at subIndex is drawn again in red while the list is active, and in black
            // otherwise.
            gfx.drawString(ruleList[subIndex], leftPanelX + uiRegions[1][2] / 2 - 2 * cjkCharWidth, leftPanelY + 6
                    + fontHeight * subIndex, 0);
        } else {
            // Introduction wrapped at 65 pixels; each line is then centred on the panel by its own
            // width.
            if (needsTextLayout) {
                layoutText(introText, 65);
                needsTextLayout = false;
            }
            for (int i = 0; i < textLineCount; i++)
                gfx.drawString(textLines[i], leftPanelX + uiRegions[1][2] / 2 - font.stringWidth(textLines[i]) / 2, leftPanelY
                        + 8 + i * fontHeight, 0);
        }
        // Every up or down press clears the text buffer, so the introduction is wrapped again on
        // the next frame.
        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            // With the list active, up and down move subIndex within the six rules; otherwise they
            // move the right-column menu.
            if (!showingSubDetail) {
                if (!editing) {
                    if (rulesExplainedIndex > 0)
                        rulesExplainedIndex--;
                    if (rulesExplainedIndex == 0)
                        screenId = 40;
                    else if (rulesExplainedIndex == 1)
                        screenId = 41;
                }
            } else if (subIndex > 0)
                subIndex--;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            if (!showingSubDetail) {
                if (editing) {
                    if (optionIndex < 2)
                        optionIndex++;
                } else {
                    if (rulesExplainedIndex < menuItems.length - 1)
                        rulesExplainedIndex++;
                    if (rulesExplainedIndex == 0)
                        screenId = 40;
                    else if (rulesExplainedIndex == 1)
                        screenId = 41;
                }
            } else if (subIndex < ruleList.length - 1)
                subIndex++;
        } else if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == -5 || BoardCanvas.pendingKey == Canvas.KEY_NUM5) {
            // Confirm acts only on screen 41: first it activates the list, then it opens the rule
            // text on screen 66.
            if (screenId == 41) {
                if (!showingSubDetail)
                    showingSubDetail = true;
                else {
                    returnScreen = screenId;
                    screenId = 66;
                }
            }
        } else if (BoardCanvas.pendingKey == -7) {
            // Back deactivates the list first and only then leaves the screen; subIndex returns to
            // 0 in both cases.
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            if (showingSubDetail) {
                showingSubDetail = false;
            } else {
                if (editing) {
                    editing = false;
                } else {
                    returnScreen = 0;
                    leavingSubMenu = true;
                    animating = false;
                }
                animFrame = 0;
                optionIndex = 0;
            }
            subIndex = 0;
        }
        BoardCanvas.pendingKey = -99;
    }

    /**
     * Screen 66 shows the chosen rule's text on a scrolling page. showingSubDetail is still set,
     * so the page's back key returns to screen 41.
     */
    private static void drawRuleDetail(Graphics gfx) {
        // subIndex must stay below ruleTexts.length; drawRulesExplainedMenu caps it at
        // ruleList.length − 1.
        drawTextPage(gfx, ruleTexts[subIndex], false);
    }

    // ---- Generic scrolling text page ----
    private static void drawTextPage(Graphics gfx, String text, boolean centered) {
        // A page is six text rows; scrolling moves by whole pages.
        int pageHeight = 6 * fontHeight;
        // Text box centred horizontally, 15 pixels below the middle of the screen.
        int logoX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int logoY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 + 15;
        int scrollHandle = 0;
        int totalScrollLen = 0;

        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 70, 68, menuRegions[1][0], menuRegions[1][1], menuRegions[1][2], menuRegions[1][3]);
        drawBottomRightIcon(gfx);

        gfx.setColor(0x000000);
        BoardCanvas.drawSprite(gfx, uiSprite, logoX, logoY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        // The clip keeps scrolled lines inside the six-row window under the top of the box.
        gfx.setClip(logoX + 5, logoY + 10, uiRegions[0][2] + 20, pageHeight);

        // Wrapped at 105 pixels on the first frame and reused until back clears the buffer.
        if (needsTextLayout) {
            layoutText(text, 105);
            System.out.println(text);
            needsTextLayout = false;
        }
        for (int i = 0; i < textLineCount; i++) {
            if (centered)
                gfx.drawString(textLines[i], BoardCanvas.screenWidth / 2 + 1, logoY + 10 + i * fontHeight - pageHeight
                        * scrollRowIndex, Graphics.TOP | Graphics.HCENTER);
            else {
                gfx.drawString(textLines[i], logoX + 8, logoY + 10 + i * fontHeight - pageHeight * scrollRowIndex, 0);
                System.out.println(textLines[i]);
            }
        }

        // scroll bar track
        int scrollX = logoX + uiRegions[0][2] + 3;
        // Track of ten 12-pixel segments from the top of the box, 120 pixels in all.
        for (int i = 0; i < 10; i++)
            BoardCanvas.drawSprite(gfx, digitSprite, scrollX, logoY + i * numberRegions[2][3], numberRegions[2][0],
                    numberRegions[2][1], numberRegions[2][2], numberRegions[2][3]);

        // maxRows is the number of whole pages the text fills and the last reachable
        // scrollRowIndex. Example: 20 lines at fontHeight 14 give 280 / 84 = 3.
        int maxRows = (textLineCount * fontHeight / pageHeight == 0) ? (textLineCount * fontHeight / pageHeight - 1)
                : (textLineCount * fontHeight / pageHeight);
        // Handle step is 120 / maxRows. With maxRows 3 the step is 40, so page 2 puts the handle
        // at logoY + 80. Page 3 would reach 120, so the else branch pins it at the last segment,
        // logoY + 108 + 2.
        if ((scrollHandle = 10 * numberRegions[2][3] / maxRows) * scrollRowIndex < 10 * numberRegions[2][3]) {
            totalScrollLen = logoY;
            scrollHandle *= scrollRowIndex;
        } else {
            totalScrollLen = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 + 15
                    + 9 * numberRegions[2][3];
            scrollHandle = 2;
        }
        BoardCanvas.drawSprite(gfx, digitSprite, scrollX - 1, totalScrollLen + scrollHandle, numberRegions[1][0],
                numberRegions[1][1], numberRegions[1][2], numberRegions[1][3]);

        // Up and down move one page, within 0..maxRows.
        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            if (scrollRowIndex > 0)
                scrollRowIndex--;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (scrollRowIndex < maxRows)
                scrollRowIndex++;
        } else if (BoardCanvas.pendingKey == -7) {
            // Back resets the scroll and the text buffer. It then returns to the rule list if a
            // rule was open, to the board if pendingExit is set, and otherwise to the start menu.
            needsTextLayout = true;
            scrollRowIndex = 0;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            if (showingSubDetail) {
                screenId = 41;
            } else if (pendingExit) {
                BoardCanvas.state = 2;
            } else {
                screenId = 101;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    // sound on / off
    private static void drawSoundSettings(Graphics gfx) {
        // Index 0 shows on and 1 off; soundOnIndex selects the text.
        String[] onOff = { "开", "关" };
        int pageX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int pageY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 + 15;
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, uiSprite, pageX, pageY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        drawBottomRightIcon(gfx);
        int labelX = pageX + 20;
        int labelY = pageY + 40;
        gfx.drawString("声音", labelX, labelY, 0);
        // Left arrow 16 pixels after the two-glyph label. The value follows 12 pixels later (7 +
        // 5), and the right arrow one glyph plus 5 after that.
        int arrowX = labelX + cjkCharWidth * 2 + 16;
        BoardCanvas.drawSprite(gfx, menuSprite, arrowX, labelY + 6, titleRegions[2][0], titleRegions[2][1], titleRegions[2][2],
                titleRegions[2][3]);
        int valueX = arrowX + titleRegions[2][3] + 5;
        gfx.drawString(onOff[soundOnIndex], valueX, labelY, 0);
        int arrowRX = valueX + cjkCharWidth + 5;
        BoardCanvas.drawSpriteDirect(gfx, menuSprite, arrowRX, labelY + 6, titleRegions[2][0], titleRegions[2][1],
                titleRegions[2][2], titleRegions[2][3]);
        // Left and right both toggle. Turning sound on also sets soundNeedsStart, so the start
        // menu starts the first player again.
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4 || BoardCanvas.pendingKey == -4
                || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            if (soundOnIndex == 0) {
                soundOnIndex = 1;
                soundEnabled = false;
            } else {
                soundOnIndex = 0;
                soundEnabled = true;
                soundNeedsStart = true;
            }
        } else if (BoardCanvas.pendingKey == -7) {
            // Back returns to the start menu and stops the first player only if sound is now off;
            // exceptions from stop are ignored.
            screenId = 101;
            if (!soundEnabled) {
                try {
                    SoundManager.players[0].stop();
                } catch (Exception ignored) {
                }
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    private static void drawExitConfirm(Graphics gfx) {
        // The trailing '^' is what makes layoutText emit the question.
        String s = "您确定退出游戏吗？^";
        int logoX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int logoY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 + 15;
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, uiSprite, logoX, logoY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        drawBottomLeftIcon(gfx);
        // Wrapped once at 105 pixels and cleared again when an answer is chosen.
        if (needsTextLayout) {
            layoutText(s, 105);
            needsTextLayout = false;
        }
        for (int i = 0; i < textLineCount; i++)
            gfx.drawString(textLines[i], BoardCanvas.screenWidth / 2 + 1, logoY + 10 + i * fontHeight, Graphics.TOP | Graphics.HCENTER);

        // The chosen button's text is drawn red. Left and right both toggle, since there are only
        // two buttons.
        if (quitIndex == 0)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "是", logoX + 5, logoY + 70, 9, uiSprite);
        gfx.setColor(0x000000);
        if (quitIndex == 1)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "否", logoX + uiRegions[0][2] - uiRegions[9][2] - 5, logoY + 70, 9, uiSprite);
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            quitIndex = (quitIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            quitIndex = (quitIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            // Yes (0) ends the application through the MIDlet; no returns to the start menu.
            if (quitIndex == 0) {
                MIDlet1.instance.notifyDestroyed();
            } else {
                screenId = 101;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    // in-game: 回主菜单 confirmation
    private static void drawContinueConfirm(Graphics gfx) {
        // Drawn directly with drawString, not through the shared buffer, so no '^' is needed.
        String s = "您确定退出吗？";
        int logoX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        // Box 5 pixels above centre, drawn over whatever the board left on screen, with no menu
        // background.
        int logoY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 - 5;
        BoardCanvas.drawSprite(gfx, uiSprite, logoX, logoY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        drawBottomLeftIcon(gfx);
        gfx.drawString(s, BoardCanvas.screenWidth / 2 + 2, logoY + 25, Graphics.TOP | Graphics.HCENTER);
        if (continueIndex == 0)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "是", logoX + 10, logoY + 70, 9, uiSprite);

        gfx.setColor(0x000000);
        if (continueIndex == 1)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "否", logoX + uiRegions[0][2] - uiRegions[9][2] - 10, logoY + 70, 9, uiSprite);
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            continueIndex = (continueIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            continueIndex = (continueIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            // No (1) returns to the in-game menu 68, repaints the board background and pieces
            // through the canvas, and sets state 1. Yes (0) ends the game.
            if (continueIndex == 1) {
                System.out.println("continue");
                screenId = 68;
                MIDlet1.instance.canvas.drawBackground(gfx);
                MIDlet1.instance.canvas.drawPieces(gfx);
                BoardCanvas.state = 1;
            } else {
                System.out.println("out");

                // Ending the game puts the loop in its idle phase and clears the mode flags for
                // the next menu visit.
                GameLoop.phase = GameLoop.idlePhase;
                computerFirst = false;
                puzzleMode = false;

                if (bluetoothMode)
                    System.out.println("lanya exit");
                bluetoothMode = false;
                screenId = bluetoothMode ? 101 : 0;
                pendingExit = false;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    private static void drawResumeConfirm(Graphics gfx) {
        // Same layout and keys as drawContinueConfirm.
        String s = "您继续游戏吗？";
        int logoX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int logoY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 - 5;
        BoardCanvas.drawSprite(gfx, uiSprite, logoX, logoY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        drawBottomLeftIcon(gfx);
        gfx.drawString(s, BoardCanvas.screenWidth / 2 + 2, logoY + 25, Graphics.TOP | Graphics.HCENTER);
        if (continueYesIndex == 0)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "是", logoX + 10, logoY + 70, 9, uiSprite);
        gfx.setColor(0x000000);
        if (continueYesIndex == 1)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "否", logoX + uiRegions[0][2] - uiRegions[9][2] - 10, logoY + 70, 9, uiSprite);
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            continueYesIndex = (continueYesIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            continueYesIndex = (continueYesIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            // Yes (0) starts a new game with firstRound, phase 101 and board state 2, and sets
            // screenId to 0.
            if (continueYesIndex == 0) {
                System.out.println("continue");
                GameLoop.firstRound = true;
                GameLoop.phase = 101;
                BoardCanvas.state = 2;
                screenId = 0;
            } else {
                System.out.println("out");

                // No leaves the game the same way as the quit dialog.
                GameLoop.phase = GameLoop.idlePhase;
                computerFirst = false;
                puzzleMode = false;

                if (bluetoothMode)
                    System.out.println("lanya exit");
                bluetoothMode = false;
                screenId = bluetoothMode ? 101 : 0;
                pendingExit = false;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    private static void drawSoundConfirm(Graphics gfx) {
        // The trailing '^' lets layoutText emit the question; it is wrapped at the dialog width
        // less 10, which is 103 pixels.
        String s = "您确定开启声音吗？^";
        int logoX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int logoY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2 + 15;
        gfx.drawImage(titleImage, 0, 0, 0);
        BoardCanvas.drawSprite(gfx, backgroundSprite, 0, 0, menuRegions[0][0], menuRegions[0][1], menuRegions[0][2], menuRegions[0][3]);
        BoardCanvas.drawSprite(gfx, uiSprite, logoX, logoY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        drawBottomLeftIcon(gfx);
        if (needsTextLayout) {
            layoutText(s, uiRegions[0][2] - 10);
            needsTextLayout = false;
        }
        for (int i = 0; i < textLineCount; i++)
            gfx.drawString(textLines[i], BoardCanvas.screenWidth / 2 + 1, logoY + 10 + i * fontHeight, Graphics.TOP | Graphics.HCENTER);

        if (soundYesIndex == 0)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "是", logoX + 5, logoY + 70, 9, uiSprite);
        gfx.setColor(0x000000);
        if (soundYesIndex == 1)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "否", logoX + uiRegions[0][2] - uiRegions[9][2] - 5, logoY + 70, 9, uiSprite);
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            soundYesIndex = (soundYesIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            soundYesIndex = (soundYesIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
            // Only no changes anything, by clearing soundEnabled; yes keeps the current setting.
            // Both go to the start menu.
            if (soundYesIndex == 1) {
                soundEnabled = false;
            }
            screenId = 101;
        }
        BoardCanvas.pendingKey = -99;
    }

    // left soft key hint
    private static void drawBottomLeftIcon(Graphics gfx) {
        // Left soft-key hint, flush with the bottom-left corner.
        BoardCanvas.drawSprite(gfx, uiSprite, 0, BoardCanvas.screenHeight - uiRegions[12][3], uiRegions[12][0],
                uiRegions[12][1], uiRegions[12][2], uiRegions[12][3]);
    }

    // right soft key hint
    private static void drawBottomRightIcon(Graphics gfx) {
        // Right soft-key hint, flush with the bottom-right corner.
        BoardCanvas.drawSprite(gfx, uiSprite, BoardCanvas.screenWidth - uiRegions[13][2], BoardCanvas.screenHeight
                - uiRegions[13][3], uiRegions[13][0], uiRegions[13][1], uiRegions[13][2], uiRegions[13][3]);
    }

    // in-game function menu
    private static void drawPauseMenu(Graphics gfx) {
        // Menu centred using the side-panel size from uiRegions 1; helpSprite is drawn whole 1
        // pixel right of that.
        int winX = BoardCanvas.screenWidth / 2 - uiRegions[1][2] / 2;
        int winY = BoardCanvas.screenHeight / 2 - uiRegions[1][3] / 2;
        String[] pauseItems = { "继续游戏", "  悔      棋", "  认      输", "  求      和", "  帮      助",
                "回主菜单" };
        gfx.drawImage(helpSprite, winX + 1, winY, 0);
        // Six rows, fontHeight + 2 apart and 6 pixels in from the corner; the row at helpIndex is
        // drawn again in red.
        for (int i = 0; i < pauseItems.length; i++)
            gfx.drawString(pauseItems[i], winX + 6, winY + 6 + i * (fontHeight + 2), 0);
        gfx.setColor(0xFF0000);
        gfx.drawString(pauseItems[helpIndex], winX + 6, winY + 6 + helpIndex * (fontHeight + 2), 0);

        if (BoardCanvas.pendingKey == -1 || BoardCanvas.pendingKey == Canvas.KEY_NUM2) {
            if (helpIndex > 0)
                helpIndex--;
        } else if (BoardCanvas.pendingKey == -2 || BoardCanvas.pendingKey == Canvas.KEY_NUM8) {
            if (helpIndex < pauseItems.length - 1)
                helpIndex++;
        } else if (BoardCanvas.pendingKey == -7) {
            // Back closes the menu and returns the canvas to state 2.
            BoardCanvas.state = 2;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            // Row actions: 0 resumes; 1 requests an undo and resumes; 2 requests resignation and
            // shows screen 63; 3 only sets GomokuGame.abortRequested; 4 opens help page 51 with
            // pendingExit so its back key returns to the board; 5 opens quit dialog 201.
            if (helpIndex == 0) {
                BoardCanvas.state = 2;
            } else if (helpIndex == 1) {
                GomokuGame.undoRequested = true;
                BoardCanvas.state = 2;
            } else if (helpIndex == 2) { // resign
                GomokuGame.resignRequested = true;
                screenId = 63;
            } else if (helpIndex == 3) {
                GomokuGame.abortRequested = true;
            } else if (helpIndex == 4) {
                screenId = 51;
                pendingExit = true;
            } else if (helpIndex == 5) {
                screenId = 201;
            }
        }
        BoardCanvas.pendingKey = -99;
    }

    // ---- Yes/No dialog at the bottom of the board ----
    static void drawConfirmDialog(Graphics gfx, String s) {
        // Dialog anchored to the bottom of the screen at x 2, with its height taken from the
        // image.
        int dlgY = BoardCanvas.screenHeight - dialogBackground.getHeight();
        gfx.drawImage(dialogBackground, 2, dlgY, 0);

        if (needsTextLayout) {
            // Text wrapped at 170 pixels, once per dialog.
            layoutText(s, 170);
            needsTextLayout = false;
        }

        for (int i = 0; i < textLineCount; i++)
            gfx.drawString(textLines[i], BoardCanvas.screenWidth / 2 + 1, dlgY + 9 + i * fontHeight, Graphics.TOP | Graphics.HCENTER);

        if (confirmIndex == 0)
            gfx.setColor(0xFF0000);
        // Yes sits at x 30 and no 28 pixels in from the dialog's right edge, both 7 pixels above
        // the bottom.
        drawCenteredLabel(gfx, "是", 30, BoardCanvas.screenHeight - uiRegions[9][3] - 7, 9, uiSprite);
        gfx.setColor(0x000000);

        if (confirmIndex == 1)
            gfx.setColor(0xFF0000);
        drawCenteredLabel(gfx, "否", 2 + dialogBackground.getWidth() - uiRegions[9][2] - 28,
                BoardCanvas.screenHeight - uiRegions[9][3] - 7, 9, uiSprite);
        // Left and right toggle between the two answers.
        if (BoardCanvas.pendingKey == -3 || BoardCanvas.pendingKey == Canvas.KEY_NUM4) {
            confirmIndex = (confirmIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -4 || BoardCanvas.pendingKey == Canvas.KEY_NUM6) {
            confirmIndex = (confirmIndex == 0) ? 1 : 0;
        } else if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            if (confirmIndex == 0) {
                // Both answers act only in state 12. Yes sets swapSides and moves to state 2 when
                // computerFirst, otherwise to state 14, which drawDialog turns back into 2 on
                // confirm.
                if (BoardCanvas.state == 12) {
                    boolean t = computerFirst;
                    if (t) {
                        BoardCanvas.state = 2;
                    } else {
                        BoardCanvas.state = 14;
                    }
                    System.out.println("t=" + t);
                    GomokuGame.swapSides = true;
                    GomokuGame.moveRequested = true;
                }
            } else {
                // No in state 12 keeps the sides, still requests the move, and returns the board
                // to state 2. In any other state, no only sets state 2.
                if (BoardCanvas.state == 12) {
                    GomokuGame.swapSides = false;
                    GomokuGame.moveRequested = true;
                    BoardCanvas.state = 2;
                }
                BoardCanvas.state = 2;
            }
            // Either answer clears the text buffer, so the next dialog lays out its own text.
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
        }
        BoardCanvas.pendingKey = -99;
    }

    // ---- Message box ----
    static void drawDialog(Graphics gfx, String s) {
        // Message box centred on the screen, using the size of uiRegions 0.
        int msgX = BoardCanvas.screenWidth / 2 - uiRegions[0][2] / 2;
        int msgY = BoardCanvas.screenHeight / 2 - uiRegions[0][3] / 2;
        BoardCanvas.drawSprite(gfx, uiSprite, msgX, msgY, uiRegions[0][0], uiRegions[0][1], uiRegions[0][2], uiRegions[0][3]);
        // Wrapped at 105 pixels once per message and cleared when the message is confirmed.
        if (needsTextLayout) {
            System.out.println(s);
            layoutText(s, 105);
            needsTextLayout = false;
        }
        for (int i = 0; i < textLineCount; i++)
            gfx.drawString(textLines[i], BoardCanvas.screenWidth / 2 + 1, msgY + 10 + i * fontHeight, Graphics.TOP | Graphics.HCENTER);

        // Confirm moves the canvas on: 14 to 2; 15 to 16, zeroing both picks and the pick count
        // and setting boardActive; 17 to 18. In other states only the text is cleared.
        if (BoardCanvas.pendingKey == -6 || BoardCanvas.pendingKey == Canvas.KEY_NUM5 || BoardCanvas.pendingKey == -5) {
            if (BoardCanvas.state == 14) {
                BoardCanvas.state = 2;
            } else if (BoardCanvas.state == 15) {
                BoardCanvas.firstPick = 0;
                BoardCanvas.secondPick = 0;
                BoardCanvas.pickCount = 0;
                BoardCanvas.state = 16;
                BoardCanvas.boardActive = true;
            } else if (BoardCanvas.state == 17) {
                BoardCanvas.state = 18;
            }
            needsTextLayout = true;
            for (int i = 0; i < textLineCount; i++)
                textLines[i] = null;
            textLineCount = 0;
        }
        BoardCanvas.pendingKey = -99;
    }

    // result banner sliding down from the top
    static void drawResultBanner(Graphics gfx, int resultId) {
        // Starts at the left edge of a centred 116-pixel row (four times the 29-pixel part 5). Row
        // {5, 7, 8} is 29 + 29 + 58 = 116 pixels wide.
        int drawX = BoardCanvas.screenWidth / 2 - scoreRegions[5][2] * 4 / 2;
        int partX = drawX;
        // resultId selects a bannerParts row, 0 to 10.
        for (int s = 0; s < bannerParts[resultId].length; s++) {
            int region = bannerParts[resultId][s];
            // Each part starts where the one before it ends. For row {5, 7, 8} this gives x
            // offsets 0, 29 and 58, so the three parts abut.
            BoardCanvas.drawSprite(gfx, scoreSprite, partX,
                    -35 + dialogSlide * 10, scoreRegions[region][0], scoreRegions[region][1],
                    scoreRegions[region][2], scoreRegions[region][3]);
            partX += scoreRegions[region][2];
        }
        // Advances while -35 + 10·dialogSlide is above the screen centre minus half the height of
        // the row's first part. For example, on a 208-pixel screen with resultId 0 (part 5, height
        // 29) the target is 90, so dialogSlide stops at 13.
        if (-35 + dialogSlide * 10 < BoardCanvas.screenHeight / 2 - scoreRegions[bannerParts[resultId][0]][3] / 2) {
            // One 10-pixel step per call; this class never resets dialogSlide.
            dialogSlide++;
        }
    }

    // draws a single animated stone.
    static void drawStone(Graphics gfx, int x, int y, int color) {
        // Colour 0 uses the top row of stoneImage and any other colour the row at y 9; the x
        // offset picks one of five 9-pixel cells.
        if (color == 0)
            BoardCanvas.drawSprite(gfx, stoneImage, x, y,
                    stoneSpriteRegions[0][0] + stoneFrame % 5 * stoneSpriteRegions[0][2],
                    stoneSpriteRegions[0][1], stoneSpriteRegions[0][2], stoneSpriteRegions[0][3]);
        else
            BoardCanvas.drawSprite(gfx, stoneImage, x, y,
                    stoneSpriteRegions[1][0] + stoneFrame % 5 * stoneSpriteRegions[1][2],
                    stoneSpriteRegions[1][1], stoneSpriteRegions[1][2], stoneSpriteRegions[1][3]);
        // stoneFrame runs 0..10 and is shared by every call, so each stone drawn advances it. The
        // cells go 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, then 0 again after the wrap.
        stoneFrame = (stoneFrame < 10) ? stoneFrame + 1 : 0;
    }

    // both players' stones and names at the bottom of the board
    public static void drawPlayerNames(Graphics gfx) {
        // Local stone 2 pixels in from the bottom-left corner, cut by the same two-row colour rule
        // as the menus.
        if (playerColorIndex < 3)
            BoardCanvas.drawSprite(gfx, pieceSprite, 2, BoardCanvas.screenHeight - stoneHeight - 2,
                    playerColorIndex * stoneWidth, 0, stoneWidth, stoneHeight);
        else
            BoardCanvas.drawSprite(gfx, pieceSprite, 2, BoardCanvas.screenHeight - stoneHeight - 2,
                    playerColorIndex * stoneWidth - 3 * stoneWidth, stoneHeight, stoneWidth, stoneHeight);
        // In bluetoothMode both sides use the six-colour table and the names playerTwoName and
        // remoteName.
        if (bluetoothMode) {
            if (opponentColorIndex < 3)
                BoardCanvas.drawSprite(gfx, pieceSprite, BoardCanvas.screenWidth - stoneWidth - 2,
                        BoardCanvas.screenHeight - stoneHeight - 2, opponentColorIndex * stoneWidth, 0, stoneWidth,
                        stoneHeight);
            else
                BoardCanvas.drawSprite(gfx, pieceSprite, BoardCanvas.screenWidth - stoneWidth - 2,
                        BoardCanvas.screenHeight - stoneHeight - 2, opponentColorIndex * stoneWidth - 3 * stoneWidth,
                        stoneHeight, stoneWidth, stoneHeight);
            // Names share the fixed y 188; the left name starts at x 48, and the right name is
            // right-aligned to end at x 127.
            gfx.drawString(playerTwoName, 48, 188, 0);
            gfx.drawString(remoteName, 127 - font.stringWidth(remoteName), 188, 0);
            return;
        }
        gfx.drawString(playerOneName, 48, 188, 0);
        // Computer opponent: the second-row cell at opponentColorIndex × 15 and its level name
        // instead of a player name.
        if (computerFirst) {
            BoardCanvas.drawSprite(gfx, pieceSprite, BoardCanvas.screenWidth - stoneWidth - 2,
                    BoardCanvas.screenHeight - stoneHeight - 2, opponentColorIndex * stoneWidth, stoneHeight, stoneWidth,
                    stoneHeight);
            gfx.drawString(levelNames[opponentColorIndex], 127 - font.stringWidth(levelNames[opponentColorIndex]), 188, 0);
        } else {
            if (opponentColorIndex < 3)
                BoardCanvas.drawSprite(gfx, pieceSprite, BoardCanvas.screenWidth - stoneWidth - 2,
                        BoardCanvas.screenHeight - stoneHeight - 2, opponentColorIndex * stoneWidth, 0, stoneWidth,
                        stoneHeight);
            else
                BoardCanvas.drawSprite(gfx, pieceSprite, BoardCanvas.screenWidth - stoneWidth - 2,
                        BoardCanvas.screenHeight - stoneHeight - 2, opponentColorIndex * stoneWidth - 3 * stoneWidth,
                        stoneHeight, stoneWidth, stoneHeight);
            gfx.drawString(computerName, 127 - font.stringWidth(computerName), 188, 0);
        }
    }

    // ---- Word-wrap text layout; '^' forces a line break, text after the last '^' is dropped ----
    private static void layoutText(String text, int maxWidth) {
        // srcIdx marks where the current line starts in text and wordLen how many characters it
        // has taken; line holds those same characters.
        int srcIdx = 0;
        // Lines are appended after the current textLineCount, never from 0, so callers empty the
        // buffer before laying out new text.
        int wordLen = 0;
        StringBuffer line = new StringBuffer();
        // Each pass looks at text[srcIdx + wordLen] and either appends it, ends the line at a '^',
        // or ends the line because the character does not fit.
        while (srcIdx + wordLen < text.length()) {
            // Measures the line plus the next character. Example: maxWidth 72 with 12-pixel glyphs
            // fits six per line, so 14 glyphs followed by '^' give lines of 6, 6 and 2.
            if (font.substringWidth(text, srcIdx, wordLen + 1) <= maxWidth && text.charAt(srcIdx + wordLen) != '^') {
                line.append(text.charAt(srcIdx + wordLen));
                wordLen++;
                continue;
            }
            // The '^' itself is skipped (wordLen++ before srcIdx moves), and two '^' in a row emit
            // an empty line.
            if (text.charAt(srcIdx + wordLen) == '^') {
                textLines[textLineCount++] = line.toString();
                line.delete(0, line.length());
                wordLen++;
                srcIdx += wordLen;
                wordLen = 0;
                continue;
            }
            // On overflow the line is emitted, and the character that did not fit starts the next
            // line, because srcIdx moves only past the characters already taken.
            textLines[textLineCount++] = line.toString();
            line.delete(0, line.length());
            srcIdx += wordLen;
            wordLen = 0;
        }
    }
}
