// Stand-in for Forge's RegisterCommandsEvent: only what this mod calls (the mod registers no command on the dispatcher).
package net.minecraftforge.event;

public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
    private final Object dispatcher;
    public RegisterCommandsEvent(Object dispatcher) { this.dispatcher = dispatcher; }
    public Object getDispatcher() { return dispatcher; }
}
