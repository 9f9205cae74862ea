/*
 * Checks the jump strategies on addresses whose fragment is new. The assertions expect new in
 * either case, alone, followed by a slash, or followed by a slash and digits, to open the next
 * level. A letter tail, a query after new, or no #new at all must not.
 */
package com.fenvolio.myzs.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebPageJumpStrategyTest {

    @Test
    public void onlyAnAddressEndingInNewOpensTheNextLevel() {
        assertTrue(WebPageJumpStrategy.SECONDStrategy("https://portal.example/Cust#new"));
        assertTrue(WebPageJumpStrategy.THIRDStrategy("https://portal.example/Cust#NEW/"));
        assertTrue(WebPageJumpStrategy.FOURTHStrategy("https://portal.example/Cust#new/25"));
        assertFalse(WebPageJumpStrategy.FIVEStrategy("https://portal.example/Cust#new/abc"));
        // The same address with ?x=1 appended is rejected, so the address has to end right after
        // new or its accepted tails.
        assertFalse(WebPageJumpStrategy.SECONDStrategy("https://portal.example/Cust#new?x=1"));
        assertFalse(WebPageJumpStrategy.SECONDStrategy("https://portal.example/Home"));
    }
}
