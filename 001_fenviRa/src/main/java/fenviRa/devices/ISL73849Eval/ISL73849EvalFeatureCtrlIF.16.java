package fenviRa.devices.ISL73849Eval;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.Register;
import java.util.Map;
import java.util.Random;

/**
 * Feature control for the ISL73849 evaluation board. It exposes the PEC test parameters and
 * commands.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl{

    ISL73849EvalEval myEval;

    /**
     * Groups the PEC calculator, the single register write, and the read and write sweep tests
     * with the parameters they use.
     */
    public class PECTest extends IFFeatureControl.IFFeatureDef{

        boolean isMaster = true;
        String strPECCalc = "PEC Calc";
        /**
         * Computes a PEC over bytes typed as comma-separated hex and stores it in PEC Calculated.
         */
        class PECCommand extends Command{
            
            class PECCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                    String inValueStr = null;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                // A name missing from parameter_map yields null, and the call
                                // below then throws. The catch logs it and the input is treated as
                                // absent.
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                // Only the first message naming the input parameter is used.
                                if(paraDef.getParamName().equals(strToCalculate)){
                                    inValueStr = (String)paraMsgs[ii].Data.getValue();
                                    if(inValueStr != null)
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break; 
                                }
        
                                
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }
                    
                    // A missing input returns null instead of a return code.
                    if(inValueStr == null){
                        Util.errMsg("Illegal input in input value.");
                        return null;
                    }
                    else{
                        try {
                            //parse input set of values
                            //break into bytes
                            
                            String strValues[] = inValueStr.split(",");
                        
                            if(strValues.length>0){
                                byte inBytes[] = new byte[strValues.length];
                                for(int jj =0;jj<strValues.length;jj++){
                                    // Each comma-separated token is parsed as hex, so "02,2c,a0"
                                    // gives {0x02, 0x2C, 0xA0}. Values above 0xff keep only their
                                    // low byte. An empty string splits into one empty token, which
                                    // throws NumberFormatException and is logged below.
                                    inBytes[jj] = (byte)Integer.valueOf(strValues[jj],16).intValue();
                                }
                                byte pecCode = Util.calculatePEC(inBytes);
                                ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                            }

                        } catch (Exception e) {
                            Util.errMsg("Failed in calculating PEC: "+e.toString());
                        }
                        
                        // Update the GUI
                        if (myEval.getGlobalSettings() != null &&
                            myEval.getGlobalSettings().getNavigatorGUI() != null &&
                            !currentFeature.getIsOnGUIUpdate()){

                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                            
                        }
                    }

                    return rv;

                }

            }

            public PECCommand(){
                
                command_name = strPECCalc;
                command_callback = new PECCallback();
            }
        }
        /**
         * Writes one register by address and, when PEC is enabled, appends the PEC byte computed
         * for that transfer.
         */
        class WriteCommand extends Command{
            

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.EXCEPTION;
                    Long regValue = null;
                    Integer addr = null;
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                // Each recognised message also updates the stored parameter so
                                // that the GUI shows what was sent.
                                if(paraDef.getParamName().equals(strI2CRegAddr)){
                                    // The address must arrive as an Integer. Any other type throws
                                    // ClassCastException, is logged, and leaves addr null.
                                    addr = ((Integer)paraMsgs[ii].Data.getValue()).intValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                                else if(paraDef.getParamName().equals(strI2CPECEn)){
                                    // PEC counts as enabled only when the text equals Enabled. Any
                                    // other value, or a missing message, leaves it off.
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                                else if(paraDef.getParamName().equals(strI2CRegValue)){
                                    // The register value must arrive as a Long, or it stays null
                                    // and the write is refused.
                                    regValue = ((Long)paraMsgs[ii].Data.getValue()).longValue();
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }
                    // Address and value are both required. PEC enable is optional and defaults to
                    // off.
                    if(regValue == null || addr == null){
                        Util.errMsg("Illegal input in reg value or addr.");
                        return null;
                    }
                    else{
                        String ifType = getPMBusStr(isMaster);
                        ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                        Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                        // Addresses absent from the width map are rejected before any bus access,
                        // since every width lookup below depends on them.
                        if(! valWidMap.containsKey(addr)){
                            Util.errMsg("Address is invalid for selected device!");
                            return null;
                        }
                        //calculate the PEC
                        byte pecCode = 0;
                        if(isPECEnabled){
                            // The PEC covers the device address byte (7-bit address shifted left,
                            // write bit 0), the command code, then the data bytes low byte first.
                            // With address 0x20 and 2-byte data 0x1234 this gives {0x40, addr,
                            // 0x34, 0x12}.
                            byte pecBytes[] = new byte[2+valWidMap.get(addr).intValue()];
                            pecBytes[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                            pecBytes[1] = (byte)addr.intValue();
                            long regVal = regValue.longValue();
                            for(int jj =2;jj<pecBytes.length;jj++){
                                pecBytes[jj] = (byte)(regVal & 0xff);
                                regVal >>=8;
                            }

                            pecCode = Util.calculatePEC(pecBytes);
                            ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                            //Apply PEC code.
                            long pCode = ((long)pecCode & 0xff);
                            // Places the PEC byte just above the data bytes, and the data is
                            // masked to its own width. For a 2-byte register, data 0x1234 with PEC
                            // 0x5A becomes 0x5A1234, written as 24 bits.
                            regVal = ((pCode & 0xff)<<(valWidMap.get(addr).intValue()*8))|
                                ((long)regValue & ((1<<(valWidMap.get(addr).intValue()*8))-1));

                            // Writes one byte more than the register width, so the device receives
                            // the PEC after the data.
                            rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regVal, 0, valWidMap.get(addr).intValue()*8+8,1);

                        }
                        else{
                            rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regValue, 0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                        }
                        
                        // Update the GUI
                        if (myEval.getGlobalSettings() != null &&
                            myEval.getGlobalSettings().getNavigatorGUI() != null &&
                            !currentFeature.getIsOnGUIUpdate()){

                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                            
                        }

                    }
                    

                    return rv;

                }

            }

            public WriteCommand(){
                
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        /**
         * Reads every RO and RW register. With PEC enabled, it checks each received PEC against
         * one computed from the read data.
         */
        class TestReadCommand extends Command{
            
            class TestReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Starts as NORMAL and is never changed in this callback, so PEC mismatches
                    // don't affect the result.
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;
                    //Check PEC Enable status
                    boolean isPECEnabled = false;
                    try {
                        // Only the PEC enable setting is taken from the messages. Anything else in
                        // them is ignored.
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                if(paraDef.getParamName().equals(strI2CPECEn)){
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }

                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                    Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                    Map<String, Register> commandList = regCtrlIF.getIFDevice(ifType).getCommandList();

                    // Iteration order follows the map's values, not register address order.
                    Util.infoMsg("\n\nStart Read test:\n");
                    for(Register currReg:commandList.values()){
                        if(currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW){
                            Util.infoMsg("Testing "+currReg.getName()+"\n");
                            int addr = currReg.getAddress();
                            Long val = null;
                            Integer pecCode = null;
                            if(isPECEnabled){
                                // With PEC on, the read asks for width*8+8 bits so that the
                                // trailing PEC byte comes back with the data.
                                val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8+8, 1);
                                // A null read skips both the PEC check and the value update for
                                // this register.
                                if(val!=null){
                                    // The PEC byte sits just above the data bytes. For a 2-byte
                                    // register, bits 16..23 of the 24-bit read hold it.
                                    pecCode = (int)(val >> (valWidMap.get(addr).intValue()*8)) & 0xff;
                                    ((IFParameterDef)parameter_map.get(strI2CRegPEC)).setValue((int)pecCode);
                                    //Calculate PEC based on read data.
                                    byte pecData[] = new byte[3+valWidMap.get(addr).intValue()];

                                    // A read PEC covers the write address byte, the command code,
                                    // the address byte with the read bit set, and then the
                                    // returned data low byte first. That is one byte more than the
                                    // write PEC, so the array is 3 plus the width.
                                    pecData[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                                    pecData[1] = (byte)addr;
                                    pecData[2] = (byte)((((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1)|1);
                                    long regVal = val.longValue();
                                    for(int jj =3;jj<pecData.length;jj++){
                                        pecData[jj] = (byte)(regVal & 0xff);
                                        regVal >>=8;
                                    }

                                    byte pecCalculated = Util.calculatePEC(pecData);
                                    // A mismatch is only logged. The loop goes on and rv stays
                                    // NORMAL.
                                    if(pecCalculated != (byte)(pecCode.intValue()&0xff)){
                                        Util.errMsg("pec code does NOT match at "+addr+"\n");  
                                    }

                                }
                            }
                            else{
                                val = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());

                            }

                            if(val !=null){
                                // Drops the PEC byte so that only the data width is stored as the
                                // register value.
                                val &= ((1<<(valWidMap.get(addr).intValue()*8))-1);
                                ((IFParameterDef)parameter_map.get(strI2CRegValue)).setValue(val);
                            }
                            

                            Util.infoMsg("...... Done!\n");
                        }
                        
                    }

                    Util.infoMsg("All done with Read Test!\n");

                    return rv;

                }

            }

            public TestReadCommand(){
                
                command_name = strPECCalc;
                command_callback = new TestReadCallback();
            }
        }

        /**
         * Writes a random value into the bit field of every WO and RW register, keeping the other
         * bits of that register.
         */
        class TestWriteCommand extends Command{
            
            class TestWriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    int rv = CommonDefs.RETURN_VALUE.NORMAL;

                    //Check PEC Enable status
                    boolean isPECEnabled = false;
                    try {
                        if (obj instanceof ParameterMessage[] paraMsgs){
                            
                            for(int ii=0;ii<paraMsgs.length;ii++){
                                IFParameterDef paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                               
                                if(paraDef.getParamName().equals(strI2CPECEn)){
                                    isPECEnabled = paraMsgs[ii].Data.getValue().toString().equals(CommonDefs.eEnable.Enabled.toString());
                                    paraDef.setValue(paraMsgs[ii].Data.getValue());
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Util.errMsg("Illegal input:"+e.toString());
                    }


                    String ifType = getPMBusStr(isMaster);
                    ISL73849EvalRegisterCtrlIF regCtrlIF = (ISL73849EvalRegisterCtrlIF)myEval.getRegisterControlIF();
                    Map<Integer,Integer> valWidMap = regCtrlIF.getIFDevice(ifType).getValueWidInBytesByAddMap();
                    Map<String, Register> commandList = regCtrlIF.getIFDevice(ifType).getCommandList();
                    Random rand = new Random();

                    Util.infoMsg("\n\nStart Write test:\n");
                    for(Register currReg:commandList.values()){
                        if((currReg.getType() == Register.Register_Type.WO || currReg.getType() == Register.Register_Type.RW)){
                            // These three registers are never written by this test.
                            if(currReg.getName().equals("OPERATION")||currReg.getName().equals("CLEAR_FAULTS")||currReg.getName().equals("WRITE_PROTECT"))
                                continue;
                            Util.infoMsg("Testing "+currReg.getName()+"\n");
                            int addr = currReg.getAddress();
                            // The current value is read first so that bits outside the field under
                            // test are written back unchanged.
                            long prevVal = regCtrlIF.getIFDevice(ifType).getRegAccess().read_register_by_address(addr,0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                            int bitLen = currReg.getBitLen();
                            // The random field value lies in 0..2^bitLen-1. bitLen must stay below
                            // 31, or the bound is not positive and nextInt throws.
                            int bitVal = rand.nextInt(1<<bitLen);
                            int bitLoc = currReg.getBitLoc();
                            // Replaces only the register's bit field with the random value and
                            // keeps the bits above and below it from prevVal. For example, prevVal
                            // 0xABCD, bitLoc 4, bitLen 4 and bitVal 0x3 give ((0xAB<<4)|0x3)<<4 |
                            // 0xD = 0xAB3D.
                            long regValue = (((prevVal >> (bitLoc+bitLen))<<bitLen) | (bitVal & ((1<<bitLen)-1)))<<bitLoc | (prevVal & ((1<<bitLoc)-1));
                            //calculate the PEC
                            byte pecCode = 0;
                            if(isPECEnabled){
                                byte pecBytes[] = new byte[2+valWidMap.get(addr).intValue()];
                                pecBytes[0] = (byte)(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getI2CAddr()<<1);
                                pecBytes[1] = (byte)addr;
                                long regVal = regValue;
                                for(int jj =2;jj<pecBytes.length;jj++){
                                    pecBytes[jj] = (byte)(regVal & 0xff);
                                    regVal >>=8;
                                }

                                pecCode = Util.calculatePEC(pecBytes);
                                ((IFParameterDef)parameter_map.get(strPECCalculated)).setValue((int)pecCode);
                                //Apply PEC code.
                                long pCode = ((long)pecCode & 0xff);
                                regVal = ((pCode & 0xff)<<(valWidMap.get(addr).intValue()*8))|
                                    ((long)regValue & ((1<<(valWidMap.get(addr).intValue()*8))-1));

                                rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regVal, 0, valWidMap.get(addr).intValue()*8+8,1);

                            }
                            else{
                                rv = regCtrlIF.getIFDevice(ifType).getRegAccess().write_register_by_address(addr,regValue, 0, valWidMap.get(addr).intValue()*8, valWidMap.get(addr).intValue());
                            }
                            
                            // rv holds only the latest write result, so the value returned at the
                            // end reflects the last register tested.
                            if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                                Util.errMsg("Failed in writing register at"+currReg.getName()+":"+String.valueOf(currReg.getAddress())+" with value "+Integer.toString(bitVal, 16)+":"+Integer.toString((int)regValue, 16));
                            }
                            ((IFParameterDef)parameter_map.get(strI2CRegValue)).setValue(regValue);

                            Util.infoMsg("...... Done!\n");
                        }
                    }

                    Util.infoMsg("All done with Write Test!\n");

                    return rv;

                }

            }

            public TestWriteCommand(){
                
                command_name = strPECCalc;
                command_callback = new TestWriteCallback();
            }
        }

        class I2CRegAddr extends IFParameterDef{

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegAddr(String name)
            {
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

        class I2CRegValue extends IFParameterDef{


            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegValue(String name)
            {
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

        class I2CRegPEC extends IFParameterDef{

            
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CRegPEC(String name)
            {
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

        class I2CPECEnable extends IFParameterDef{

          
            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public I2CPECEnable(String name)
            {
                parameter_name = name;
                // The offered choices come from the eEnable names. The default is the first entry.
                value_options = CommonDefs.eEnable.Disabled.toStringArray();
                value = value_options[0];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
                
        }

        class PECCalculated extends IFParameterDef{


            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public PECCalculated(String name)
            {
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

        class PECToCalculate extends IFParameterDef{


            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
                
                
            }

            public PECToCalculate(String name)
            {
                parameter_name = name;
                value_options = null;
                // PECCallback parses this value. The empty default makes a calculation fail until
                // bytes are entered.
                value = "";// it would be sth like "02,2c,a0"
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;

            }
                
        }

        /**
         * These strings must match the parameter names used as keys in parameter_map, because the
         * callbacks both compare against them and look parameters up with them.
         */
        String strI2CRegAddr = "I2C Reg Addr";
        String strI2CRegValue = "I2C Reg Value";
        String strI2CRegPEC = "I2C Reg PEC";

        String strI2CPECEn = "I2C PEC Enable";
        String strPECCalculated = "PEC Calculated";
        String strToCalculate = "PEC to be Calculated";


    }

}
