/*
 * Runs a scrolling minigame in which axes swing on circular arcs toward the player and one final
 * axe drops at the centre. reset() places the player (GameScreen2.gameData) at the centre column
 * on hitLine and builds a 45 by 18 tile grid. Each update() call advances the scroll, the player
 * state machine, the axe particles and the skill-key input. paint() draws the tiles, then the axes
 * sorted around the player, then the timer and slot HUD. All state is static and shared: update
 * adds, moves and removes Particle entries in axeList and paint only reads them, while paint loads
 * the axe image that update reads for kind 1 axes.
 */
package game5;

public final class AxeTrap {

    /**
     * Axes on screen, held as Particle objects; update adds, moves and removes them, and paint
     * draws them in two passes around the player.
     */
    private static ObjectList2 axeList;
    /**
     * Edge of a square tile in pixels, used both for grid placement on screen and for picking
     * source cells in the tile sheets.
     */
    private static int tileSize;
    /**
     * Value 14 selects the asset set passed to AssetLoader and the entry pair at levelParams[28]
     * and levelParams[29].
     */
    private static int levelIndex;
    /**
     * Loaded by paint on its first call and kept until clears(); update reads its tileHeight when
     * testing kind 1 axes.
     */
    private static ScaledImage axeImage;
    private static int mapWidth;
    private static int mapHeight;
    /**
     * Tiles that fit across the screen plus one, so a partly visible column is still drawn; e.g.
     * width 240 gives 240 / 24 + 1 = 11.
     */
    private static int viewTilesX;
    private static int viewTilesY;
    /**
     * Sheet for normal cells; null until AssetLoader returns it, and until its template is set
     * paint only shows a plain fill.
     */
    private static SlotLayout mapImage;
    /**
     * Alternate sheet for the animated cells; it is never requested while GameScreen.lowGraphics
     * is set.
     */
    private static SlotLayout shadowImage;
    /**
     * Row-major grid of mapWidth * mapHeight entries; each value is a sheet cell number plus one,
     * so 0 means an empty cell.
     */
    private static int[] tileData;
    /**
     * Byte pairs, one pair per level index, read as levelStart and levelEnd.
     */
    private static byte[] levelParams;
    /**
     * Row the player stands on and the depth at which a dropped axe stops; computed as 4 *
     * (screenHeight / 6).
     */
    private static int hitLine;
    private static int centerX;
    /**
     * Pixels the tiles move left per update; set to 0 once the dropped axe lands.
     */
    public static int scrollSpeed;
    /**
     * Horizontal distance of each swing target from centerX, one sixth of the screen width.
     */
    private static int swingOffset;
    /**
     * Vertical centre of the HUD slot icons, 20 pixels above the bottom; the timer bar is drawn 20
     * pixels above it.
     */
    private static int hudY;
    /**
     * Stored tile values v with levelStart <= v < levelEnd are animated in paint; for level 14
     * that is 9, 10 and 11.
     */
    private static int levelEnd;
    private static int levelStart;
    /**
     * Grows more negative by scrollSpeed on each update; paint adds it to every column's x before
     * wrapping.
     */
    private static int scrollOffset;
    /**
     * 1 after a right-hand swing target was set, 0 after a left-hand one; each new swing flips it.
     */
    private static byte swingDirection;
    /**
     * Set while an axe spawn is pending; it blocks new swings in state 1 until the countdown ends.
     */
    private static byte swingActive;
    /**
     * Updates left before the pending axe spawns; put back to 15 after each spawn.
     */
    private static int swingDelay;
    /**
     * Becomes 1 when the dropped axe reaches hitLine, so the stop is applied only once; passed to
     * setMode each update.
     */
    private static byte stopped;
    /**
     * Becomes 1 when state 2 first arms the centre drop, so it is armed only once.
     */
    private static byte dropped;

    static {
        // Registers with Static using 25, then fills in the defaults; cinitclone is public, so the
        // same defaults can be restored after clears().
        Static.regClass(25);
        cinitclone();
    }


    /**
     * Sets the list and the constants that reset, update and paint rely on; the screen-based
     * values use the Screen size at the time of the call.
     */
    public static void cinitclone() {
        axeList = new ObjectList2("MapGotoGod.Axe");
        tileSize = 24;
        levelIndex = 14;
        // The division happens before the shift, e.g. height 320 gives 320 / 6 = 53, then 53 << 2
        // = 212, not 320 * 4 / 6 = 213.
        hitLine = Screen.screenHeight / 6 << 2;
        centerX = Screen.screenWidth / 2;
        scrollSpeed = 6;
        swingOffset = Screen.screenWidth / 6;
        hudY = Screen.screenHeight - 20;
    }

    /**
     * Starts a round by clearing axes, timer and flags, placing the player on hitLine at centerX,
     * and rebuilding the tile grid; axeList must be non-null, so after clears() cinitclone has to
     * run first.
     */
    public static void reset() {
        scrollSpeed = 6;
        scrollOffset = 0;
        swingDirection = 0;
        swingActive = 0;
        swingDelay = 15;
        stopped = 0;
        dropped = 0;
        // With duration and start time both 0, the HUD timer value is 0 minus the elapsed time,
        // which paint shows as 0 while the state is 1.
        GameTimer.duration = 0;
        GameTimer.startTime = 0L;
        axeList.clear();
        GameScreen.gameScreen.centerButton = null;
        BaseScreen.activeScreen.x = 0;
        BaseScreen.activeScreen.y = 0;
        GameScreen2.gameData.x = centerX;
        GameScreen2.gameData.y = hitLine;
        GameScreen2.gameData.facing = 2;
        GameScreen2.gameData.pose = 2;
        // The cart is built from the id, position and pose set just above, so those assignments
        // must come first.
        GameScreen2.gameData.cart = new Cart(GameScreen2.gameData.id, GameScreen2.gameData.x, GameScreen2.gameData.y, 0, GameScreen2.gameData.pose);
        GameScreen2.gameData.cart.setShake(GameScreen2.gameData.shakeX, GameScreen2.gameData.shakeY);
        GameScreen2.gameData.setSize(2, 2);
        GameScreen2.gameData.inMinigame = true;
        AssetLoader.load((short)levelIndex, (short)20);
        // UiImages is refreshed only when switching into scene 1, so repeated resets in the same
        // scene skip it.
        if (GameSession.lastSceneId != 1) {
            GameSession.lastSceneId = 1;
            UiImages.refresh();
        }
        // Example: a 240 by 320 screen gives viewTilesX 11 and viewTilesY 320 / 24 + 1 = 14.
        viewTilesX = Screen.screenWidth / tileSize + 1;
        viewTilesY = Screen.screenHeight / tileSize + 1;
        mapWidth = 45;
        mapHeight = 18;
        // Dropping both sheets makes paint fetch them again and show the plain fill until the map
        // sheet is ready.
        mapImage = null;
        shadowImage = null;
        levelParams = new byte[] {8, 11, 8, 8, 5, 5, 20, 20, 13, 13,
                8, 8, 4, 4, 4, 7, 4, 4, 7, 7, 25, 42, 9, 12, 5, 5, 8, 8, 9, 12};
        // levelIndex 14 reads entries 28 and 29, which gives levelStart 9 and levelEnd 12.
        levelStart = levelParams[levelIndex << 1];
        levelEnd = levelParams[(levelIndex << 1) + 1];
        // The grid is 45 columns by 18 rows, 810 entries, with index = row * 45 + column; rows 0
        // to 5 (indexes 0 to 269) stay 0.
        int[] tileValues = new int[810];
        // Row 6, indexes 270 to 314, cycles the values 25, 23 and 24.
        tileValues[270] = 25;
        tileValues[271] = 23;
        tileValues[272] = 24;
        tileValues[273] = 25;
        tileValues[274] = 23;
        tileValues[275] = 24;
        tileValues[276] = 25;
        tileValues[277] = 23;
        tileValues[278] = 24;
        tileValues[279] = 25;
        tileValues[280] = 23;
        tileValues[281] = 24;
        tileValues[282] = 25;
        tileValues[283] = 23;
        tileValues[284] = 24;
        tileValues[285] = 25;
        tileValues[286] = 23;
        tileValues[287] = 24;
        tileValues[288] = 25;
        tileValues[289] = 23;
        tileValues[290] = 24;
        tileValues[291] = 25;
        tileValues[292] = 23;
        tileValues[293] = 24;
        tileValues[294] = 25;
        tileValues[295] = 23;
        tileValues[296] = 24;
        tileValues[297] = 25;
        tileValues[298] = 23;
        tileValues[299] = 24;
        tileValues[300] = 25;
        tileValues[301] = 23;
        tileValues[302] = 24;
        tileValues[303] = 25;
        tileValues[304] = 23;
        tileValues[305] = 24;
        tileValues[306] = 25;
        tileValues[307] = 23;
        tileValues[308] = 24;
        tileValues[309] = 25;
        tileValues[310] = 23;
        tileValues[311] = 24;
        tileValues[312] = 25;
        tileValues[313] = 24;
        tileValues[314] = 25;
        // Rows 7 to 15, indexes 315 to 719, use 9, 10 and 11, which fall in [levelStart, levelEnd)
        // and so are the animated cells in paint.
        tileValues[315] = 11;
        tileValues[316] = 9;
        tileValues[317] = 10;
        tileValues[318] = 11;
        tileValues[319] = 9;
        tileValues[320] = 10;
        tileValues[321] = 11;
        tileValues[322] = 9;
        tileValues[323] = 10;
        tileValues[324] = 11;
        tileValues[325] = 9;
        tileValues[326] = 10;
        tileValues[327] = 11;
        tileValues[328] = 9;
        tileValues[329] = 10;
        tileValues[330] = 11;
        tileValues[331] = 9;
        tileValues[332] = 10;
        tileValues[333] = 11;
        tileValues[334] = 9;
        tileValues[335] = 10;
        tileValues[336] = 11;
        tileValues[337] = 9;
        tileValues[338] = 10;
        tileValues[339] = 11;
        tileValues[340] = 9;
        tileValues[341] = 10;
        tileValues[342] = 11;
        tileValues[343] = 9;
        tileValues[344] = 10;
        tileValues[345] = 11;
        tileValues[346] = 9;
        tileValues[347] = 10;
        tileValues[348] = 11;
        tileValues[349] = 9;
        tileValues[350] = 10;
        tileValues[351] = 11;
        tileValues[352] = 9;
        tileValues[353] = 10;
        tileValues[354] = 11;
        tileValues[355] = 9;
        tileValues[356] = 10;
        tileValues[357] = 11;
        tileValues[358] = 10;
        tileValues[359] = 11;
        tileValues[360] = 9;
        tileValues[361] = 10;
        tileValues[362] = 11;
        tileValues[363] = 9;
        tileValues[364] = 10;
        tileValues[365] = 11;
        tileValues[366] = 9;
        tileValues[367] = 10;
        tileValues[368] = 11;
        tileValues[369] = 9;
        tileValues[370] = 10;
        tileValues[371] = 11;
        tileValues[372] = 9;
        tileValues[373] = 10;
        tileValues[374] = 11;
        tileValues[375] = 9;
        tileValues[376] = 10;
        tileValues[377] = 11;
        tileValues[378] = 9;
        tileValues[379] = 10;
        tileValues[380] = 11;
        tileValues[381] = 9;
        tileValues[382] = 10;
        tileValues[383] = 11;
        tileValues[384] = 9;
        tileValues[385] = 10;
        tileValues[386] = 11;
        tileValues[387] = 9;
        tileValues[388] = 10;
        tileValues[389] = 11;
        tileValues[390] = 9;
        tileValues[391] = 10;
        tileValues[392] = 11;
        tileValues[393] = 9;
        tileValues[394] = 10;
        tileValues[395] = 11;
        tileValues[396] = 9;
        tileValues[397] = 10;
        tileValues[398] = 11;
        tileValues[399] = 9;
        tileValues[400] = 10;
        tileValues[401] = 11;
        tileValues[402] = 9;
        tileValues[403] = 11;
        tileValues[404] = 9;
        tileValues[405] = 10;
        tileValues[406] = 11;
        tileValues[407] = 9;
        tileValues[408] = 10;
        tileValues[409] = 11;
        tileValues[410] = 9;
        tileValues[411] = 10;
        tileValues[412] = 11;
        tileValues[413] = 9;
        tileValues[414] = 10;
        tileValues[415] = 11;
        tileValues[416] = 9;
        tileValues[417] = 10;
        tileValues[418] = 11;
        tileValues[419] = 9;
        tileValues[420] = 10;
        tileValues[421] = 11;
        tileValues[422] = 9;
        tileValues[423] = 10;
        tileValues[424] = 11;
        tileValues[425] = 9;
        tileValues[426] = 10;
        tileValues[427] = 11;
        tileValues[428] = 9;
        tileValues[429] = 10;
        tileValues[430] = 11;
        tileValues[431] = 9;
        tileValues[432] = 10;
        tileValues[433] = 11;
        tileValues[434] = 9;
        tileValues[435] = 10;
        tileValues[436] = 11;
        tileValues[437] = 9;
        tileValues[438] = 10;
        tileValues[439] = 11;
        tileValues[440] = 9;
        tileValues[441] = 10;
        tileValues[442] = 11;
        tileValues[443] = 9;
        tileValues[444] = 10;
        tileValues[445] = 11;
        tileValues[446] = 9;
        tileValues[447] = 10;
        tileValues[448] = 9;
        tileValues[449] = 10;
        tileValues[450] = 11;
        tileValues[451] = 9;
        tileValues[452] = 10;
        tileValues[453] = 11;
        tileValues[454] = 9;
        tileValues[455] = 10;
        tileValues[456] = 11;
        tileValues[457] = 9;
        tileValues[458] = 10;
        tileValues[459] = 11;
        tileValues[460] = 9;
        tileValues[461] = 10;
        tileValues[462] = 11;
        tileValues[463] = 9;
        tileValues[464] = 10;
        tileValues[465] = 11;
        tileValues[466] = 9;
        tileValues[467] = 10;
        tileValues[468] = 11;
        tileValues[469] = 9;
        tileValues[470] = 10;
        tileValues[471] = 11;
        tileValues[472] = 9;
        tileValues[473] = 10;
        tileValues[474] = 11;
        tileValues[475] = 9;
        tileValues[476] = 10;
        tileValues[477] = 11;
        tileValues[478] = 9;
        tileValues[479] = 10;
        tileValues[480] = 11;
        tileValues[481] = 9;
        tileValues[482] = 10;
        tileValues[483] = 11;
        tileValues[484] = 9;
        tileValues[485] = 10;
        tileValues[486] = 11;
        tileValues[487] = 9;
        tileValues[488] = 10;
        tileValues[489] = 11;
        tileValues[490] = 9;
        tileValues[491] = 10;
        tileValues[492] = 11;
        tileValues[493] = 10;
        tileValues[494] = 11;
        tileValues[495] = 9;
        tileValues[496] = 10;
        tileValues[497] = 11;
        tileValues[498] = 9;
        tileValues[499] = 10;
        tileValues[500] = 11;
        tileValues[501] = 9;
        tileValues[502] = 10;
        tileValues[503] = 11;
        tileValues[504] = 9;
        tileValues[505] = 10;
        tileValues[506] = 11;
        tileValues[507] = 9;
        tileValues[508] = 10;
        tileValues[509] = 11;
        tileValues[510] = 9;
        tileValues[511] = 10;
        tileValues[512] = 11;
        tileValues[513] = 9;
        tileValues[514] = 10;
        tileValues[515] = 11;
        tileValues[516] = 9;
        tileValues[517] = 10;
        tileValues[518] = 11;
        tileValues[519] = 9;
        tileValues[520] = 10;
        tileValues[521] = 11;
        tileValues[522] = 9;
        tileValues[523] = 10;
        tileValues[524] = 11;
        tileValues[525] = 9;
        tileValues[526] = 10;
        tileValues[527] = 11;
        tileValues[528] = 9;
        tileValues[529] = 10;
        tileValues[530] = 11;
        tileValues[531] = 9;
        tileValues[532] = 10;
        tileValues[533] = 11;
        tileValues[534] = 9;
        tileValues[535] = 10;
        tileValues[536] = 11;
        tileValues[537] = 9;
        tileValues[538] = 11;
        tileValues[539] = 9;
        tileValues[540] = 10;
        tileValues[541] = 11;
        tileValues[542] = 9;
        tileValues[543] = 10;
        tileValues[544] = 11;
        tileValues[545] = 9;
        tileValues[546] = 10;
        tileValues[547] = 11;
        tileValues[548] = 9;
        tileValues[549] = 10;
        tileValues[550] = 11;
        tileValues[551] = 9;
        tileValues[552] = 10;
        tileValues[553] = 11;
        tileValues[554] = 9;
        tileValues[555] = 10;
        tileValues[556] = 11;
        tileValues[557] = 9;
        tileValues[558] = 10;
        tileValues[559] = 11;
        tileValues[560] = 9;
        tileValues[561] = 10;
        tileValues[562] = 11;
        tileValues[563] = 9;
        tileValues[564] = 10;
        tileValues[565] = 11;
        tileValues[566] = 9;
        tileValues[567] = 10;
        tileValues[568] = 11;
        tileValues[569] = 9;
        tileValues[570] = 10;
        tileValues[571] = 11;
        tileValues[572] = 9;
        tileValues[573] = 10;
        tileValues[574] = 11;
        tileValues[575] = 9;
        tileValues[576] = 10;
        tileValues[577] = 11;
        tileValues[578] = 9;
        tileValues[579] = 10;
        tileValues[580] = 11;
        tileValues[581] = 9;
        tileValues[582] = 10;
        tileValues[583] = 9;
        tileValues[584] = 10;
        tileValues[585] = 11;
        tileValues[586] = 9;
        tileValues[587] = 10;
        tileValues[588] = 11;
        tileValues[589] = 9;
        tileValues[590] = 10;
        tileValues[591] = 11;
        tileValues[592] = 9;
        tileValues[593] = 10;
        tileValues[594] = 11;
        tileValues[595] = 9;
        tileValues[596] = 10;
        tileValues[597] = 11;
        tileValues[598] = 9;
        tileValues[599] = 10;
        tileValues[600] = 11;
        tileValues[601] = 9;
        tileValues[602] = 10;
        tileValues[603] = 11;
        tileValues[604] = 9;
        tileValues[605] = 10;
        tileValues[606] = 11;
        tileValues[607] = 9;
        tileValues[608] = 10;
        tileValues[609] = 11;
        tileValues[610] = 9;
        tileValues[611] = 10;
        tileValues[612] = 11;
        tileValues[613] = 9;
        tileValues[614] = 10;
        tileValues[615] = 11;
        tileValues[616] = 9;
        tileValues[617] = 10;
        tileValues[618] = 11;
        tileValues[619] = 9;
        tileValues[620] = 10;
        tileValues[621] = 11;
        tileValues[622] = 9;
        tileValues[623] = 10;
        tileValues[624] = 11;
        tileValues[625] = 9;
        tileValues[626] = 10;
        tileValues[627] = 11;
        tileValues[628] = 10;
        tileValues[629] = 11;
        tileValues[630] = 9;
        tileValues[631] = 10;
        tileValues[632] = 11;
        tileValues[633] = 9;
        tileValues[634] = 10;
        tileValues[635] = 11;
        tileValues[636] = 9;
        tileValues[637] = 10;
        tileValues[638] = 11;
        tileValues[639] = 9;
        tileValues[640] = 10;
        tileValues[641] = 11;
        tileValues[642] = 9;
        tileValues[643] = 10;
        tileValues[644] = 11;
        tileValues[645] = 9;
        tileValues[646] = 10;
        tileValues[647] = 11;
        tileValues[648] = 9;
        tileValues[649] = 10;
        tileValues[650] = 11;
        tileValues[651] = 9;
        tileValues[652] = 10;
        tileValues[653] = 11;
        tileValues[654] = 9;
        tileValues[655] = 10;
        tileValues[656] = 11;
        tileValues[657] = 9;
        tileValues[658] = 10;
        tileValues[659] = 11;
        tileValues[660] = 9;
        tileValues[661] = 10;
        tileValues[662] = 11;
        tileValues[663] = 9;
        tileValues[664] = 10;
        tileValues[665] = 11;
        tileValues[666] = 9;
        tileValues[667] = 10;
        tileValues[668] = 11;
        tileValues[669] = 9;
        tileValues[670] = 10;
        tileValues[671] = 11;
        tileValues[672] = 9;
        tileValues[673] = 11;
        tileValues[674] = 9;
        tileValues[675] = 10;
        tileValues[676] = 11;
        tileValues[677] = 9;
        tileValues[678] = 10;
        tileValues[679] = 11;
        tileValues[680] = 9;
        tileValues[681] = 10;
        tileValues[682] = 11;
        tileValues[683] = 9;
        tileValues[684] = 10;
        tileValues[685] = 11;
        tileValues[686] = 9;
        tileValues[687] = 10;
        tileValues[688] = 11;
        tileValues[689] = 9;
        tileValues[690] = 10;
        tileValues[691] = 11;
        tileValues[692] = 9;
        tileValues[693] = 10;
        tileValues[694] = 11;
        tileValues[695] = 9;
        tileValues[696] = 10;
        tileValues[697] = 11;
        tileValues[698] = 9;
        tileValues[699] = 10;
        tileValues[700] = 11;
        tileValues[701] = 9;
        tileValues[702] = 10;
        tileValues[703] = 11;
        tileValues[704] = 9;
        tileValues[705] = 10;
        tileValues[706] = 11;
        tileValues[707] = 9;
        tileValues[708] = 10;
        tileValues[709] = 11;
        tileValues[710] = 9;
        tileValues[711] = 10;
        tileValues[712] = 11;
        tileValues[713] = 9;
        tileValues[714] = 10;
        tileValues[715] = 11;
        tileValues[716] = 9;
        tileValues[717] = 10;
        tileValues[718] = 9;
        tileValues[719] = 10;
        // Row 16, indexes 720 to 764, cycles the values 22, 20 and 21.
        tileValues[720] = 22;
        tileValues[721] = 20;
        tileValues[722] = 21;
        tileValues[723] = 22;
        tileValues[724] = 20;
        tileValues[725] = 21;
        tileValues[726] = 22;
        tileValues[727] = 20;
        tileValues[728] = 21;
        tileValues[729] = 22;
        tileValues[730] = 20;
        tileValues[731] = 21;
        tileValues[732] = 22;
        tileValues[733] = 20;
        tileValues[734] = 21;
        tileValues[735] = 22;
        tileValues[736] = 20;
        tileValues[737] = 21;
        tileValues[738] = 22;
        tileValues[739] = 20;
        tileValues[740] = 21;
        tileValues[741] = 22;
        tileValues[742] = 20;
        tileValues[743] = 21;
        tileValues[744] = 22;
        tileValues[745] = 20;
        tileValues[746] = 21;
        tileValues[747] = 22;
        tileValues[748] = 20;
        tileValues[749] = 21;
        tileValues[750] = 22;
        tileValues[751] = 20;
        tileValues[752] = 21;
        tileValues[753] = 22;
        tileValues[754] = 20;
        tileValues[755] = 21;
        tileValues[756] = 22;
        tileValues[757] = 20;
        tileValues[758] = 21;
        tileValues[759] = 22;
        tileValues[760] = 20;
        tileValues[761] = 21;
        tileValues[762] = 22;
        tileValues[763] = 21;
        tileValues[764] = 22;
        // Row 17, indexes 765 to 809, the bottom row, is all 19.
        tileValues[765] = 19;
        tileValues[766] = 19;
        tileValues[767] = 19;
        tileValues[768] = 19;
        tileValues[769] = 19;
        tileValues[770] = 19;
        tileValues[771] = 19;
        tileValues[772] = 19;
        tileValues[773] = 19;
        tileValues[774] = 19;
        tileValues[775] = 19;
        tileValues[776] = 19;
        tileValues[777] = 19;
        tileValues[778] = 19;
        tileValues[779] = 19;
        tileValues[780] = 19;
        tileValues[781] = 19;
        tileValues[782] = 19;
        tileValues[783] = 19;
        tileValues[784] = 19;
        tileValues[785] = 19;
        tileValues[786] = 19;
        tileValues[787] = 19;
        tileValues[788] = 19;
        tileValues[789] = 19;
        tileValues[790] = 19;
        tileValues[791] = 19;
        tileValues[792] = 19;
        tileValues[793] = 19;
        tileValues[794] = 19;
        tileValues[795] = 19;
        tileValues[796] = 19;
        tileValues[797] = 19;
        tileValues[798] = 19;
        tileValues[799] = 19;
        tileValues[800] = 19;
        tileValues[801] = 19;
        tileValues[802] = 19;
        tileValues[803] = 19;
        tileValues[804] = 19;
        tileValues[805] = 19;
        tileValues[806] = 19;
        tileValues[807] = 19;
        tileValues[808] = 19;
        tileValues[809] = 19;
        tileData = tileValues;
    }

    /**
     * Writes the state that update reads: 0 moves to 1 on the next update, 1 swings axes at
     * random, 2 arms the single centre drop.
     */
    public static void setState(byte state) {
        GameScreen2.gameData.state = state;
    }

    /**
     * Advances one frame in a fixed order: pending effect, scroll, state step, spawn countdown,
     * axe motion, keys, then the HUD flash timer. The countdown runs before the motion loop, so a
     * newly spawned axe gets its arc position in the same call.
     */
    public static void update() {
        if (GameScreen2.pendingEffect != null)
            GameScreen2.pendingEffect.update();
        scrollOffset -= scrollSpeed;
        if (GameScreen2.gameData.state == 0) {
            GameScreen2.gameData.state = 1;
        } else if (GameScreen2.gameData.state == 1) {
            // A swing starts only when the player is within 4 pixels of its target on both axes,
            // no spawn is pending, and MathUtil.random(25) returns 0.
            if (MathUtil.abs(GameScreen2.gameData.x - GameScreen2.gameData.targetX) < 4 && MathUtil.abs(GameScreen2.gameData.y - GameScreen2.gameData.targetY) < 4 && MathUtil.random(25) == 0 && swingActive == 0) {
                // Sides alternate: direction 0 becomes 1 with the target right of centre,
                // otherwise it becomes 0 with the target left of centre.
                if (swingDirection == 0) {
                    swingDirection = 1;
                    GameScreen2.gameData.targetX = centerX + swingOffset;
                    swingActive = 1;
                } else {
                    swingDirection = 0;
                    GameScreen2.gameData.targetX = centerX - swingOffset;
                    swingActive = 1;
                }
            }
        } else if (GameScreen2.gameData.state == 2) {
            // Setting swingDelay to 15 here also restarts any swing countdown already pending, so
            // that axe is replaced by the drop.
            if (dropped == 0) {
                GameScreen2.gameData.targetX = centerX;
                swingActive = 1;
                swingDelay = 15;
                dropped = 1;
            }
        } else {
            GameScreen2.gameData.getClass();
        }
        // The countdown starts in the same call that arms it: calls 1 to 15 bring swingDelay from
        // 15 to 0, and the 16th call spawns the axe at angle 0.
        if (swingActive != 0) 
            if (swingDelay > 0) {
                swingDelay--;
            } else {
                swingActive = 0;
                swingDelay = 15;
                Particle particle;
                (particle = new Particle()).angle = 0;
                // offsetX moves the whole arc; at angle 0 the axe is drawn at x = screenWidth / 2
                // + offsetX. Width 240 (swingOffset 40): a drop gives -120 and x 0, direction 0
                // gives -120 + 80 = -40 and x 80, which is centerX - swingOffset, and direction 1
                // gives -200 and x -80.
                if (GameScreen2.gameData.state == 2) {
                    particle.offsetX = -Screen.screenWidth / 2;
                    particle.kind = 1;
                } else if (swingDirection == 0) {
                    particle.offsetX = -Screen.screenWidth / 2 + (swingOffset << 1);
                } else {
                    particle.offsetX = -Screen.screenWidth / 2 - (swingOffset << 1);
                }
                axeList.add(particle);
            }
        Particle particle;
        for (int i = 0; i < axeList.size(); i++) {
            // A kind 1 axe freezes its angle once its bottom edge reaches hitLine; this test reads
            // axeImage, which only paint loads, so paint must have run before a drop axe is
            // checked.
            if ((particle = (Particle)axeList.get(i)).kind == 1 && particle.y + particle.offsetY + axeImage.tileHeight >= hitLine) {
                // The first landing stops the scroll and sets the player's dx and dy to -4;
                // stopped keeps this from repeating on later updates.
                if (stopped == 0) {
                    stopped = 1;
                    scrollSpeed = 0;
                    GameScreen2.gameData.dx = -4;
                    GameScreen2.gameData.dy = -4;
                }
            } else {
                // Other axes advance 6 per update; starting from 0 they pass 225 after 38 updates
                // (6 * 38 = 228) and are removed below.
                particle.angle += 6;
            }
            int screenWidth = Screen.screenWidth;
            int screenHeight = Screen.screenHeight;
            int angle = particle.angle;
            int halfWidth = Screen.screenWidth / 2;
            int halfW = screenWidth / 2;
            int halfH = screenHeight / 2;
            // position on a circle around the screen centre; trig values are scaled by 1000
            int rotation = angle - 90;
            // Both offsets use half the screen width as radius, so the path is a circle; at angle
            // 90 the rotation is 0, cos gives 1000 and sin 0, so a 240 by 320 screen gives (120 +
            // 120, 160) = (240, 160).
            int x = halfW + MathUtil.cos(rotation) * halfWidth / 1000;
            int y = halfH + MathUtil.sin(rotation) * halfWidth / 1000;
            // A landed kind 1 axe is still recomputed from its frozen angle each update, so it
            // stays where it stopped.
            Particle moved = new Particle(x, y);
            particle.x = moved.x;
            particle.y = moved.y;
            // i-- makes the loop read this index again after the removal.
            if (particle.angle >= 225) {
                axeList.remove(particle);
                i--;
            }
        }
        if (GameScreen2.gameData.state == 1) {
            // At most one key is handled per frame, checked in the order 1, 2, 3, 0. Releasing the
            // key stops a held key from sending again on the next frame. Each press advances
            // Player2.selection, which draw() compares with slot indexes to place check marks.
            if (GameScreen.isSkillSlotHeld(1)) {
                Network.getInstance().sendAction((byte)3, (byte)1);
                GameScreen.releaseSkillSlot(1);
                Player2.selection++;
            } else if (GameScreen.isSkillSlotHeld(2)) {
                Network.getInstance().sendAction((byte)3, (byte)2);
                GameScreen.releaseSkillSlot(2);
                Player2.selection++;
            } else if (GameScreen.isSkillSlotHeld(3)) {
                Network.getInstance().sendAction((byte)3, (byte)3);
                GameScreen.releaseSkillSlot(3);
                Player2.selection++;
            } else if (GameScreen.isSkillSlotHeld(0)) {
                Network.getInstance().sendAction((byte)3, (byte)0);
                GameScreen.releaseSkillSlot(0);
                Player2.selection++;
            }
        }
        // setMode receives 1 once the drop has landed and 0 before.
        GameScreen2.gameData.setMode(stopped);
        // paint highlights matching keys while this timer is above 0.
        if (Hud.keyFlashTimer > 0) {
            Hud.keyFlashTimer--;
        }
    }

    /**
     * Draws one frame. Until mapImage has a template it only requests that sheet and fills the
     * view with a solid colour; after that it draws the tiles, the axes above the player, the
     * player, the remaining axes, then the HUD and key hints.
     */
    public static void paint(Painter graphics) {
        // Loaded on the first paint and kept until clears().
        if (axeImage == null) {
            axeImage = ScaledImage.loadResource("/bg/axe.png");
            axeImage.updateSize();
        }
        if (GameScreen2.pendingEffect != null)
            GameScreen2.pendingEffect.paint(graphics);
        // The visible range starts one tile before the view's top-left corner and is clamped to 0;
        // with the view at (0, 0), as reset leaves it, both starts are 0.
        int startX = BaseScreen.activeScreen.x / tileSize - 1;
        int startY = BaseScreen.activeScreen.y / tileSize - 1;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        // Two extra tiles on the far side, capped at the map size; e.g. width 240 gives endX 0 +
        // 11 + 2 = 13, and height 320 gives endY 0 + 14 + 2 = 16.
        int endX = startX + viewTilesX + 2;
        int endY = startY + AxeTrap.viewTilesY + 2;
        if (endX > mapWidth) {
            endX = mapWidth;
        }
        if (endY > mapHeight) {
            endY = mapHeight;
        }
        // Retried on each paint until its template exists; in low graphics mode it is never
        // requested and animated cells are drawn from mapImage instead.
        if ((shadowImage == null || shadowImage.template == null) && !GameScreen.lowGraphics)
            shadowImage = AssetLoader.load((short)levelIndex, (short)70);
        if (mapImage != null && mapImage.template != null) {
            for (int tx = startX; tx < endX; tx++) {
                for (int ty = startY; ty < endY; ty++) {
                    int index;
                    // Example: row 7, column 3 gives index 7 * 45 + 3 = 318.
                    if ((index = ty * mapWidth + tx) < tileData.length) {
                        // Stored values are cell plus one, so an empty 0 becomes -1, which neither
                        // branch below draws.
                        int tile = tileData[index] - 1;
                        // Example: with endX 13 and tileSize 24 the strip is 312 pixels wide; at
                        // scrollOffset -30 column 0 sits at -30, at or past -24, so it moves to
                        // 282 while column 1 stays at -6. The add repeats as often as needed for
                        // larger offsets.
                        int offsetX;
                        // wrap columns that scrolled off the left edge back to the right
                        for (offsetX = tx * tileSize + scrollOffset; offsetX <= -tileSize; offsetX += endX * tileSize)
                            ;
                        // Animated cells use shadowImage only in the first 7 of every 14 frames;
                        // in the other 7 they fall through to the mapImage draw.
                        if (!GameScreen.lowGraphics && tile >= levelStart - 1 && tile < levelEnd - 1 && GameScreen.frameCounter % 14 < 7) {
                            // In every other 14-frame block the cell index is raised by levelEnd -
                            // levelStart, 3 here, so stored value 9 alternates between shadow
                            // cells 0 and 3.
                            int offset = 0;
                            if (GameScreen.frameCounter / 14 % 2 == 0)
                                offset = levelEnd - levelStart;
                            // Sheets hold 10 cells per column: cell n is read at x = n / 10 *
                            // tileSize and y = n % 10 * tileSize, e.g. cell 22 at (48, 48). If
                            // shadowImage is not ready, the animated cell is left undrawn during
                            // its shadow phase.
                            if (shadowImage != null && shadowImage.template != null)
                                graphics.drawRegion(shadowImage.template, (offset + tile - (levelStart - 1)) / 10 * tileSize, (offset + tile - (levelStart - 1)) % 10 * tileSize, tileSize, tileSize, 0, offsetX, ty * tileSize, 0);
                        } else if (tile >= 0 && mapImage != null && mapImage.template != null)
                            graphics.drawRegion(mapImage.template, tile / 10 * tileSize, tile % 10 * tileSize, tileSize, tileSize, 0, offsetX, ty * tileSize, 0);
                    }
                }
            }
            // Axes with y above the player's are drawn first and the rest after it, so the player
            // covers higher axes and lower axes cover the player.
            Particle particle;
            for (int idx = 0; idx < axeList.size(); idx++) {
                if ((particle = (Particle)axeList.get(idx)).y < GameScreen2.gameData.y)
                    drawAxe(graphics, particle);
            }
            GameScreen2.gameData.paint(graphics);
            for (int idx = 0; idx < axeList.size(); idx++) {
                if ((particle = (Particle)axeList.get(idx)).y >= GameScreen2.gameData.y)
                    drawAxe(graphics, particle);
            }
            Hud.paint(graphics, false);
            // The timer bar and slot row appear only when PacketHandler.slots is set.
            if (PacketHandler.slots != null) {
                graphics.setColor(0);
                graphics.drawRect(Screen.halfWidth - 40 - 1, hudY - 20 - 1, 81, 8);
                int timerValue;
                // Remaining time is duration minus the time elapsed since startTime, e.g. 10000 -
                // 4000 = 6000; it is clamped to 0 only in state 1, so in other states a negative
                // value reaches paintBar.
                if ((timerValue = (int)(GameTimer.duration - (GameScreen.lastTimeMillis - GameTimer.startTime))) <= 0 && GameScreen2.gameData.state == 1)
                    timerValue = 0;
                Hud.paintBar(graphics, (byte)1, timerValue, GameTimer.duration, Screen.halfWidth - 40, hudY - 20, 0, 7, 80, 4, false, 0, false, 0);
                // Slots are centred on Screen.halfWidth. Each icon is drawn half an icon left and up
                // of its slot point.
                int slotX = Screen.halfWidth - PacketHandler.slots.length / 2 * Hud.iconSize;
                // Example: 5 slots with iconSize 16 and halfWidth 120 give slotX 120 - 2 * 16 = 88
                // and slot points 88, 104, 120, 136 and 152; with an even count the row sits half
                // an icon right of centre.
                int length = PacketHandler.slots.length;
                for (int slot = 0; slot < length; slot++) {
                    int slotSize = Hud.iconSize;
                    // The frame is read from slotFrame at source x 0 for the first slot, 2 *
                    // iconSize for the last and iconSize for the others; with a single slot the
                    // first case applies.
                    if (slot == 0) {
                        slotSize = 0;
                    } else if (slot == length - 1) {
                        slotSize = Hud.iconSize << 1;
                    }
                    graphics.drawRegion(View.slotFrame, slotSize, 0, Hud.iconSize, Hud.iconSize, 0, slotX + slot * Hud.iconSize - Hud.iconSize / 2, hudY - Hud.iconSize / 2, 0);
                    graphics.drawImage(PacketHandler.slots[slot], slotX + slot * Hud.iconSize, hudY, 3);
                    // Slots up to and including Player2.selection get a check mark, so a selection
                    // of 0 already marks slot 0.
                    if (slot <= Player2.selection)
                        graphics.drawRegion(View.slotCheck, 0, 0, Hud.iconSize, Hud.iconSize, 0, slotX + slot * Hud.iconSize - Hud.iconSize / 2, hudY - Hud.iconSize / 2, 0);
                }
            }
            // Key hints are drawn only when pointer events are available; a key box flashes when
            // its code in chat.keyCodes equals Hud.pressedKey and keyFlashTimer is above 0.
            if (GameScreen.hasPointerEvents) {
                graphics.drawText(Hud.labels[0], Hud.labelX, Hud.y, 3);
                for (int idx = 0; idx < 4; idx++) {
                    if (Hud.keyFlashTimer > 0 && GameScreen2.chat.keyCodes[idx] == Hud.pressedKey)
                        Hud.drawKeyHighlight(graphics, idx);
                }
            }
        } else {
            // Requested on every paint until the sheet has a template; meanwhile the view is
            // filled with a solid colour at the screen origin.
            mapImage = AssetLoader.load((short)levelIndex, (short)20);
            graphics.setColor(-1331884);
            graphics.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y, Screen.screenWidth, Screen.screenHeight);
        }
    }

    /**
     * Draws one axe with its rope. The rope is three lines offset by -1, 0 and 1, from
     * (screenWidth / 4 + offsetX, -screenHeight / 2) above the screen to the arc point, which
     * gives it a width of three pixels. The image is placed with anchor 33 at the arc point moved
     * down by half the image height.
     */
    private static void drawAxe(Painter graphics, Particle particle) {
        int x = particle.x + particle.offsetX;
        int y = particle.y + particle.offsetY + axeImage.tileHeight / 2;
        for (int offset = -1; offset < 2; offset++) {
            graphics.drawLine(Screen.screenWidth / 4 + particle.offsetX + offset, -Screen.screenHeight / 2 + offset, x + offset, y - axeImage.tileHeight / 2 + offset);
        }
        graphics.drawImage(axeImage, x, y, 33);
    }

    /**
     * Sets every field to null or 0. Afterwards axeList is null and tileSize is 0, and paint
     * divides by tileSize, so cinitclone must run again before reset, update or paint.
     */
    public static void clears() {
        axeList = null;
        tileSize = 0;
        levelIndex = 0;
        axeImage = null;
        mapWidth = 0;
        mapHeight = 0;
        viewTilesX = 0;
        viewTilesY = 0;
        mapImage = null;
        shadowImage = null;
        tileData = null;
        levelParams = null;
        hitLine = 0;
        centerX = 0;
        scrollSpeed = 0;
        swingOffset = 0;
        hudY = 0;
        levelEnd = 0;
        levelStart = 0;
        scrollOffset = 0;
        swingDirection = 0;
        swingActive = 0;
        swingDelay = 0;
        stopped = 0;
        dropped = 0;
    }
}
