/*
 * Checks how a feature panel turns its parameter rows into command messages. A two-parameter
 * feature is built in insertion order and the panel's inputs are edited. Only the row that is
 * still checked comes out, with its text parsed to the type of the parameter's value and its unit
 * attached.
 */
package fenviRa.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;

import PeldaLor.Message.ParameterMessage;

import fenviRa.devices.IFFeatureControl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FeaturePanelTest {

    /**
     * The instance initializer sets the inherited fields; the value's Java type, Double or
     * Integer, is the type the panel's message value is checked against.
     */
    static IFFeatureControl.IFParameterDef para(String name, Object val, String unitName) {
        return new IFFeatureControl.IFParameterDef() {
            {
                parameter_name = name;
                value = val;
                unit = unitName;
                type = IFFeatureControl.Data_Type.RW;
            }
        };
    }

    @Test
    void commandMessagesHoldCheckedRowsWithTypedValues() {
        IFFeatureControl.IFFeatureDef feature = new IFFeatureControl.IFFeatureDef("Test");
        Map<String, IFFeatureControl.IFParameterDef> paraMap = new LinkedHashMap<>();
        paraMap.put("Level", para("Level", 1.5, "Volts"));
        paraMap.put("Count", para("Count", 7, null));
        feature.setParameterMap(paraMap);

        FeaturePanel fp = new FeaturePanel(null, feature);
        fp.init();
        fp.getParameterInputMap().get("Level").jTFValue.setText("2.25");
        // Unchecking Count keeps it out of the messages, so only Level is expected.
        fp.getParameterInputMap().get("Count").jChBName.setSelected(false);

        ParameterMessage[] msgs = fp.getParameterMessages();
        assertEquals(1, msgs.length);
        assertEquals("Level", msgs[0].Name);
        assertEquals(2.25, msgs[0].Data.getValue());
        assertEquals("Volts", msgs[0].Unit.getValue());
    }
}
