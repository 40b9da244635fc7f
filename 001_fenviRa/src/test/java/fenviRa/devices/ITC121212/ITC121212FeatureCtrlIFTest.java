/*
 * Exercises the ITC121212 feature control in three ways. The PS Config Write must reach a
 * simulated E36313A supply registered through the jvisa.instruments system property. A NonTT
 * result file must be named by its run number and stay in the given folder. The TT result text
 * must align its Data column with the first NVM register.
 */
package fenviRa.devices.ITC121212;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fenviRa.GUI.FeaturePanel;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jvisa.JVisaInstrument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The power supply settings and the NonTT result files of the ITC121212 board in simulation mode.
 */
class ITC121212FeatureCtrlIFTest {

    /**
     * This identity string is both the simulated instrument's reply to its identity query and the
     * key the supply is found by in the PS instrument map.
     */
    static final String PS_IDN = "Keysight Technologies,E36313A,ITC-PS,2.1";

    /**
     * On a fresh start, Write Selected sends the typed PS VP voltage to its supply channel.
     */
    @Test
    void psConfigWriteOnAFreshStartSetsTheSupplyVoltage() throws Exception {
        // The Eval picks up the listed instruments while it is constructed, so the property is set
        // only around the constructor and cleared in finally to keep it from leaking into other
        // tests.
        System.setProperty("jvisa.instruments", "USB0::0x2A8D::0x1102::ITC-PS::INSTR=" + PS_IDN);
        ITC121212Eval eval;
        try {
            eval = new ITC121212Eval(new GlobalSettings(null));
        } finally {
            System.clearProperty("jvisa.instruments");
        }
        eval.setIsSimMode(true);
        IFFeatureControl.IFFeatureDef psConfig = eval.getFeatureControlIF().getIFFeature(GUICommonStrings.ITC121212_PSConfig);
        // A real FeaturePanel is built so that the Write callback receives the typed 1.8 through
        // getParameterMessages, the same way the GUI passes it.
        FeaturePanel fp = new FeaturePanel(null, psConfig);
        fp.init();
        fp.getParameterInputMap().get(ITC121212Eval.STR_PS_VP + " Val").jTFValue.setText("1.8");

        psConfig.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Write).getCommandCallback()
                .runCallback(fp.getParameterMessages());

        // The channel comes from the feature's own Ch parameter, so the SCPI query "VOLT? (@ch)"
        // reads the channel the write addressed.
        String ch = (String) psConfig.getParameterMap().get(ITC121212Eval.STR_PS_VP + " Ch").getValue();
        JVisaInstrument supply = eval.getGUIParameters().getPSInstrMap().get(PS_IDN);
        assertEquals(1.8, Double.parseDouble(supply.sendAndReceiveString("VOLT? (@" + ch + ")")));
    }

    /**
     * A NonTT result file is written inside the chosen folder.
     */
    @Test
    void nonTTResultFileLandsInsideTheChosenFolder(@TempDir Path dir) {
        ITC121212Eval eval = new ITC121212Eval(new GlobalSettings(null));
        eval.setIsSimMode(true);
        eval.initBoard();
        ITC121212FeatureCtrlIF featureCtrl = (ITC121212FeatureCtrlIF) eval.getFeatureControlIF();
        IFFeatureControl.IFFeatureDef nonTT = featureCtrl.getIFFeature(GUICommonStrings.ITC121212_NonTTMode);
        // A single read-only element with the pattern "5555" is enough to produce one result file.
        ArrayList<ITC121212FeatureCtrlIF.TestElement> elements = new ArrayList<>(
                List.of(featureCtrl.readOnlyTest("5555", (byte) 0, nonTT.getParameterMap())));

        // The run number 3 passed here is expected to show up as the file-name ending "Run3.csv".
        assertTrue(featureCtrl.SaveNonTTModeTestElements(elements, dir.toString(), 3));
        File[] files = dir.toFile().listFiles();
        // A file written outside the temp folder would leave this listing empty, so exactly one
        // entry proves it landed inside.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("Run3.csv"));
    }

    /**
     * In the TT result text, an element's first NVM register sits in the Data column of its row.
     */
    @Test
    void ttResultsPutTheFirstNVMRegisterInTheDataColumn() {
        ITC121212Eval eval = new ITC121212Eval(new GlobalSettings(null));
        ITC121212FeatureCtrlIF featureCtrl = (ITC121212FeatureCtrlIF) eval.getFeatureControlIF();
        ITC121212FeatureCtrlIF.TestElement element = new ITC121212FeatureCtrlIF.TestElement(
                ITC121212FeatureCtrlIF.TestElement.Mode.TTMODE.toString(), 0x5555);
        // Zero-filled arrays give the element its three bank error counts and 16 NVM register
        // values, enough to fill a result row.
        element.setBankErrCounts(new int[3]);
        element.setNVMRegValues(new int[16]);

        String[] lines = featureCtrl.getTTModeTestResults(new ArrayList<>(List.of(element))).split("\n");
        // The header is found by its exact text because the result text can hold other lines
        // before it.
        int header = List.of(lines).indexOf("TestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
                + "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,Data,");

        // The element's row is taken to be the line right after the header, and "NVM0" must sit at
        // the same column index as "Data".
        assertEquals(List.of(lines[header].split(",")).indexOf("Data"), List.of(lines[header + 1].split(",")).indexOf("NVM0"));
    }
}
