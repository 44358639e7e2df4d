/*
 * Converts energy and health both ways around the fixed total 1024.
 */
package obvonia.gameContent.entity.Maintainer.baseEntity;

public class HelpMethod {
    public static float exchangeEnergy(Float oldEnergy) {
        return 1024.0f - oldEnergy;
    }
}
