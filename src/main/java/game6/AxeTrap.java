/*
 * Runs a side-scrolling blade-dodging scene on a fixed 45×18 tile map, keeping all of its state in
 * static fields shared by its methods. reset() builds the map and repositions the shared
 * GameScreen.session, the camera and the timers. update() runs once per frame: it advances the
 * scroll, moves the session's target between left, centre and right according to session.state,
 * spawns blades on a countdown, swings them along a circle and forwards direction keys to Network.
 * render() draws the tiles, then blades behind the session, the session itself, blades in front of
 * it, the HUD and the key-slot row. cinitclone() runs at class load, and clears() zeroes
 * everything, so after clears() both cinitclone() and reset() must run before update or render.
 */
package game6;

/**
 * 斧刃阱地图.
 */
public final class AxeTrap {
    /**
     * Holds the Particle blades; each update advances and prunes them, and render reads them back
     * in two depth passes.
     */
    private static ObjectList entities;
    /**
     * Pixel size of one tile. It is used both to step across the grid and to cut regions out of
     * the sheets; reset divides by it.
     */
    private static int tileSize;
    /**
     * Selects the Resources frames and the row of levelTable; with 14 the pair sits at indices 28
     * and 29.
     */
    private static int level;
    /**
     * Loaded on the first render; both drawBlade and the kind-1 trigger test in update read its
     * height.
     */
    private static SpriteImage axeImage;
    /**
     * mapWidth × mapHeight = 45 × 18 = 810, which matches the length of tileIds; render clamps
     * endCol and endRow to these values.
     */
    private static int mapWidth;
    private static int mapHeight;
    private static int visibleCols;
    private static int visibleRows;
    /**
     * Sheet for static tiles (frame 20). render skips the whole map until its source is present.
     */
    private static SpriteFrame tileSheet;
    /**
     * Sheet for animated tiles (frame 70); it is not fetched when Game.noAssets is set.
     */
    private static SpriteFrame wallSheet;
    /**
     * Row-major grid indexed by row * mapWidth + col; 0 means empty, and any other value is the
     * sheet index plus one.
     */
    private static int[] tileIds;
    private static byte[] levelTable; // [startFrame, endFrame] 对每个level
    /**
     * Example: with a screen height of 240, 240 / 6 = 40 and 40 << 2 = 160. update also compares
     * the bottom of a kind-1 blade against this value.
     */
    private static int startY; // 宠物所在Y位置
    private static int centerX;
    /**
     * Subtracted from scrollOffset every frame; the trigger sets it to 0, which freezes the
     * scroll, and reset restores 6.
     */
    public static int scrollSpeed; // 滚动速度
    /**
     * Example: with a screen width of 240 this is 40, so the side targets are centerX ± 40, that
     * is 80 and 160.
     */
    private static int swingOffset; // 左右移动偏移
    /**
     * Baseline for the gauge and the slot row in render: 20 px above the bottom of the screen.
     */
    private static int groundY; // 状态栏Y位置
    /**
     * startFrame and endFrame bound the animated tile values, stored 1-based: a tile value v
     * animates when startFrame ≤ v < endFrame, so level 14 gives 9, 10 and 11.
     */
    private static int endFrame;
    private static int startFrame;
    /**
     * Decreases without limit; render keeps the tiles on screen by wrapping drawX instead of
     * resetting this value.
     */
    private static int scrollOffset;
    private static byte swingDir; // 当前所在侧
    /**
     * Set while a blade spawn is pending; it also blocks a new side switch in state 1 until that
     * blade has spawned.
     */
    private static byte swinging; // 是否等待生成斧刃
    private static int swingTimer; // 新斧刃生成计时器
    private static byte triggered; // 斧刃已到达宠物位置
    /**
     * Latches the state-2 branch so the return to centre arms only one final blade.
     */
    private static byte returned; // 已回到中央

    static {
        Static.regClass(25);
        // cinitclone is public, so it can be called again to restore the defaults after clears().
        cinitclone();
    }

    /**
     * 初始化数据
     */
    public static void cinitclone() {
        entities = new ObjectList("MapGotoGod.Axe");
        tileSize = 24;
        level = 14;
        // The shift runs after the division: (screenHeight / 6) * 4.
        startY = Config2.screenHeight / 6 << 2;
        centerX = Config2.screenWidth / 2;
        scrollSpeed = 6;
        swingOffset = Config2.screenWidth / 6;
        // Fixed offset from the bottom edge, so it depends only on screen height.
        groundY = Config2.screenHeight - 20;
    }

    /**
     * 重置地图
     */
    public static void reset() {
        // scrollSpeed must be restored here because a triggered blade sets it to 0.
        scrollSpeed = 6;
        scrollOffset = 0;
        swingDir = 0;
        swinging = 0;
        // The first blade spawns only after this countdown drains, counted in update frames.
        swingTimer = 15;
        triggered = 0;
        returned = 0;
        // With duration and startTime both 0, render computes a remaining time of 0 - clock, which
        // it clamps to 0 only in state 1.
        GameTimer.duration = 0;
        GameTimer.startTime = 0;
        entities.clear();
        Game.panel.content = null;
        ScreenBase.currentMenu.cameraX = 0;
        ScreenBase.currentMenu.cameraY = 0;
        // The session starts centred at startY, and the new Pet is built from that same position.
        GameScreen.session.trapX = centerX;
        GameScreen.session.trapY = startY;
        GameScreen.session.width = 2;
        GameScreen.session.height = 2;
        GameScreen.session.pet = new Pet(GameScreen.session.world, GameScreen.session.trapX, GameScreen.session.trapY, 0,
                (byte) GameScreen.session.height);
        GameScreen.session.pet.setup(GameScreen.session.map, GameScreen.session.flag);
        GameScreen.session.setSize(2, 2);
        GameScreen.session.dirty = true;
        // 预加载地图背景
        Resources.getFrame((short) level, (short) 20);
        // ActionBar is reset only on the transition into phase 1, not on every reset.
        if (GameScene.phase != 1) {
            GameScene.phase = 1;
            ActionBar.reset();
        }
        // 计算可见区域
        visibleCols = Config2.screenWidth / tileSize + 1;
        visibleRows = Config2.screenHeight / tileSize + 1;
        // 地图数据
        mapWidth = 45;
        mapHeight = 18;
        // Clearing both sheets forces render to fetch them again for the current level.
        tileSheet = null;
        wallSheet = null;
        // 每个地图的动画瓦片范围 [startFrame, endFrame]
        levelTable = new byte[] { 8, 11,
                8, 8,
                5, 5,
                20, 20,
                13, 13,
                8, 8,
                4, 4,
                4, 7,
                4, 4,
                7, 7,
                25, 42,
                9, 12,
                5, 5,
                8, 8,
                9, 12,
        };
        // 当前地图的动画瓦片范围
        startFrame = levelTable[level << 1];
        // Level 14 reads levelTable[28] = 9 and levelTable[29] = 12.
        endFrame = levelTable[(level << 1) + 1];
        // 瓦片数据（0 表示空，绘制时减1）
        int[] tiles = new int[810];
        tiles[270] = 25; tiles[271] = 23; tiles[272] = 24; tiles[273] = 25; tiles[274] = 23; tiles[275] = 24; tiles[276] = 25; tiles[277] = 23; tiles[278] = 24; tiles[279] = 25; tiles[280] = 23; tiles[281] = 24; tiles[282] = 25; tiles[283] = 23; tiles[284] = 24; tiles[285] = 25; tiles[286] = 23; tiles[287] = 24; tiles[288] = 25; tiles[289] = 23; tiles[290] = 24; tiles[291] = 25; tiles[292] = 23; tiles[293] = 24; tiles[294] = 25; tiles[295] = 23; tiles[296] = 24; tiles[297] = 25; tiles[298] = 23; tiles[299] = 24; tiles[300] = 25; tiles[301] = 23; tiles[302] = 24; tiles[303] = 25; tiles[304] = 23; tiles[305] = 24; tiles[306] = 25; tiles[307] = 23; tiles[308] = 24; tiles[309] = 25; tiles[310] = 23; tiles[311] = 24; tiles[312] = 25; tiles[313] = 24; tiles[314] = 25; tiles[315] = 11; tiles[316] = 9; tiles[317] = 10; tiles[318] = 11; tiles[319] = 9; tiles[320] = 10; tiles[321] = 11; tiles[322] = 9; tiles[323] = 10; tiles[324] = 11; tiles[325] = 9; tiles[326] = 10; tiles[327] = 11; tiles[328] = 9; tiles[329] = 10; tiles[330] = 11; tiles[331] = 9; tiles[332] = 10; tiles[333] = 11; tiles[334] = 9; tiles[335] = 10; tiles[336] = 11; tiles[337] = 9; tiles[338] = 10; tiles[339] = 11; tiles[340] = 9; tiles[341] = 10; tiles[342] = 11; tiles[343] = 9; tiles[344] = 10; tiles[345] = 11; tiles[346] = 9; tiles[347] = 10; tiles[348] = 11; tiles[349] = 9; tiles[350] = 10; tiles[351] = 11; tiles[352] = 9; tiles[353] = 10; tiles[354] = 11; tiles[355] = 9; tiles[356] = 10; tiles[357] = 11; tiles[358] = 10; tiles[359] = 11; tiles[360] = 9; tiles[361] = 10; tiles[362] = 11; tiles[363] = 9; tiles[364] = 10; tiles[365] = 11; tiles[366] = 9; tiles[367] = 10; tiles[368] = 11; tiles[369] = 9; tiles[370] = 10; tiles[371] = 11; tiles[372] = 9; tiles[373] = 10; tiles[374] = 11; tiles[375] = 9; tiles[376] = 10; tiles[377] = 11; tiles[378] = 9; tiles[379] = 10; tiles[380] = 11; tiles[381] = 9; tiles[382] = 10; tiles[383] = 11; tiles[384] = 9; tiles[385] = 10; tiles[386] = 11; tiles[387] = 9; tiles[388] = 10; tiles[389] = 11; tiles[390] = 9; tiles[391] = 10; tiles[392] = 11; tiles[393] = 9; tiles[394] = 10; tiles[395] = 11; tiles[396] = 9; tiles[397] = 10; tiles[398] = 11; tiles[399] = 9; tiles[400] = 10; tiles[401] = 11; tiles[402] = 9; tiles[403] = 11; tiles[404] = 9; tiles[405] = 10; tiles[406] = 11; tiles[407] = 9; tiles[408] = 10; tiles[409] = 11; tiles[410] = 9; tiles[411] = 10; tiles[412] = 11; tiles[413] = 9; tiles[414] = 10; tiles[415] = 11; tiles[416] = 9; tiles[417] = 10; tiles[418] = 11; tiles[419] = 9; tiles[420] = 10; tiles[421] = 11; tiles[422] = 9; tiles[423] = 10; tiles[424] = 11; tiles[425] = 9; tiles[426] = 10; tiles[427] = 11; tiles[428] = 9; tiles[429] = 10; tiles[430] = 11; tiles[431] = 9; tiles[432] = 10; tiles[433] = 11; tiles[434] = 9; tiles[435] = 10; tiles[436] = 11; tiles[437] = 9; tiles[438] = 10; tiles[439] = 11; tiles[440] = 9; tiles[441] = 10; tiles[442] = 11; tiles[443] = 9; tiles[444] = 10; tiles[445] = 11; tiles[446] = 9; tiles[447] = 10; tiles[448] = 9; tiles[449] = 10; tiles[450] = 11; tiles[451] = 9; tiles[452] = 10; tiles[453] = 11; tiles[454] = 9; tiles[455] = 10; tiles[456] = 11; tiles[457] = 9; tiles[458] = 10; tiles[459] = 11; tiles[460] = 9; tiles[461] = 10; tiles[462] = 11; tiles[463] = 9; tiles[464] = 10; tiles[465] = 11; tiles[466] = 9; tiles[467] = 10; tiles[468] = 11; tiles[469] = 9; tiles[470] = 10; tiles[471] = 11; tiles[472] = 9; tiles[473] = 10; tiles[474] = 11; tiles[475] = 9; tiles[476] = 10; tiles[477] = 11; tiles[478] = 9; tiles[479] = 10; tiles[480] = 11; tiles[481] = 9; tiles[482] = 10; tiles[483] = 11; tiles[484] = 9; tiles[485] = 10; tiles[486] = 11; tiles[487] = 9; tiles[488] = 10; tiles[489] = 11; tiles[490] = 9; tiles[491] = 10; tiles[492] = 11; tiles[493] = 10; tiles[494] = 11; tiles[495] = 9; tiles[496] = 10; tiles[497] = 11; tiles[498] = 9; tiles[499] = 10; tiles[500] = 11; tiles[501] = 9; tiles[502] = 10; tiles[503] = 11; tiles[504] = 9; tiles[505] = 10; tiles[506] = 11; tiles[507] = 9; tiles[508] = 10; tiles[509] = 11; tiles[510] = 9; tiles[511] = 10; tiles[512] = 11; tiles[513] = 9; tiles[514] = 10; tiles[515] = 11; tiles[516] = 9; tiles[517] = 10; tiles[518] = 11; tiles[519] = 9; tiles[520] = 10; tiles[521] = 11; tiles[522] = 9; tiles[523] = 10; tiles[524] = 11; tiles[525] = 9; tiles[526] = 10; tiles[527] = 11; tiles[528] = 9; tiles[529] = 10; tiles[530] = 11; tiles[531] = 9; tiles[532] = 10; tiles[533] = 11; tiles[534] = 9; tiles[535] = 10; tiles[536] = 11; tiles[537] = 9; tiles[538] = 11; tiles[539] = 9; tiles[540] = 10; tiles[541] = 11; tiles[542] = 9; tiles[543] = 10; tiles[544] = 11; tiles[545] = 9; tiles[546] = 10; tiles[547] = 11; tiles[548] = 9; tiles[549] = 10; tiles[550] = 11; tiles[551] = 9; tiles[552] = 10; tiles[553] = 11; tiles[554] = 9; tiles[555] = 10; tiles[556] = 11; tiles[557] = 9; tiles[558] = 10; tiles[559] = 11; tiles[560] = 9; tiles[561] = 10; tiles[562] = 11; tiles[563] = 9; tiles[564] = 10; tiles[565] = 11; tiles[566] = 9; tiles[567] = 10; tiles[568] = 11; tiles[569] = 9; tiles[570] = 10; tiles[571] = 11; tiles[572] = 9; tiles[573] = 10; tiles[574] = 11; tiles[575] = 9; tiles[576] = 10; tiles[577] = 11; tiles[578] = 9; tiles[579] = 10; tiles[580] = 11; tiles[581] = 9; tiles[582] = 10; tiles[583] = 9; tiles[584] = 10; tiles[585] = 11; tiles[586] = 9; tiles[587] = 10; tiles[588] = 11; tiles[589] = 9; tiles[590] = 10; tiles[591] = 11; tiles[592] = 9; tiles[593] = 10; tiles[594] = 11; tiles[595] = 9; tiles[596] = 10; tiles[597] = 11; tiles[598] = 9; tiles[599] = 10; tiles[600] = 11; tiles[601] = 9; tiles[602] = 10; tiles[603] = 11; tiles[604] = 9; tiles[605] = 10; tiles[606] = 11; tiles[607] = 9; tiles[608] = 10; tiles[609] = 11; tiles[610] = 9; tiles[611] = 10; tiles[612] = 11; tiles[613] = 9; tiles[614] = 10; tiles[615] = 11; tiles[616] = 9; tiles[617] = 10; tiles[618] = 11; tiles[619] = 9; tiles[620] = 10; tiles[621] = 11; tiles[622] = 9; tiles[623] = 10; tiles[624] = 11; tiles[625] = 9; tiles[626] = 10; tiles[627] = 11; tiles[628] = 10; tiles[629] = 11; tiles[630] = 9; tiles[631] = 10; tiles[632] = 11; tiles[633] = 9; tiles[634] = 10; tiles[635] = 11; tiles[636] = 9; tiles[637] = 10; tiles[638] = 11; tiles[639] = 9; tiles[640] = 10; tiles[641] = 11; tiles[642] = 9; tiles[643] = 10; tiles[644] = 11; tiles[645] = 9; tiles[646] = 10; tiles[647] = 11; tiles[648] = 9; tiles[649] = 10; tiles[650] = 11; tiles[651] = 9; tiles[652] = 10; tiles[653] = 11; tiles[654] = 9; tiles[655] = 10; tiles[656] = 11; tiles[657] = 9; tiles[658] = 10; tiles[659] = 11; tiles[660] = 9; tiles[661] = 10; tiles[662] = 11; tiles[663] = 9; tiles[664] = 10; tiles[665] = 11; tiles[666] = 9; tiles[667] = 10; tiles[668] = 11; tiles[669] = 9; tiles[670] = 10; tiles[671] = 11; tiles[672] = 9; tiles[673] = 11; tiles[674] = 9; tiles[675] = 10; tiles[676] = 11; tiles[677] = 9; tiles[678] = 10; tiles[679] = 11; tiles[680] = 9; tiles[681] = 10; tiles[682] = 11; tiles[683] = 9; tiles[684] = 10; tiles[685] = 11; tiles[686] = 9; tiles[687] = 10; tiles[688] = 11; tiles[689] = 9; tiles[690] = 10; tiles[691] = 11; tiles[692] = 9; tiles[693] = 10; tiles[694] = 11; tiles[695] = 9; tiles[696] = 10; tiles[697] = 11; tiles[698] = 9; tiles[699] = 10; tiles[700] = 11; tiles[701] = 9; tiles[702] = 10; tiles[703] = 11; tiles[704] = 9; tiles[705] = 10; tiles[706] = 11; tiles[707] = 9; tiles[708] = 10; tiles[709] = 11; tiles[710] = 9; tiles[711] = 10; tiles[712] = 11; tiles[713] = 9; tiles[714] = 10; tiles[715] = 11; tiles[716] = 9; tiles[717] = 10; tiles[718] = 9; tiles[719] = 10; tiles[720] = 22; tiles[721] = 20; tiles[722] = 21; tiles[723] = 22; tiles[724] = 20; tiles[725] = 21; tiles[726] = 22; tiles[727] = 20; tiles[728] = 21; tiles[729] = 22; tiles[730] = 20; tiles[731] = 21; tiles[732] = 22; tiles[733] = 20; tiles[734] = 21; tiles[735] = 22; tiles[736] = 20; tiles[737] = 21; tiles[738] = 22; tiles[739] = 20; tiles[740] = 21; tiles[741] = 22; tiles[742] = 20; tiles[743] = 21; tiles[744] = 22; tiles[745] = 20; tiles[746] = 21; tiles[747] = 22; tiles[748] = 20; tiles[749] = 21; tiles[750] = 22; tiles[751] = 20; tiles[752] = 21; tiles[753] = 22; tiles[754] = 20; tiles[755] = 21; tiles[756] = 22; tiles[757] = 20; tiles[758] = 21; tiles[759] = 22; tiles[760] = 20; tiles[761] = 21; tiles[762] = 22; tiles[763] = 21; tiles[764] = 22; tiles[765] = 19; tiles[766] = 19; tiles[767] = 19; tiles[768] = 19; tiles[769] = 19; tiles[770] = 19; tiles[771] = 19; tiles[772] = 19; tiles[773] = 19; tiles[774] = 19; tiles[775] = 19; tiles[776] = 19; tiles[777] = 19; tiles[778] = 19; tiles[779] = 19; tiles[780] = 19; tiles[781] = 19; tiles[782] = 19; tiles[783] = 19; tiles[784] = 19; tiles[785] = 19; tiles[786] = 19; tiles[787] = 19; tiles[788] = 19; tiles[789] = 19; tiles[790] = 19; tiles[791] = 19; tiles[792] = 19; tiles[793] = 19; tiles[794] = 19; tiles[795] = 19; tiles[796] = 19; tiles[797] = 19; tiles[798] = 19; tiles[799] = 19; tiles[800] = 19; tiles[801] = 19; tiles[802] = 19; tiles[803] = 19; tiles[804] = 19; tiles[805] = 19; tiles[806] = 19; tiles[807] = 19; tiles[808] = 19; tiles[809] = 19;
        tileIds = tiles;
    }

    /**
     * 设置状态
     */
    public static void setState(byte state) {
        // Writes the value that update's state machine branches on: 0 moves to 1 on the next
        // frame, 1 runs side switching and input, and 2 returns to centre for the final blade.
        GameScreen.session.state = state;
    }

    /**
     * 每帧更新
     */
    public static void update() {
        if (Game.overlay != null) {
            // The overlay is updated before any scene logic on every frame.
            Game.overlay.update();
        }
        // 滚动
        scrollOffset -= scrollSpeed;
        // State 0 lasts one frame only; the scene's logic starts acting from state 1.
        if (GameScreen.session.state == 0) {
            GameScreen.session.state = 1;
        } else if (GameScreen.session.state == 1) {
            // 到达目标后随机换到另一侧并准备生成斧刃
            if (MathUtil.abs(GameScreen.session.trapX - GameScreen.session.targetX) < 4
                    && MathUtil.abs(GameScreen.session.trapY - GameScreen.session.targetY) < 4
                    && MathUtil.random(25) == 0
                    && swinging == 0) {
                // Flips swingDir and aims at the side it now names: 1 aims right of centre and 0
                // aims left; either way a spawn is armed.
                if (swingDir == 0) {
                    swingDir = 1;
                    GameScreen.session.targetX = centerX + swingOffset;
                    swinging = 1;
                } else {
                    swingDir = 0;
                    GameScreen.session.targetX = centerX - swingOffset;
                    swinging = 1;
                }
            }
        } else if (GameScreen.session.state == 2) {
            // 回到中央并准备生成最后一把斧刃
            if (returned == 0) {
                // The timer is reset here even if a side blade was still pending, so the final
                // blade waits a full 15-frame countdown.
                GameScreen.session.targetX = centerX;
                swinging = 1;
                swingTimer = 15;
                returned = 1;
            }
        } else {
            GameScreen.session.getClass();
        }
        // 计时结束后生成斧刃
        if (swinging != 0) {
            // Starting from 15, the counter reaches 0 after 15 frames, and the blade appears on
            // the 16th frame.
            if (swingTimer > 0) {
                swingTimer--;
            } else {
                swinging = 0;
                // Rearms the countdown for the next spawn.
                swingTimer = 15;
                Particle particle;
                (particle = new Particle()).angle = 0;
                // offsetX shifts the whole swing sideways. Example with width 240 and swingOffset
                // 40: the final kind-1 blade gets -120, swingDir 0 gives -120 + 80 = -40, and
                // swingDir 1 gives -120 - 80 = -200.
                if (GameScreen.session.state == 2) {
                    particle.offsetX = -Config2.screenWidth / 2;
                    particle.kind = 1;
                } else if (swingDir == 0) {
                    particle.offsetX = -Config2.screenWidth / 2 + (swingOffset << 1);
                } else {
                    particle.offsetX = -Config2.screenWidth / 2 - (swingOffset << 1);
                }
                entities.add(particle);
            }
        }
        // 更新斧刃位置
        // 旋转公式: angle += 6
        // 位置: 以 (screenWidth/2, screenHeight/2) 为中心
        // 半径: screenWidth/2
        for (int index = 0; index < entities.size(); index++) {
            Particle particle;
            // The test uses the y from the previous frame, because the position is recomputed
            // further down. Once a kind-1 blade's bottom reaches startY its angle stops changing,
            // so the condition stays true and that blade is never removed.
            if ((particle = (Particle) entities.get(index)).kind == 1
                    && particle.y + particle.offsetY + axeImage.height >= startY) {
                // The trigger fires once: the scroll stops and the session gets velocity (-4, -4).
                if (triggered == 0) {
                    triggered = 1;
                    scrollSpeed = 0;
                    GameScreen.session.velocityX = -4;
                    GameScreen.session.velocityY = -4;
                }
            } else {
                // A blade moves 6 per frame, so it crosses 225 on its 38th step (6 × 38 = 228) and
                // is removed in that same frame.
                particle.angle += 6;
            }
            final int screenWidth = Config2.screenWidth;
            final int screenHeight = Config2.screenHeight;
            final int angle = particle.angle;
            final int radius = Config2.screenWidth / 2;
            final int screenWidth2 = screenWidth;
            final int screenHeight2 = screenHeight;
            int angle2 = angle;
            final int radius2 = radius;
            // The circle is centred on the screen with radius screenWidth / 2, and the /1000
            // scales the MathUtil values. The -90 puts angle 0 at the top, so with width 240 and
            // height 320 angle 0 lands at (120, 320 / 2 - 120) = (120, 40).
            final int posX = screenWidth2 / 2 + MathUtil.cos(angle2 - 90) * radius2 / 1000;
            final int posY = screenHeight2 / 2 + MathUtil.sin(angle2 - 90) * radius2 / 1000;
            final Particle particle2 = new Particle(posX, posY);
            final int x = particle2.x;
            final int y = particle2.y;
            particle.x = x;
            particle.y = y;
            // 角度达到225后删除
            if (particle.angle >= 225) {
                entities.remove(particle);
                index--;
            }
        }
        // 按键输入
        if (GameScreen.session.state == 1) {
            if (Game.isKeyPressed(1)) {
                Network.getInstance().sendRequest((byte) 3, (byte) 1);
                // Releasing the key makes a held press send a single request; the increment moves
                // the slot marker that render draws.
                Game.releaseKey(1);
                Player.lastSource++;
            } else if (Game.isKeyPressed(2)) {
                Network.getInstance().sendRequest((byte) 3, (byte) 2);
                Game.releaseKey(2);
                Player.lastSource++;
            } else if (Game.isKeyPressed(3)) {
                Network.getInstance().sendRequest((byte) 3, (byte) 3);
                Game.releaseKey(3);
                Player.lastSource++;
            } else if (Game.isKeyPressed(0)) {
                Network.getInstance().sendRequest((byte) 3, (byte) 0);
                Game.releaseKey(0);
                Player.lastSource++;
            }
        }
        // Passes the trigger flag to the session on every frame, not only when it changes.
        GameScreen.session.setMode(triggered);
        // The slot highlight in render shows only while this timer is above 0.
        if (Hud.messageTimer > 0) {
            Hud.messageTimer--;
        }
    }

    /**
     * 渲染
     */
    public static void render(final GameGraphics gameGraphics) {
        if (axeImage == null) {
            // measure() runs before anything reads axeImage.height.
            axeImage = SpriteImage.loadResource("/bg/axe.png");
            axeImage.measure();
        }
        if (Game.overlay != null) {
            Game.overlay.draw(gameGraphics);
        }
        // 计算可见区域
        int startCol = ScreenBase.currentMenu.cameraX / tileSize - 1;
        int startRow = ScreenBase.currentMenu.cameraY / tileSize - 1;
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }
        int endCol = startCol + visibleCols + 2;
        int endRow = startRow + visibleRows + 2;
        if (endCol > mapWidth) {
            endCol = mapWidth;
        }
        if (endRow > mapHeight) {
            endRow = mapHeight;
        }
        // The animated sheet is fetched without blocking; until it arrives, animated tiles are
        // simply skipped during their animated phase.
        if ((wallSheet == null || wallSheet.source == null) && !Game.noAssets) {
            wallSheet = Resources.getFrame((short) level, (short) 70);
        }
        // Until the static sheet loads, the frame is filled with a solid colour and render returns
        // early, which also skips blades, the session and the HUD.
        if (tileSheet == null || tileSheet.source == null) {
            tileSheet = Resources.getFrame((short) level, (short) 20);
            gameGraphics.setColor(-1331884);
            gameGraphics.fillRect(ScreenBase.currentMenu.cameraX, ScreenBase.currentMenu.cameraY, Config2.screenWidth,
                    Config2.screenHeight);
            return;
        }
        // 渲染地图瓦片
        for (int col = startCol; col < endCol; col++) {
            for (int row = startRow; row < endRow; row++) {
                int tileIndex;
                if ((tileIndex = row * mapWidth + col) < tileIds.length) {
                    // The -1 turns empty cells into -1, which the static branch rejects through
                    // tileId >= 0.
                    int tileId = tileIds[tileIndex] - 1;
                    int drawX = col * tileSize + scrollOffset;
                    // Wraps by the span of the drawn columns. Example: with endCol 13 and tile 24
                    // the span is 312, so a drawX of -30 becomes 282.
                    while (drawX <= -tileSize) {
                        drawX += endCol * tileSize;
                    }
                    // Animated tiles use the wall sheet for 7 of every 14 frames and fall through
                    // to the static sheet for the other 7. On alternate 14-frame blocks frameShift
                    // adds endFrame - startFrame, which is 3 for level 14.
                    if (!Game.noAssets && tileId >= startFrame - 1 && tileId < endFrame - 1 && Game.frameCounter % 14 < 7) {
                        int frameShift = 0;
                        if (Game.frameCounter / 14 % 2 == 0) {
                            frameShift = endFrame - startFrame;
                        }
                        if (wallSheet != null && wallSheet.source != null) {
                            // The sheets hold 10 tiles per column. Example: index 23 reads x = 2 ×
                            // 24 = 48 and y = 3 × 24 = 72; for level 14, tile value 10 maps to
                            // index 1 or 4.
                            gameGraphics.drawRegion(wallSheet.source, (frameShift + tileId - (startFrame - 1)) / 10 * tileSize,
                                    (frameShift + tileId - (startFrame - 1)) % 10 * tileSize, tileSize, tileSize, 0, drawX,
                                    row * tileSize, 0);
                        }
                    } else if (tileId >= 0 && tileSheet != null && tileSheet.source != null) {
                        gameGraphics.drawRegion(tileSheet.source, tileId / 10 * tileSize, tileId % 10 * tileSize, tileSize,
                                tileSize, 0, drawX, row * tileSize, 0);
                    }
                }
            }
        }
        // This is a depth split: blades above the session's y draw behind it, and the rest draw
        // after it, in front.
        for (int k = 0; k < entities.size(); k++) {
            Particle particle;
            if ((particle = (Particle) entities.get(k)).y < GameScreen.session.trapY) {
                drawBlade(gameGraphics, particle);
            }
        }
        GameScreen.session.draw(gameGraphics);
        for (int l = 0; l < entities.size(); l++) {
            Particle particle2;
            if ((particle2 = (Particle) entities.get(l)).y >= GameScreen.session.trapY) {
                drawBlade(gameGraphics, particle2);
            }
        }
        Game.drawHud(gameGraphics);
        // 绘制计时条和按键序列格子
        if (PacketHandler.slots != null) {
            gameGraphics.setColor(0);
            gameGraphics.drawRect(Config2.screenRight - 40 - 1, groundY - 20 - 1, 81, 8);
            // Time left on the gauge. Outside state 1 it can go negative and is passed to
            // drawGauge unclamped.
            int remaining = (int) (GameTimer.duration - (Game.clock - GameTimer.startTime));
            if (remaining <= 0 && GameScreen.session.state == 1) {
                remaining = 0;
            }
            Hud.drawGauge(gameGraphics, (byte) 1, remaining, GameTimer.duration, Config2.screenRight - 40, groundY - 20, 0, 7,
                    80, 4, false, 0, false, 0);
            final GameGraphics gameGraphics2 = gameGraphics;
            // Centres the slot row on screenRight. Example: 5 slots of 16 px start at screenRight
            // - 32.
            final int slotX = Config2.screenRight - PacketHandler.slots.length / 2 * Hud.cellSize;
            final int length = PacketHandler.slots.length;
            for (int slot = 0; slot < length; ++slot) {
                final int slotIndex;
                int frameX;
                // The first, middle and last cells take the left, middle and right pieces of
                // frameBack, at offsets 0, cellSize and 2 × cellSize.
                if ((slotIndex = slot) == 0) {
                    frameX = 0;
                } else if (slotIndex == length - 1) {
                    frameX = Hud.cellSize << 1;
                } else {
                    frameX = Hud.cellSize;
                }
                gameGraphics2.drawRegion(PacketHandler2.frameBack, frameX, 0, Hud.cellSize, Hud.cellSize, 0,
                        slotX + slot * Hud.cellSize - Hud.cellSize / 2, groundY - Hud.cellSize / 2, 0);
                gameGraphics2.drawText(PacketHandler.slots[slot], slotX + slot * Hud.cellSize, groundY, 3);
                // Every slot up to lastSource is marked, so the marks grow by one per accepted key
                // press.
                if (slotIndex <= Player.lastSource) {
                    gameGraphics2.drawRegion(PacketHandler2.frameMark, 0, 0, Hud.cellSize, Hud.cellSize, 0,
                            slotX + slot * Hud.cellSize - Hud.cellSize / 2, groundY - Hud.cellSize / 2, 0);
                }
            }
        }
        if (Game.touchEnabled) {
            gameGraphics.drawImage(Hud.icons[0], Hud.iconX, Hud.iconY, 3);
            for (int key = 0; key < 4; ++key) {
                // Highlights only the touch slots whose id matches Hud.selectedId, and only while
                // messageTimer is counting down.
                if (Hud.messageTimer > 0 && GameScreen.hud.slotIds[key] == Hud.selectedId) {
                    Hud.drawSlot(gameGraphics, key);
                }
            }
        }
    }

    /**
     * 绘制斧刃
     */
    private static void drawBlade(final GameGraphics gameGraphics, final Particle particle) {
        final int x = particle.x + particle.offsetX;
        // Adding half the image height makes particle.y + offsetY the point where the handle meets
        // the image.
        final int y = particle.y + particle.offsetY + axeImage.height / 2;
        // 斧柄由三条相邻的线组成
        for (int shift = -1; shift < 2; shift++) {
            gameGraphics.drawLine(Config2.screenWidth / 4 + particle.offsetX + shift,
                    -Config2.screenHeight / 2 + shift, x + shift,
                    y - axeImage.height / 2 + shift);
        }
        gameGraphics.drawImage(axeImage, x, y, 33);
    }

    /**
     * 释放资源
     */
    public static void clears() {
        // After this, reset would divide by a tileSize of 0 and update would dereference a null
        // list, so cinitclone must run first.
        entities = null;
        tileSize = 0;
        level = 0;
        axeImage = null;
        mapWidth = (mapHeight = (visibleCols = (visibleRows = 0)));
        tileSheet = (wallSheet = null);
        tileIds = null;
        levelTable = null;
        startY = 0;
        centerX = 0;
        scrollSpeed = 0;
        swingOffset = 0;
        groundY = 0;
        endFrame = 0;
        startFrame = 0;
        scrollOffset = 0;
        swingDir = 0;
        swinging = 0;
        swingTimer = 0;
        triggered = 0;
        returned = 0;
    }
}
