package obvonia.render.renderUnit;

/**
 * Thick arcs are UniversalLightningRenderer's arcs, kept, aged and drawn there under the same ids.
 */
public class BetterLightningRenderer extends UniversalLightningRenderer {
}
