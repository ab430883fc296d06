import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen main menu, which also shows the high-score table. What it does when it is shown
 * follows Thunderbird.screenState, which GameCanvas sets before showing it. It also runs the frame
 * loop that advances the game.
 */
public final class Menu extends Canvas implements Runnable
{

    /**
     * GameCanvas renames item 0 to "Continue" when it opens the menu from a paused game.
     */
    String[] menuItems = {"New Game", "High Scores", "Exit"};
    /**
     * The five best totals, highest first; slot 5 holds the total just played.
     */
    int[] highScores = new int[6];
    /**
     * The names that go with highScores.
     */
    String[] highScoreNames = {"---", "---", "---", "---", "---", "---"};

    private Thunderbird midlet;
    private int selectedMenuItem;
    private boolean showingHighScores;
    private Thread frameLoop;
    private Image menuBackground;
    private Image btn;

    public Menu(Thunderbird thunderbird)
    {
        midlet = thunderbird;
        setFullScreenMode(true);
    }

    /**
     * Puts the highlight on the first item and names it "New Game" again.
     */
    void reset()
    {
        selectedMenuItem = 0;
        menuItems[0] = "New Game";
    }

    /**
     * Called each time the game canvas is shown; starts the frame loop the first time.
     */
    void onGameShown()
    {
        if (frameLoop == null)
        {
            frameLoop = new Thread(this);
            frameLoop.start();
        }
    }

    /**
     * The frame loop: the game canvas is repainted every 100 ms, and each paint advances the game
     * one tick. The host skips the paint while the canvas is hidden.
     */
    public void run()
    {
        while (true)
        {
            midlet.gameCanvas.repaint();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Acts on the screenState that GameCanvas set before showing the menu.
     */
    protected void showNotify()
    {
        switch (Thunderbird.screenState)
        {
            case 7778:
                midlet.gameCanvas.state = 1;
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            case 26:
                midlet.notifyDestroyed();
                break;
            case 16:
                reset();
                break;
            default:
                break;
        }
    }

    protected void paint(Graphics g)
    {
        try
        {
            if (menuBackground == null)
            {
                menuBackground = Image.createImage("/menubg.png");
                btn = Image.createImage("/btn.png");
            }
        }
        catch (Exception e)
        {
            System.out.println("Imgcreate err...");
        }
        g.drawImage(menuBackground, 0, 0, 20);
        midlet.hudText.setStyle(1);
        if (showingHighScores)
        {
            midlet.hudText.drawString(g, "HIGH SCORES", getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 5; i++)
            {
                midlet.hudText.drawString(g, (i + 1) + ". " + highScoreNames[i], 20, 70 + (i << 4), 20);
                midlet.hudText.drawString(g, String.valueOf(highScores[i]), getWidth() - 20, 70 + (i << 4), Graphics.TOP | Graphics.RIGHT);
            }
            return;
        }
        // Laid out as GameCanvas lays out its pause menu.
        for (int i = 0; i < menuItems.length; i++)
        {
            g.drawImage(btn, 0, 80 + (i << 4), 20);
            midlet.hudText.setStyle(i == selectedMenuItem ? 2 : 1);
            midlet.hudText.drawString(g, menuItems[i], 1, 84 + (i << 4), 20);
        }
    }

    /**
     * UP and DOWN move the highlight, SELECT, 5 or the left soft key picks. On the high-score
     * table any key goes back to the menu.
     */
    protected void keyPressed(int key)
    {
        if (showingHighScores)
        {
            showingHighScores = false;
        }
        else if (getGameAction(key) == UP)
        {
            selectedMenuItem = (selectedMenuItem + menuItems.length - 1) % menuItems.length;
        }
        else if (getGameAction(key) == DOWN)
        {
            selectedMenuItem = (selectedMenuItem + 1) % menuItems.length;
        }
        else if (getGameAction(key) == FIRE || key == KEY_NUM5 || key == -6)
        {
            pick();
        }
        repaint();
    }

    private void pick()
    {
        switch (selectedMenuItem)
        {
            case 0:
                // "Continue" returns to the game as it was left; "New Game" restarts at level 1.
                if (Thunderbird.screenState != 2)
                {
                    midlet.gameCanvas.state = 1;
                }
                midlet.display.setCurrent(midlet.gameCanvas);
                break;
            case 1:
                showingHighScores = true;
                break;
            default:
                midlet.notifyDestroyed();
                break;
        }
    }
}
