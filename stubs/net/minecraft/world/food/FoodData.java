// Stand-in for the host class net.minecraft.world.food.FoodData (not Minecraft's code): food level and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int v) { foodLevel = v; }
    public float getSaturationLevel() { return saturation; }
    public void setSaturation(float v) { saturation = v; }
}
