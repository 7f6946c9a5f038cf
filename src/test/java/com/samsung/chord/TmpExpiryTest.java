package com.samsung.chord;
import org.junit.Test;
public class TmpExpiryTest extends ChordManagerTest {
    @Test public void expires() throws Exception {
        IChordChannel ch = startAndJoin("x");
        long t = System.currentTimeMillis();
        await("onNodeLeft peer x");
        System.out.println("EXPIRED after " + (System.currentTimeMillis() - t) + " " + events);
    }
}
