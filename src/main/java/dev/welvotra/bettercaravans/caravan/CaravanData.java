package dev.welvotra.bettercaravans.caravan;

import dev.welvotra.bettercaravans.raid.RaidData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** Mutable runtime state for one spawned caravan. */
public final class CaravanData {

    /**
     * targetPos is null when no village was found or once the leader has reached it.
     * travelDirection is boxed so it can stay null until assigned.
     */
    public long birthTime;
    public BlockPos targetPos;
    public BlockPos wanderTarget;
    public long wanderUntilTick;
    public long pauseUntilTick;
    public long nextPauseCheckTick;
    public BlockPos lastLeaderPos;
    public Double travelDirection;
    public int stuckChecks;
    public int nearPlayerTicks;
    public final Map<UUID, UUID> leashChainHolders = new HashMap<>();
    public final Map<UUID, Integer> discountByPlayer = new HashMap<>();
    public RaidData raidData;
}
