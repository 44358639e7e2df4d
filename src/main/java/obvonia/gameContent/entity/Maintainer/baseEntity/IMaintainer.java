/*
 * Contract exposing maximum energy and a text flag for clearing.
 */
package obvonia.gameContent.entity.Maintainer.baseEntity;

public interface IMaintainer {
    public float getMaxEnergy();
    public String canClear();
}
