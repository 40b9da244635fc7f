package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";
    public String STR_REG_EB1 = "BANK_A1_ERRORS";
    public String STR_REG_EB2 = "BANK_B2_ERRORS";
    public String STR_REG_EB3 = "BANK_C3_ERRORS";
    ITC121212Eval myEval;

    /**
     * Records waiting for the next save. A Start/Stop cycle replaces them with a single record,
     * and the all-banks run adds one record per bank. They are cleared only after a save succeeds
     * or when a new run begins.
     */
    ArrayList<TestElement> testElements = new ArrayList<TestElement>();

    
    //================================================================================================================
    // Support for TT Mode Test
    // ---------------------------------------------------------------------------------------------------------------
    public class TTModeTest extends IFFeatureDef{

        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";

        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";

        StartCommand     startCommand = new StartCommand();
        /**
         * Reused by every Start/Stop cycle. Its default reference pattern 0x5555 (21845) is
         * replaced from the pattern selector on each click.
         */
        TestElement elementTTMode = new TestElement( TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555",16) );


        // -----------------------------------------------------------------------------------------------------------
        class StartCommand extends Command {

            class StartCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj){

                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

                    // Integer.valueOf with radix 16 rejects a "0x" prefix, so it is stripped
                    // first: "0x5555" becomes 21845. Any other non-hex text throws
                    // NumberFormatException.
                    String ref_pattern = ((String)(parameter_map.get(STR_Select_Pattern).read_parameter(null))).replace("0x", "");
                    elementTTMode.setRefPattern( Integer.valueOf(ref_pattern,16));

                    // The button text is the only running/stopped state. Save and the all-banks
                    // command also check it.
                    if(getWidgetText().contains("Start")){
                        setWidgetText( "Stop" );
                        // Write and Save stay disabled while the test runs and are enabled again
                        // on Stop.
                        commandCallback_map.get("Write").setIsEnable(false);
                        commandCallback_map.get("Save").setIsEnable(false);

                        elementTTMode.setTSStart(Util.GetCurrentTimeStamp(false));

                        Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);

                        int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
                        // A selection that is not found, or an index above 3, returns before
                        // anything is written to the device.
                        if( sel<0 || sel>=4  ) return null;
                        // Sets one bit for the bank index and then ORs in bit 0 as the enable bit.
                        // Index 2 gives 0x04 | 0x01 = 0x05. Index 0 gives 0x01, which is the
                        // enable bit alone.
                        sel = 1<<sel;
                        sel |= 0x01;    // add the eanble bit;
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel );
                        // A failed write stops the callback only on real hardware. In sim mode the
                        // failure is logged and the run continues.
                        if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                            if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                            else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                        }

                        // Update GUI
                        if(myEval.getGlobalSettings().getNavigatorGUI() != null) {
                            // Skipped while an update is already in progress, so a refresh never
                            // re-enters itself.
                            if(!currentFeature.getIsOnGUIUpdate()) {
                                currentFeature.getMyPanel().makeCommandView();
                                currentFeature.getMyPanel().validate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }
                    }else {
                        setWidgetText( "Start" );
                        commandCallback_map.get("Write").setIsEnable(true);
                        commandCallback_map.get("Save").setIsEnable(true);

                        // Writing 0 clears both the bank bits and the enable bit.
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0L);
                        if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                            if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                            else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                        }


                        // Read test results and gather data;
                        elementTTMode.setTSStop(Util.GetCurrentTimeStamp(false));
                        // NVM data is read only after the stop write and is compared against the
                        // reference pattern read at Start.
                        elementTTMode.setNVMRegValues( elementTTMode.ReadNVMRegData( parameter_map ));
                        elementTTMode.setErrBitCount( elementTTMode.GetErrorBitCount( elementTTMode.getRefPattern(),
                                                                                      elementTTMode.getNVMRegValues(), 16));
                        
                        // Every CRC and error register is read here. The error counts below come
                        // from getValue after these reads, not from fresh reads.
                        parameter_map.get(STR_REG_CGld).read_parameter(null);
                        parameter_map.get(STR_REG_CB1).read_parameter(null);
                        parameter_map.get(STR_REG_CB2).read_parameter(null);
                        parameter_map.get(STR_REG_CB3).read_parameter(null);

                        parameter_map.get(STR_REG_EB1).read_parameter(null);
                        parameter_map.get(STR_REG_EB2).read_parameter(null);
                        parameter_map.get(STR_REG_EB3).read_parameter(null);
                        int[] bank_err_counts = new int[3];
                        // The casts fail if a value is not an Integer, and unboxing fails on null.
                        bank_err_counts[0] = (Integer)parameter_map.get(STR_REG_EB1).getValue();
                        bank_err_counts[1] = (Integer)parameter_map.get(STR_REG_EB2).getValue();
                        bank_err_counts[2] = (Integer)parameter_map.get(STR_REG_EB3).getValue();
                        elementTTMode.setBankErrCounts(bank_err_counts);

                        // byteValue keeps only the low 8 bits, so part 300 would be stored as 44.
                        byte dut = ((Integer)parameter_map.get(STR_Select_Part).getValue()).byteValue();
                        elementTTMode.setDUTNum(dut);

                        String bankMode = ((String)parameter_map.get(STR_Select_Bank).getValue());
                        elementTTMode.setBankTTMode(bankMode);

                        // Only the latest run is kept, so Save writes this single record.
                        testElements.clear();
                        testElements.add(elementTTMode);
                        ReportTTModeTestElements(testElements);


                        // Update GUI
                        if(myEval.getGlobalSettings().getNavigatorGUI() != null) {
                            if(!currentFeature.getIsOnGUIUpdate() ) {
                                // The flag stays set during updateView, so callbacks triggered by
                                // the update skip their own refresh.
                                currentFeature.setIsOnGUIUpdate(true);
                                currentFeature.getMyPanel().updateView(true);
                                currentFeature.setIsOnGUIUpdate(false);

                                currentFeature.getMyPanel().revalidate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }
                    }

                    return obj;
                }
            }

            public StartCommand(){
                super();
                command_name = "Start";
                setWidgetText( command_name );
                command_callback = new StartCallback();
            }
        }


        // -----------------------------------------------------------------------------------------------------------
        class SaveCommand extends Command{

            class SaveCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj){
                    // Saving is refused while a test runs. The call returns without touching the
                    // records.
                    if(startCommand.getWidgetText().contains("Stop")){
                        return obj;
                    }
                    String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);

                    // On failure the records and the run number stay unchanged, so Save can be
                    // retried.
                    if( !SaveTTModeTestElements( testElements, false, fPath, rnumber) ) {
                        return obj;
                    }
                    
                    // Clear records;
                    testElements.clear();
                    // The run number advances only after a successful save, so files from earlier
                    // runs are not reused.
                    parameter_map.get(STR_Run_Number).write_parameter(rnumber.intValue()+1, null);

                    return null;
                }
            }

            public SaveCommand(){
                super();
                command_name = "Save";
                command_callback = new SaveCallback();
            }
        }

        // --------------------------------------------------------------------------------------------------------
        class SaveAllBanksCommand extends Command{

            class SaveAllBanksCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj){
                    // Refused unless the button reads Start, because the loop below drives the
                    // bank register itself.
                    if( !commandCallback_map.get("Start").getWidgetText().contains("Start") ){
                        JOptionPane.showMessageDialog( null, 
                                                       "Test is running. Please stop first to save results for all 3 banks!",
                                                       "Warning", 
                                                       JOptionPane.WARNING_MESSAGE  );
                        return null;
                    }

                    // Each name must be one of the bank selector's value options. Otherwise
                    // startOneBank writes nothing and its result is not checked.
                    String[] cNames = {"Bank1 only", "Bank2 only", "Bank3 only" };
                    isSavingAllBanks = true;

                    // Collect data for all three banks;
                    testElements.clear();
                    // Each bank gets its own new element, so the saved file holds three separate
                    // records, in the order bank 1 to 3.
                    for( int ii=0; ii<3; ii++ ){

                        TestElement elementTTModeTmp = new TestElement( TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555",16) );
                        parameter_map.get(STR_Select_Bank).write_parameter( cNames[ii], null );

                        // Run one bank's test
                        startOneBank(elementTTModeTmp);
                        // Each bank runs for 2 s before it is stopped, so this callback blocks for
                        // just over 6 s in total.
                        Util.sleep(2000);
                        stopOneBank(elementTTModeTmp);
                        Util.sleep(30);
                    }

                    isSavingAllBanks = false;

                    String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);

                    if( !SaveTTModeAllBanks( testElements, false, fPath, rnumber) ) {
                        return obj;
                    }
                    
                    // Clear records;
                    testElements.clear();
                    // The run number advances only after a successful save.
                    parameter_map.get(STR_Run_Number).write_parameter(rnumber.intValue()+1, null);
                    
                    return obj;
                }

                /**
                 * Same start sequence as the Start button, without the button or GUI changes. It
                 * returns rv on a device write failure outside sim mode, null on a bad selection,
                 * and SUCCESS otherwise.
                 */
                public Object startOneBank( TestElement elementTTModeTmp ){
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
                    String ref_pattern = ((String)(parameter_map.get(STR_Select_Pattern).read_parameter(null))).replace("0x", "");
                    elementTTModeTmp.setRefPattern( Integer.valueOf(ref_pattern,16));

                    elementTTModeTmp.setTSStart(Util.GetCurrentTimeStamp(false));

                    Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);

                    int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
                    if( sel<0 || sel>=4  ) return null;
                    sel = 1<<sel;
                    sel |= 0x01;    // add the eanble bit;
                    int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel );
                    if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                        if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                        else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                    }

                    return Enums.eStatus.SUCCESS;
                }
                
                
                /**
                 * Same stop sequence as the Stop button, but it appends to testElements instead of
                 * replacing it, so the records of earlier banks remain.
                 */
                public Object stopOneBank( TestElement elementTTModeTmp ){
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
                    
                    // Read reference pattern from GUI;
                    String ref_pattern = ((String)(parameter_map.get(STR_Select_Pattern).read_parameter(null))).replace("0x", "");
                    // The pattern is re-read at stop, so the error count uses the selector's
                    // current value.
                    elementTTModeTmp.setRefPattern( Integer.valueOf(ref_pattern,16));

                    int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0L);
                    if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                        if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                        else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                    }


                    // Read test results and gather data;
                    elementTTModeTmp.setTSStop(Util.GetCurrentTimeStamp(false));
                    elementTTModeTmp.setNVMRegValues( elementTTModeTmp.ReadNVMRegData( parameter_map ));
                    elementTTModeTmp.setErrBitCount( elementTTModeTmp.GetErrorBitCount( elementTTModeTmp.getRefPattern(),
                                                                                         elementTTModeTmp.getNVMRegValues(), 16));
                    
                    // Read all CRC and error counts;
                    parameter_map.get(STR_REG_CGld).read_parameter(null);
                    parameter_map.get(STR_REG_CB1).read_parameter(null);
                    parameter_map.get(STR_REG_CB2).read_parameter(null);
                    parameter_map.get(STR_REG_CB3).read_parameter(null);

                    parameter_map.get(STR_REG_EB1).read_parameter(null);
                    parameter_map.get(STR_REG_EB2).read_parameter(null);
                    parameter_map.get(STR_REG_EB3).read_parameter(null);
                    int[] bank_err_counts = new int[3];
                    bank_err_counts[0] = (Integer)parameter_map.get(STR_REG_EB1).getValue();
                    bank_err_counts[1] = (Integer)parameter_map.get(STR_REG_EB2).getValue();
                    bank_err_counts[2] = (Integer)parameter_map.get(STR_REG_EB3).getValue();
                    elementTTModeTmp.setBankErrCounts(bank_err_counts);

                    byte dut = ((Integer)parameter_map.get(STR_Select_Part).getValue()).byteValue();
                    elementTTModeTmp.setDUTNum(dut);

                    String bankMode = ((String)parameter_map.get(STR_Select_Bank).getValue());
                    elementTTModeTmp.setBankTTMode(bankMode);

                    testElements.add(elementTTModeTmp);

                    ReportTTModeTestElements(testElements);

                    return Enums.eStatus.SUCCESS;
                }
            }

            public SaveAllBanksCommand(){
                super();
                command_name = "Save";
                command_callback = new SaveAllBanksCallback();
            }
        }


        boolean isSavingAllBanks = false;

    }

}
