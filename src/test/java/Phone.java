import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

/**
 * Runs Thunderbird headless in MicroEmulator, set up as MicroEmulator's Headless launcher sets
 * itself up, on its default device. One change makes the tests repeatable: the test thread, not
 * an event thread, runs the device's event queue, and paints come only from frame(), one tick
 * each; repaint requests, such as the frame loop's, are counted and dropped.
 */
final class Phone
{

    static final int UP = -1;
    static final int DOWN = -2;
    static final int SELECT = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static final LinkedList<Runnable> QUEUE = new LinkedList<Runnable>();
    private static final NoUiDisplayComponent SCREEN = new NoUiDisplayComponent();
    private static Common emulator;
    /**
     * Repaint requests for the current screen, counted and dropped.
     */
    static volatile int paintRequests;

    private Phone()
    {
    }

    /**
     * MicroEmulator's J2SE device with an event queue that the test drains.
     */
    public static final class Device extends J2SEDevice
    {
        public UIFactory getUIFactory()
        {
            final UIFactory ui = super.getUIFactory();
            return new UIFactory()
            {
                public EventDispatcher createEventDispatcher(Display display)
                {
                    return new EventDispatcher()
                    {
                        public void put(Event event)
                        {
                            synchronized (QUEUE)
                            {
                                if (event instanceof PaintEvent)
                                {
                                    paintRequests++;
                                }
                                else
                                {
                                    QUEUE.add(event);
                                }
                            }
                        }
                    };
                }

                public AlertUI createAlertUI(Alert alert)
                {
                    return ui.createAlertUI(alert);
                }

                public CanvasUI createCanvasUI(Canvas canvas)
                {
                    return ui.createCanvasUI(canvas);
                }

                public CommandUI createCommandUI(Command command)
                {
                    return ui.createCommandUI(command);
                }

                public FormUI createFormUI(Form form)
                {
                    return ui.createFormUI(form);
                }

                public ListUI createListUI(javax.microedition.lcdui.List list)
                {
                    return ui.createListUI(list);
                }

                public TextBoxUI createTextBoxUI(TextBox textBox)
                {
                    return ui.createTextBoxUI(textBox);
                }
            };
        }
    }

    /**
     * Starts a new Thunderbird MIDlet, as "--appclassloader system Thunderbird" does, and
     * returns it once the main menu is shown.
     */
    static Thunderbird start()
    {
        if (emulator == null)
        {
            emulator = new Common(new EmulatorContext()
            {
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent()
                {
                    return SCREEN;
                }

                public InputMethod getDeviceInputMethod()
                {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay()
                {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager()
                {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name)
                {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url)
                {
                    return false;
                }
            });
            List<String> params = new ArrayList<String>();
            params.add("--rms");
            params.add("memory");
            params.add("--appclassloader");
            params.add("system");
            params.add("Thunderbird");
            emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), Device.class);
        }
        synchronized (QUEUE)
        {
            QUEUE.clear();
        }
        Thunderbird.screenState = 0;
        emulator.initMIDlet(true);
        pump();
        return (Thunderbird) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Runs the queued events, and those they queue, in order.
     */
    static void pump()
    {
        while (true)
        {
            Runnable event;
            synchronized (QUEUE)
            {
                if (QUEUE.isEmpty())
                {
                    return;
                }
                event = QUEUE.removeFirst();
            }
            event.run();
        }
    }

    private static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Presses and releases a key, as the phone's keypad does.
     */
    static void press(int key)
    {
        hold(key);
        release(key);
    }

    static void hold(int key)
    {
        display().keyPressed(key);
        pump();
    }

    static void release(int key)
    {
        display().keyReleased(key);
        pump();
    }

    /**
     * Paints the current screen n times; on the game canvas each paint is one tick.
     */
    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            DeviceFactory.getDevice().getDeviceDisplay().repaint(0, 0, 176, 220);
            pump();
        }
    }

    /**
     * Starts a game from the main menu and plays it until the level 1 intro has slid away.
     */
    static Thunderbird newGame()
    {
        Thunderbird midlet = start();
        press(SELECT);
        frames(31);
        return midlet;
    }

    /**
     * Restarts the game at level n, through the game's own full restart, and plays until the
     * intro has slid away.
     */
    static GameCanvas level(Thunderbird midlet, int n)
    {
        midlet.gameCanvas.level = n;
        midlet.gameCanvas.state = 20;
        frames(30);
        return midlet.gameCanvas;
    }

    /**
     * The colour of a pixel of the last painted screen.
     */
    static int pixel(int x, int y)
    {
        int[] argb = new int[1];
        ((J2SEMutableImage) SCREEN.getDisplayImage()).getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    static Object get(Object target, String name)
    {
        try
        {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static int num(Object target, String name)
    {
        return ((Integer) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value)
    {
        try
        {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    /**
     * Fires the current screen's first command, as its soft key does.
     */
    static void firstCommand()
    {
        Command command = ((CommandUI) display().getCurrentUI().getCommandsUI().get(0)).getCommand();
        display().commandAction(command, current());
        pump();
    }
}
