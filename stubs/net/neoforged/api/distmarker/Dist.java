// Stand-in for the host class net.neoforged.api.distmarker.Dist (not NeoForge's code): which side the host runs as.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
