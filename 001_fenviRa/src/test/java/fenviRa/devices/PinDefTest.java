package fenviRa.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A pin read returns one byte; the pin controls decode its low two bits as a Pin_State ordinal.
 */
class PinDefTest {

    @Test
    void lowTwoBitsOfAReadByteDecodeToAStateTheOptionsOffer() {
        PinDef pin = new PinDef(null, 0, "IC:EN", PinDef.Pin_State.Low, PinDef.Pin_Type.Output, PinDef.Pin_Group.Public,
                4, 5, "", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High});

        assertEquals(PinDef.Pin_State.Low, PinDef.Pin_State.values()[0x04 & 3]);
        pin.setState(PinDef.Pin_State.values()[0xFD & 3]);
        assertEquals(PinDef.Pin_State.High, pin.getState());
        assertTrue(Arrays.asList(pin.getValueOptionsInString()).contains(pin.getState().toString()));
        assertTrue(PinDef.Pin_State.values().length >= 4); // every two-bit value decodes
    }
}
