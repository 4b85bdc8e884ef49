// Stand-in for ZBar's net.sourceforge.zbar.Config (the values the code also passes as literals).
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256, Y_DENSITY = 257;
}
