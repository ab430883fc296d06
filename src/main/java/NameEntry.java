import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name when a total reaches the top five, enters it in the high-score
 * table and goes back to the game, which starts again at level 1.
 */
public final class NameEntry extends TextBox implements CommandListener
{

    /**
     * The last name entered; the box offers it again next time.
     */
    String playerName = "";

    private Thunderbird midlet;

    public NameEntry(Thunderbird thunderbird)
    {
        super("Enter your name", "", 10, TextField.ANY);
        midlet = thunderbird;
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    /**
     * Shows the box holding playerName.
     */
    void show()
    {
        setString(playerName);
        midlet.display.setCurrent(this);
    }

    /**
     * OK with an empty field keeps the box open. Otherwise the name joins the total in slot 5,
     * which moves up past every lower total so the table stays sorted, highest first.
     */
    public void commandAction(Command c, Displayable d)
    {
        if (getString().length() == 0)
        {
            return;
        }
        playerName = getString();
        Menu menu = midlet.menu;
        menu.highScoreNames[5] = playerName;
        for (int i = 5; i > 0 && menu.highScores[i] >= menu.highScores[i - 1]; i--)
        {
            int score = menu.highScores[i];
            menu.highScores[i] = menu.highScores[i - 1];
            menu.highScores[i - 1] = score;
            String name = menu.highScoreNames[i];
            menu.highScoreNames[i] = menu.highScoreNames[i - 1];
            menu.highScoreNames[i - 1] = name;
        }
        midlet.display.setCurrent(midlet.gameCanvas);
    }
}
