package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import jvisa.JVisaInstrument;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * Inner feature classes reach the evaluator through this field from their constructors, so it
     * must be assigned before any PSConfigure or PowerCycle is created.
     */
    ITC121212Eval myEval;
    
    //default erase/program parameters.
    double default_erase_level_vis25 = 18.0;
    double default_program_level_vis25 = 10.0;
    double default_VPPulse_Erase_Delay_OneRow = 100;
    double default_VPPulse_Program_Delay_OneRow = 35;
    
    /***************************************************************************
     * 
     * Feature definitions
     * 
     **************************************************************************/
        
    //power supply communication confiuguration
    public class PSConfigure extends IFFeatureDef {

        final public String STR_FINDPS = "Find PS";
        
        String[] idn_list = null;
        Map<String, String> idn_resource_map = null;
        Map<String, JVisaInstrument> idn_instr_map = null;
        Map<String, CommonDefs.PowerSupplyParameters> ps_config_map = null;
        
        //find power supply
        class FindPSCommand extends Command {
            /**
             * The callback performs no action and returns null.
             */
            class FindPSCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    return null;
                }
            }
            public FindPSCommand() {
                command_name = STR_FINDPS;
                command_callback = new FindPSCallback();
            }
        }
        
        //read configurations for all power supplies
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    Object ob = PSConfigure.this.readRunCallback(obj);
                    // The block diagram is refreshed only when the panel exists and the feature is
                    // not already inside a GUI update. This way a read started by a view update
                    // does not trigger another view update.
                    if (ITC121212FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                        if (!PSConfigure.this.currentFeature.getIsOnGUIUpdate()) {
                            ITC121212FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return ob;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
 
        //write configurations for all power supplies
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    Object ob = PSConfigure.this.writeRunCallback(obj);
                    return ob;
                }
            }
            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }
        
        /**
         * Returns null for a signal with no stored configuration.
         */
        public CommonDefs.PowerSupplyParameters getPSParameters(String sigName) {
            if (ps_config_map.containsKey(sigName))
                return ps_config_map.get(sigName);
            else
                return null;
        }
        
        /*
         * Define commands
         */
        FindPSCommand findPSCommand = new FindPSCommand();
        /**
         * Field initializers run after super(name) and before the constructor body, so these
         * command objects already exist when commandCallback_map is filled below.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        
        /*
         * Define parameters for each signal
         */
       //signal name
        class SigName extends IFParameterDef {
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            /**
             * The signal name is only a label. Writes are ignored but still report NORMAL, so
             * row-wide writes do not fail on it.
             */
            public int write_parameter(Object val, String unit) {
                //it is not writable
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public SigName(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        //channel number
        class CHNumber extends IFParameterDef {
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    // A value is only taken if it matches one of the channel options. An unknown
                    // string leaves the current channel unchanged.
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    if (idx>=0 && idx<value_options.length) {
                        this.value = value_options[idx];    
                    }
                }
                return null;
            }
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            /**
             * Unlike the GUI selection above, a write stores any value without checking it against
             * the options.
             */
            public int write_parameter(Object val, String cUnit) {
                this.value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public CHNumber(String name) {
                parameter_name = name;
                raw_code = null;
                // Signals whose name contains "SMU" offer channels 1–2 and all others offer 1–3.
                // The first option is the default until the constructor overrides specific
                // signals.
                if (name.contains("SMU"))
                    value_options = new String[]{"1", "2"};
                else
                    value_options = new String[]{"1", "2", "3"};                
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        //instrument IDN
        class INSTName extends IFParameterDef {
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    if (idx>=0 && idx<value_options.length) {
                        this.value = value_options[idx];    
                    }
                }
                return null;
            }
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            public int write_parameter(Object val, String unit) {
                this.value = (String)val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public INSTName(String name) {
                parameter_name = name;
                raw_code = null;
                // The initial instrument comes from the evaluator's additional settings, using the
                // SMU entry or the PS entry depending on the name. With no power supplies listed,
                // it starts as an empty string.
                value_options = myEval.getGUIParameters().getPSNames();
                if (value_options != null && value_options.length>0) {
                    if (name.contains("SMU")) {
                        String sv = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_SMU)).Data.getValue();
                        this.value = sv;
                    }
                    else {
                        String sv = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_PS)).Data.getValue();
                        this.value = sv;
                    }
                }
                else
                    this.value = "";
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        //voltage value 
        class VoltageVal extends IFParameterDef {

            public Object unitActionPerformed(Object oUnit) {
                if (oUnit instanceof String) {
                    String cUnit = (String)oUnit;
                    //do unit conversion
                    if (!cUnit.equals(this.unit)) {
                        // Only V and mV are converted, e.g. 2500 mV becomes 2.5 V. Any other unit
                        // name changes the label but leaves the number untouched.
                        if (cUnit.equals(Enums.eUnitVolt.Volts.toString()))
                            this.value = (Double)this.value/1000.0;
                        else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                            this.value = (Double)this.value*1000.0;
                        this.unit = cUnit;
                    }
                    return this.value;
                }
                else 
                    return null;
            }

            public Object read_parameter(String rUnit) {
                // The signal name is recovered by splitting off " Val", so "SIG Val" gives "SIG".
                // That name is then used to look up the sibling "SIG Instr" and "SIG Ch"
                // parameters, so the keys must keep the suffixes used in the constructor.
                String[] s = this.parameter_name.split(" Val");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to read the voltage from the power supply
                        String val = null;
                        double vVolts = 0;
                        try {
                            // For an instrument whose IDN contains "B2902A", the channel output is
                            // switched on just for the read and off again afterwards. Other
                            // instruments are read without touching the output state.
                            if (idn.contains("B2902A")) {
                            inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.PSGetVoltage(inst, idn, ch);
                            inst.write(String.format("OUTP OFF, (@%s)", ch));
                            }
                            else {
                                val = Util.PSGetVoltage(inst, idn, ch);
                            }
                            // A null or non-numeric reply throws here and ends in the catch below,
                            // which reports the error and returns null without changing the stored
                            // value.
                            vVolts = Double.valueOf(val).doubleValue();
                            //then set to internal unit accordingly
                            if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                                this.value = vVolts;
                            else if (unit.equals(Enums.eUnitVolt.mVolts.toString()))
                                this.value = vVolts * 1000.0;
                            //then also report back to GUI
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString()))
                                return vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                                return vVolts * 1000.0;
                            else
                                return null;
                        }
                        catch (Exception e) {
                            Util.errMsg("Illegal data in VoltageVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            public int write_parameter(Object val, String rUnit) {
                String[] s = this.parameter_name.split(" Val");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to set this value to power supply
                        this.unit = rUnit;
                        this.value = val;
                        //then, do unit conversion according to internal definition
                        Double tV = (Double)this.value;
                        // The instrument is always given volts, so a value entered as 1500 in mV
                        // is sent as "1.5".
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString()))
                            tV = tV / 1000;
                        try {
                            String sVal = Double.toString(tV.doubleValue());
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            }
                            else {
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                            }
                            // The voltage is read back after setting it, so the stored value is
                            // what the instrument reports rather than what was requested. It is
                            // kept in the caller's unit. For any unit other than V or mV,
                            // EXCEPTION is returned after the instrument was already written.
                            sVal = Util.PSGetVoltage(inst, idn, ch);
                            double vVolts = Double.valueOf(sVal).doubleValue();
                            //then also set unit for the value given back
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString()))
                                this.value = vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                                this.value = vVolts * 1000.0;
                            else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                       }
                        catch (Exception e) {
                            Util.errMsg("Exception in writing voltage value! \n" + e.toString());
                        }
                    }
                }
                // A missing instrument or a failed instrument call is only reported through
                // errMsg. In both cases the caller still receives NORMAL.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public VoltageVal(String name) {
                
                parameter_name = name;
                raw_code = null;
                value_options = null;
                this.value = 0;
                unit_options = Enums.eUnitVolt.ToStrings();
                this.unit = unit_options[0];
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;            
            }
        }
        
        //current value 
        class CurrentVal extends IFParameterDef {

            public Object unitActionPerformed(Object oUnit) {
                if (oUnit instanceof String) {
                    String cUnit = (String)oUnit;
                    //do unit conversion
                    if (!cUnit.equals(this.unit)) {
                        // The value is first normalised to amps and then scaled to the target
                        // unit. For example, 5 mA becomes 0.005 A and then 5000 uA. The int
                        // literals used as divisors all fit in int, and the division is done in
                        // double.
                        double valInAmp = (Double) this.value;
                        if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.mAmps) { 
                            valInAmp /= 1000;
                        } 
                        else if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.uAmps) {
                            valInAmp /= 1000000;
                        }
                        else if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.nAmps) {
                            valInAmp /= 1000000000;
                        }

                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.Amps) {
                            this.value = valInAmp;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.mAmps) {
                            this.value = valInAmp*1000;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.uAmps) {
                            this.value = valInAmp*1000000;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.nAmps) {
                            this.value = valInAmp*1000000000;
                        }
                        this.unit = cUnit;
                    }
                    return this.value;
                }
                else 
                    return null;
            }

            public Object read_parameter(String rUnit) {
                String[] s = this.parameter_name.split(" Amp");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to read the current from the power supply
                        String val = null;
                        double vCurrent = 0;
                        try {
                            // Current can only be measured on an instrument whose IDN contains
                            // "B2902A". Any other instrument yields null. The output is switched
                            // on only for the duration of the measurement.
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.SMUGetCurrent(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));

                                vCurrent = Double.valueOf(val).doubleValue();
                                //then set to internal unit accordingly
                                if (unit.equals(Enums.eUnitCurrent.Amps.toString()))
                                    this.value = vCurrent;
                                else if (unit.equals(Enums.eUnitCurrent.mAmps.toString()))
                                    this.value = vCurrent * 1000.0;
                                else if (unit.equals(Enums.eUnitCurrent.uAmps.toString()))
                                    this.value = vCurrent * 1000000.0;
                                else if (unit.equals(Enums.eUnitCurrent.nAmps.toString()))
                                    this.value = vCurrent * 1000000000.0;

                                //then also report back to GUI
                                if (rUnit.equals(Enums.eUnitCurrent.Amps.toString())) 
                                    return vCurrent;                                
                                else if (rUnit.equals(Enums.eUnitCurrent.mAmps.toString())) 
                                    return vCurrent * 1000.0;                                
                                else if (rUnit.equals(Enums.eUnitCurrent.uAmps.toString()))
                                    return vCurrent * 1000000.0;
                                else if (rUnit.equals(Enums.eUnitCurrent.nAmps.toString()))
                                    return vCurrent * 1000000000.0;
                            }
                            else {
                                return null;
                            }
                        }
                        catch (Exception e) {
                            Util.errMsg("Illegal data in CurrentVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            public int write_parameter(Object val, String rUnit) {
                // Current is read-only (type RO), so every write is rejected with EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public CurrentVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                this.value = 0;
                unit_options = Enums.eUnitCurrent.ToStrings();
                this.unit = unit_options[0];
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;            
            }
        }
        
        //constructor for general feature
        public PSConfigure(String name) {
            super(name);
            this.feature_type = Data_Type.RW; //read/write
            this.feature_group = Data_Group.Public; 
            this.isMonitorSupported = false;
            this.isPlotSupported = false;
            
            //power supply functions
            final String[] psSignals = myEval.getPSSignals();
            if (psSignals!=null && psSignals.length>0) {
                this.setIsGridPosAvailable(true);
                // The grid has four columns (name, instrument, channel, value) and one row per
                // signal plus one.
                this.setGridDimension(4, psSignals.length+1);
                // Double-brace initialization builds an anonymous HashMap subclass whose
                // initializer block reads the captured final psSignals. Each row gets four
                // parameters keyed by the signal name plus " Instr", " Ch" and " Val"/" Amp", and
                // the read/write code later relies on exactly these suffixes.
                this.parameter_map = new HashMap<String, IFParameterDef>() {{
                    // Every signal except the last gets a voltage row. The last one is handled
                    // after the loop with a current row. With three signals, indices 0 and 1 get "
                    // Val" entries and index 2 gets an " Amp" entry.
                    for (int ii=0; ii<psSignals.length-1; ii++) {
                        String psSignal = psSignals[ii];
                        put(psSignal, new SigName(psSignal));
                        put(psSignal+" Instr", new INSTName(psSignal+" Instr"));
                        get(psSignal+" Instr").setDisplayName(" Instr");
                        put(psSignal+" Ch", new CHNumber(psSignal+" Ch"));
                        get(psSignal+" Ch").setDisplayName(" Ch");
                        put(psSignal+" Val", new VoltageVal(psSignal+" Val"));
                        get(psSignal+" Val").setDisplayName(" Val");
                        //set GUI positions
                        get(psSignal).setGridPosition(0, ii);
                        get(psSignal+" Instr").setGridPosition(1, ii);
                        get(psSignal+" Ch").setGridPosition(2, ii);
                        get(psSignal+" Val").setGridPosition(3, ii);
                    }
                    //the last signal is monitored by current
                    String psSignal = psSignals[psSignals.length-1];
                    put(psSignal, new SigName(psSignal));
                    put(psSignal+" Instr", new INSTName(psSignal+" Instr"));
                    get(psSignal+" Instr").setDisplayName(" Instr");
                    put(psSignal+" Ch", new CHNumber(psSignal+" Ch"));
                    get(psSignal+" Ch").setDisplayName(" Ch");
                    put(psSignal+" Amp", new CurrentVal(psSignal+" Amp"));            
                    get(psSignal+" Amp").setDisplayName(" Amp");
                    //set GUI positions
                    get(psSignal).setGridPosition(0, psSignals.length-1);
                    get(psSignal+" Instr").setGridPosition(1, psSignals.length-1);
                    get(psSignal+" Ch").setGridPosition(2, psSignals.length-1);
                    get(psSignal+" Amp").setGridPosition(3, psSignals.length-1);
                }};
            }
            
            ((CHNumber)(parameter_map.get(ITC121212Eval.STR_PS_VP+" Ch"))).setValue("2");
            ((CHNumber)(parameter_map.get(ITC121212Eval.STR_PS_VCAP+" Ch"))).setValue("3");            
            
            /*
             * Initialize the command-related variables
             */
            command_list = new ArrayList<String>();
            // Only Read and Write are offered and mapped for this feature, and the order of
            // command_list is the order in which they are added here.
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
        
        //function to update all the signals
        public Object updateState(Object obj) {
            if (obj instanceof ParameterMessage[]) {
                // Nothing is read until the board reports it is initialised. Messages whose Name
                // has no matching parameter are skipped, and a message without a Unit passes a
                // null unit to read_parameter.
                if (!myEval.getBoard().isInited())
                    return null;
                ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
                IFParameterDef paraDef;
                String unitValue;
                for (int ii=0; ii<paraMsgs.length; ii++) {
                    paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        unitValue = null;
                        if (paraMsgs[ii].Unit != null)
                            unitValue = (String)paraMsgs[ii].Unit.getValue();
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            return null;
        }
    }
    
    public class PowerCycle extends IFFeatureDef {
        
        class ExecuteCommand extends Command {
            class ExecuteCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    // Execution is delegated to the enclosing controller's performPowerCycle, and
                    // its result is returned to the command caller.
                    return ITC121212FeatureCtrlIF.this.performPowerCycle();
                }
            }
            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Execute;
                command_callback = new ExecuteCallback();
            }
        }       
        
        /*
         * Define commands
         */
        ExecuteCommand executeCommand = new ExecuteCommand();        

        class NoteInfo extends IFParameterDef {
            /**
             * The note is fixed text, so a read returns NORMAL instead of the value.
             */
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public NoteInfo(String name) {
                this.parameter_name = name;
                this.value = "This is to power cycle the RH EEPROM board!";
                this.value_options = null;
                this.unit_options = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
                // The note is display-only and cannot be edited in the GUI.
                this.isEditable = false;
            }
        }
       
        /* 
         * Define  all the parameters
         */
        String strNoteInfo = "NOTE:";
        
        public PowerCycle(String name) {
            super(name);
            this.feature_type = Data_Type.RO; //read only
            this.feature_group = Data_Group.Public; 
            this.isMonitorSupported = false;
            
            /*
             * Initialize the parameters
             */
            this.parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strNoteInfo, new NoteInfo(strNoteInfo));
            }};
            
            /*
             * Initialize the command-related variables
             */
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
        
    }
    
    enum eProgramMode {
        OneRow("One Row"), 
        Mass("Mass");
        String name;
        eProgramMode(String n) {
            this.name = n;
        }
        /**
         * toString returns the display text, so for OneRow it differs from the constant name ("One
         * Row" vs "OneRow"). valueOf cannot parse that display text.
         */
        public String toString() {
            return this.name;
        }
        public static String[] toStrings() {
            return new String[]{OneRow.toString(), Mass.toString()};
        }
    }
    
    /**
     * Field initializers run in textual order, so the default fields declared above are already
     * set when these working values copy them.
     */
    double Erase_Level = default_erase_level_vis25;
    
    double Program_Level = default_program_level_vis25;
    
    double VP_Pulse_Erase_Delay = default_VPPulse_Erase_Delay_OneRow;

    double VP_Pulse_Program_Delay = default_VPPulse_Program_Delay_OneRow;
    
    double Post_Erase_Delay = 35;
        
}
