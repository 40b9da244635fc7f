package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Device evaluation for the Versal monitor board, a Vorago VA41620 board: it sets up the COM port
 * settings, the pin, register and feature controls the board init drives, the simulator and the
 * Device menu.
 */
public class ISL7x148VersalMonitorEval extends DeviceEval {
    DeviceEvalSim evalSim = null;

    public DeviceEvalSim getDeviceEvalSim() {
        return evalSim;
    }

    public class ISL7x148VersalMonitor_GUI_Parameters extends GUIParameters {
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

        public ISL7x148VersalMonitor_GUI_Parameters(DeviceEval devEval) {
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
     * The Device menu: one item per command name that resolves to a feature, opening that
     * feature's panel in its own window.
     */
    MenuParameters.MenuContent makeDeviceMenu() {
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

    /**
     * The board is made once, so a second Connect reuses its MCU link.
     */
    @Override
    public Enums.eStatus initBoard() {
        if (myBoard == null) {
            myBoard = new ISL7x148VersalMonitorBoard(this);
        }
        return myBoard.initBoard();
    }

    public ISL7x148VersalMonitorEval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL7x148VersalMonitorDevName;
        // The register map must exist before the simulator, which sizes its register buffer from
        // it; the menu reads the feature control's command names.
        setGUIParameters(new ISL7x148VersalMonitor_GUI_Parameters(this));
        devRegControlIF = new ISL7x148VersalMonitorRegisterCtrlIF(this);
        devPinControlIF = new ISL7x148VersalMonitorPinCtrlIF(this);
        devFeatureControlIF = new ISL7x148VersalMonitorFeatureCtrlIF(this);
        evalSim = new DeviceEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
