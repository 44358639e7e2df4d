// Stand-in for GeckoLib's PlayState: only what this mod calls.
package software.bernie.geckolib.core.object;
public enum PlayState {
    CONTINUE, STOP
}
