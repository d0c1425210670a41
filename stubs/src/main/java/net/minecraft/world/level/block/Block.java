// Stand-in for Minecraft: a block, by id.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final BlockState defaultState = new BlockState(this);

    public Block(String path) {
        this.id = Identifier.withDefaultNamespace(path);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Prints the bare id, not Minecraft's Block{id}.
     */
    @Override
    public String toString() {
        return id.toString();
    }
}
