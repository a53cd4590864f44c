// Stand-in for the host class net.minecraft.sounds.SoundEvent (not Minecraft's code): a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}
