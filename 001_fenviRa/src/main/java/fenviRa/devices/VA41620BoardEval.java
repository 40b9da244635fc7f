package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Device evaluation of a device on a Vorago VA41620 board: the base of the ISL73141 reference,
 * Versal monitor and ITC121212 evals. It holds the simulator that serves the board's simulated
 * UART and builds the Device menu from the feature control; for the boards whose monitor page
 * captures ADC channels (VA41620ADCMonitor), it holds their channel count and capture settings.
 */
public class VA41620BoardEval extends DeviceEval {
    protected DeviceEvalSim evalSim = null;

    public DeviceEvalSim getDeviceEvalSim() {
        return evalSim;
    }

    /**
     * The number of codes one capture round holds, one per ADC channel, as the DeviceEvalSim
     * sizes its rounds; set before the ADC_GUI_Parameters are made.
     */
    protected int channelCount = 0;

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Device settings of the board's UART: the COM port, among the ports found, and its baud rate.
     */
    public static class UART_GUI_Parameters extends GUIParameters {
        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);

        /**
         * 115200 is the only baud rate offered.
         */
        ParameterMessage COM_Baud_Rate = new ParameterMessage(
                "BaudRate",
                new ValueMessage(115200, new Integer[]{115200}),
                new ValueMessage(Enums.eBaudRate.bps.toString(),
                        Enums.eBaudRate.toStringArray()
                ));

        public UART_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            // findComPortNames returns the status, the selected port and the port options.
            Object[] ro = Util.findComPortNames();
            getDeviceGUIParameters().setPortStatus((Enums.eStatus) ro[0]);
            COM_Port.Data = new ValueMessage(ro[1], (Object[]) ro[2]);

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("COM Port", COM_Port);
                    put("BaudRate", COM_Baud_Rate);
                }
            };
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
        }
    }

    /**
     * Device settings of a board whose monitor page captures its ADC channels: the UART settings,
     * the sample width and the monitor page's sample rate.
     */
    public class ADC_GUI_Parameters extends UART_GUI_Parameters {
        /**
         * Sent with every capture start and read back as the sample width of the codes.
         */
        ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",
                new ValueMessage(14, null),
                null);

        ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate",
                new ValueMessage(3.0, null),
                new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));

        public ParameterMessage getADCNumberOfBits() {
            return ADC_NumberOfBits;
        }

        /**
         * The sample rate is a setting of the monitor page, so it is edited there.
         */
        public ParameterMessage getADCSampleRate() {
            return getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate");
        }

        public ADC_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval")).Data.setValue(0.5);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue((Integer) 128);
            Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("SampleRate", ADC_Sample_Rate);
                }
            };
            getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, monitorPanelName);
            getMonitorGUIParameters().setMaxPlotWindows(channelCount);
        }
    }

    /**
     * The settings of a board made with ADC_GUI_Parameters.
     */
    public ADC_GUI_Parameters getADCGUIParameters() {
        return (ADC_GUI_Parameters) getGUIParameters();
    }

    /**
     * Stops the ADC capture the monitor page started: the simulator's in simulation mode, else
     * the board's, whose sample bytes still waiting are drained.
     */
    protected Object stopCapture() {
        if (getGUIParameters().getIsSimMode()) {
            return evalSim.getCommandSim().runCommand("StopCapture", null, null, null, null);
        }
        return ADCSampleUtil.stopADCSampleMonitoring(getBoard().getMCUComm());
    }

    /**
     * The Device menu: one item per command name that resolves to a feature, opening that
     * feature's panel in its own window.
     */
    protected MenuParameters.MenuContent makeDeviceMenu() {
        MenuParameters.MenuContent mDevice = new MenuParameters.MenuContent(new JMenu("Device"));
        for (String comName : devFeatureControlIF.getFeatureControlProperties().getCommandNames()) {
            IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
            if (fDef != null) {
                JMenuItem mItem = new JMenuItem(comName);
                mItem.addActionListener(evt -> {
                    FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                    JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 400, 400);
                    featurePanel.setParentFrame(tFrame);
                });
                mDevice.addMenuItem(mItem);
            }
        }
        return mDevice;
    }

    protected VA41620BoardEval(GlobalSettings gs) {
        super(gs);
    }
}
