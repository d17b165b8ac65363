// Stand-in for Forge 47: IModInfo.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
