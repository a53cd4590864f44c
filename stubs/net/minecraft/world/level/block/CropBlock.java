// Stand-in for the host class net.minecraft.world.level.block.CropBlock (not Minecraft's code): a crop with an age.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    private final IntegerProperty age;

    public CropBlock(Properties properties) { this(properties, AGE); }

    protected CropBlock(Properties properties, IntegerProperty age) { super(properties, age); this.age = age; }

    public int getMaxAge() { return age.getPossibleValues().get(age.getPossibleValues().size() - 1); }
    public int getAge(BlockState state) { return state.getValue(age); }
    public boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }
    public BlockState getStateForAge(int a) { return defaultBlockState().setValue(age, a); }
}
