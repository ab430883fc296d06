import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in white, which reads on the dark panels behind it. Style 2 draws the
 * highlighted menu item in yellow.
 */
public final class TextRenderer
{

    private Graphics graphics;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * 1 plain, 2 highlighted.
     */
    private int style = 1;

    /**
     * Sets the graphics that drawString(s, x, y, anchor) draws on.
     */
    void setGraphics(Graphics g)
    {
        graphics = g;
    }

    void setFont(Font font)
    {
        this.font = font;
    }

    void setStyle(int style)
    {
        this.style = style;
    }

    /**
     * Draws on the graphics given to setGraphics.
     */
    void drawString(String s, int x, int y, int anchor)
    {
        drawString(graphics, s, x, y, anchor);
    }

    /**
     * Draws s in the current font and style; anchor is a Graphics anchor as in
     * Graphics.drawString.
     */
    void drawString(Graphics g, String s, int x, int y, int anchor)
    {
        g.setFont(font);
        if (style == 2)
        {
            g.setColor(255, 255, 0);
        }
        else
        {
            g.setColor(255, 255, 255);
        }
        g.drawString(s, x, y, anchor);
    }
}
