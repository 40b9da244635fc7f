package fenviRa.devices;

/**
 * A named command of a feature, shown as a button: the callback the button runs, the button
 * text and whether the button is enabled. Subclasses set command_name and command_callback in
 * their constructors.
 */
public class Command {

    public interface CommandCallback {
        public Object runCallback(Object obj);
    }

    protected String command_name = null;
    protected CommandCallback command_callback = null;
    /**
     * null until set; the button then shows the command name.
     */
    protected String widget_text = null;
    protected boolean isEnable = true;

    public Command() {
    }

    public CommandCallback getCommandCallback() {
        return command_callback;
    }

    public String getWidgetText() {
        return widget_text;
    }
    public void setWidgetText(String txt) {
        this.widget_text = txt;
    }

    public boolean getIsEnable() {
        return isEnable;
    }
    public void setIsEnable(boolean ie) {
        this.isEnable = ie;
    }
}
