import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates the screens once and joins them: the main menu, the game canvas, the
 * name entry box and the two text renderers that the canvases draw with.
 */
public final class Thunderbird extends MIDlet
{

    /**
     * Tells the main menu what to do when it is shown: 2 offers Continue, 16 follows a finished
     * game, 7778 starts a new game and 26 ends the MIDlet.
     */
    static int screenState;
    /**
     * Headings on the scorecard.
     */
    static Font titleFont;
    /**
     * Values on the scorecard and the level intro text.
     */
    static Font valueFont;

    Display display;
    /**
     * Size of a full-screen canvas; GameCanvas copies it when it is created.
     */
    int screenWidth;
    int screenHeight;
    Menu menu;
    GameCanvas gameCanvas;
    NameEntry nameEntry;
    /**
     * Draws with the font set on it, on the graphics set on it.
     */
    TextRenderer textRenderer;
    /**
     * Draws the HUD, the menus and the scorecard keys in the style set on it.
     */
    TextRenderer hudText;

    /**
     * Creates the screens on the first call and shows the main menu.
     */
    public void startApp()
    {
        if (display == null)
        {
            display = Display.getDisplay(this);
            titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            textRenderer = new TextRenderer();
            hudText = new TextRenderer();
            menu = new Menu(this);
            screenWidth = menu.getWidth();
            screenHeight = menu.getHeight();
            gameCanvas = new GameCanvas(this);
            gameCanvas.setFullScreenMode(true);
            nameEntry = new NameEntry(this);
        }
        display.setCurrent(menu);
    }

    /**
     * Nothing to release; the game canvas stops advancing while it is hidden.
     */
    public void pauseApp()
    {
    }

    /**
     * Nothing to save: the high-score table lives as long as the MIDlet.
     */
    public void destroyApp(boolean unconditional)
    {
    }
}
