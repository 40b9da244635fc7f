package PeldaLor.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EnumsTest {

    /**
     * A status hands its result out once, so a caller that both tests and shows it must read it
     * once; GetResult(true) looks without taking it.
     */
    @Test
    void statusResultIsTakenByItsFirstRead() {
        Enums.eStatus es = Enums.eStatus.getTheStatusWithResult(Enums.eStatus.FAILURE, "No board found");

        assertEquals("No board found", es.GetResult(true));
        assertEquals("No board found", es.GetResult());
        assertNull(es.GetResult());
    }
}
