/*
 * Drives the main menu, the pause menu, the scorecard, name entry and exit by key presses and
 * Phone.firstCommand, then checks which screen is current, the menu's arrays, the game's fields
 * and chosen pixels. playToScorecard ends a game at a chosen total, and menuWithScores then fills
 * the top five, so the name-entry tests can see where the total lands.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 1 and 9 to 13 of shared/JOBS.md: the main menu, the pause menu, the scorecard, the
 * high-score table and leaving the MIDlet, played in MicroEmulator.
 */
public class MenuTest
{

    /**
     * Colour at (70, 82), inside the first button Menu.paint draws at y 80; the high-score table
     * covers it.
     */
    private static final int BUTTON_COLOUR = 0x3C468C;

    private Thunderbird midlet;

    /**
     * Plays a new game until its last life is lost and the scorecard shows.
     */
    private GameCanvas playToScorecard(int score)
    {
        midlet = Phone.newGame();
        GameCanvas game = midlet.gameCanvas;
        Phone.set(game, "score", Integer.valueOf(score));
        Phone.set(game, "lives", Integer.valueOf(1));
        Phone.set(game, "planeY", Integer.valueOf(215));
        // The plane is on the ground with one life; game over needs 34 frames, so 35 reach the
        // scorecard.
        Phone.frames(35);
        assertEquals(2, game.state);
        return game;
    }

    /**
     * Fills slots 0 to 4 highest first with names made from the totals and leaves slot 5 to the
     * game's total.
     */
    private Menu menuWithScores()
    {
        Menu menu = midlet.menu;
        int[] scores = {500, 400, 300, 200, 100};
        for (int i = 0; i < 5; i++)
        {
            menu.highScores[i] = scores[i];
            menu.highScoreNames[i] = "P" + scores[i];
        }
        return menu;
    }

    @Test
    public void theMidletStartsOnTheMainMenu()
    {
        midlet = Phone.start();
        assertSame(midlet.menu, Phone.current());
        assertArrayEquals(new String[] {"New Game", "High Scores", "Exit"}, midlet.menu.menuItems);
        // Repaint requests are dropped, so one frame is needed before any pixel shows the menu.
        Phone.frames(1);
        assertEquals(BUTTON_COLOUR, Phone.pixel(70, 82));
    }

    @Test
    public void thePauseMenuContinuesAndItsHighlightWraps()
    {
        midlet = Phone.newGame();
        GameCanvas game = midlet.gameCanvas;
        Phone.press('*');
        assertEquals(4, game.state);
        Phone.press(Phone.DOWN);
        // DOWN lands on 0 and UP from 0 wraps to 3, so the pause menu has four items.
        assertEquals(0, Phone.num(game, "selectedMenuItem"));
        Phone.press(Phone.UP);
        assertEquals(3, Phone.num(game, "selectedMenuItem"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.num(game, "selectedMenuItem"));
        // The left soft key on item 0 resumes play.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, game.state);
        // the pause keys toggle only while playing
        Phone.press(Phone.LEFT_SOFT);
        Phone.press('#');
        assertFalse(game.paused);
    }

    @Test
    public void newGameFromThePauseMenuRestartsAtLevelOne()
    {
        midlet = Phone.newGame();
        GameCanvas game = midlet.gameCanvas;
        Phone.level(midlet, 3);
        Phone.press(Phone.LEFT_SOFT);
        // Two steps down from the starting highlight reach the pause menu's New Game item.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertSame(game, Phone.current());
        Phone.frames(2);
        assertEquals(1, game.level);
        assertEquals(0, game.state);
    }

    @Test
    public void theMainMenuFromAPausedGameContinuesIt()
    {
        midlet = Phone.newGame();
        GameCanvas game = midlet.gameCanvas;
        Phone.set(game, "score", Integer.valueOf(35));
        Phone.press('*');
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Three DOWNs end on the item that opens the main menu, which '*' picks.
        Phone.press(Phone.DOWN);
        Phone.press('*');
        assertSame(midlet.menu, Phone.current());
        assertEquals("Continue", midlet.menu.menuItems[0]);
        Phone.press(Phone.SELECT);
        assertSame(game, Phone.current());
        // screenState is 2 here, so pick() leaves state alone and the canvas returns to its pause
        // menu with score 35 kept.
        Phone.frames(3);
        assertEquals(4, game.state);
        assertEquals(35, Phone.num(game, "score"));
    }

    @Test
    public void againWithATopFiveTotalAsksForANameAndStartsANewGame()
    {
        GameCanvas game = playToScorecard(250);
        Menu menu = menuWithScores();
        // 250 beats the fifth total of 100, so '*' asks for a name.
        Phone.press('*');
        assertSame(midlet.nameEntry, Phone.current());
        // an empty name keeps the box open
        midlet.nameEntry.setString("");
        // Fires the OK command with the field empty.
        Phone.firstCommand();
        assertSame(midlet.nameEntry, Phone.current());
        midlet.nameEntry.setString("Ann");
        Phone.firstCommand();
        assertSame(game, Phone.current());
        // Slot 5's 250 moves past 100 and 200 and stops under 300.
        assertArrayEquals(new int[] {500, 400, 300, 250, 200, 100}, menu.highScores);
        assertArrayEquals(new String[] {"P500", "P400", "P300", "Ann", "P200", "P100"}, menu.highScoreNames);
        Phone.frames(2);
        assertEquals(1, game.level);
        assertEquals(0, game.state);
        assertEquals(0, Phone.num(game, "score"));
    }

    @Test
    public void againBelowTheTopFiveStartsANewGameWithoutAskingForAName()
    {
        // 50 is below 100, so play restarts at once and the table is unchanged.
        GameCanvas game = playToScorecard(50);
        Menu menu = menuWithScores();
        Phone.press('*');
        assertSame(game, Phone.current());
        assertEquals(1, game.state);
        assertEquals(100, menu.highScores[4]);
    }

    @Test
    public void submitGoesBackToTheMainMenuWhichOffersANewGameAgain()
    {
        playToScorecard(0);
        // Shows that going back puts "New Game" in place again.
        midlet.menu.menuItems[0] = "Continue";
        Phone.press('#');
        Phone.frames(1);
        assertSame(midlet.menu, Phone.current());
        assertEquals("New Game", midlet.menu.menuItems[0]);
        Phone.press(Phone.SELECT);
        assertEquals(1, midlet.gameCanvas.state);
    }

    @Test
    public void highScoresShowsTheNamesAndTotalsUntilAKeyIsPressed()
    {
        midlet = Phone.start();
        Menu menu = menuWithScores();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.frames(1);
        // High Scores is picked: the first button's pixel is covered by the table.
        assertNotEquals(BUTTON_COLOUR, Phone.pixel(70, 82));
        int[] row = rowPixels(70);
        menu.highScoreNames[0] = "Zed";
        menu.highScores[0] = 777;
        Phone.frames(1);
        // The table is drawn from the live arrays on every paint.
        assertFalse(java.util.Arrays.equals(row, rowPixels(70)));
        // Any key, here '1', closes the table.
        Phone.press('1');
        Phone.frames(1);
        assertEquals(BUTTON_COLOUR, Phone.pixel(70, 82));
    }

    /**
     * Copies a band 176 wide and 12 high from y, covering the first table row at y 70; entry i is
     * pixel (i % 176, y + i / 176).
     */
    private static int[] rowPixels(int y)
    {
        int[] pixels = new int[176 * 12];
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = Phone.pixel(i % 176, y + i / 176);
        }
        return pixels;
    }

    @Test
    public void exitInTheMainMenuEndsTheMidlet()
    {
        midlet = Phone.start();
        // UP from item 0 wraps to item 2, (0 + 3 − 1) % 3, which is Exit.
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Thunderbird);
    }

    @Test
    public void exitInThePauseMenuEndsTheMidlet()
    {
        midlet = Phone.newGame();
        Phone.press('*');
        Phone.press(Phone.DOWN);
        // DOWN reaches 0, then UP wraps to 3, the last pause item, which ends the MIDlet.
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Thunderbird);
    }
}
