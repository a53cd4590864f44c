// Stand-in for the host class com.mojang.authlib.GameProfile (not the real library): a player's name.
package com.mojang.authlib;

public record GameProfile(String name) {}
