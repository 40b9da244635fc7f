package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.VA41620BoardEval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;

/**
 * Device evaluation for the ITC121212 EEPROM test chip on a Vorago VA41620 board: the device
 * settings (COM port, HW version, EEPROM SCL rate, bench supply and SMU found over VISA), the
 * register, pin and feature controls, the simulator and the Device menu.
 */
public class ITC121212Eval extends VA41620BoardEval {
    public static String STR_HW_Version = "HW Version";
    /**
     * The EEPROM SCL rate, a VA41620_UART.eEEP_scl name; the board UART itself runs at 115200.
     */
    public static String STR_BaudRate = "BaudRate";
    public static String STR_PS = "PS";
    public static String STR_SMU = "SMU";
    /**
     * Supply signals of the PS Config feature. A name holding "SMU" is served by the SMU.
     */
    public static String STR_PS_VP = "PS VP";
    public static String STR_PS_VCAP = "PS VCAP";
    public static String STR_SMU_VICELL = "SMU VICELL";

    /**
     * The last entry is the signal whose current is measured.
     */
    public String[] getPSSignals() {
        return new String[]{STR_PS_VP, STR_PS_VCAP, STR_SMU_VICELL};
    }

    /**
     * IDN models the supply and SMU commands in Util handle.
     */
    static String[] PS_Models = {"E36312", "E36313", "E3631A"};
    static String[] SMU_Models = {"B2902A"};

    static boolean isModelOf(String idn, String[] models) {
        for (String model : models) {
            if (idn.contains(model)) return true;
        }
        return false;
    }

    public class ITC121212_GUI_Parameters extends GUIParameters {
        String[] PS_Names = null;
        Map<String, JVisaInstrument> PS_instr_map = new HashMap<>();

        /**
         * IDNs of every instrument found, supplies and SMU alike; null when none was found.
         */
        public String[] getPSNames() {
            return PS_Names;
        }

        /**
         * The open instruments by IDN.
         */
        public Map<String, JVisaInstrument> getPSInstrMap() {
            return PS_instr_map;
        }

        /**
         * Opens every VISA resource and asks *IDN?; supplies and SMUs stay open, other
         * instruments are closed. A missing VISA library or a VISA error ends the search with what
         * was found so far.
         */
        void findMatchingInstr() {
            List<String> idns = new ArrayList<>();
            try {
                JVisaResourceManager resourceManager = new JVisaResourceManager();
                try {
                    for (String resourceName : resourceManager.findResources()) {
                        JVisaInstrument instrument = resourceManager.openInstrument(resourceName);
                        String idn;
                        try {
                            idn = instrument.sendAndReceiveString("*IDN?").trim();
                        } catch (JVisaException ex) {
                            instrument.close();
                            throw ex;
                        }
                        if (isModelOf(idn, PS_Models) || isModelOf(idn, SMU_Models)) {
                            idns.add(idn);
                            PS_instr_map.put(idn, instrument);
                        } else {
                            instrument.close();
                        }
                    }
                } finally {
                    // Kept instruments live on the resource manager's session.
                    if (PS_instr_map.isEmpty()) resourceManager.close();
                }
            } catch (JVisaException | UnsatisfiedLinkError ex) {
                Util.dbgMsg("No VISA instruments: " + ex.toString() + "\n");
            }
            if (!idns.isEmpty()) {
                PS_Names = idns.toArray(new String[0]);
            }
        }

        /**
         * The first found IDN of the given models, offered among all of them; "" when none.
         */
        ValueMessage instrSetting(String[] models) {
            List<String> found = new ArrayList<>();
            if (PS_Names != null) {
                for (String idn : PS_Names) {
                    if (isModelOf(idn, models)) found.add(idn);
                }
            }
            if (found.isEmpty()) found.add("");
            return new ValueMessage(found.get(0), found.toArray(new String[0]));
        }

        ParameterMessage COM_Port = new ParameterMessage("COM Port", null, null);
        ParameterMessage HW_Version = new ParameterMessage(STR_HW_Version,
                new ValueMessage(VA41620_UART.eEEP_device.VIS15.toString(), VA41620_UART.eEEP_device.toStrings()), null);
        ParameterMessage EEP_SCL_Rate = new ParameterMessage(STR_BaudRate,
                new ValueMessage(VA41620_UART.eEEP_scl.RATE_100KHz.toString(), VA41620_UART.eEEP_scl.toStrings()), null);
        ParameterMessage PS_Instr = new ParameterMessage(STR_PS, null, null);
        ParameterMessage SMU_Instr = new ParameterMessage(STR_SMU, null, null);

        public ITC121212_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            // findComPortNames returns the status, the selected port and the port options.
            Object[] ro = Util.findComPortNames();
            getDeviceGUIParameters().setPortStatus((Enums.eStatus) ro[0]);
            COM_Port.Data = new ValueMessage(ro[1], (Object[]) ro[2]);

            findMatchingInstr();
            PS_Instr.Data = instrSetting(PS_Models);
            SMU_Instr.Data = instrSetting(SMU_Models);

            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("COM Port", COM_Port);
                    put(STR_HW_Version, HW_Version);
                    put(STR_BaudRate, EEP_SCL_Rate);
                    put(STR_PS, PS_Instr);
                    put(STR_SMU, SMU_Instr);
                }
            };
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
        }
    }

    @Override
    public ITC121212_GUI_Parameters getGUIParameters() {
        return (ITC121212_GUI_Parameters) guiParameters;
    }

    /**
     * The board is made once, so a second Connect reuses its MCU links.
     */
    @Override
    public Enums.eStatus initBoard() {
        if (myBoard == null) {
            myBoard = new ITC121212Board(this);
        }
        return myBoard.initBoard();
    }

    public ITC121212Eval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ITC121212DevName;
        // The feature control reads the GUI parameters and the pin control in its constructor, the
        // simulator sizes its buffers from the register and pin maps, and the menu reads the
        // feature control's command names.
        setGUIParameters(new ITC121212_GUI_Parameters(this));
        devRegControlIF = new ITC121212RegisterCtrlIF(this);
        devPinControlIF = new ITC121212PinCtrlIF(this);
        devFeatureControlIF = new ITC121212FeatureCtrlIF(this);
        evalSim = new DeviceEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
