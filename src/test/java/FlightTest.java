/*
 * Plays level 1 and chosen later levels frame by frame, checking flight, scoring, timing, lives
 * and pause by reading and writing GameCanvas's private fields through Phone's reflection helpers.
 * JUnit builds a new instance for each test, so the field initializers give every test a fresh
 * MIDlet already flying past the level 1 intro, and Phone.level jumps to another level from there.
 * Phone.frames is the clock: each paint is one game tick, so the frame counts in the assertions
 * are tick counts. Writes to planeY, scrollX or frameIndex put the plane where a test needs it
 * instead of steering it there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Jobs 2 to 8 of shared/JOBS.md and the flight rules they rest on, played in MicroEmulator.
 */
public class FlightTest
{

    /**
     * Expected RGB of the HUD's plane icon; Phone.pixel masks off alpha, so it is compared as a
     * 24-bit value.
     */
    private static final int PLANE_COLOUR = 0xC82828;

    private Thunderbird midlet = Phone.newGame();
    private GameCanvas game = midlet.gameCanvas;

    /**
     * Reads an int field by reflection; a wrong name fails the test with an AssertionError rather
     * than returning a default.
     */
    private int num(String name)
    {
        return Phone.num(game, name);
    }

    /**
     * Field.get hands back the game's own array, so writes through it change the game, as the
     * balloon test relies on.
     */
    private int[] flags()
    {
        return (int[]) Phone.get(game, "targetFlags");
    }

    /**
     * Plays frames until the plane has crashed and the lost life has restarted the level.
     */
    private void playUntilLifeLost(int lives)
    {
        // The 100-frame cap turns a plane that never crashes into a failed assertion instead of an
        // endless loop; the loop stops on the frame the count drops.
        for (int i = 0; i < 100 && num("lives") == lives; i++)
        {
            Phone.frames(1);
        }
        assertEquals(lives - 1, num("lives"));
    }

    @Test
    public void newGameLoadsLevelOneAndSlidesTheIntroAway() throws InterruptedException
    {
        // Replaces the already started game so the load can be watched from the main menu;
        // Phone.start sets screenState to 0, so pick() sets state 1.
        midlet = Phone.start();
        game = midlet.gameCanvas;
        Phone.press(Phone.SELECT);
        assertEquals(1, game.state);
        // Two ticks take state 1 to play; the intro then needs 29 more to slide from 128 to 0,
        // which is why Phone.newGame plays 2 + 29 = 31 frames.
        Phone.frames(2);
        assertEquals(0, game.state);
        assertEquals(1, game.level);
        assertEquals(128, num("viewOffsetX"));
        Phone.frames(29);
        assertEquals(0, num("viewOffsetX"));
        assertEquals(5, num("lives"));
        // the frame loop asks for a paint every 100 ms
        int requests = Phone.paintRequests;
        // At one request every 100 ms about three arrive in 350 ms; asking for two leaves room for
        // thread scheduling, and Phone only counts them.
        Thread.sleep(350);
        assertTrue(Phone.paintRequests - requests >= 2);
        // the HUD strip: plane icon on the panel
        assertEquals(PLANE_COLOUR, Phone.pixel(10, 212));
        // A second pixel pins the panel colour next to the icon.
        assertEquals(0x1E1E1E, Phone.pixel(60, 206));
    }

    @Test
    public void heldKeysTurnTheNoseAndTheMapAndCloudMove()
    {
        int scrollX = num("scrollX");
        int cloudX = num("cloudX");
        Phone.hold(Phone.UP);
        Phone.frames(3);
        Phone.release(Phone.UP);
        Phone.frames(2);
        // Three held frames leave frameIndex at 3, and the two frames after release keep it there.
        assertEquals(3, num("frameIndex"));
        assertTrue(num("planeY") < 40);
        assertTrue(num("scrollX") < scrollX);
        // The cloud moves 15 over the five frames whether or not a key is held.
        assertEquals(cloudX - 15, num("cloudX"));
        Phone.hold('8');
        Phone.frames(5);
        Phone.release('8');
        assertEquals(26, num("frameIndex"));
        // Near the right edge of the 176-pixel screen, one frame sets the heading to 14 with no
        // key held.
        Phone.set(game, "planeX", Integer.valueOf(170));
        Phone.frames(1);
        assertEquals(14, num("frameIndex"));
    }

    @Test
    public void ringPassesScoreAGrowingComboThatALostLifeResets()
    {
        // Puts the plane in line with ring 0: one frame scores 10 and sets its flag.
        Phone.set(game, "planeY", Integer.valueOf(80));
        Phone.frames(1);
        assertEquals(10, num("score"));
        assertEquals(1, flags()[0]);
        Phone.frames(10);
        // The next ring adds 15 and the third, from height 106, adds 20, making 45; ring 3 stays
        // unflown.
        assertEquals(25, num("score"));
        Phone.set(game, "planeY", Integer.valueOf(106));
        Phone.frames(5);
        assertEquals(45, num("score"));
        assertArrayEquals(new int[] {1, 1, 1, 0}, flags());
        Phone.set(game, "planeY", Integer.valueOf(215));
        playUntilLifeLost(5);
        Phone.frames(30);
        Phone.set(game, "planeY", Integer.valueOf(80));
        Phone.frames(1);
        // After the lost life, ring 0 adds 10 again (45 to 55), so the combo started over.
        assertEquals(55, num("score"));
    }

    @Test
    public void touchingARingEdgeCrashesInsteadOfScoring()
    {
        // Height 64 meets the ring's edge: stage 1 is the crash, with no score and the flag left
        // at 0.
        Phone.set(game, "planeY", Integer.valueOf(64));
        Phone.frames(1);
        assertEquals(1, num("stage"));
        assertEquals(0, num("score"));
        assertEquals(0, flags()[0]);
        playUntilLifeLost(5);
        assertEquals(1, game.level);
        // Losing a life reloads the same level with its intro back at 128.
        assertEquals(128, num("viewOffsetX"));
    }

    @Test
    public void aRingIsJudgedOnTheShapeOfThePlanesHeading()
    {
        // every heading but 1 gets a shape with no opaque pixel, so only heading 1 can pass
        Sprite[] sprites = (Sprite[]) Phone.get(game, "planeImage");
        for (int i = 0; i < sprites.length; i++)
        {
            if (i != 1)
            {
                sprites[i] = new Sprite(Image.createRGBImage(new int[24 * 12], 24, 12, true));
            }
        }
        // Heading 1 is the only sprite left with opaque pixels, so the score proves the pass used
        // it.
        Phone.set(game, "frameIndex", Integer.valueOf(1));
        Phone.set(game, "planeY", Integer.valueOf(80));
        Phone.frames(1);
        assertEquals(10, num("score"));
        assertEquals(1, flags()[0]);
    }

    @Test
    public void doublePassRingsCountAgainOnlyAfterThePlaneHasLeftTheCentre()
    {
        Phone.level(midlet, 6);
        Phone.set(game, "planeY", Integer.valueOf(80));
        Phone.frames(1);
        // On level 6 the flag stays 1 while the plane is still inside, reaches 2 the frame after,
        // and the pass after scrollX moves the ring counts as a second target; 10 + 15 = 25.
        assertEquals(1, flags()[0]);
        Phone.frames(1);
        assertEquals(1, flags()[0]);
        Phone.frames(1);
        assertEquals(2, flags()[0]);
        Phone.set(game, "scrollX", Integer.valueOf(-20));
        Phone.frames(1);
        assertEquals(3, flags()[0]);
        assertEquals(2, num("targetsCompleted"));
        assertEquals(25, num("score"));
    }

    @Test
    public void ringsBobOnLevelsElevenToFourteen()
    {
        Phone.level(midlet, 11);
        // The live array is read after every frame without fetching it again.
        int[] offsets = (int[]) Phone.get(game, "bobOffset");
        int before = offsets[0];
        Phone.frames(1);
        // Each frame moves the ring 2 pixels, and over 60 frames it covers at least 40.
        assertEquals(2, Math.abs(offsets[0] - before));
        int low = offsets[0];
        int high = offsets[0];
        for (int i = 0; i < 60; i++)
        {
            Phone.frames(1);
            low = Math.min(low, offsets[0]);
            high = Math.max(high, offsets[0]);
        }
        assertTrue(high - low >= 40);
    }

    @Test
    public void poppingEveryBalloonGivesTheBonusAndOneExtraLife()
    {
        Phone.level(midlet, 5);
        int clock = num("timeLimit");
        Phone.frames(1);
        // The balloon clock loses one per tick.
        assertEquals(clock - 1, num("timeLimit"));
        int[] flags = flags();
        for (int i = 1; i < flags.length; i++)
        {
            flags[i] = 1;
        }
        // Every balloon but number 0 is marked popped with 24 counted, so flying in at 174 pops
        // the last one.
        Phone.set(game, "targetsCompleted", Integer.valueOf(24));
        Phone.set(game, "planeY", Integer.valueOf(174));
        // the time bonus of levels 1 to 4
        Phone.set(game, "timeBonus", Integer.valueOf(1817));
        Phone.frames(5);
        assertEquals(1, flags[0]);
        assertEquals(2, num("stage"));
        // Twenty per unit left on the clock plus 200 for each of the 25 balloons.
        int bonus = 1817 + num("timeLimit") * 20 + 25 * 200;
        assertEquals(bonus, num("timeBonus"));
        Phone.frames(10);
        // Ten frames later the extra life has been given.
        assertEquals(6, num("lives"));
        Phone.frames(25);
        assertEquals(6, game.level);
        // Twenty-five frames on, level 6 has loaded with the bonus unchanged and the total equal
        // to bonus plus score.
        assertEquals(bonus, num("timeBonus"));
        assertEquals(bonus + num("score"), num("totalScore"));
    }

    @Test
    public void aPoppedBalloonIsNotCountedAgain()
    {
        Phone.level(midlet, 10);
        // balloon 7 at (305, 120): the plane dives through it in three frames
        Phone.set(game, "scrollX", Integer.valueOf(-265));
        Phone.set(game, "planeY", Integer.valueOf(100));
        Phone.set(game, "frameIndex", Integer.valueOf(20));
        Phone.frames(4);
        assertEquals(1, flags()[7]);
        assertEquals(1, num("targetsCompleted"));
    }

    @Test
    public void theClockRunningOutEndsABalloonLevelWithTwoHundredABalloon()
    {
        Phone.level(midlet, 15);
        Phone.set(game, "targetsCompleted", Integer.valueOf(3));
        // Two ticks empty the clock and end the level with 3 of its balloons popped.
        Phone.set(game, "timeLimit", Integer.valueOf(1));
        Phone.set(game, "timeBonus", Integer.valueOf(1817));
        Phone.frames(2);
        assertEquals(2, num("stage"));
        Phone.frames(5);
        // Only 3 × 200 = 600 is added, and no extra life comes with balloons left.
        assertEquals(1817 + 600, num("timeBonus"));
        assertEquals(1817 + 600 + num("score"), num("totalScore"));
        assertEquals(5, num("lives"));
    }

    @Test
    public void aCompletedLevelAddsTheTimeBonusOnceAndTheNextLevelStarts()
    {
        // Four targets complete level 1, whose four flags the ring test showed.
        Phone.set(game, "targetsCompleted", Integer.valueOf(4));
        Phone.set(game, "elapsedTicks", Integer.valueOf(169));
        Phone.frames(1);
        assertEquals(2, num("stage"));
        // 130 ticks left: 2 minutes 10 seconds
        assertEquals(210, num("timeBonus"));
        Phone.frames(3);
        assertEquals(32, num("transitionOffset"));
        assertEquals(72, num("planeX"));
        Phone.frames(30);
        // After 30 more frames level 2 starts at stage 0 and the bonus has not been added twice.
        assertEquals(2, game.level);
        assertEquals(0, num("stage"));
        assertEquals(210, num("timeBonus"));
    }

    @Test
    public void noTimeBonusPastTheTimeLimitAndLevelFifteenLeadsToLevelOne()
    {
        Phone.level(midlet, 15);
        Phone.set(game, "targetsCompleted", Integer.valueOf(16));
        Phone.frames(40);
        // Forty frames after the last target of level 15, play wraps to level 1.
        assertEquals(1, game.level);
        Phone.set(game, "timeBonus", Integer.valueOf(0));
        Phone.frames(30);
        Phone.set(game, "targetsCompleted", Integer.valueOf(4));
        // Past the limit the finished level adds nothing to the bonus, which was zeroed to show
        // it.
        Phone.set(game, "elapsedTicks", Integer.valueOf(301));
        Phone.frames(1);
        assertEquals(2, num("stage"));
        assertEquals(0, num("timeBonus"));
    }

    @Test
    public void aLifeIsTakenOnceAfterFifteenFramesOnTheGround()
    {
        Phone.set(game, "planeY", Integer.valueOf(215));
        Phone.frames(14);
        // Fourteen frames on the ground cost nothing; the fifteenth takes one life and puts the
        // plane back at height 40.
        assertEquals(5, num("lives"));
        Phone.frames(1);
        assertEquals(4, num("lives"));
        assertEquals(40, num("planeY"));
    }

    @Test
    public void withNoLifeLeftGameOverShowsAndThenTheScorecard()
    {
        Phone.set(game, "lives", Integer.valueOf(1));
        Phone.set(game, "planeY", Integer.valueOf(215));
        // Fifteen frames to crash and 18 of game over leave state 0; the next frame, the 34th,
        // brings state 2.
        Phone.frames(15 + 18);
        assertEquals(0, num("lives"));
        assertEquals(0, game.state);
        Phone.frames(1);
        assertEquals(2, game.state);
    }

    @Test
    public void poundAndTheRightSoftKeyTogglePauseWhilePlaying()
    {
        Phone.press('#');
        assertTrue(game.paused);
        int ticks = num("elapsedTicks");
        Phone.frames(5);
        assertEquals(ticks, num("elapsedTicks"));
        // RIGHT_SOFT is -7; the ticks stood still while paused and move on the first frame after.
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.paused);
        Phone.frames(1);
        assertNotEquals(ticks, num("elapsedTicks"));
    }

    @Test
    public void keysAreIgnoredWhileTheIntroSlides()
    {
        Phone.level(midlet, 2);
        // Puts the level 2 intro partway through its slide.
        Phone.set(game, "viewOffsetX", Integer.valueOf(104));
        Phone.hold(Phone.UP);
        Phone.press('#');
        Phone.press('*');
        // No held key, pause key or menu key is taken: nothing is pending, nothing pauses and the
        // pause menu's state 4 never comes.
        assertEquals(0, num("pendingAction"));
        assertFalse(game.paused);
        assertEquals(0, game.state);
    }
}
