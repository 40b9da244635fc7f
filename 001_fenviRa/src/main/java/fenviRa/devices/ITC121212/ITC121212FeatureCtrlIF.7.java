package fenviRa.devices.ITC121212;

import PeldaLor.Message.ParameterMessage;
import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ITC121212FeatureCtrlIF extends IFFeatureControl{
    /**
     * Each string is both the parameter map key and the displayed name, so changing one changes
     * the lookup in both test features.
     */
    public String STR_REG_H80 = "NVM_DATA1";
    public String STR_REG_H81 = "NVM_DATA2";
    public String STR_REG_H82 = "NVM_DATA3";
    public String STR_REG_H83 = "NVM_DATA4";
    public String STR_REG_H84 = "NVM_DATA5";
    public String STR_REG_H85 = "NVM_DATA6";
    public String STR_REG_H86 = "NVM_DATA7";
    public String STR_REG_H87 = "NVM_DATA8";
    public String STR_REG_H88 = "NVM_DATA9";
    public String STR_REG_H89 = "NVM_DATA10";
    public String STR_REG_H8a = "NVM_DATA11";
    public String STR_REG_H8b = "NVM_DATA12";
    public String STR_REG_H8c = "NVM_DATA13";
    public String STR_REG_H8d = "NVM_DATA14";
    public String STR_REG_H8e = "NVM_DATA15";
    public String STR_REG_H8f = "NVM_DATA16";
    public String STR_REG_CGld = "BANK_Gold_CRC";
    public String STR_REG_CB1 = "BANK_A1_CRC";
    public String STR_REG_CB2 = "BANK_B2_CRC";
    public String STR_REG_CB3 = "BANK_C3_CRC";

    /**
     * Used by TTModeTest to check whether the board is initialized and to reach the navigator GUI.
     * It must be set before those commands run.
     */
    ITC121212Eval myEval;

    /**
     * This list is shared by the whole control. The TT mode preview reports from it.
     */
    ArrayList<TestElement> testElements = new ArrayList<>();

    /**
     * Non-TT mode test feature: EEPROM register and bank CRC parameters
     * with read, write and save commands.
     */
    public class NonTTModeTest extends IFFeatureDef {
        public NonTTModeTest (String name){
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            // This anonymous HashMap subclass fills itself in its own initializer, which runs
            // inside this constructor. By then the STR_ fields below are already set, because
            // field initializers run before the constructor body.
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    //store parameter and register defs
                    put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));//save test results to path
                    put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                    put(STR_Test_Period, new TestPeriod(STR_Test_Period));
                    put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                    put(STR_Select_Part, new SelectPart(STR_Select_Part));
                    put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));

                    put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                    put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                    put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                    put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                    put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                    put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                    put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                    put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                    put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                    put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                    put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                    put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                    put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                    put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                    put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                    put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                    put(STR_REG_CGld, new BankCRC(STR_REG_CGld));

                    put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                    put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                    put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                }
            };

            setIsGridPosAvailable(true);
            // Every setGridPosition below keeps its first coordinate in 0-3 and its second in 0-10
            // to fit this 4 by 11 grid. Second coordinates 3, 5 and 6 are left empty as spacers.
            setGridDimension(4,11);
            // get returns null for any key not put above, so each name used here must also be a
            // map key, or this line throws a NullPointerException.
            parameter_map.get(STR_Save_To_Path).setGridPosition(0,0);
            parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
            parameter_map.get(STR_Test_Period).setGridPosition(2,0);

            parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0,1);

            parameter_map.get(STR_Select_Part).setGridPosition(0,2);
            parameter_map.get(STR_Select_Pattern).setGridPosition(1,2);

            parameter_map.get(STR_REG_CGld).setGridPosition(0,4);
            parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
            parameter_map.get(STR_REG_CB2).setGridPosition(2,4);
            parameter_map.get(STR_REG_CB3).setGridPosition(3,4);

            parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
            parameter_map.get(STR_REG_H81).setGridPosition(1, 7);
            parameter_map.get(STR_REG_H82).setGridPosition(2, 7);
            parameter_map.get(STR_REG_H83).setGridPosition(3, 7);

            parameter_map.get(STR_REG_H84).setGridPosition(0,8);
            parameter_map.get(STR_REG_H85).setGridPosition(1, 8);
            parameter_map.get(STR_REG_H86).setGridPosition(2,8);
            parameter_map.get(STR_REG_H87).setGridPosition(3,8);

            parameter_map.get(STR_REG_H88).setGridPosition(0,9);
            parameter_map.get(STR_REG_H89).setGridPosition(1, 9);
            parameter_map.get(STR_REG_H8a).setGridPosition(2,9);
            parameter_map.get(STR_REG_H8b).setGridPosition(3,9);

            parameter_map.get(STR_REG_H8c).setGridPosition(0,10);
            parameter_map.get(STR_REG_H8d).setGridPosition(1,10);
            parameter_map.get(STR_REG_H8e).setGridPosition(2,10);
            parameter_map.get(STR_REG_H8f).setGridPosition(3,10);


            command_list = new ArrayList<>();
            //TestMode
            command_list.add("Start Read Only Test");
            command_list.add("Start Write Then Read Test");
            command_list.add("Read");
            command_list.add("Write");
            command_list.add("Save");
            command_list.add("Read and Save");
            command_list.add("Write and Save");



            // Every key here must match a command_list entry character for character, or the menu
            // item has no callback. "Read" is served by loadCommand.
            commandCallback_map = new HashMap<>();
            //Test mode
            commandCallback_map.put("Start Read Only Test", startReadOnlyCommand);
            commandCallback_map.put("Start Write Then Read Test", startWriteThenReadCommand);

            commandCallback_map.put("Read", loadCommand);
            commandCallback_map.put("Write", writeCommand);
            commandCallback_map.put("Save", saveCommand);
            commandCallback_map.put("Read and Save", readSaveCommand);
            commandCallback_map.put("Write and Save", writeSaveCommand);
        }

        /**
         * These names are also map keys and grid lookups in the constructor above. TTModeTest
         * keeps its own copies with the same text.
         */
        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Test_Period = "Test Period";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";

        /**
         * These command fields are initialized after super(name) but before the constructor body
         * runs, so they are already non-null when the constructor puts them into
         * commandCallback_map. Moving their creation below those puts would store nulls.
         */
        StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
        StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        LoadCommand loadCommand = new LoadCommand();
        SaveCommand saveCommand = new SaveCommand();
        ReadSaveCommand readSaveCommand = new ReadSaveCommand();
        WriteSaveCommand writeSaveCommand = new WriteSaveCommand();

    }// end of definition of class NonTTModeTest


    /**
     * TT mode test feature: EEPROM register reads and writes, ICell measurements
     * before and after the test, and result reporting.
     */
    public class TTModeTest extends IFFeatureDef {
        @Override
        public Object updateState(Object obj) {
            if (obj instanceof ParameterMessage[]) {
                // Parameter messages that arrive before the board is initialized are dropped
                // without being read.
                if (!myEval.getBoard().isInited()) {
                    return null;
                }
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    // Messages whose Name is not a parameter of this feature are skipped.
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue = null;
                        if (paraMsgs[ii].Unit != null) {
                            // The unit value is cast to String, so a non-String unit throws here.
                            // A missing Unit passes null to read_parameter.
                            unitValue = (String) paraMsgs[ii].Unit.getValue();
                        }
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            // This always returns null, whether or not anything was read.
            return null;
        }

        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";
        public String STR_Save_All_Banks = "Save All Banks";
        public final String STR_Command_Load = "Read";
        public final String STR_Command_Program = "Write";
        public final String STR_Command_ICELL_Before = "ICell before test";
        public final String STR_Command_Start = "Start";
        public final String STR_Command_Stop = "Stop";
        public final String STR_Command_ICELL_After = "ICell after test";
        public final String STR_Command_Preview = "Preview results";
        public final String STR_Command_Save = "Save";
        public final String STR_Command_Clear = "Clear results";
        public final String STR_BankOnly_1 = "Bank1 only";
        public final String STR_BankOnly_2 = "Bank2 only";
        public final String STR_BankOnly_3 = "Bank3 only";
        public final String STR_BankAuto = "Round Robin";

        LoadCommand loadCommand = new LoadCommand();
        ProgramCommand programCommand = new ProgramCommand();
        ICellBeforeCommand iCellBeforeCommand = new ICellBeforeCommand();
        StartCommand startCommand = new StartCommand();
        ICellAfterCommand iCellAfterCommand = new ICellAfterCommand();
        PreviewCommand previewCommand = new PreviewCommand();
        SaveCommand saveCommand = new SaveCommand();
        ClearCommand clearCommand = new ClearCommand();
        SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();
        //TT mode element, simulated Vref 0x5555
        TestElement elementTTMode = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16));

        /**
         * Measure ICell and IRef before the test
         */
        class ICellBeforeCommand extends Command {
            class ICellBeforeCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // The timestamp is set before the measurement, so it is updated even when
                    // ICellMonitor fails and EXCEPTION is returned.
                    elementTTMode.setTSICellBefore(Util.GetCurrentTimeStamp(false));
                    Object[] ro = ICellMonitor();
                    //ro[0]: ICell values, ro[1]: IRef values
                    if (ro != null && ro.length > 1) {
                        String[] icells = (String[]) ro[0];
                        String[] irefs = (String[]) ro[1];
                        elementTTMode.setICellBefore(icells);
                        elementTTMode.setIRefBefore(irefs);
                        ReportTTModeICellBefore(elementTTMode);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            public ICellBeforeCommand() {
                // This name matches STR_Command_ICELL_Before. Keep the two equal if either
                // changes.
                command_name = "ICell before test";
                command_callback = new ICellBeforeCallback();
            }
        }

        /**
         * Measure ICell and IRef after the test
         */
        class ICellAfterCommand extends Command {
            class ICellAfterCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // As with the before command, the timestamp is set even if the measurement
                    // that follows fails.
                    elementTTMode.setTSICellAfter(Util.GetCurrentTimeStamp(false));
                    Object[] ro = ICellMonitor();
                    //ro[0]: ICell values, ro[1]: IRef values
                    if (ro != null && ro.length > 1) {
                        String[] icells = (String[]) ro[0];
                        String[] irefs = (String[]) ro[1];
                        elementTTMode.setICellAfter(icells);
                        elementTTMode.setIRefAfter(irefs);
                        ReportTTModeICellAfter(elementTTMode);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            public ICellAfterCommand() {
                // This name matches STR_Command_ICELL_After.
                command_name = "ICell after test";
                command_callback = new ICellAfterCallback();
            }
        }

        /**
         * Clear the TT mode test results
         */
        class ClearCommand extends Command {
            class ClearCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // This clears only elementTTMode. The shared testElements list is left
                    // unchanged.
                    elementTTMode.resetData();
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }

            public ClearCommand() {
                command_name = "Clear results";
                command_callback = new ClearCallback();
            }
        }

        /**
         * Report the test results without saving them
         */
        class PreviewCommand extends Command {
            class PreviewCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // This reports the shared testElements list, not elementTTMode.
                    SaveTTModeTestElements(testElements, true, null, -1);
                    // This returns null instead of a RETURN_VALUE, unlike the ICell and Clear
                    // commands.
                    return null;
                }
            }

            public PreviewCommand() {
                command_name = "Preview results";
                command_callback = new PreviewCallback();
            }
        }

        /**
         * Reset the part, then read all registers and bank CRCs
         */
        class LoadCommand extends Command {
            class LoadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    //Power On Reset
                    PORReset();

                    // Each of these names must be a key in TTModeTest's parameter_map, or get
                    // returns null and the read throws. The sixteen data registers are read first,
                    // then the gold and bank CRCs.
                    TTModeTest.this.parameter_map.get(STR_REG_H80).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H81).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H82).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H83).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H84).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H85).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H86).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H87).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H88).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H89).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8a).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8b).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8c).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8d).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8e).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8f).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CGld).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB1).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB2).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB3).read_parameter(null);

                    // The view is refreshed only when the block diagram panel exists and no GUI
                    // update is already running, so a refresh never starts inside another one.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && !TTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    return null;
                }
            }

            public LoadCommand() {
                // This name matches STR_Command_Load.
                command_name = "Read";
                command_callback = new LoadCallback();
            }
        }

        /**
         * Write registers including bank CRC
         */
        class ProgramCommand extends Command {
            class ProgramCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // The command's argument and this feature's parameter map go straight to
                    // ProgramEEPROM, and its result is this command's result.
                    return ProgramEEPROM(obj, TTModeTest.this.parameter_map);
                }
            }

            public ProgramCommand() {
                // This name matches STR_Command_Program.
                command_name = "Write";
                command_callback = new ProgramCallback();
            }
        }
    }// end of definition of class TTModeTest

} //end ITC121212FeatureCtrlIF class definition
