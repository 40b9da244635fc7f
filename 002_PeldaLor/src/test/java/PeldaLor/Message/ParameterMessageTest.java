/*
 * Checks how ParameterMessage.GetParamDetail picks one part of a message, found by its parameter
 * name.
 */
package PeldaLor.Message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ParameterMessageTest
{
    @Test
    void getParamDetailReturnsTheNamedPartKeepingTheOptionsType()
    {
        ParameterMessage[] msgs = {
                new ParameterMessage("SampleRate", new ValueMessage(10, null), new ValueMessage("KHz", null)),
                new ParameterMessage("ApplicationID", new ValueMessage(null, new Integer[] {0, 1, 2}), null),
        };

        // Index 0 picks the first ValueMessage and 1 its options. The cast works because the
        // Integer[] comes back as stored.
        Integer[] ids = (Integer[])ParameterMessage.GetParamDetail(msgs, "ApplicationID", 0, 1);

        assertArrayEquals(new Integer[] {0, 1, 2}, ids);
        // Index 1 picks the second ValueMessage and 0 its value.
        assertEquals("KHz", ParameterMessage.GetParamDetail(msgs, "SampleRate", 1, 0));
        // A name not in the array gives null.
        assertNull(ParameterMessage.GetParamDetail(msgs, "BoardID", 0, 1));
    }
}
