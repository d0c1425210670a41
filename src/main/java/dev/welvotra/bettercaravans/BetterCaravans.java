/*
 * Holds the mod id and the single SLF4J logger named after it; the class cannot be instantiated.
 */
package dev.welvotra.bettercaravans;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BetterCaravans {
    public static final String MODID = "bettercaravans";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    private BetterCaravans() {
    }
}
