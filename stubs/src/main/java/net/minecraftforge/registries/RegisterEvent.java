// Stand-in for Forge's RegisterEvent: fired by the host once per registry on the mod bus.
package net.minecraftforge.registries;

public class RegisterEvent extends net.minecraftforge.eventbus.api.Event {
    private final ForgeRegistry<?> registry;
    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }
    public ForgeRegistry<?> getRegistry() { return registry; }
}
