package fenviRa.devices.ITC121212;
import PeldaLor.Common.GUIConfig;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.Map;

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
    /**
     * Maps register addresses H80 to H8f onto parameter names NVM_DATA1 to NVM_DATA16 (H80 ->
     * NVM_DATA1, H8f -> NVM_DATA16). ProgramEEPROM reads these fields on every call to pick which
     * messages to write in each row. A changed value changes the selection. The fixed keys in
     * getNVMRegData stay the same.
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
    /**
     * Program modes for ProgramEEPROM. The display names are what is stored in and compared
     * against Program_Mode.
     */
    enum eProgramMode {

        OneRow("One Row"), Mass("Mass");
        String name;

        private eProgramMode(String n) {
            name = n;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Returns the display names in declaration order, OneRow first.
         */
        public static String[] toStrings() {
            return new String[]{OneRow.toString(), Mass.toString()};
        }
    }
    /**
     * Defaults to the row-by-row mode. Holds the display text, not the enum constant.
     */
    String Program_Mode = eProgramMode.OneRow.toString();

    /**
     * Refreshes one row of four NVM_DATA registers from the device and returns their values in
     * register order. rowIdx 0-3 selects NVM_DATA1-4, 5-8, 9-12 or 13-16 as a 4-element array.
     * Every other value, including negatives, reads all sixteen into a 16-element array. Every
     * NVM_DATA key must be present in parameter_map, and each value must unbox to an int, or the
     * call throws.
     */
    public int[] getNVMRegData(Map<String, IFParameterDef> parameter_map, int rowIdx) {
        int reg_values[];
        // Every read_parameter call in a branch comes before its getValue calls, so the returned
        // values are the freshly read ones.
        switch (rowIdx) {
            case 0:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA1").read_parameter(null);
                parameter_map.get("NVM_DATA2").read_parameter(null);
                parameter_map.get("NVM_DATA3").read_parameter(null);
                parameter_map.get("NVM_DATA4").read_parameter(null);
                // getValue is cast to Integer and unboxed. A null value here throws instead of
                // yielding 0.
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA1").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA2").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA3").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA4").getValue();
                break;
            case 1:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA5").read_parameter(null);
                parameter_map.get("NVM_DATA6").read_parameter(null);
                parameter_map.get("NVM_DATA7").read_parameter(null);
                parameter_map.get("NVM_DATA8").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA5").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA6").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA7").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA8").getValue();
                break;
            case 2:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA9").read_parameter(null);
                parameter_map.get("NVM_DATA10").read_parameter(null);
                parameter_map.get("NVM_DATA11").read_parameter(null);
                parameter_map.get("NVM_DATA12").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA9").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA10").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA11").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA12").getValue();
                break;
            case 3:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA13").read_parameter(null);
                parameter_map.get("NVM_DATA14").read_parameter(null);
                parameter_map.get("NVM_DATA15").read_parameter(null);
                parameter_map.get("NVM_DATA16").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA13").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA14").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA15").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA16").getValue();
                break;
            // This is the only branch that yields 16 values. The order is NVM_DATA1 at index 0
            // through NVM_DATA16 at index 15.
            default:
                reg_values = new int[16];
                parameter_map.get("NVM_DATA1").read_parameter(null);
                parameter_map.get("NVM_DATA2").read_parameter(null);
                parameter_map.get("NVM_DATA3").read_parameter(null);
                parameter_map.get("NVM_DATA4").read_parameter(null);
                parameter_map.get("NVM_DATA5").read_parameter(null);
                parameter_map.get("NVM_DATA6").read_parameter(null);
                parameter_map.get("NVM_DATA7").read_parameter(null);
                parameter_map.get("NVM_DATA8").read_parameter(null);
                parameter_map.get("NVM_DATA9").read_parameter(null);
                parameter_map.get("NVM_DATA10").read_parameter(null);
                parameter_map.get("NVM_DATA11").read_parameter(null);
                parameter_map.get("NVM_DATA12").read_parameter(null);
                parameter_map.get("NVM_DATA13").read_parameter(null);
                parameter_map.get("NVM_DATA14").read_parameter(null);
                parameter_map.get("NVM_DATA15").read_parameter(null);
                parameter_map.get("NVM_DATA16").read_parameter(null);

                reg_values[0] = (Integer) parameter_map.get("NVM_DATA1").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA2").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA3").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA4").getValue();
                reg_values[4] = (Integer) parameter_map.get("NVM_DATA5").getValue();
                reg_values[5] = (Integer) parameter_map.get("NVM_DATA6").getValue();
                reg_values[6] = (Integer) parameter_map.get("NVM_DATA7").getValue();
                reg_values[7] = (Integer) parameter_map.get("NVM_DATA8").getValue();
                reg_values[8] = (Integer) parameter_map.get("NVM_DATA9").getValue();
                reg_values[9] = (Integer) parameter_map.get("NVM_DATA10").getValue();
                reg_values[10] = (Integer) parameter_map.get("NVM_DATA11").getValue();
                reg_values[11] = (Integer) parameter_map.get("NVM_DATA12").getValue();
                reg_values[12] = (Integer) parameter_map.get("NVM_DATA13").getValue();
                reg_values[13] = (Integer) parameter_map.get("NVM_DATA14").getValue();
                reg_values[14] = (Integer) parameter_map.get("NVM_DATA15").getValue();
                reg_values[15] = (Integer) parameter_map.get("NVM_DATA16").getValue();
                break;
        }
        return reg_values;
    }

    /**
     * Programs the sixteen NVM_DATA registers from the messages in obj and returns what was read
     * back right after the erase, not after programming. Mass mode erases and programs all sixteen
     * at once; any other mode works in four rows of four (NVM_DATA1-4, 5-8, 9-12, 13-16). If obj
     * is not a ParameterMessage[], nothing is written, but the erase and program commands still
     * run.
     */
    public Object ProgramEEPROM(Object obj, Map<String, IFParameterDef> parameter_map) {
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command before 16 writes: " + Util.GetCurrentTimeStamp(false) + "\n");
        }

        // In row mode each partial read is filled right after its row's erase. In Mass mode only
        // eraseRead is set.
        int eraseRead[] = null;
        int[] eraseRead1to4 = null;
        int[] eraseRead5to8 = null;
        int[] eraseRead9to12 = null;
        int[] eraseRead13to16 = null;
        // If obj is not a ParameterMessage[], every write pass is skipped, but the erase and
        // program commands below are still sent.
        if (obj instanceof ParameterMessage[]) {
            ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
            for (int ii = 0; ii < paraMsgs.length; ii++) {
                // Messages whose Name is not a key of parameter_map are skipped without a message.
                IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                if (paraDef != null) {
                    // Names are matched by substring, not equality, so any parameter whose name
                    // contains one of the sixteen strings qualifies. This first pass writes every
                    // matching register before the mode-specific erase and program sequence.
                    if (paraDef.getParamName().contains(STR_REG_H80)
                            || paraDef.getParamName().contains(STR_REG_H81)
                            || paraDef.getParamName().contains(STR_REG_H82)
                            || paraDef.getParamName().contains(STR_REG_H83)
                            || paraDef.getParamName().contains(STR_REG_H84)
                            || paraDef.getParamName().contains(STR_REG_H85)
                            || paraDef.getParamName().contains(STR_REG_H86)
                            || paraDef.getParamName().contains(STR_REG_H87)
                            || paraDef.getParamName().contains(STR_REG_H88)
                            || paraDef.getParamName().contains(STR_REG_H89)
                            || paraDef.getParamName().contains(STR_REG_H8a)
                            || paraDef.getParamName().contains(STR_REG_H8b)
                            || paraDef.getParamName().contains(STR_REG_H8c)
                            || paraDef.getParamName().contains(STR_REG_H8d)
                            || paraDef.getParamName().contains(STR_REG_H8e)
                            || paraDef.getParamName().contains(STR_REG_H8f)) {
                        // A value that is null or not an Integer makes the unboxing throw. It is
                        // logged and the loop goes on, so one bad message does not stop the other
                        // registers from being written.
                        try {
                            int iv = (Integer) paraMsgs[ii].Data.getValue();
                            paraDef.write_parameter(iv, null);
                        } catch (Exception e) {
                            Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                        }
                    }
                }
            }
        }
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command after 16 writes: " + Util.GetCurrentTimeStamp(false) + "\n");
        }
        // The mode is compared by its display string, so Program_Mode must hold exactly a
        // toString() value of eProgramMode. Any other string falls into the row-by-row path.
        if (Program_Mode.equals(eProgramMode.Mass.toString())) {
            // Erases all rows in one command before the single read-back and MassProgram.
            MassErase();
            // Any rowIdx outside 0-3 reads all sixteen registers, so -1 here returns a 16-element
            // array read just after the mass erase.
            eraseRead = getNVMRegData(parameter_map, -1);
            // The values are written again after the erase and read-back so that MassProgram
            // follows the requested data.
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)
                                || paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)
                                || paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)
                                || paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            // Programs all sixteen registers in one step. No pause or PORReset follows in this
            // mode.
            MassProgram();

        } else {
            //first 4: H80 81 82 83
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command before 4 register write: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // Row 1 covers only the H80-H83 names. The same filter is used before and after the
            // erase below.
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after 4 register write: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // The row's values are written, then erased, then read back, then written again before
            // OneRowProgram. So each program command comes straight after the requested values,
            // whatever the erase leaves in the registers. Keep this order for every row.
            OneRowErase();
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after one row erase: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // This is the post-erase snapshot of NVM_DATA1-4. It becomes indices 0-3 of the
            // returned array.
            eraseRead1to4 = getNVMRegData(parameter_map, 0);
            // The same four values are written again after the erase and read-back, so
            // OneRowProgram sees the requested data rather than the erased contents.
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            // The program step for this row comes before the next row's writes, so the rows are
            // committed one at a time in ascending order.
            OneRowProgram();
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after one row program: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // A pause after each row is programmed, before the next row's registers are written.
            // The same pause follows every row, including the last, before PORReset.
            Util.sleep(5);
            //second 4: H84 85 86 87
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead5to8 = getNVMRegData(parameter_map, 1);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            //third 4: H88 89 8a 8b
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead9to12 = getNVMRegData(parameter_map, 2);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            //forth 4: H8c 8d 8e 8f
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead13to16 = getNVMRegData(parameter_map, 3);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            // Sent once, only in row mode, after all four rows are programmed. The Mass branch
            // does not send it.
            PORReset();
            // The four partial reads are joined in register order. Row k goes to index 4k: row 2
            // (NVM_DATA9-12) fills indices 8-11.
            if (eraseRead1to4 != null && eraseRead5to8 != null && eraseRead9to12 != null && eraseRead13to16 != null) {
                eraseRead = new int[16];
                // Each partial read here is a 4-element array from getNVMRegData with rowIdx 0-3,
                // so copying four entries covers it exactly.
                System.arraycopy(eraseRead1to4, 0, eraseRead, 0, 4);
                System.arraycopy(eraseRead5to8, 0, eraseRead, 4, 4);
                System.arraycopy(eraseRead9to12, 0, eraseRead, 8, 4);
                System.arraycopy(eraseRead13to16, 0, eraseRead, 12, 4);
            }

        }
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command after 16 row program: " + Util.GetCurrentTimeStamp(false) + "\n");
        }
        // In Mass mode this holds 16 values read just after MassErase. In row mode it holds the
        // four row reads joined. It is null only if neither branch assigned it.
        return eraseRead;
    }
    ArrayList<TestElement> testElements = new ArrayList<TestElement>();
}
