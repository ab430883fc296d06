/*
 * Runs a plane-flying game on a MIDP Canvas: each paint call draws and advances one frame,
 * switching on state among play, loading, reset, pause menu and scorecard. In play, frameIndex
 * holds one of 28 headings that steerPlane and movePlaneX turn into map scroll and plane motion.
 * Rings are drawn as back and front halves around the plane and tested with Sprite pixel
 * collisions to score passes or start a crash. When all targets are done, stage 2 flies the plane
 * off and resetLevel loads the next layout via loadData. Key handlers mostly set fields, such as
 * pendingAction and paused, that later paint calls act on.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas
{

    /**
     * Values of state, which paint switches on. LOADING moves to RESETTING, and RESETTING reloads
     * images, resets the run and moves to PLAYING on the following paint call, so a new game
     * passes through these values in that order.
     */
    private final int PLAYING = 0;
    private final int LOADING = 1;
    private final int SCORECARD = 2;
    private final int LOADING_MENU = 3;
    private final int PAUSE_MENU = 4;
    private final int RESETTING = 20;

    /**
     * The owning midlet. It is read for screen size, text renderers, the menu, the display and
     * name entry, and written through its menu and screenState when leaving this canvas.
     */
    private Thunderbird midlet;
    /**
     * Score plus time bonus. drawHud and the scorecard recompute it every frame, and keyPressed
     * reads it through midlet.gameCanvas when storing a high score.
     */
    int totalScore;
    private int screenWidth;
    private int screenHeight;
    /**
     * Points for the next ring pass. Each pass first adds 5 and then adds comboValue to score, so
     * passes with no lost life score 10, 15, 20 and so on; three passes give 45. It goes back to 5
     * when a life is lost or a new run starts, and it carries over between levels.
     */
    private int comboValue = 5;
    // 0 while the round is running, 1 after a win was scored, 2 after a life was lost
    private int resultFlag;
    /**
     * Bonus added once per completed level, from the time left and, on balloon levels, the
     * balloons popped. Only a new run clears it.
     */
    private int timeBonus;
    private int score;
    /**
     * Current level, 1 to 15. Layouts repeat every five levels while the rules change: 1 to 4 need
     * one pass, 5, 10 and 15 are balloon levels, 6 to 9 need two passes and 11 to 14 have moving
     * rings.
     */
    int level;
    int state;
    /**
     * Turn input for paint: 1 rotates frameIndex up by one each frame and 2 rotates it down. Key
     * releases store 11, 12 or 13 and the zero key stores 3, none of which paint handles, so
     * rotation stops.
     */
    private int pendingAction;
    /**
     * Heading, 0 to 27. It indexes plane and planeImage and selects the case in steerPlane and
     * movePlaneX. From those tables, 0 flies right, 8 straight up, 14 left and 20 straight down.
     */
    private int frameIndex;
    // 0 flying, 1 crashing, 2 level complete
    private int stage;
    /**
     * Starts at 5 per run. A crash takes one, finishing level 5 or 10 with every balloon popped
     * gives one, and with none left play goes to the scorecard.
     */
    private int lives = 5;
    /**
     * Animation counter for the crash blasts and the fly-off. Where it indexes planeEnd or
     * planeFlip, which hold 6 images each, it wraps from 6 to 0.
     */
    private int effectFrame;
    private int remainingTime;
    /**
     * Frames of play on clock levels, counted only in stage 0 once the intro panel is gone.
     * drawHud shows it as minutes and seconds by treating 60 ticks as a minute.
     */
    private int elapsedTicks;
    /**
     * Tick budget. It is 300 by default and compared with elapsedTicks for the time bonus. On
     * balloon levels it is 190, and drawHud counts it down to 0 so it becomes the time left.
     */
    private int timeLimit;
    /**
     * Targets scored this round, where each ring counts twice on levels 6 to 9. Compared with
     * targetFlags.length to detect completion.
     */
    private int targetsCompleted;
    /**
     * Frames spent at the bottom of the screen after a crash; at 15 the life is taken.
     */
    private int crashTimer;
    /**
     * Jitter from random.nextInt() % 5, so -4 to 4, applied to the background and the crash image
     * while the plane is down.
     */
    private int shakeOffset;
    /**
     * Frames counted before the intro panel starts sliding out.
     */
    private int introDelay;
    /**
     * Frames the game-over image has been shown; at 20 the scorecard takes over.
     */
    private int gameOverTimer;
    /**
     * Plane's screen position of its top-left corner. planeY starts at 40, and once it reaches
     * screenHeight - 5 the plane counts as down.
     */
    private int planeX;
    private int planeY = 40;
    /**
     * Map offset added to every map-placed object. After the steering step, paint keeps scrollX
     * within -400 to 0 and scrollY within -140 to 0.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Offset of the small scrolling image inside its clip window. cloudX steps by -3, and cloudY
     * rises 1 px whenever cloudX is a multiple of 12.
     */
    private int cloudX;
    private int cloudY;
    /**
     * Horizontal slide of the level intro panel: 128 after resetLevel, falling by 8 per frame to
     * 0. Objects add it to their x. Input waits until it is at most 100, and the plane stays at x
     * 0 while it is 120 or more.
     */
    private int viewOffsetX = 128;
    /**
     * Width of the right-hand tile band drawn on level completion, growing 8 px per frame from 0.
     */
    private int transitionOffset;
    /**
     * Clock digits worked out by drawHud each frame, from elapsedTicks or timeLimit.
     */
    private int timeSeconds;
    private int timeMinutes;

    /**
     * 28 heading frames loaded from /plane0; plane[0] is also the lives icon in the HUD.
     */
    Image[] plane;
    /**
     * Six fly-off frames from /plane1, cycled by drawPlane mode 3.
     */
    Image[] planeFlip;
    /**
     * Six crash frames from /plane2, drawn through drawRotatedSprite and mirrored when the plane
     * falls to the left.
     */
    Image[] planeEnd;
    /**
     * 18 tiles from /bg. drawBackground lays them out as 6 columns by 3 rows on a 110 px grid.
     */
    Image[] backgroundTiles;
    Image cloud;
    /**
     * balloon[0] is the intact balloon; [1] and [2] are drawn in the frame it pops.
     */
    Image[] balloon;
    /**
     * Ring halves: green and orange are the back and front of ring A, and pink and purple those of
     * ring B. The back half is drawn before the plane and the front half after it, so the plane
     * appears to pass through the ring.
     */
    Image greenCircle;
    Image orangeCircle;
    Image pinkCircle;
    Image purpleCircle;
    /**
     * Ring halves drawn once a ring is finished.
     */
    private Image greenCircleDestroyed;
    private Image orangeCircleDestroyed;
    private Image pinkCircleDestroyed;
    private Image purpleCircleDestroyed;
    Image gameOver;
    /**
     * Ring halves drawn on levels 6 to 9 between the first and the second pass, while targetFlags
     * holds 1 or 2.
     */
    private Image greenCircleSecondWarning;
    private Image orangeCircleSecondWarning;
    private Image pinkCircleSecondWarning;
    private Image purpleCircleSecondWarning;
    /**
     * Shown centred while the level-complete animation runs.
     */
    private Image levelUp;
    /**
     * Explosion puffs placed along the crash trail by drawPlane.
     */
    private Image blast1;
    private Image blast2;
    private Image blast3;
    /**
     * Label shown on the intro panel of levels 6 to 9, loaded on first use.
     */
    private Image popImage;
    /**
     * Scorecard background, loaded on first use.
     */
    private Image menuBackground;
    /**
     * Pause-menu row background, loaded on first use.
     */
    Image btn;
    /**
     * Collision masks only, never drawn: a centre mark and an edge mark for ring A, and a centre
     * mark for ring B. Each is placed relative to a ring for collidesWith.
     */
    Image centreMarkerA;
    Image edgeMarker;
    Image centreMarkerB;
    /**
     * HUD strip drawn over the bottom 16 rows before drawHud writes on it.
     */
    Image panel;
    /**
     * Crash image, loaded the first time the plane goes down.
     */
    private Image loseImage;
    /**
     * Drawn once per pixel column to build the intro band on the left and the level-complete band
     * on the right.
     */
    private Image tileLeft;
    private Image tileRight;
    /**
     * Label for levels 5, 10 and 15, loaded on first use. It is dropped on levels 6 to 9, so it is
     * loaded again for level 10.
     */
    private Image bonusImage;
    /**
     * One single-frame Sprite per heading image, used only for pixel-accurate collidesWith tests
     * against the marker images.
     */
    private Sprite[] planeImage;

    /**
     * Used only for the crash shake.
     */
    private Random random = new Random();
    /**
     * Pause menu rows. keyPressed acts on the selected index with cases 0 to 3 in this order.
     */
    private String[] menuItems = {"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * Highlighted pause-menu row. resetLevel sets 10 and leaving the menu adds 100; neither value
     * highlights a row. From such a value the first DOWN press selects row 0, while UP steps down
     * by one per press until it reaches 3.
     */
    private int selectedMenuItem;
    /**
     * Shared directions of the bobbing rings: bobUp for the rings drawBobbing moves on levels 11
     * to 14, and bobUpB for level 14's ring B.
     */
    private boolean bobUp;
    private boolean bobUpB;
    /**
     * True until showNotify runs; during play the pause key group toggles it. While it is true,
     * PLAYING paints only the PAUSED band.
     */
    boolean paused = true;

    /**
     * Results of the latest collision tests, kept in fields between frames and cleared by
     * resetLevel. targetAHit and targetBHit hold centre-mark or balloon hits, and the flashHit
     * fields hold edge-mark hits.
     */
    private boolean targetAHit;
    private boolean flashHitA;
    private boolean flashHitB;
    private boolean targetBHit;
    private boolean flashHitC;
    private boolean flashHitD;

    /**
     * Offset of a front ring half from its back half. It is added to x for ring A and to y for
     * ring B, and the marker positions include it.
     */
    private int targetAOffsetX = 10;
    /**
     * Three zeros. Passed to loadData for any position group the level does not use, since a first
     * element of 0 makes loadData skip that group.
     */
    private int[] noPositions = new int[3];
    /**
     * Per-target state, ring A entries first and ring B from index 3 on levels 4, 9 and 14. 0
     * means not yet scored and 1 means scored. On levels 6 to 9, 1 is a first pass with the plane
     * still on the centre mark, 2 means the plane has left it and 3 means scored twice.
     */
    private int[] targetFlags;
    /**
     * Vertical offsets of the bobbing rings on levels 11 to 14, one per ring; bobOffsetB holds
     * level 14's ring B offsets.
     */
    private int[] bobOffset;
    private int[] bobOffsetB;
    /**
     * Working copies of the current level's positions, filled by loadData. Ring entries are map
     * coordinates of each ring's top-left corner, and balloon entries are centres.
     */
    private int[] ringAX;
    private int[] ringBX;
    private int[] balloonX;
    private int[] ringAY;
    private int[] ringBY;
    private int[] balloonY;

    /**
     * Ring layouts. The level1 rings serve levels 1, 6 and 11, the level2 rings 2, 7 and 12, the
     * level3 rings (as ring B) 3, 8 and 13, and the level4 pairs 4, 9 and 14.
     */
    private int[] level1RingX = {70, 110, 220, 260};
    private int[] level2RingX = {115, 175, 245, 310, 380, 430};
    private int[] level3RingX = {75, 165, 255, 345};
    private int[] level1RingY = {70, 70, 100, 100};
    private int[] level2RingY = {100, 70, 50, 70, 100, 130};
    private int[] level3RingY = {85, 85, 85, 85};
    private int[] level4RingAX = {80, 200, 320};
    private int[] level4RingBX = {115, 225};
    private int[] level4RingAY = {75, 75, 75};
    private int[] level4RingBY = {130, 130};
    /**
     * Map position where the scrolling image starts (cloudBase) and the 25 by 20 window it is
     * clipped to (cloudClip). Both shift with scrollX and scrollY.
     */
    private int cloudBaseX;
    private int cloudClipX;
    private int cloudClipWidth;
    private int cloudBaseY;
    private int cloudClipY;
    private int cloudClipHeight;
    /**
     * Balloon centres for levels 5, 10 and 15, with X and Y paired by index: 25, 19 and 16
     * balloons. Filled in the constructor.
     */
    private int[] level5BalloonX;
    private int[] level5BalloonY;
    private int[] level10BalloonX;
    private int[] level10BalloonY;
    private int[] level15BalloonX;
    private int[] level15BalloonY;

    /**
     * Stores the midlet and its screen size and fills the cloud and balloon tables. No images are
     * loaded here; loadImages runs on RESETTING and whenever the canvas is shown in PLAYING.
     */
    public GameCanvas(Thunderbird thunderbird)
    {
        cloudBaseX = 360;
        cloudClipX = 333;
        cloudClipWidth = 25;
        cloudBaseY = 110;
        cloudClipY = 100;
        cloudClipHeight = 20;
        level5BalloonX = new int[] {105, 130, 160, 180, 210, 165, 190, 215, 240, 260, 285, 310, 335, 360, 385, 360, 395, 410, 435,
                460, 385, 410, 435, 460, 485};
        level5BalloonY = new int[] {180, 175, 180, 170, 175, 120, 110, 95, 85, 70, 130, 115, 95, 95, 85, 45, 55, 50, 60, 55, 160,
                140, 155, 160, 155};
        level10BalloonX = new int[] {195, 220, 240, 260, 305, 305, 305, 305, 360, 375, 390, 410, 260, 290, 320, 355, 375, 400, 420};
        level10BalloonY = new int[] {60, 80, 110, 130, 15, 50, 80, 120, 120, 90, 70, 40, 200, 185, 160, 145, 170, 195, 210};
        level15BalloonX = new int[] {140, 165, 165, 200, 150, 180, 210, 240, 300, 330, 360, 390, 385, 420, 405, 370};
        level15BalloonY = new int[] {80, 37, 116, 147, 250, 235, 215, 200, 200, 215, 235, 255, 40, 70, 110, 140};
        this.midlet = thunderbird;
        screenWidth = thunderbird.screenWidth;
        screenHeight = thunderbird.screenHeight;
    }

    /**
     * Loads every image used in play. The first createImage that throws ends the method, so that
     * image and all images after it keep their previous value (null on a first load), and only a
     * console line is printed.
     */
    private void loadImages()
    {
        try
        {
            // 28 entries, one per heading that frameIndex can hold.
            plane = new Image[28];
            planeFlip = new Image[6];
            planeEnd = new Image[6];
            planeImage = new Sprite[28];
            for (int i = 0; i < plane.length; i++)
            {
                plane[i] = Image.createImage("/plane0/plane" + i + ".png");
                // The frame size equals the whole image, so each Sprite has one frame;
                // collidesWith with pixel level true then tests its opaque pixels.
                planeImage[i] = new Sprite(plane[i], plane[i].getWidth(), plane[i].getHeight());
            }
            for (int i = 0; i < planeFlip.length; i++)
            {
                planeFlip[i] = Image.createImage("/plane1/plane" + i + ".png");
            }
            for (int i = 0; i < planeEnd.length; i++)
            {
                planeEnd[i] = Image.createImage("/plane2/plane" + i + ".png");
            }
            balloon = new Image[3];
            for (int i = 0; i < balloon.length; i++)
            {
                // Paths run from /balloon10.png to /balloon12.png.
                balloon[i] = Image.createImage("/balloon1" + i + ".png");
            }
            backgroundTiles = new Image[18];
            for (int i = 0; i < backgroundTiles.length; i++)
            {
                backgroundTiles[i] = Image.createImage("/bg/bg" + i + ".png");
            }
            cloud = Image.createImage("/text.png");
            greenCircle = Image.createImage("/circle/circle1.png");
            orangeCircle = Image.createImage("/circle/circle2.png");
            pinkCircle = Image.createImage("/circle/circle3.png");
            purpleCircle = Image.createImage("/circle/circle4.png");
            greenCircleDestroyed = Image.createImage("/circle/circle11.png");
            orangeCircleDestroyed = Image.createImage("/circle/circle12.png");
            pinkCircleDestroyed = Image.createImage("/circle/circle13.png");
            purpleCircleDestroyed = Image.createImage("/circle/circle14.png");
            greenCircleSecondWarning = Image.createImage("/circle/circle21.png");
            orangeCircleSecondWarning = Image.createImage("/circle/circle22.png");
            pinkCircleSecondWarning = Image.createImage("/circle/circle23.png");
            purpleCircleSecondWarning = Image.createImage("/circle/circle24.png");
            edgeMarker = Image.createImage("/crasht.png");
            centreMarkerA = Image.createImage("/crash.png");
            centreMarkerB = Image.createImage("/crashx.png");
            levelUp = Image.createImage("/level_up.png");
            blast1 = Image.createImage("/blast/1.png");
            blast2 = Image.createImage("/blast/2.png");
            blast3 = Image.createImage("/blast/3.png");
            tileLeft = Image.createImage("/tile_left.png");
            tileRight = Image.createImage("/tile_right.png");
            panel = Image.createImage("/panel.png");
        }
        catch (Exception e)
        {
            System.out.println("Imgcreate err...");
        }
    }

    /**
     * Drops references to the large images and asks for garbage collection; RESETTING runs it just
     * before loadImages. The destroyed and second-pass ring halves, blasts, level-up and tile
     * images are not cleared here, and loadImages overwrites them.
     */
    private void freeImages()
    {
        try
        {
            backgroundTiles = null;
            balloon = null;
            greenCircle = null;
            orangeCircle = null;
            pinkCircle = null;
            purpleCircle = null;
            edgeMarker = null;
            centreMarkerA = null;
            centreMarkerB = null;
            cloud = null;
            gameOver = null;
            plane = null;
            planeFlip = null;
            planeEnd = null;
            panel = null;
            System.gc();
        }
        catch (Exception e)
        {
            System.out.println("Imgstop err...");
        }
    }

    /**
     * Draws one frame and advances the game by one step, with the work chosen by state. In PLAYING
     * the order is intro panel, background, back ring halves, plane, front ring halves with
     * collision tests, completion checks, level-complete animation and HUD. After the switch, a
     * held turn key rotates frameIndex, so the new heading is used from the next frame on.
     */
    public final void paint(Graphics g)
    {
        // textRenderer draws into the Graphics it was given, so it is bound before any text in
        // this frame.
        midlet.textRenderer.setGraphics(g);
        switch (state)
        {
            case PLAYING:
                if (!paused)
                {
                    g.setColor(0, 0, 0);
                    // Clears a fixed 320 rows; the clip reset further down uses the same height.
                    g.fillRect(0, 0, midlet.screenWidth, 320);

                    // level intro slides out before play starts
                    if (introDelay > 12)
                    {
                        // The panel waits 13 frames and then moves 8 px per frame. From 128 it is
                        // gone after 16 moves. introDelay is parked at 200 so it can never
                        // count back under the threshold.
                        viewOffsetX -= 8;
                        introDelay = 200;
                    }
                    else
                    {
                        introDelay++;
                    }
                    // While the panel is still visible the map is held at its left end, so
                    // steering cannot scroll it before play starts.
                    if (viewOffsetX <= 0)
                    {
                        viewOffsetX = 0;
                    }
                    else
                    {
                        scrollX = 0;
                    }
                    // Draws tileLeft at every x from 0 to viewOffsetX, so the band ends at
                    // viewOffsetX plus the tile width; at 128 that takes 129 draws.
                    for (int loop = 0; loop <= viewOffsetX; loop++)
                    {
                        g.drawImage(tileLeft, loop, 0, 20);
                    }
                    midlet.textRenderer.setFont(Thunderbird.valueFont);
                    // The level label is placed relative to viewOffsetX, so it slides out with the
                    // panel.
                    midlet.textRenderer.drawString("LEVEL", viewOffsetX - midlet.screenWidth / 2 - 23, screenHeight / 2 - 50, 20);
                    midlet.textRenderer.drawString(String.valueOf(level), viewOffsetX - midlet.screenWidth / 2 - 5, screenHeight / 2 - 35, 20);
                    // Levels 5, 10 and 15 show the bonus label, loaded once and then kept.
                    if (level % 5 == 0)
                    {
                        if (bonusImage == null)
                        {
                            try
                            {
                                bonusImage = Image.createImage("/bonus.png");
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        g.drawImage(bonusImage, viewOffsetX - screenWidth, 80, 20);
                    }
                    // Levels 6 to 9 show the pop label instead and drop bonusImage.
                    if (level > 5 && level < 10)
                    {
                        bonusImage = null;
                        if (popImage == null)
                        {
                            try
                            {
                                popImage = Image.createImage("/pop.png");
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        g.drawImage(popImage, 13 + viewOffsetX - screenWidth, 80, 20);
                    }
                    // The map never scrolls past its top edge.
                    if (scrollY >= 0)
                    {
                        scrollY = 0;
                    }
                    // The shake moves the background right and up by the same amount for positive
                    // values, and left and down for negative ones.
                    drawBackground(g, scrollX + viewOffsetX + shakeOffset, scrollY - shakeOffset);

                    // The clip is set in map coordinates, so the image shows only inside its
                    // window as it drifts left.
                    g.setClip(cloudClipX + scrollX, cloudClipY + scrollY, cloudClipWidth, cloudClipHeight);
                    cloudX -= 3;
                    if (cloudX % 12 == 0)
                    {
                        cloudY--;
                    }
                    // Steps of 3 end at -162, so one cycle lasts 54 frames with 13 one-pixel
                    // rises, and then both offsets restart at 0.
                    if (cloudX <= -160)
                    {
                        cloudX = 0;
                        cloudY = 0;
                    }
                    g.drawImage(cloud, cloudBaseX + scrollX + cloudX, cloudBaseY + cloudY + scrollY, 20);
                    // Back to the full width and 320 rows before the rest of the frame is drawn.
                    g.setClip(0, 0, screenWidth, 320);

                    // While the plane is above the bottom it keeps steering in every stage, so a
                    // crashing plane keeps falling until this test fails.
                    if (planeY < screenHeight - 5)
                    {
                        // The heading changes map scroll and plane height, and the clamps that
                        // follow keep the map in range.
                        steerPlane(frameIndex);
                        if (scrollX <= -400)
                        {
                            scrollX = -400;
                        }
                        if (scrollY <= -140)
                        {
                            scrollY = -140;
                        }
                        if (stage == 1)
                        {
                            if (frameIndex == 8)
                            {
                                scrollY -= 16;
                            }
                            else if (frameIndex == 20)
                            {
                                scrollY += 2;
                            }
                        }
                        // scroll the map vertically while the plane is near the top
                        if (planeY > 40 && planeY < 85)
                        {
                            // Climbing headings 1 to 13 raise scrollY and falling headings 15 to
                            // 27 lower it, close to the planeY change steerPlane made for the same
                            // heading: heading 4 gives planeY -5 and scrollY +5, and heading 8
                            // gives -9 and +8. Headings 0 and 14 are level and leave scrollY
                            // alone.
                            if (frameIndex < 14 && frameIndex > 0)
                            {
                                switch (frameIndex)
                                {
                                    case 0:
                                        break;
                                    case 1:
                                        scrollY += 2;
                                        break;
                                    case 2:
                                        scrollY += 3;
                                        break;
                                    case 3:
                                        scrollY += 4;
                                        break;
                                    case 4:
                                        scrollY += 5;
                                        break;
                                    case 5:
                                        scrollY += 6;
                                        break;
                                    case 6:
                                        scrollY += 7;
                                        break;
                                    case 7:
                                        scrollY += 8;
                                        break;
                                    case 8:
                                        scrollY += 8;
                                        break;
                                    case 9:
                                        scrollY += 6;
                                        break;
                                    case 10:
                                        scrollY += 5;
                                        break;
                                    case 11:
                                        scrollY += 4;
                                        break;
                                    case 12:
                                        scrollY += 3;
                                        break;
                                    case 13:
                                        scrollY += 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (frameIndex > 14)
                            {
                                switch (frameIndex)
                                {
                                    case 15:
                                        scrollY -= 2;
                                        break;
                                    case 16:
                                        scrollY -= 3;
                                        break;
                                    case 17:
                                        scrollY -= 4;
                                        break;
                                    case 18:
                                        scrollY -= 5;
                                        break;
                                    case 19:
                                        scrollY -= 6;
                                        break;
                                    case 20:
                                        scrollY -= 7;
                                        break;
                                    case 21:
                                        scrollY -= 8;
                                        break;
                                    case 22:
                                        scrollY -= 7;
                                        break;
                                    case 23:
                                        scrollY -= 6;
                                        break;
                                    case 24:
                                        scrollY -= 5;
                                        break;
                                    case 25:
                                        scrollY -= 4;
                                        break;
                                    case 26:
                                        scrollY -= 3;
                                        break;
                                    case 27:
                                        scrollY -= 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Horizontal movement, edge turns and the clock run only while flying
                        // normally.
                        if (stage == 0)
                        {
                            // The clock starts only after the intro panel has fully gone.
                            if (viewOffsetX == 0)
                            {
                                elapsedTicks++;
                            }
                            // The plane moves on screen while the map sits at either end, and the
                            // map scrolls while the plane is in the middle band. Flying right from
                            // planeX 0, the map snaps back to 0 and the plane gains 10 per frame
                            // up to x 40. From there the plane stays put and scrollX falls by 10
                            // per frame until -400, where the map is pinned and the plane moves
                            // again. Flying left, the map stays pinned until planeX drops under
                            // 80.
                            if (scrollX < 0 && planeX > 30)
                            {
                                if (scrollX <= -400 || planeX >= 80)
                                {
                                    scrollX = -400;
                                    movePlaneX(frameIndex);
                                }
                            }
                            else
                            {
                                scrollX = 0;
                                movePlaneX(frameIndex);
                            }
                            // turn the plane back at the screen edges
                            if (planeX >= screenWidth - 10)
                            {
                                frameIndex = 14;
                            }
                            else if (planeY <= -20)
                            {
                                // Above the top the heading becomes 20 (straight down); past the
                                // left edge it becomes 0 (right).
                                frameIndex = 20;
                            }
                            else if (planeX <= -20)
                            {
                                frameIndex = 0;
                            }
                        }
                    }
                    else if (planeY >= screenHeight - 5 && stage != 2)
                    {
                        // The plane is down. This branch runs every frame until the life is taken
                        // and the round is reset, unless the level was already complete.
                        crashTimer++;
                        // The % operator keeps the sign, so the jitter ranges from -4 to 4.
                        shakeOffset = random.nextInt() % 5;
                        if (loseImage == null)
                        {
                            try
                            {
                                loseImage = Image.createImage("/go_lose.png");
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        // The anchor depends on planeX: BOTTOM|LEFT under 80, BOTTOM|RIGHT at 160
                        // or more, BOTTOM|HCENTER between. Near the left edge the image extends
                        // right of the plane, and near the right edge it extends left.
                        if (planeX < 80)
                        {
                            g.drawImage(loseImage, planeX + shakeOffset, planeY + shakeOffset - 5, 36);
                        }
                        else if (planeX >= 160)
                        {
                            g.drawImage(loseImage, planeX + shakeOffset, planeY + shakeOffset - 5, 40);
                        }
                        else
                        {
                            g.drawImage(loseImage, planeX + shakeOffset, planeY + shakeOffset - 5, 33);
                        }
                        // After 15 frames on the ground the life is taken.
                        if (crashTimer >= 15)
                        {
                            // This branch repeats every frame until resetLevel, so resultFlag
                            // limits the life loss and the combo reset to one time.
                            if (resultFlag == 0)
                            {
                                lives--;
                                resultFlag = 2;
                                comboValue = 5;
                            }
                            if (lives <= 0)
                            {
                                if (gameOver == null)
                                {
                                    try
                                    {
                                        gameOver = Image.createImage("/go.png");
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                                // go.png is drawn for 19 frames, and the 20th frame moves to
                                // SCORECARD; resetLevel clears gameOverTimer.
                                gameOverTimer++;
                                if (gameOverTimer < 20)
                                {
                                    g.drawImage(gameOver, screenWidth / 2, 70, 17);
                                }
                                else if (gameOverTimer >= 20)
                                {
                                    state = SCORECARD;
                                }
                            }
                            else if (lives > 0)
                            {
                                // With lives left the same level restarts, keeping score, bonus
                                // and level.
                                resetLevel();
                            }
                        }
                    }

                    // back halves of the rings, drawn behind the plane
                    switch (level)
                    {
                        // Ring A back halves for levels 1, 2 and 4 and ring B for level 3; a
                        // scored ring shows its destroyed half.
                        case 1:
                        case 2:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(greenCircle, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(greenCircleDestroyed, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                            }
                            break;
                        case 3:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(pinkCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(pinkCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                            }
                            break;
                        case 4:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(greenCircle, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(greenCircleDestroyed, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    g.drawImage(pinkCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(pinkCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                            }
                            break;
                        // Balloons are drawn and tested in this one pass, only in stage 0, with
                        // the bounding-box collides instead of pixel tests, so they are hidden
                        // while crashing or finishing.
                        case 5:
                        case 10:
                        case 15:
                            if (stage == 0)
                            {
                                for (int i = 0; i < balloonX.length; i++)
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(balloon[0], balloonX[i] + scrollX + viewOffsetX, balloonY[i] + scrollY, Graphics.HCENTER | Graphics.VCENTER);
                                        // The balloon position is its centre, while the plane's
                                        // box starts at planeX, planeY.
                                        targetAHit = collides(balloon[0], balloonX[i] + scrollX + viewOffsetX, balloonY[i] + scrollY, plane[frameIndex], planeX, planeY);
                                        if (targetAHit && targetFlags[i] == 0)
                                        {
                                            // balloon popped, it cannot be hit again
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            g.drawImage(balloon[1], balloonX[i] + scrollX, balloonY[i] + scrollY, Graphics.HCENTER | Graphics.VCENTER);
                                            g.drawImage(balloon[2], balloonX[i] + scrollX, balloonY[i] + scrollY, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    }
                                }
                            }
                            break;
                        // Double-pass levels: flag 0 draws the normal half, 3 the finished half,
                        // and 1 or 2 the second-pass half.
                        case 6:
                        case 7:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(greenCircle, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(greenCircleDestroyed, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(greenCircleSecondWarning, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                            }
                            break;
                        case 8:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(pinkCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(pinkCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(pinkCircleSecondWarning, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                            }
                            break;
                        case 9:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(greenCircle, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(greenCircleDestroyed, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(greenCircleSecondWarning, ringAX[i] + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    g.drawImage(pinkCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i + 3] == 3)
                                {
                                    g.drawImage(pinkCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(pinkCircleSecondWarning, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + scrollY, 20);
                                }
                            }
                            break;
                        // On bobbing levels drawBobbing moves each ring's offset by 2 and draws
                        // it. These rings use ringAY without scrollY, so they keep their screen
                        // height when the map scrolls vertically.
                        case 11:
                        case 12:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    drawBobbing(g, greenCircle, i, ringAX[i] + scrollX + viewOffsetX, ringAY[i]);
                                }
                                else
                                {
                                    drawBobbing(g, greenCircleDestroyed, i, ringAX[i] + scrollX + viewOffsetX, ringAY[i]);
                                }
                            }
                            break;
                        case 13:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    drawBobbing(g, pinkCircle, i, ringBX[i] + scrollX + viewOffsetX, ringBY[i]);
                                }
                                else
                                {
                                    drawBobbing(g, pinkCircleDestroyed, i, ringBX[i] + scrollX + viewOffsetX, ringBY[i]);
                                }
                            }
                            break;
                        // Level 14's ring B moves with its own offsets and limits in
                        // drawBobbingTarget.
                        case 14:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    drawBobbing(g, greenCircle, i, ringAX[i] + scrollX + viewOffsetX, ringAY[i]);
                                }
                                else
                                {
                                    drawBobbing(g, greenCircleDestroyed, i, ringAX[i] + scrollX + viewOffsetX, ringAY[i]);
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    drawBobbingTarget(g, pinkCircle, i, ringBX[i] + scrollX + viewOffsetX, ringBY[i]);
                                }
                                else
                                {
                                    drawBobbingTarget(g, pinkCircleDestroyed, i, ringBX[i] + scrollX + viewOffsetX, ringBY[i]);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // The mode follows stage: 0 draws the plane and 1 runs the crash animation.
                    // Stage 2 draws nothing here because mode 3 draws the fly-off further down.
                    drawPlane(g, stage);

                    // front halves of the rings and the collision checks
                    switch (level)
                    {
                        // Front halves of ring A, shifted right by targetAOffsetX, each followed
                        // by its pass and crash tests.
                        case 1:
                        case 2:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                // The Sprite must be moved to the plane's current spot before each
                                // collidesWith.
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                // A pass needs the plane's opaque pixels to touch the centre
                                // marker (centreMarkerA) while touching neither edge marker
                                // (edgeMarker at the ring's top and bottom edge). Touching an edge
                                // starts the crash. These test positions leave out viewOffsetX,
                                // which is 0 once the intro has slid away.
                                targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + scrollY, true);
                                flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + scrollY, true);
                                flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + orangeCircle.getHeight() - 4 + scrollY, true);
                                // Only normal flight scores or starts a crash; during a crash or
                                // the fly-off the tests still run but change nothing.
                                if (stage == 0)
                                {
                                    // A clean pass touches the centre and no edge in the same
                                    // frame, and the flag stops the ring from scoring again.
                                    if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                    {
                                        targetFlags[i] = 1;
                                        targetsCompleted++;
                                        comboValue += 5;
                                        score += comboValue;
                                    }
                                    // An edge touch sets stage 1. drawPlane then turns the plane
                                    // downward, and it falls until the crash branch takes over.
                                    if (flashHitA || flashHitB)
                                    {
                                        stage = 1;
                                    }
                                }
                            }
                            break;
                        // Front halves of ring B, shifted down by targetAOffsetX, scored by the
                        // same rules as ring A.
                        case 3:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                // Ring B markers: the centre is centreMarkerB and the edge
                                // markers sit at the left and right sides. This ring is passed
                                // flying vertically, while ring A is passed flying horizontally.
                                targetAHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                    {
                                        targetFlags[i] = 1;
                                        targetsCompleted++;
                                        comboValue += 5;
                                        score += comboValue;
                                    }
                                    if (flashHitA || flashHitB)
                                    {
                                        stage = 1;
                                    }
                                }
                            }
                            break;
                        // Level 4 has three A rings and two B rings, so the B flags sit at indexes
                        // 3 and 4.
                        case 4:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + scrollY, true);
                                flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + scrollY, true);
                                flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + orangeCircle.getHeight() - 4 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (flashHitA || flashHitB)
                                    {
                                        stage = 1;
                                    }
                                    if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                    {
                                        targetFlags[i] = 1;
                                        targetsCompleted++;
                                        comboValue += 5;
                                        score += comboValue;
                                    }
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetBHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitC = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitD = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                    }
                                    if (targetBHit && !flashHitC && !flashHitD && targetFlags[i + 3] != 1)
                                    {
                                        targetFlags[i + 3] = 1;
                                        targetsCompleted++;
                                        comboValue += 5;
                                        score += comboValue;
                                    }
                                }
                            }
                            break;
                        case 6:
                        case 7:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(orangeCircleSecondWarning, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + scrollY, true);
                                flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + scrollY, true);
                                flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + orangeCircle.getHeight() - 4 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (flashHitA || flashHitB)
                                    {
                                        stage = 1;
                                    }
                                    // each ring has to be flown through twice
                                    if (targetAHit && !flashHitA && !flashHitB)
                                    {
                                        // The flag steps from 0 to 1 on the first centre touch,
                                        // from 1 to 2 once the plane is off the centre, and from 2
                                        // to 3 on the next touch, and each scoring step adds to
                                        // targetsCompleted. One long pass cannot score twice,
                                        // because the flag stays 1 while the plane still touches
                                        // the centre.
                                        if (targetFlags[i] == 0)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (targetFlags[i] == 2)
                                        {
                                            targetFlags[i] = 3;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                    // This step ends the first pass, so the next centre touch
                                    // counts as the second.
                                    if (!targetAHit && targetFlags[i] == 1)
                                    {
                                        targetFlags[i] = 2;
                                    }
                                }
                            }
                            break;
                        // Level 8 applies the same two-pass rule to ring B.
                        case 8:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(purpleCircleSecondWarning, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetBHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitC = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitD = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (targetBHit && !flashHitC && !flashHitD)
                                    {
                                        if (targetFlags[i] == 0)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (targetFlags[i] == 2)
                                        {
                                            targetFlags[i] = 3;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                    if (!targetBHit && targetFlags[i] == 1)
                                    {
                                        targetFlags[i] = 2;
                                    }
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                    }
                                }
                            }
                            break;
                        // Level 9 applies the two-pass rule to both ring kinds, with ring B flags
                        // starting at index 3.
                        case 9:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (targetFlags[i] == 0)
                                {
                                    g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else if (targetFlags[i] == 3)
                                {
                                    g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(orangeCircleSecondWarning, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + scrollY, true);
                                flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + scrollY, true);
                                flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + orangeCircle.getHeight() - 4 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (flashHitA || flashHitB)
                                    {
                                        stage = 1;
                                    }
                                    if (targetAHit && !flashHitA && !flashHitB)
                                    {
                                        if (targetFlags[i] == 0)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (targetFlags[i] == 2)
                                        {
                                            targetFlags[i] = 3;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                    if (!targetAHit && targetFlags[i] == 1)
                                    {
                                        targetFlags[i] = 2;
                                    }
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                    }
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else if (targetFlags[i + 3] == 3)
                                {
                                    g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                else
                                {
                                    g.drawImage(purpleCircleSecondWarning, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + scrollY, 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetBHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitC = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                flashHitD = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + scrollY, true);
                                if (stage == 0)
                                {
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                    }
                                    if (targetBHit && !flashHitC && !flashHitD)
                                    {
                                        if (targetFlags[i + 3] == 0)
                                        {
                                            targetFlags[i + 3] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (targetFlags[i + 3] == 2)
                                        {
                                            targetFlags[i + 3] = 3;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                    if (!targetBHit && targetFlags[i + 3] == 1)
                                    {
                                        targetFlags[i + 3] = 2;
                                    }
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                        comboValue = 5;
                                    }
                                }
                            }
                            break;
                        // Even rings add bobOffset and odd rings subtract it, matching how
                        // drawBobbing drew them in the back pass. The tests use the same offsets
                        // and leave out scrollY.
                        case 11:
                        case 12:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (i % 2 == 0)
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2,
                                            ringAY[i] + orangeCircle.getHeight() - 4 + bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                    }
                                }
                                else
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] - bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] - bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 - bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] - bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2,
                                            ringAY[i] + orangeCircle.getHeight() - 4 - bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                    }
                                }
                            }
                            break;
                        // Level 13 uses the same alternating offsets for ring B.
                        case 13:
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (i % 2 == 0)
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX,
                                            ringBY[i] + targetAOffsetX - 2 + bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                    }
                                }
                                else
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX - bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX - bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 - bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX,
                                            ringBY[i] + targetAOffsetX - 2 - bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 - bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                    }
                                }
                            }
                            break;
                        // On level 14 ring A alternates as on levels 11 and 12, while ring B adds
                        // bobOffsetB for every ring.
                        case 14:
                            for (int i = 0; i < ringAX.length; i++)
                            {
                                if (i % 2 == 0)
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] + bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 + bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2,
                                            ringAY[i] + orangeCircle.getHeight() - 4 + bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                }
                                else
                                {
                                    if (targetFlags[i] == 0)
                                    {
                                        g.drawImage(orangeCircle, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] - bobOffset[i], 20);
                                    }
                                    else
                                    {
                                        g.drawImage(orangeCircleDestroyed, ringAX[i] + targetAOffsetX + scrollX + viewOffsetX, ringAY[i] - bobOffset[i], 20);
                                    }
                                    planeImage[frameIndex].setPosition(planeX, planeY);
                                    targetAHit = planeImage[frameIndex].collidesWith(centreMarkerA, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] + 5 - bobOffset[i], true);
                                    flashHitA = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2, ringAY[i] - bobOffset[i], true);
                                    flashHitB = planeImage[frameIndex].collidesWith(edgeMarker, ringAX[i] + targetAOffsetX + scrollX - 2,
                                            ringAY[i] + orangeCircle.getHeight() - 4 - bobOffset[i], true);
                                    if (stage == 0)
                                    {
                                        if (flashHitA || flashHitB)
                                        {
                                            stage = 1;
                                        }
                                        if (targetAHit && !flashHitA && !flashHitB && targetFlags[i] != 1)
                                        {
                                            targetFlags[i] = 1;
                                            targetsCompleted++;
                                            comboValue += 5;
                                            score += comboValue;
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < ringBX.length; i++)
                            {
                                if (targetFlags[i + 3] == 0)
                                {
                                    g.drawImage(purpleCircle, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + bobOffsetB[i], 20);
                                }
                                else
                                {
                                    g.drawImage(purpleCircleDestroyed, ringBX[i] + scrollX + viewOffsetX, ringBY[i] + targetAOffsetX + bobOffsetB[i], 20);
                                }
                                planeImage[frameIndex].setPosition(planeX, planeY);
                                targetBHit = planeImage[frameIndex].collidesWith(centreMarkerB, ringBX[i] + scrollX + 5, ringBY[i] + targetAOffsetX - 2 + bobOffsetB[i], true);
                                flashHitC = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + purpleCircle.getWidth() - 4 + scrollX,
                                        ringBY[i] + targetAOffsetX - 2 + bobOffsetB[i], true);
                                flashHitD = planeImage[frameIndex].collidesWith(edgeMarker, ringBX[i] + scrollX, ringBY[i] + targetAOffsetX - 2 + bobOffsetB[i], true);
                                if (stage == 0)
                                {
                                    if (flashHitC || flashHitD)
                                    {
                                        stage = 1;
                                    }
                                    if (targetBHit && !flashHitC && !flashHitD && targetFlags[i + 3] != 1)
                                    {
                                        targetFlags[i + 3] = 1;
                                        targetsCompleted++;
                                        comboValue += 5;
                                        score += comboValue;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // level complete conditions
                    switch (level)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            // All targets are scored, so stage becomes 2. The time left gives a
                            // bonus of 100 per full 60 ticks plus 1 per leftover tick: with
                            // timeLimit 300 and elapsedTicks 125, the 175 left give 2*100 + 55 =
                            // 255. Past the limit no bonus is added.
                            if (targetsCompleted == targetFlags.length)
                            {
                                stage = 2;
                                if (elapsedTicks <= timeLimit)
                                {
                                    remainingTime = timeLimit - elapsedTicks;
                                    if (resultFlag == 0)
                                    {
                                        timeBonus += remainingTime / 60 * 100 + remainingTime % 60;
                                        resultFlag = 1;
                                    }
                                }
                                else
                                {
                                    remainingTime = 0;
                                }
                            }
                            break;
                        case 5:
                        case 10:
                        case 15:
                            if (level != 15)
                            {
                                // Every balloon was popped while time was left.
                                if (targetsCompleted == targetFlags.length)
                                {
                                    stage = 2;
                                    // drawHud has already counted timeLimit down to the ticks left.
                                    remainingTime = timeLimit;
                                    // Levels 5 and 10 give one extra life when every balloon is
                                    // popped. The resultFlag guard keeps it to one life and one
                                    // bonus, although this check repeats every frame until the
                                    // level exits.
                                    if (resultFlag == 0)
                                    {
                                        lives++;
                                        // With 40 ticks left and all 25 balloons of level 5
                                        // popped, this adds 40*20 + 25*200 = 5800.
                                        timeBonus += remainingTime * 20 + targetsCompleted * 200;
                                        resultFlag = 1;
                                    }
                                }
                                else if (timeLimit <= 0)
                                {
                                    // When time runs out the level still ends, with 200 per popped
                                    // balloon and no extra life.
                                    stage = 2;
                                    if (resultFlag == 0)
                                    {
                                        timeBonus += targetsCompleted * 200;
                                        resultFlag = 1;
                                    }
                                }
                            }
                            else
                            {
                                // Level 15 scores like levels 5 and 10 but gives no extra life.
                                if (level == 15)
                                {
                                    if (targetsCompleted == targetFlags.length)
                                    {
                                        stage = 2;
                                        remainingTime = timeLimit;
                                        if (resultFlag == 0)
                                        {
                                            timeBonus += remainingTime * 20 + targetsCompleted * 200;
                                            resultFlag = 1;
                                        }
                                    }
                                    else if (timeLimit <= 0)
                                    {
                                        stage = 2;
                                        if (resultFlag == 0)
                                        {
                                            timeBonus += targetsCompleted * 200;
                                            resultFlag = 1;
                                        }
                                    }
                                }
                            }
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // Double-pass levels need two scoring steps per ring, so level 6 with
                            // 4 rings needs 8.
                            if (targetsCompleted == 2 * targetFlags.length)
                            {
                                stage = 2;
                                if (elapsedTicks <= timeLimit)
                                {
                                    remainingTime = timeLimit - elapsedTicks;
                                    if (resultFlag == 0)
                                    {
                                        timeBonus += remainingTime / 60 * 100 + remainingTime % 60;
                                        resultFlag = 1;
                                    }
                                }
                                else
                                {
                                    remainingTime = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Level-complete animation: a tile band grows from the right edge by 8 px per
                    // frame, drawn once per pixel column, with levelUp centred and the plane drawn
                    // by mode 3.
                    if (stage == 2)
                    {
                        transitionOffset += 8;
                        for (int i = 0; i <= transitionOffset; i++)
                        {
                            g.drawImage(tileRight, screenWidth - transitionOffset + i, 0, 20);
                        }
                        g.drawImage(levelUp, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                        drawPlane(g, 3);
                        // Once planeX reaches one and a half screen widths the next level starts;
                        // on a 240 px screen that is at 360.
                        if (planeX >= screenWidth + screenWidth / 2)
                        {
                            // After level 15 play wraps to level 1, keeping score, bonus and
                            // lives.
                            level++;
                            if (level >= 16)
                            {
                                level = 1;
                            }
                            resetLevel();
                        }
                    }
                    g.drawImage(panel, 0, screenHeight - 16, 20);
                    // drawHud also counts down timeLimit on balloon levels, and the completion
                    // checks read it on later frames.
                    drawHud(g, timeBonus, score);
                }
                else
                {
                    // When paused, only a black band with PAUSED is drawn and nothing in play
                    // advances, although the heading rotation after the switch still runs.
                    g.setColor(0, 0, 0);
                    g.fillRect(0, screenHeight / 2 - 15, screenWidth, 30);
                    g.setColor(255, 255, 255);
                    g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 15 + 8, 17);
                }
                break;
            // Shows the loading text and leaves the actual work to the next paint in RESETTING,
            // starting the run at level 1.
            case LOADING:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, 17);
                level = 1;
                state = RESETTING;
                break;
            case SCORECARD:
                if (menuBackground == null)
                {
                    try
                    {
                        menuBackground = Image.createImage("/menubg.png");
                    }
                    catch (Exception e)
                    {
                    }
                }
                g.drawImage(menuBackground, 0, 0, 20);
                // Three outlined boxes behind the three values at y 74, 100 and 126.
                for (int i = 0; i < 3; i++)
                {
                    g.setColor(255, 255, 255);
                    g.drawRect(14, 74 + i * 26, 102, 12);
                }
                // Recomputed here because the HUD is not drawn on this screen.
                totalScore = timeBonus + score;
                midlet.textRenderer.setFont(Thunderbird.titleFont);
                midlet.textRenderer.drawString("SCORECARD", screenWidth / 2, 40, 17);
                midlet.textRenderer.drawString("SCORE:", screenWidth / 2, 60, 17);
                midlet.textRenderer.drawString("TIME BONUS:", screenWidth / 2, 86, 17);
                midlet.textRenderer.drawString("TOTAL SCORE:", screenWidth / 2, 112, 17);
                midlet.textRenderer.setFont(Thunderbird.valueFont);
                midlet.textRenderer.drawString("" + score, screenWidth / 2, 75, 17);
                midlet.textRenderer.drawString(String.valueOf(timeBonus), screenWidth / 2, 101, 17);
                midlet.textRenderer.drawString(String.valueOf(totalScore), screenWidth / 2, 127, 17);
                // Footer labels on a black strip; keyPressed acts on the two key groups.
                midlet.hudText.setStyle(1);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 20);
                midlet.hudText.drawString(g, "AGAIN(*)", 2, midlet.screenHeight - 4, 36);
                midlet.hudText.drawString(g, "SUBMIT(#)", midlet.screenWidth - 2, midlet.screenHeight - 4, 40);
                break;
            // Hands the display to the menu. state stays LOADING_MENU, so the loading text and the
            // hand-over repeat if this canvas is painted again.
            case LOADING_MENU:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, 17);
                showMainMenu();
                break;
            // Draws one 16 px row per menu item from y 80, with style 2 marking the selected row.
            // btn is loaded in the first iteration that finds it null.
            case PAUSE_MENU:
                for (int i = 0; i < menuItems.length; i++)
                {
                    try
                    {
                        if (btn == null)
                        {
                            btn = Image.createImage("/btn.png");
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    g.drawImage(btn, 0, 80 + (i << 4), 20);
                    if (i != selectedMenuItem)
                    {
                        midlet.hudText.setStyle(1);
                    }
                    else
                    {
                        midlet.hudText.setStyle(2);
                    }
                    midlet.hudText.drawString(g, menuItems[i], 1, 84 + (i << 4), 20);
                }
                break;
            // Starts a new run: images are reloaded, score, bonus, combo and lives are reset, and
            // resetLevel sets up the current level, which LOADING has set to 1.
            case RESETTING:
                freeImages();
                loadImages();
                totalScore = 0;
                score = 0;
                timeBonus = 0;
                comboValue = 5;
                lives = 5;
                resetLevel();
                state = PLAYING;
                break;
            default:
                break;
        }

        // rotate the plane while a turn key is held
        if (stage == 0)
        {
            switch (pendingAction)
            {
                // Up turns by one heading per frame, with 27 wrapping to 0; down turns the other
                // way, with 0 wrapping to 27.
                case 1:
                    if (frameIndex < 27)
                    {
                        frameIndex++;
                    }
                    else
                    {
                        frameIndex = 0;
                    }
                    break;
                case 2:
                    if (frameIndex > 0)
                    {
                        frameIndex--;
                    }
                    else
                    {
                        frameIndex = 27;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the 6 by 3 tile map with its top-left corner at (xx, y). Tile index x + i*6 is column
     * x, row i, placed on a 110 px grid. A tile is drawn only when its rectangle overlaps the
     * screen, and the test uses the tile's own width and height.
     */
    private void drawBackground(Graphics g, int xx, int y)
    {
        for (int x = 0; x < backgroundTiles.length / 3; x++)
        {
            for (int i = 0; i < 3; i++)
            {
                // Example with xx = -400 and 110 px tiles: column 2 ends at -70 and is skipped,
                // while column 3 spans -70 to 40 and is drawn.
                if (xx + x * 110 <= screenWidth && xx + x * 110 + backgroundTiles[x + i * 6].getWidth() >= 0
                        && y + backgroundTiles[x + i * 6].getHeight() * i <= screenHeight
                        && y + backgroundTiles[x + i * 6].getHeight() * i + backgroundTiles[x + i * 6].getHeight() >= 0)
                {
                    g.drawImage(backgroundTiles[x + i * 6], xx + x * 110, y + i * 110, 20);
                }
            }
        }
    }

    /**
     * Draws the plane for a mode; modes 1 and 3 also advance frameIndex, planeX, planeY and
     * effectFrame. Mode 0 is normal flight, 1 the crash and 3 the fly-off, and any other value
     * draws nothing.
     */
    private void drawPlane(Graphics g, int mode)
    {
        switch (mode)
        {
            case 0:
                if (planeY < screenHeight - 5)
                {
                    g.drawImage(plane[frameIndex], planeX, planeY, 20);
                }
                break;
            case 1:
                // crash animation
                if (planeY <= screenHeight - 5)
                {
                    // Headings 22 to 27 and 0 to 7 turn down toward 21 and skip 0 and 27 on the
                    // wrap: from 3 the sequence is 3, 2, 26, 25, 24, 23, 22, 21.
                    if ((frameIndex > 21 && frameIndex <= 27) || (frameIndex < 8 && frameIndex >= 0))
                    {
                        g.drawImage(plane[frameIndex], planeX, planeY, 20);
                        frameIndex--;
                        if (frameIndex <= 1)
                        {
                            frameIndex = 26;
                        }
                    }
                    else if (frameIndex > 8 && frameIndex < 19)
                    {
                        // Headings 9 to 18 count up, one per frame, to 19.
                        g.drawImage(plane[frameIndex], planeX, planeY, 20);
                        frameIndex++;
                        if (frameIndex > 26)
                        {
                            frameIndex = 26;
                        }
                    }
                    else if (frameIndex == 19)
                    {
                        // At heading 19 the plane falls to the left with a trail of puffs: one
                        // puff per frame as effectFrame % 5 goes from 1 to 4, and all five at 0.
                        if (effectFrame % 5 == 1)
                        {
                            g.drawImage(blast3, planeX + 3, planeY - 4, 20);
                        }
                        if (effectFrame % 5 == 2)
                        {
                            g.drawImage(blast3, planeX + 10, planeY - 15, 20);
                        }
                        if (effectFrame % 5 == 3)
                        {
                            g.drawImage(blast2, planeX + 22, planeY - 29, 20);
                        }
                        if (effectFrame % 5 == 4)
                        {
                            g.drawImage(blast2, planeX + 30, planeY - 42, 20);
                        }
                        if (effectFrame % 5 == 0)
                        {
                            g.drawImage(blast3, planeX + 3, planeY - 4, 20);
                            g.drawImage(blast3, planeX + 10, planeY - 15, 20);
                            g.drawImage(blast2, planeX + 22, planeY - 29, 20);
                            g.drawImage(blast2, planeX + 30, planeY - 42, 20);
                            g.drawImage(blast1, planeX + 40, planeY - 57, 20);
                        }
                        // The assignments inside the call move the plane 5 px left and 6 px down
                        // each frame and also give the draw position; the mirror transform faces
                        // the crash frames left.
                        drawRotatedSprite(g, planeEnd[effectFrame], planeX -= 5, planeY += 6, 20, Sprite.TRANS_MIRROR);
                        effectFrame++;
                        if (effectFrame == 6)
                        {
                            effectFrame = 0;
                        }
                    }
                    else if (frameIndex == 21)
                    {
                        // Heading 21 is the same fall to the right, drawn without the mirror
                        // transform.
                        if (effectFrame % 5 == 1)
                        {
                            g.drawImage(blast3, planeX - 3, planeY - 4, 20);
                        }
                        if (effectFrame % 5 == 2)
                        {
                            g.drawImage(blast3, planeX - 10, planeY - 15, 20);
                        }
                        if (effectFrame % 5 == 3)
                        {
                            g.drawImage(blast2, planeX - 22, planeY - 29, 20);
                        }
                        if (effectFrame % 5 == 4)
                        {
                            g.drawImage(blast2, planeX - 30, planeY - 42, 20);
                        }
                        if (effectFrame % 5 == 0)
                        {
                            g.drawImage(blast3, planeX - 3, planeY - 4, 20);
                            g.drawImage(blast3, planeX - 10, planeY - 15, 20);
                            g.drawImage(blast2, planeX - 22, planeY - 29, 20);
                            g.drawImage(blast2, planeX - 30, planeY - 42, 20);
                            g.drawImage(blast1, planeX - 40, planeY - 57, 20);
                        }
                        drawRotatedSprite(g, planeEnd[effectFrame], planeX += 5, planeY += 6, 20, Sprite.TRANS_NONE);
                        effectFrame++;
                        if (effectFrame == 6)
                        {
                            effectFrame = 0;
                        }
                    }
                    else if (frameIndex == 8 || frameIndex == 20)
                    {
                        // For straight-up or straight-down headings, the heading-20 image drops 20
                        // px per frame with the puff trail above it.
                        g.drawImage(plane[20], planeX, planeY += 20, 20);
                        effectFrame++;
                        if (effectFrame % 5 == 1)
                        {
                            g.drawImage(blast3, planeX, planeY - 12, 20);
                        }
                        if (effectFrame % 5 == 2)
                        {
                            g.drawImage(blast3, planeX, planeY - 22, 20);
                        }
                        if (effectFrame % 5 == 3)
                        {
                            g.drawImage(blast2, planeX + 3, planeY - 38, 20);
                        }
                        if (effectFrame % 5 == 4)
                        {
                            g.drawImage(blast2, planeX + 3, planeY - 53, 20);
                        }
                        if (effectFrame % 5 == 0)
                        {
                            g.drawImage(blast3, planeX, planeY - 12, 20);
                            g.drawImage(blast3, planeX, planeY - 22, 20);
                            g.drawImage(blast2, planeX + 3, planeY - 38, 20);
                            g.drawImage(blast2, planeX + 3, planeY - 53, 20);
                            g.drawImage(blast1, planeX + 4, planeY - 70, 20);
                        }
                    }
                }
                break;
            case 3:
                // level complete: level out, then fly off to the right
                if (frameIndex >= 1 && frameIndex <= 26)
                {
                    // Headings 1 to 13 count down to 0 and 14 to 26 count up to 27, one per frame.
                    // Headings 0 and 27 both point right, and from there the six-frame planeFlip
                    // loop is drawn centred at (planeX + 16, planeY + 9) while the plane moves 8
                    // px right per frame.
                    if (frameIndex < 14)
                    {
                        g.drawImage(plane[frameIndex], planeX, planeY, 20);
                        frameIndex--;
                    }
                    else if (frameIndex >= 14)
                    {
                        g.drawImage(plane[frameIndex], planeX, planeY, 20);
                        frameIndex++;
                    }
                }
                else
                {
                    g.drawImage(planeFlip[effectFrame], planeX + 16, planeY + 9, 3);
                    planeX += 8;
                    effectFrame++;
                    if (effectFrame == 6)
                    {
                        effectFrame = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws lives, the clock and the total, and on balloon levels also counts timeLimit down. The
     * clock is drawn one digit at a time at fixed offsets around the screen centre: minute tens,
     * minutes, colon, second tens and seconds.
     */
    private void drawHud(Graphics g, int bonusPoints, int scorePoints)
    {
        totalScore = bonusPoints + scorePoints;
        g.drawImage(plane[0], 2, screenHeight - 13, 20);
        midlet.hudText.drawString(g, "*" + lives, 27, screenHeight - 10, 20);
        // Other levels show elapsedTicks counting up: 75 ticks give seconds 15 and minutes 1,
        // drawn as 01:15.
        if (level != 5 && level != 10 && level != 15)
        {
            timeSeconds = elapsedTicks % 60;
            timeMinutes = elapsedTicks / 60;
            // Below 10, a 0 is drawn in the tens slot.
            if (timeSeconds < 10)
            {
                midlet.hudText.drawString(g, "" + timeSeconds, screenWidth / 2 + 16, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 + 11, screenHeight - 10, 20);
            }
            else
            {
                midlet.hudText.drawString(g, "" + timeSeconds % 10, screenWidth / 2 + 16, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "" + timeSeconds / 10, screenWidth / 2 + 11, screenHeight - 10, 20);
            }
            // Minutes 1 to 9 get a leading 0, 10 or more are split into two digits, and 0 is drawn
            // as 00.
            if (timeMinutes < 10 && timeMinutes > 0)
            {
                midlet.hudText.drawString(g, "" + timeMinutes, screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            else if (timeMinutes >= 10)
            {
                midlet.hudText.drawString(g, "" + timeMinutes % 10, screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "" + timeMinutes / 10, screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            else if (timeMinutes <= 0)
            {
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            midlet.hudText.drawString(g, ":", screenWidth / 2 + 5, screenHeight - 10, 20);
        }
        else
        {
            // balloon levels count down
            if (stage == 0 && viewOffsetX == 0)
            {
                // Runs only while flying with the intro gone, so the countdown halts during a
                // crash or completion, and it stops at 0.
                timeLimit--;
                if (timeLimit <= 0)
                {
                    timeLimit = 0;
                }
            }
            timeSeconds = timeLimit % 60;
            timeMinutes = timeLimit / 60;
            if (timeSeconds < 10)
            {
                midlet.hudText.drawString(g, "" + timeSeconds, screenWidth / 2 + 16, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 + 11, screenHeight - 10, 20);
            }
            else
            {
                midlet.hudText.drawString(g, "" + timeSeconds % 10, screenWidth / 2 + 16, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "" + timeSeconds / 10, screenWidth / 2 + 11, screenHeight - 10, 20);
            }
            if (timeMinutes < 10 && timeMinutes > 0)
            {
                midlet.hudText.drawString(g, "" + timeMinutes, screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            else if (timeMinutes >= 10)
            {
                midlet.hudText.drawString(g, "" + timeMinutes % 10, screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "" + timeMinutes / 10, screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            else if (timeMinutes <= 0)
            {
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 1, screenHeight - 10, 20);
                midlet.hudText.drawString(g, "0", screenWidth / 2 - 6, screenHeight - 10, 20);
            }
            midlet.hudText.drawString(g, ":", screenWidth / 2 + 5, screenHeight - 10, 20);
        }
        // The total is right-aligned (TOP|RIGHT) 5 px from the right edge.
        midlet.hudText.drawString(g, " " + totalScore, screenWidth - 10 + 5, screenHeight - 10, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Resets the current round only. Score, timeBonus, lives, comboValue and level carry over.
     * level must already hold 1..15; any other value leaves targetFlags null.
     */
    private void resetLevel()
    {
        planeX = 0;
        scrollX = 0;
        scrollY = 0;
        frameIndex = 0;
        planeY = 40;
        elapsedTicks = 0;
        targetsCompleted = 0;
        remainingTime = 0;
        pendingAction = 0;
        resultFlag = 0;
        targetFlags = null;
        gameOverTimer = 0;
        flashHitD = false;
        flashHitC = false;
        targetBHit = false;
        flashHitB = false;
        flashHitA = false;
        targetAHit = false;
        bobOffset = null;
        bobOffsetB = null;
        crashTimer = 0;
        effectFrame = 0;
        introDelay = 0;
        // Restarts the intro panel slide and its delay.
        viewOffsetX = 128;
        transitionOffset = 0;
        stage = 0;
        timeSeconds = 0;
        timeMinutes = 0;
        // No pause-menu row is highlighted until DOWN is pressed.
        selectedMenuItem = 10;
        // Default budget for clock levels; the balloon cases below replace it with 190.
        timeLimit = 300;
        try
        {
            // Layouts repeat every five levels, and bobOffset is sized to the target count so the
            // bobbing levels can index it.
            switch (level)
            {
                case 1:
                case 6:
                case 11:
                    targetFlags = new int[4];
                    bobOffset = new int[targetFlags.length];
                    loadData(noPositions, noPositions, level1RingX, level1RingY, noPositions, noPositions);
                    break;
                case 2:
                case 7:
                case 12:
                    targetFlags = new int[6];
                    bobOffset = new int[targetFlags.length];
                    loadData(noPositions, noPositions, level2RingX, level2RingY, noPositions, noPositions);
                    break;
                case 3:
                case 8:
                case 13:
                    targetFlags = new int[4];
                    bobOffset = new int[targetFlags.length];
                    loadData(noPositions, noPositions, noPositions, noPositions, level3RingX, level3RingY);
                    break;
                case 4:
                case 9:
                    targetFlags = new int[5];
                    bobOffset = new int[targetFlags.length];
                    loadData(noPositions, noPositions, level4RingAX, level4RingAY, level4RingBX, level4RingBY);
                    break;
                case 5:
                    // 25 flags for 25 balloons, matching the table length.
                    targetFlags = new int[25];
                    timeLimit = 190;
                    loadData(level5BalloonX, level5BalloonY, noPositions, noPositions, noPositions, noPositions);
                    break;
                case 10:
                    targetFlags = new int[19];
                    timeLimit = 190;
                    loadData(level10BalloonX, level10BalloonY, noPositions, noPositions, noPositions, noPositions);
                    break;
                case 14:
                    // Five flags: three ring A entries and two ring B entries at indexes 3 and 4,
                    // with one offset array per ring kind.
                    targetFlags = new int[5];
                    bobOffset = new int[level4RingAX.length];
                    bobOffsetB = new int[level4RingBX.length];
                    loadData(noPositions, noPositions, level4RingAX, level4RingAY, level4RingBX, level4RingBY);
                    break;
                case 15:
                    targetFlags = new int[level15BalloonX.length];
                    timeLimit = 190;
                    loadData(level15BalloonX, level15BalloonY, noPositions, noPositions, noPositions, noPositions);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            System.out.println("Array create err...");
        }
    }

    /**
     * Handles keys in three blocks, for PLAYING, PAUSE_MENU and SCORECARD, each tested against
     * state as it stands when that block is reached, so a key that changes state can be handled
     * again by a later block. Pressing '*' in play opens the pause menu, and the menu block then
     * sees the same '*'. Right after resetLevel, selectedMenuItem is 10, which matches no row, so
     * nothing more happens.
     */
    public final void keyPressed(int key)
    {
        // Play input is ignored until the intro panel has slid to 100 or less, which is 96 after
        // its fourth step.
        if (state == PLAYING && viewOffsetX <= 100)
        {
            // UP and DOWN game actions, or the 2 and 8 keys below, start a turn that paint applies
            // every frame until the key is released.
            switch (getGameAction(key))
            {
                case Canvas.UP:
                    pendingAction = 1;
                    break;
                case Canvas.DOWN:
                    pendingAction = 2;
                    break;
                case Canvas.KEY_NUM0:
                    pendingAction = 3;
                    break;
                default:
                    // These key codes open the pause menu, but only when not paused.
                    if ((key == '*' || key == -6 || key == -21 || key == 21) && !paused)
                    {
                        state = PAUSE_MENU;
                    }
                    if (key == '2')
                    {
                        pendingAction = 1;
                    }
                    else if (key == '8')
                    {
                        pendingAction = 2;
                    }
                    break;
            }
            // These key codes toggle the pause overlay whatever game action they map to, and a
            // repaint is requested so the change shows at once.
            if (key == -22 || key == '#' || key == 22 || key == -7)
            {
                paused = !paused;
                repaint();
            }
        }
        if (state == PAUSE_MENU)
        {
            switch (getGameAction(key))
            {
                case Canvas.UP:
                    // Moves up with 0 wrapping to 3; a value above 3 steps down by one.
                    selectedMenuItem = (selectedMenuItem <= 0) ? (selectedMenuItem + (menuItems.length - 1)) : (selectedMenuItem - 1);
                    break;
                case Canvas.DOWN:
                    // Moves down, with 3 or any larger value wrapping to 0.
                    selectedMenuItem = (selectedMenuItem >= menuItems.length - 1) ? 0 : (selectedMenuItem + 1);
                    break;
                default:
                    break;
            }
            // Select keys act on the highlighted row. Adding 100 after Continue or Main Menu
            // leaves no row highlighted the next time the menu opens. Rows 1 to 3 hand the display
            // to midlet.menu with a screenState value and leave state at PAUSE_MENU.
            if (key == '*' || key == 21 || key == -6 || key == -5 || key == -21)
            {
                switch (selectedMenuItem)
                {
                    case 0:
                        state = PLAYING;
                        selectedMenuItem += 100;
                        break;
                    case 1:
                        Thunderbird.screenState = 7778;
                        midlet.display.setCurrent(midlet.menu);
                        break;
                    case 2:
                        midlet.menu.reset();
                        Thunderbird.screenState = 2;
                        midlet.menu.menuItems[0] = "Continue";
                        midlet.display.setCurrent(midlet.menu);
                        selectedMenuItem += 100;
                        break;
                    case 3:
                        Thunderbird.screenState = 26;
                        midlet.display.setCurrent(midlet.menu);
                        break;
                    default:
                        break;
                }
            }
        }
        if (state == SCORECARD)
        {
            // The pause key group, when not paused, goes to the main menu through LOADING_MENU.
            if ((key == -22 || key == '#' || key == 22 || key == -7) && !paused)
            {
                state = LOADING_MENU;
            }
            // The '*' group stores the total in highScores[5] and asks for a name when the total
            // ties or beats any of the five kept scores. It then starts a new run through LOADING.
            if (key == '*' || key == -6 || key == -21 || key == 21)
            {
                midlet.menu.highScores[5] = midlet.gameCanvas.totalScore;
                if (midlet.gameCanvas.totalScore >= midlet.menu.highScores[0]
                        || midlet.gameCanvas.totalScore >= midlet.menu.highScores[1]
                        || midlet.gameCanvas.totalScore >= midlet.menu.highScores[2]
                        || midlet.gameCanvas.totalScore >= midlet.menu.highScores[3]
                        || midlet.gameCanvas.totalScore >= midlet.menu.highScores[4])
                {
                    midlet.menu.highScores[5] = midlet.gameCanvas.totalScore;
                    midlet.menu.highScoreNames[5] = midlet.nameEntry.playerName;
                    midlet.nameEntry.show();
                }
                state = LOADING;
            }
        }
    }

    /**
     * Moves a level 11 to 14 ring by 2 px per call and draws it. All even rings share one
     * direction flag. It reverses when an even ring's drawn y reaches 30 or less, or 120 or more.
     * Odd rings use the same flag but subtract their offset, so they move opposite to the even
     * ones. This is called in the back-half pass, and the front-half pass reads the offsets it
     * left, so both halves stay aligned within a frame.
     */
    private void drawBobbing(Graphics g, Image toDraw, int i, int x, int y)
    {
        if (i % 2 == 0)
        {
            // On level 11 the even rings start at y 70 and 100. Both fall until ring 0's drawn y
            // reaches 30 at offset -40, then the shared flag turns them, and it turns back when
            // ring 2's drawn y reaches 120.
            if (y + bobOffset[i] <= 30)
            {
                bobUp = true;
            }
            else if (y + bobOffset[i] >= 120)
            {
                bobUp = false;
            }
            if (bobUp)
            {
                bobOffset[i] += 2;
            }
            else
            {
                bobOffset[i] -= 2;
            }
            g.drawImage(toDraw, x, y + bobOffset[i], 20);
            return;
        }
        // odd rings move opposite to the even ones
        if (bobUp)
        {
            bobOffset[i] += 2;
        }
        else
        {
            bobOffset[i] -= 2;
        }
        g.drawImage(toDraw, x, y - bobOffset[i], 20);
    }

    /**
     * Level 14's ring B version of drawBobbing: every ring adds its own offset and shares bobUpB,
     * turning at drawn y 60 and 90. With ringBY 130 the offset first falls to -70, where the drawn
     * y is 60, and the ring then swings between about 60 and 90.
     */
    private void drawBobbingTarget(Graphics g, Image toDraw, int i, int x, int y)
    {
        if (y + bobOffsetB[i] <= 60)
        {
            bobUpB = true;
        }
        else if (y + bobOffsetB[i] >= 90)
        {
            bobUpB = false;
        }
        if (bobUpB)
        {
            bobOffsetB[i] += 2;
        }
        else
        {
            bobOffsetB[i] -= 2;
        }
        g.drawImage(toDraw, x, y + bobOffsetB[i], 20);
    }

    /**
     * Draws an image through a short-lived Sprite so that a Sprite transform such as TRANS_MIRROR
     * applies; the Sprite is placed at (x, y) and painted at once.
     */
    private static void drawRotatedSprite(Graphics g, Image img, int x, int y, int anchor, int transform)
    {
        Sprite temp;
        temp = new Sprite(img);
        temp.setTransform(transform);
        temp.setPosition(x, y);
        temp.paint(g);
    }

    // moves the map and the plane's height for the given heading frame
    private void steerPlane(int dir)
    {
        // Each heading adds a fixed step. Map scroll runs opposite to the flight direction, so
        // heading 0 (right) subtracts 10 from scrollX and heading 14 (left) adds 8. Climbing
        // headings 1 to 13 lower planeY and 15 to 27 raise it, and values outside 0 to 27 change
        // nothing.
        switch (dir)
        {
            case 0:
                scrollX -= 10;
                break;
            case 1:
                scrollX -= 9;
                planeY -= 2;
                break;
            case 2:
                scrollX -= 8;
                planeY -= 3;
                break;
            case 3:
                scrollX -= 7;
                planeY -= 4;
                break;
            case 4:
                scrollX -= 6;
                planeY -= 5;
                break;
            case 5:
                scrollX -= 5;
                planeY -= 6;
                break;
            case 6:
                scrollX -= 4;
                planeY -= 7;
                break;
            case 7:
                scrollX -= 2;
                planeY -= 8;
                break;
            case 8:
                planeY -= 9;
                break;
            case 9:
                scrollX += 2;
                planeY -= 8;
                break;
            case 10:
                scrollX += 4;
                planeY -= 6;
                break;
            case 11:
                scrollX += 5;
                planeY -= 5;
                break;
            case 12:
                scrollX += 6;
                planeY -= 4;
                break;
            case 13:
                scrollX += 7;
                planeY -= 3;
                break;
            case 14:
                scrollX += 8;
                break;
            case 15:
                scrollX += 7;
                planeY += 2;
                break;
            case 16:
                scrollX += 6;
                planeY += 3;
                break;
            case 17:
                scrollX += 5;
                planeY += 4;
                break;
            case 18:
                scrollX += 4;
                planeY += 5;
                break;
            case 19:
                scrollX += 3;
                planeY += 6;
                break;
            case 20:
                planeY += 8;
                break;
            case 21:
                scrollX -= 3;
                planeY += 7;
                break;
            case 22:
                scrollX -= 4;
                planeY += 6;
                break;
            case 23:
                scrollX -= 5;
                planeY += 5;
                break;
            case 24:
                scrollX -= 6;
                planeY += 4;
                break;
            case 25:
                scrollX -= 7;
                planeY += 3;
                break;
            case 26:
                scrollX -= 8;
                planeY += 2;
                break;
            case 27:
                scrollX -= 9;
                planeY++;
                break;
            default:
                break;
        }
    }

    // moves the plane horizontally on screen for the given heading frame
    private void movePlaneX(int dir)
    {
        // The plane stays at x 0 while the intro panel is at 120 or more.
        if (viewOffsetX >= 120)
        {
            planeX = 0;
            return;
        }
        // Every step is the negative of steerPlane's scrollX step for the same heading, so paint
        // moves either the map or the plane by the same amount.
        switch (dir)
        {
            case 0:
                planeX += 10;
                break;
            case 1:
                planeX += 9;
                break;
            case 2:
                planeX += 8;
                break;
            case 3:
                planeX += 7;
                break;
            case 4:
                planeX += 6;
                break;
            case 5:
                planeX += 5;
                break;
            case 6:
                planeX += 4;
                break;
            case 7:
                planeX += 2;
                break;
            case 8:
                break;
            case 9:
                planeX -= 2;
                break;
            case 10:
                planeX -= 4;
                break;
            case 11:
                planeX -= 5;
                break;
            case 12:
                planeX -= 6;
                break;
            case 13:
                planeX -= 7;
                break;
            case 14:
                planeX -= 8;
                break;
            case 15:
                planeX -= 7;
                break;
            case 16:
                planeX -= 6;
                break;
            case 17:
                planeX -= 5;
                break;
            case 18:
                planeX -= 4;
                break;
            case 19:
                planeX -= 3;
                break;
            case 20:
                break;
            case 21:
                planeX += 3;
                break;
            case 22:
                planeX += 4;
                break;
            case 23:
                planeX += 5;
                break;
            case 24:
                planeX += 6;
                break;
            case 25:
                planeX += 7;
                break;
            case 26:
                planeX += 8;
                break;
            case 27:
                planeX += 9;
                break;
            default:
                break;
        }
    }

    // copies the level's positions; an array starting with 0 means "not used in this level"
    private void loadData(int[] balloonXs, int[] balloonYs, int[] ringAXs, int[] ringAYs, int[] ringBXs, int[] ringBYs)
    {
        // Each group is copied only when its first X value is positive, so a group passed as
        // noPositions keeps the arrays from an earlier level. The copies are made element by
        // element, so the working arrays stay separate from the level tables.
        if (ringAXs[0] > 0)
        {
            ringAX = new int[ringAXs.length];
            ringAY = new int[ringAYs.length];
            for (int i = 0; i < ringAX.length; i++)
            {
                ringAX[i] = ringAXs[i];
            }
            for (int i = 0; i < ringAY.length; i++)
            {
                ringAY[i] = ringAYs[i];
            }
        }
        if (ringBXs[0] > 0)
        {
            ringBX = new int[ringBXs.length];
            ringBY = new int[ringBYs.length];
            for (int i = 0; i < ringBX.length; i++)
            {
                ringBX[i] = ringBXs[i];
            }
            for (int i = 0; i < ringBY.length; i++)
            {
                ringBY[i] = ringBYs[i];
            }
        }
        if (balloonXs[0] > 0)
        {
            balloonX = new int[balloonXs.length];
            balloonY = new int[balloonYs.length];
            for (int i = 0; i < balloonX.length; i++)
            {
                balloonX[i] = balloonXs[i];
            }
            for (int i = 0; i < balloonY.length; i++)
            {
                balloonY[i] = balloonYs[i];
            }
        }
    }

    /**
     * Bounding box test between an image centred on (x1, y1) and an image
     * whose top left corner is at (x2, y2).
     */
    private static boolean collides(Image img, int x1, int y1, Image img2, int x2, int y2)
    {
        int img1W = img.getWidth();
        int img1H = img.getHeight();
        int img2W = img2.getWidth();
        int img2H = img2.getHeight();
        int left = x1 - img.getWidth() / 2;
        int top = y1 - img.getHeight() / 2;
        boolean worked;
        // Edges are inclusive, so touching boxes count. Example: a 20 by 20 image centred at (100,
        // 50) spans x 90 to 110, and a plane whose box starts at x 110 collides if the rows
        // overlap.
        if (left + img1W >= x2 && left <= x2 + img2W && y2 + img2H >= top && top + img1H >= y2)
        {
            worked = true;
        }
        else
        {
            worked = false;
        }
        return worked;
    }

    /**
     * Replaces pendingAction with 11, 12 or 13, which paint's rotation switch does not handle, so
     * the turn stops when the key is let go. Unlike keyPressed, it runs in every state. The 2 and
     * 8 checks come first, and the game-action switch can then overwrite them.
     */
    public final void keyReleased(int key)
    {
        if (key == '2')
        {
            pendingAction = 11;
        }
        else if (key == '8')
        {
            pendingAction = 12;
        }
        switch (getGameAction(key))
        {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                pendingAction = 11;
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                pendingAction = 12;
                break;
            case Canvas.KEY_NUM0:
                pendingAction = 13;
                break;
            default:
                break;
        }
    }

    /**
     * MIDP calls this each time the canvas becomes visible. Images are loaded here only when state
     * is PLAYING, and the game is always unpaused.
     */
    public final void showNotify()
    {
        midlet.menu.onGameShown();
        if (state == PLAYING)
        {
            loadImages();
        }
        paused = false;
    }

    /**
     * Hands the display back to midlet.menu with screenState 16; LOADING_MENU painting calls it.
     */
    private void showMainMenu()
    {
        Thunderbird.screenState = 16;
        midlet.display.setCurrent(midlet.menu);
    }
}
