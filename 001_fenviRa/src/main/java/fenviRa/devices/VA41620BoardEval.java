package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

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
 * UART and builds the Device menu from the feature control.
 */
public class VA41620BoardEval extends DeviceEval {
    protected DeviceEvalSim evalSim = null;

    public DeviceEvalSim getDeviceEvalSim() {
        return evalSim;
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
