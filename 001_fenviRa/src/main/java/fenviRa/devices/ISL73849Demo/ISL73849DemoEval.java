package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.board.HIDDongleBoard;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Eval of the ISL73849 demo board ("ISL73849_Demo"): one ISL73849 on the PMBus of the HID dongle,
 * with its register map and the PMBus address as the only device setting. It has no features of
 * its own, so its feature control holds an empty feature map.
 */
public class ISL73849DemoEval extends DeviceEval {
    /**
     * Key of the PMBus address setting; the ISL73849_Eval uses the same key.
     */
    public static String STR_I2C_ADDR = "I2C Addr";

    DeviceEvalSim evalSim = null;
    public DeviceEvalSim getDeviceEvalSim(){
        return evalSim;
    }

    public class ISL73849Demo_GUI_Parameters extends GUIParameters{
        /**
         * Parallel to I2C_strAddr_list; the entries follow the ADDR pin settings of the ISL73849.
         */
        int[] I2C_address_list = {0x11, 0x12, 0x14, 0x18, 0x13, 0x16};
        String[] I2C_strAddr_list = {
                "0x11: ADDR PIN - GND",
                "0x12: ADDR PIN - 37.5Kohm",
                "0x14: ADDR PIN - 62.5Kohm",
                "0x18: ADDR PIN - 87.5Kohm",
                "0x13: ADDR PIN - 112.5Kohm",
                "0x16: ADDR PIN - VCC or 150Kohm"
        };

        /**
         * Stores the settings and points "PMBus:Commands" at the chosen address. In simulation
         * mode the simulated registers get a buffer for that address.
         */
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs){
            int result = CommonDefs.RETURN_VALUE.EXCEPTION;
            if(getDeviceGUIParameters() != null){
                result = getDeviceGUIParameters().updateParameters(paraMsgs);
                if(result >= CommonDefs.RETURN_VALUE.NORMAL){
                    int idx = getI2CAddrIdx();
                    if(idx >= 0){
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddressInStrings(getStrI2CAddrList());
                        devRegControlIF.getIFDevice("PMBus:Commands").setDeviceAddress(getI2CAddrList());
                        devRegControlIF.getIFDevice("PMBus:Commands").setCurrDeviceAddressUsingIdx(idx);
                    }
                    if(evalSim != null && getIsSimMode()){
                        evalSim.getRegisterSim().makeRegisterBuffer(devRegControlIF.getDeviceMap());
                    }
                }
            }
            return result;
        }

        /**
         * Index of the selected address, or EXCEPTION when the setting names no entry.
         */
        public int getI2CAddrIdx(){
            String I2CStrAddr = this.getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            return (idx >= 0 && idx < I2C_address_list.length) ? idx : CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        public int getI2CAddr(){
            int idx = getI2CAddrIdx();
            return (idx >= 0) ? I2C_address_list[idx] : CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        public int[] getI2CAddrList(){
            return I2C_address_list;
        }

        public String[] getStrI2CAddrList(){
            return I2C_strAddr_list;
        }

        public ISL73849Demo_GUI_Parameters(DeviceEval devEval){
            super(devEval);
            // 0x16 (ADDR pin at VCC) is the default.
            ParameterMessage I2C_Addr = new ParameterMessage(STR_I2C_ADDR, new ValueMessage(I2C_strAddr_list[5], I2C_strAddr_list), new ValueMessage(null, null));
            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>(){{
                put(STR_I2C_ADDR, I2C_Addr);
            }};
            getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
        }
    }

    @Override
    public eStatus initBoard(){
        if(myBoard == null){
            myBoard = new HIDDongleBoard(this, new ISL73849DemoMCUComm(), evalSim);
        }
        return myBoard.initBoard();
    }

    /**
     * The GUI parameters come first: the register control reads the address from them.
     */
    public ISL73849DemoEval(GlobalSettings gs){
        super(gs);
        deviceName = GUICommonStrings.ISL73849DemoDevName;

        guiParameters = new ISL73849Demo_GUI_Parameters(this);

        devRegControlIF = new ISL73849DemoRegisterCtrlIF(this);

        // No features: an empty map and properties, which the device pages expect to exist.
        devFeatureControlIF = new IFFeatureControl(){
            FeatureProperties properties = new FeatureProperties();
            {
                Feature_Map = new HashMap<String, IFFeatureDef>();
            }
            @Override
            public FeatureProperties getFeatureControlProperties(){
                return properties;
            }
            @Override
            public IFFeatureDef getIFFeature(String IFName){
                return Feature_Map.get(IFName);
            }
        };

        evalSim = new DeviceEvalSim(devFeatureControlIF, null, devRegControlIF, this);
    }
}
