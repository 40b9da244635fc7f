/*
 * Shared definitions for the GUI: key strings for settings, known cable names, fonts, borders and
 * colours, many small enums with display-string arrays, and a few helper classes. SimplePatternGen
 * produces one waveform sample per get() call from an index that advances and wraps at the cycle
 * length. ProgressStatus animates trailing dots on a text component with a Swing Timer, and a
 * static counter shared by every instance can pause all such animations at once. RETURN_VALUE
 * supplies the integer status codes that ComboBoxSelection.setSelection returns.
 */
package fenviRa;

import PeldaLor.Common.GUIConfig;
import PeldaLor.MCUComm.CFF.CommonDef;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.text.JTextComponent;

public class CommonDefs
{
    public static final GUIConfig.eRunningMode runMode = GUIConfig.eRunningMode.Normal;

    public static String GUITitle = "iRAD Navigator: Renesas's Rad-Hard device evaluation kit software";
    /**
     * Relative path, resolved against the working directory.
     */
    public static String RenesasLogoFileDir = "data/Renesas_ICON.png";
    public static final Font stdFont = new Font("SansSerif", Font.PLAIN, 11);
    public static String bigLogoFileDir = "data\\Renesas_Logo.jpg";
    /**
     * The clicked and unclicked borders are separate instances of the same Metal button border, so
     * buttons can only be told apart in the two states by the paired colours.
     */
    public static Border unclickedBorder = new MetalBorders.ButtonBorder();
    public static Color unclickedButtonColor = Color.LIGHT_GRAY;
    public static Border clickedBorder = new MetalBorders.ButtonBorder();
    public static Color clickedButtonColor = Color.GRAY;

    public static final String str_Monitor_Update_Int = "MonitorUpdateInterval";
    public static final String str_ADC_Sample_rate = "SampleRate";
    public static final String str_Sample_Average_En = "SampleAverageEn";
    public static final String str_Sample_Average_Window = "SampleAverageWindow";
    public static final String str_Sample_Raw_Data_En = "SampleRawDataEn";
    public static final String str_ADC_Number_Of_Bits = "SampleWidthInBits";
    public static final String str_ADC_Polarity = "ADCPolarity";
    public static final String str_Capture_Mode = "CaptureMode";
    public static final String str_Plot_Win_Size = "PlotWindowSize";
    public static final String str_Auto_Data_Fitting = "AutoDataFitting";
    public static final String str_Fitting_Top_Margin = "FittingTopMargin";
    public static final String str_Fitting_Bottom_Margin = "FittingBottomMargin";
    public static final String str_Win_Size_Rounding = "WinSizeRounding";
    public static final String str_Time_Limit = "TimeLimit";

    /**
     * The field name and the key text differ here: str_Sample_Limit holds "CaptureSize", so
     * lookups use "CaptureSize".
     */
    public static final String str_Sample_Limit = "CaptureSize";
    public static final String str_Rec_Selected_File = "RecSelectedFile";
    public static final String str_Rec_File_mode = "RecFileMode";
    public static final String str_Rec_Time_Stamp = "RecTimeStamp";
    public static final String str_Rec_Round_ID = "RecRoundID";

    // Known connected cable types
    public static ArrayList<String> knownCables = new ArrayList<>(Arrays.asList("FT232R USB", "TTL232R-3V3", CommonDef.eMCU.RA6M3.toString()));

    public static final byte HeaderInBytesMCUComm = 0;

    public enum eMCU_Type
    {
        MCU_Vorago,
        MCU_RA6M3
    };

    /**
     * Holds a value of any type, since value is an Object, next to a free-form unit string.
     */
    public static class ValueLimit
    {
        public Object value;
        public String unit;
    }

    public static class PointDouble
    {
        public double x; // The x coordinate of the point
        public double y; // The y coordinate of the point
        public PointDouble(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Adapts the GUIConfig.UtilMsg interface to the static Util message methods, passing the
     * format and arguments through unchanged.
     */
    public static class GUIMessage implements GUIConfig.UtilMsg
    {
        public void errMsg(String msg, Object... args)
        {
            Util.errMsg(msg, args);
        }

        public void infoMsg(String msg, Object... args)
        {
            Util.infoMsg(msg, args);
        }

        public void dbgMsg(String msg, Object... args)
        {
            Util.dbgMsg(msg, args);
        }
    }

    public static class StayOpenCheckBoxMenuItem extends JCheckBoxMenuItem
    {
        public StayOpenCheckBoxMenuItem(String text) {
            super(text);
        }

        /**
         * A release inside the item's bounds is handled here instead of by the superclass, so the
         * default release handling that would close the menu never runs. Releases outside the
         * bounds, and every other mouse event, take the normal path.
         */
        @Override
        protected void processMouseEvent(MouseEvent e) {
            if (e.getID() == MouseEvent.MOUSE_RELEASED && contains(e.getPoint())) {
                doClick(); // Manually trigger the click behavior
                setArmed(true); // Keep menu open
            } else {
                super.processMouseEvent(e);
            }
        }
    }

    public enum ePattern {
        Sine("Sine"),
        Saw_Tooth("Saw Tooth"),
        Triangle("Triangle"),
        Square("Square");

        String name;

        private ePattern(String str) {
            this.name = str;
        }

        public String toString() {
            return name;
        }

        /**
         * Works on any constant and always returns all four display names in declaration order;
         * for example, the second entry is "Saw Tooth", not the constant name.
         */
        public String[] toStringArray() {
            return new String[]{Sine.toString(), Saw_Tooth.toString(), Triangle.toString(), Square.toString()};
        }
    };

    public static class SimplePatternGen
    {
        int cycle_len = 0;
        double max_num = 0;
        double min_num = 0;
        ePattern type = ePattern.Triangle;

        /**
         * The index is advanced before each sample is computed, so the first get() after
         * construction or reset() yields the sample for index 1, and index 0 comes last in each
         * cycle.
         */
        int idx = 0;

        public Double get()
        {
            Double rv = null;

            // With cycle_len 30, successive calls produce indices 1..29, then 0, then 1 again.
            // With cycle_len 0 the index stays 0; the divisions then give NaN for Sine, Saw_Tooth
            // and Triangle, and Square returns max_num.
            idx++;
            if (idx >= cycle_len)
                idx = 0;

            switch (type)
            {
                // Worked example: max 10, min 0, length 64 gives 5 at index 0 and 10 at index 16,
                // a quarter cycle, where the sine peaks.
                case Sine:
                    // (maxNum-minNum) * sin(2 * PI * idx/n) / 2 + minNum + (maxNum-minNum) / 2
                    rv = (max_num-min_num) * Math.sin(2*Math.PI*idx/cycle_len)/2 + min_num + (max_num-min_num)/2;
                    break;
                case Saw_Tooth:
                    // The ramp never reaches max_num: with max 10, min 0 and length 10, it steps
                    // through 0, 1, ..., 9 and then drops back to 0.
                    rv = idx * (max_num-min_num) / cycle_len + min_num;
                    break;
                case Triangle:
                    // Halves are split at cycle_len/2.0. With max 10, min 0 and length 30, index
                    // 14 gives about 9.33, index 15 gives the peak of 10, and index 29 falls back
                    // to about 0.67.
                    if (idx < (cycle_len/2.0))
                        rv = idx * (max_num-min_num) / (cycle_len/2.0) + min_num;
                    else
                        rv = max_num - (idx - cycle_len/2.0) * (max_num-min_num) / (cycle_len/2.0);
                    break;
                case Square:
                    // Indices below half the cycle give min_num and the rest give max_num. Because
                    // the split uses 2.0, an odd length such as 5 gives min for indices 0 to 2 and
                    // max for 3 and 4.
                    if (idx < cycle_len/2.0)
                        rv = min_num;
                    else
                        rv = max_num;
                    break;
            }

            return rv;
        }

        /**
         * Each reset overload changes only its own field. This one rewinds the index, the next
         * sets the bounds without rewinding, and reset(ePattern) switches the shape while keeping
         * the current cycle length, so a Sine generator switched to Square still cycles over 64.
         */
        public void reset()
        {
            idx = 0;
        }

        public void reset(double maxN, double minN)
        {
            max_num = maxN;
            min_num = minN;
        }

        public void reset(ePattern pattern)
        {
            type = pattern;
        }

        public void setCycleLen(int cycleLen)
        {
            cycle_len = cycleLen;
        }

        public int getCycleLen()
        {
            return cycle_len;
        }

        /**
         * The starting cycle length depends on the pattern: Sine 64, Saw_Tooth 10, Triangle and
         * Square 30. setCycleLen can override it afterwards.
         */
        public SimplePatternGen(double maxNum, double minNum, ePattern pattern)
        {
            max_num = maxNum;
            min_num = minNum;
            type = pattern;

            switch (type)
            {
                case Sine:
                    cycle_len = 64;
                    break;
                case Saw_Tooth:
                    cycle_len = 10;
                    break;
                case Triangle:
                    cycle_len = 30;
                    break;
                case Square:
                    cycle_len = 30;
                    break;

                default: cycle_len = 60;
                    break;
            }
        }
    }

    public static class PowerSupplyParameters
    {
        String resource_name = null;
        String idn_name = null;
        int chan_number = -1;

        public String getResourceName() { return resource_name; }
        public String getIdnName() { return idn_name; }
        public int getChanNumber() { return chan_number; }

        public void updateParameters(String resourceName, String idnName, int chanNumber)
        {
            resource_name = resourceName;
            idn_name = idnName;
            chan_number = chanNumber;
        }

        public void setResourceName(String s) { resource_name = s; }
        public void setIdnName(String s) { idn_name = s; }
        public void setChanNumber(int i) { chan_number = i; }

        public PowerSupplyParameters(String resourceName, String idnName, int chanNumber)
        {
            resource_name = resourceName;
            idn_name = idnName;
            chan_number = chanNumber;
        }
    }

    public static class ProgressStatus
    {
        /**
         * Volatile so that a setIsDone call from another thread is seen by the timer callback on
         * its next tick.
         */
        volatile boolean isProgressDone = false;
        JTextComponent textComponent = null;
        String oriText = null;
        /**
         * The counter is static, so one pause affects every ProgressStatus at once, and pauses
         * nest: two pauseUpdates calls need two resumeUpdates calls before dots move again.
         */
        private Timer timer = null;
        private int repeat = 0;

        // Counter to pause timer updates temporarily
        private static final AtomicInteger pauseCount = new AtomicInteger(0);

        // Method to pause updates
        public static void pauseUpdates()
        {
            pauseCount.incrementAndGet(); // Increment the counter to pause
        }

        // Method to resume updates
        public static void resumeUpdates()
        {
            // While the counter is zero, extra resume calls are ignored rather than taking it
            // negative.
            if (pauseCount.get() > 0)
                pauseCount.decrementAndGet(); // Decrement the counter to resume
        }

        private void runProgressStatus()
        {
            // The Swing Timer runs its action on the event dispatch thread every 100 ms. Once the
            // done flag is set, it stops itself on its next tick.
            timer = new Timer(100, ev -> {
                if (isProgressDone) {
                    timer.stop();
                    return;
                }

                if (pauseCount.get() > 0) {
                    // Paused updates - Do nothing
                    return;
                }

                // The number of dots cycles 0, 1, ..., 7 and then back to 0, because the mask with
                // 7 wraps 8 to 0 after each update.
                String dots = "";
                for (int idx = 0; idx < repeat; idx++)
                    dots += ".";

                // The text is rebuilt from the text captured at construction, so anything else
                // written into the component while the timer runs is overwritten. The immediate
                // repaint makes each step visible even while the event thread is busy.
                textComponent.setText(oriText + dots);
                textComponent.paintImmediately(0, 0, textComponent.getWidth(), textComponent.getHeight());
                repeat = (repeat+1) & 7;
            });

            timer.setInitialDelay(0);
            timer.start();
        }

        public boolean getIsDone(){ return isProgressDone; };
        /**
         * Besides setting the flag, this stops the timer directly. The component keeps whatever
         * dotted text it last showed, and passing false later does not restart the animation.
         */
        public void setIsDone(boolean iDone)
        {
            isProgressDone = iDone;
            if (iDone && (timer != null))
                timer.stop();
        };

        /**
         * The animation starts as soon as the object is built, from the component's current text.
         * With a null component no timer is created, and setIsDone then only changes the flag.
         */
        public ProgressStatus(JTextComponent textField, Object displayPattern)
        {
            textComponent = textField;
            if (textComponent != null) {
                oriText = textComponent.getText();
                runProgressStatus();
            }
        }
    }

    public enum DATA_TYPE {
        DOUBLE,
        INTEGER,
        LONG,
        Unknown
    }

    public static class Parameter_Input
    {
        Object paValue = null;
        Object paUnit = null;

        public JCheckBox jChBName = null;
        public JComboBox jCoBValue = null;
        public JTextField jTFValue = null;
        public JComboBox jCoBUnit = null;
        public JLabel jLabUnit = null;
        public JRadioButton jRBAddToMonitor = null;
        public JRadioButton jRBAddToPlot = null;
        public JRadioButton jRBAddToRecord = null;
    }

    public static class ComboBoxSelection
    {
        String[] CB_Options;
        String CB_Selection;

        public String[] getOptions() { return CB_Options; };
        public String getSelection() { return CB_Selection; };
        /**
         * The selection changes only when sSel exactly equals one of the options; for example, "A"
         * against options {"A","B"} returns NORMAL. Anything else leaves the current selection
         * unchanged and returns the EXCEPTION code (-2).
         */
        public int setSelection(String sSel)
        {
            int rv = RETURN_VALUE.EXCEPTION;
            for (String selection : CB_Options) {
                if (selection.equals(sSel)) {
                    CB_Selection = sSel;
                    rv = RETURN_VALUE.NORMAL;
                    break;
                }
            }

            return rv;
        }

        /**
         * The initial selection is stored without being checked against the options.
         */
        public ComboBoxSelection(String[] options, String selection)
        {
            CB_Options = options;
            CB_Selection = selection;
        }
    };

    /**
     * NORMAL is 1 and every failure code is zero or negative, so callers can test a result with >
     * 0.
     */
    public static class RETURN_VALUE {
        public static int NORMAL = 1;
        public static int LOGICAL_FAIL = 0;
        public static int NUMBER_FAIL = -1;
        public static int EXCEPTION = -2;
    };

    /**
     * Numeric levels rise from Critical at 1 to All at 7 in steps of two, and getValue exposes
     * that number.
     */
    public enum eLogLevel {
        LOG_LEVEL_Critical(1),
        LOG_LEVEL_Important(3),
        LOG_LEVEL_Debug(5),
        LOG_LEVEL_All(7);

        final int log_level;

        public int getValue() {
            return log_level;
        }

        eLogLevel(int level) {
            this.log_level = level;
        }
    }

    public enum ePolarity { Signed, Unsigned;
        public String[] toStringArray() { return new String[] {Signed.toString(), Unsigned.toString()}; }
    };
    /**
     * Unlike most enums here, this toStringArray is static, so it can be called on the type
     * without a constant.
     */
    public enum eUnitTemp { deg_C, deg_F;
        public static String[] toStringArray() { return new String[] { deg_C.toString(), deg_F.toString()}; }
    };
    /**
     * getbase returns the radix for each format, for example 16 for hex and 2 for binary.
     */
    public enum eNumberFormat { decimal(10), hex(16), binary(2);
        int base;
        eNumberFormat(int b) { this.base = b; };
        public int getbase() { return base; };
        public static String[] toStringArray() { return new String[] { decimal.toString(), hex.toString(), binary.toString()}; }
    }

    public enum eCaptureMode { Single, Continuous;
        public String[] toStringArray() { return new String[] { Single.toString(), Continuous.toString() }; }
    };
    public enum eSampleReadMode { Single, Fixed, All }

    public enum eTimePeriod { MilliSeconds, Seconds, Minutes, Hours;
        public String[] toStringArray() { return new String[] { MilliSeconds.toString(), Seconds.toString(), Minutes.toString(), Hours.toString() }; }
    };
    public enum eLogic { False, True;
        public String[] toStringArray() { return new String[] { False.toString(), True.toString() }; }
    };
    public enum eCheckBox { On, Off;
        public String[] toStringArray() { return new String[] { On.toString(), Off.toString() }; }
    };
    /**
     * getString returns the label given in the constructor, and toStringArray builds the three
     * labels from it in declaration order.
     */
    public enum eFrequency {
        Hz("Hz"),
        KHz("KHz"),
        MHz("MHz");

        String name;
        private eFrequency(String n)
        {
            name = n;
        }
        public String getString() { return name; }

        public String[] toStringArray() { return new String[] { Hz.getString(), KHz.getString(), MHz.getString() }; }
    };

    public enum Pin_State { Low, High, Unknown };
    public enum eSwitch { Open, Close;
        public String[] toStringArray() { return new String[] { Open.toString(), Close.toString() }; }
    };
    public enum eEnable { Disabled, Enabled;
        public String[] toStringArray() { return new String[] { Disabled.toString(), Enabled.toString() }; }
    };
    public enum eFileMode { Overwrite, Append;
        public String[] toStringArray() { return new String[] { Overwrite.toString(), Append.toString() }; }
    };
}
