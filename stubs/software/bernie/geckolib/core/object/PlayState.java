// Small replacement for GeckoLib 4: PlayState.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
