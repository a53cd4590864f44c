// Stand-in for the host class net.minecraft.world.level.block.NetherWartBlock (not Minecraft's code): age 0..3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public NetherWartBlock(Properties properties) { super(properties, AGE); }
}
