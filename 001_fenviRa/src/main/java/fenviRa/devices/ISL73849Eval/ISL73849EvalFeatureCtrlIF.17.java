package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feature definitions for the ISL73849 evaluation board: a PEC test panel and a read-only
 * device-information view built from PMBus registers.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    /**
     * Every register read in these features goes through myEval. It must be non-null before any
     * read or GUI callback runs.
     */
    ISL73849EvalEval myEval;
    /***
     * PEC Test feature
     */
    public class PECTest extends IFFeatureDef{
        boolean isMaster = true;

        String strPECCalc = "PEC Calc";
        String strPECTestRead = "Test Read";
        String strPECTestWrite = "Test Write";

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        PECCommand pecCommand = new PECCommand();
        TestReadCommand testReadCommand = new TestReadCommand();
        TestWriteCommand testWriteCommand = new TestWriteCommand();

        class I2CRegAddr extends  IFParameterDef{
            /**
             * The PEC test parameters do no bus access of their own. Read and write always report
             * NORMAL and only the held value is used.
             */
            public Object read_parameter(String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public I2CRegAddr(String name){
                parameter_name = name;
                value_options = null;
                value = 0xad;
                unit_options = null;

                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class I2CRegValue extends  IFParameterDef{
            public Object read_parameter(String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public I2CRegValue(String name){
                parameter_name = name;
                value_options = null;
                value = 0L;
                unit_options = null;

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class I2CRegPEC extends  IFParameterDef{
            public Object read_parameter(String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public I2CRegPEC(String name){
                parameter_name = name;
                value_options = null;
                value = 0;
                unit_options = null;

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class I2CPECEnable extends  IFParameterDef{
            public Object read_parameter(String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public I2CPECEnable(String name){
                parameter_name = name;
                value_options = CommonDefs.eEnable.Disabled.toStringArray();
                // The default is the first entry of the enable options list.
                value = value_options[0];
                unit_options = null;

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        class PECCalculated extends  IFParameterDef{
            public Object read_parameter(String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public PECCalculated(String name){
                parameter_name = name;
                value_options = null;
                value = 0;
                unit_options = null;

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strI2CRegAddr = "I2C Reg Addr";
        String strI2CRegValue = "I2C Reg Value";
        String strI2CRegPEC = "I2C Reg PEC";
        String strI2CPECEn = "I2C PEC Enable";
        String strPECCalculated = "PEC Calculated";
        String strToCalculate = "PEC to be Calculated";

        public PECTest(String name, boolean isMster) {
            super(name);

            // This replaces the default of true, so the constructor argument decides which PMBus
            // device is used.
            isMaster = isMster;

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            // Each key must equal the name passed to its parameter, because the grid setup below
            // looks parameters up by these same strings. The double-brace map is an anonymous
            // subclass that keeps a reference to this feature.
            parameter_map = new HashMap<String, IFParameterDef>(){
                { put(strI2CRegAddr, new I2CRegAddr(strI2CRegAddr)); }
                { put(strI2CRegValue, new I2CRegValue(strI2CRegValue)); }
                { put(strI2CRegPEC, new I2CRegPEC(strI2CRegPEC)); }
                { put(strI2CPECEn, new I2CPECEnable(strI2CPECEn)); }
                { put(strPECCalculated, new PECCalculated(strPECCalculated)); }
                { put(strToCalculate, new PECToCalculate(strToCalculate));}
            };

            // Every name added here needs a matching entry in commandCallback_map, or the command
            // has no handler.
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            command_list.add(strPECCalc);
            command_list.add(strPECTestRead);
            command_list.add(strPECTestWrite);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
            commandCallback_map.put(strPECCalc, pecCommand);
            commandCallback_map.put(strPECTestRead, testReadCommand);
            commandCallback_map.put(strPECTestWrite, testWriteCommand);

            setIsGridPosAvailable(true);
            // Each lookup throws NullPointerException if its key is missing from parameter_map.
            // The first coordinate is 0 for enable, address, value and register PEC, and 1 for the
            // two computed fields.
            parameter_map.get(strI2CPECEn).setGridPosition(0,0);
            parameter_map.get(strI2CRegAddr).setGridPosition(0,1);
            parameter_map.get(strI2CRegValue).setGridPosition(0,2);
            parameter_map.get(strI2CRegPEC).setGridPosition(0,3);
            // Calculated PEC shares second coordinate 3 with the register PEC, and the value to
            // calculate shares 2 with the register value.
            parameter_map.get(strPECCalculated).setGridPosition(1,3);
            parameter_map.get(strToCalculate).setGridPosition(1,2);
        }
    }

    /***
     * Get Dev Info
     */
    public class ISL73849EvalGetDevInfo extends IFFeatureDef {

        boolean isMaster = true;
        ReadCommand readCommand = new ReadCommand();
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback{
                public Object runCallback(Object obj){
                    // The result of the shared read is returned unchanged, whether or not the
                    // panel refresh runs.
                    Object ret = readRunCallback(obj);

                    // The block diagram is refreshed only when its panel exists. The refresh is
                    // skipped while the current feature is already in a GUI update, so a read
                    // started by that update does not trigger another refresh.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null){
                        if(!currentFeature.getIsOnGUIUpdate())
                            myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }

                    return ret;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
        class PMBusRev extends IFParameterDef {
            public Object read_parameter(String unit){
                String rName = "PMBUS_REV";
                // The cast requires that getPMBusStr(isMaster) names an ISL73849EvalPMBUS device.
                // Any other device type throws ClassCastException before the bus is touched.
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Only the low nibble names the revision, and only codes 0 to 2 have a label.
                    // For example, 0x22 becomes 0x2 and shows "1.2". Codes 3 to 15 return
                    // EXCEPTION and leave the cached value unchanged.
                    v &= 0x0f;
                    if(v < value_options.length){
                        value = value_options[v.intValue()];
                        return value;
                    }
                    else return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    // A null return means the bus read failed and the error has already been
                    // shown. EXCEPTION is used only for a value that was read but cannot be
                    // decoded.
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                // These parameters are read-only, so every write is refused with EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public PMBusRev(String name){
                parameter_name = name;
                value_options = new String[] {"1.0", "1.1", "1.2"};
                // "1.2" is shown until the first successful read replaces it.
                value = value_options[2];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class ICDevID extends IFParameterDef{
            public Object read_parameter(String unit){
                String rName = "IC_DEVICE_ID";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Only the low 16 bits are kept. Integer.toHexString drops leading zeros and
                    // uses lower case, so 0x0C01 reads back as "c01".
                    v &= 0x0ffff;
                    value = Integer.toHexString(v.intValue());
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public ICDevID(String name){
                parameter_name = name;
                value_options = null;
                value = "8229";
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class ICDevRev extends IFParameterDef{
            public Object read_parameter(String unit) {
                String rName = "IC_DEVICE_REV";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v= devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Same 16-bit hex formatting as the device ID. A register value of 0x0C01 is
                    // shown as "c01", not as the constructor default "0c01".
                    v &= 0x0ffff;
                    value = Integer.toHexString(v.intValue());
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public ICDevRev(String name){
                parameter_name = name;
                value_options = null;
                value = "0c01";
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class PacketErrCheck extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    v &= 0x00ff;
                    // Bit 7 of the CAPABILITY low byte selects "No" or "Yes". For example, 0xD0
                    // has bit 7 set, which gives "Yes". A single bit can only index 0 or 1, so it
                    // always fits value_options.
                    int iv = (int)((v >> 7) & 1 );
                    value = value_options[iv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public PacketErrCheck(String name){
                parameter_name = name;
                value_options = new String[] {"No", "Yes"};
                value = value_options[1];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class MaxBusSpeed extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    // Bits 6:5 of CAPABILITY are kept. Only the code 2 maps to "1MHz" and every
                    // other code maps to "Unknown". For example, 0xD0 >> 5 = 6, and 6 & 3 = 2,
                    // which gives "1MHz". The two-bit mask keeps the index at 0 or 1, so no length
                    // check is needed.
                    int rv = (int)((v >>5) & 0x3);
                    rv = (rv == 2) ? 0 : 1;
                    value = value_options[rv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public MaxBusSpeed(String name){
                parameter_name = name;
                value_options = new String[]{"1MHz", "Unknown"};
                value = value_options[0];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        class SMBAlert extends IFParameterDef{

            public Object read_parameter(String unit) {
                String rName = "CAPABILITY";
                ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS)myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v != null){
                    v &= 0x00ff;
                    // Bit 4 of the same CAPABILITY byte reports SALERT pin support. For example,
                    // 0xD0 has bit 4 set, which gives "Yes".
                    int iv = (int)((v >>4) & 1 );
                    value = value_options[iv];
                    return value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
            }
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public SMBAlert(String name){
                parameter_name = name;
                value_options = new String[]{"No","Yes"};
                value = value_options[1];
                unit_options = null;

                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        String strPMBusRev = "PMBus Rev";
        String strICDevID = "IC Device ID";
        String strICDevRev = "IC Device Rev";
        String strPacketErrCheck = "Packet Error Checking";
        String strMaxBusSpeed = "Max Bus Speed";
        String strSMBAlert = "SALERT Pin Support";

        int channelNumber = -1;
        public void setChannelNumber(int id){
            channelNumber = id;
        }
        public ISL73849EvalGetDevInfo(String name, boolean isMster) {
            super(name);

            // Every read in this feature selects its device through getPMBusStr(isMaster), so this
            // flag fixes the target for all six parameters.
            isMaster = isMster;

            // The feature is read-only and offers only the Read command.
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            parameter_map = new HashMap<String, IFParameterDef>(){
                {put(strPMBusRev, new PMBusRev(strPMBusRev)); }
                {put(strICDevID, new ICDevID(strICDevID)); }
                {put(strICDevRev, new ICDevRev(strICDevRev)); }
                {put(strPacketErrCheck, new PacketErrCheck(strPacketErrCheck)); }
                {put(strMaxBusSpeed, new MaxBusSpeed(strMaxBusSpeed)); }
                {put(strSMBAlert, new SMBAlert(strSMBAlert)); }
            };

            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);

        }
    }
}
