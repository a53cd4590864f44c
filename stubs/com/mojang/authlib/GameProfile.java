// Stand-in for the host class com.mojang.authlib.GameProfile (not the real library): a player's id and name.
package com.mojang.authlib;

public record GameProfile(java.util.UUID id, String name) {}
