// Stand-in for Forge's event bus: register(Class) takes static @SubscribeEvent methods, register(Object) instance ones.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final String name;
    public EventBus(String name) { this.name = name; }
    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                Class<?>[] p = m.getParameterTypes();
                if (!seen.add(m.getName() + java.util.Arrays.toString(p))) continue;
                if (p.length != 1 || !Event.class.isAssignableFrom(p[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
                m.setAccessible(true);
                Object owner = statics ? null : target;
                listeners.add(new Listener(p[0], e -> invoke(m, owner, e)));
            }
    }
    private static void invoke(Method m, Object owner, Event e) {
        try { m.invoke(owner, e); }
        catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
        catch (java.lang.reflect.InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        }
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type))
            throw new IllegalStateException("Cannot resolve the event type of listener " + listener);
        listeners.add(new Listener(type, e -> ((Consumer<Event>) (Consumer<?>) listener).accept(e)));
    }
    @Override public boolean post(Event event) {
        for (Listener l : listeners) {
            // Delivery stops at the first cancel, so no later listener sees a canceled event,
            // whereas Forge orders listeners by priority and still calls those marked to receive
            // canceled events.
            if (event.isCanceled()) break;
            if (l.type.isInstance(event)) l.call.accept(event);
        }
        return event.isCanceled();
    }
    @Override public String toString() { return "EventBus[" + name + "]"; }
}
