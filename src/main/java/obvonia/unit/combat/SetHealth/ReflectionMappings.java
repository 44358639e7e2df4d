/*
 * Empty public class that declares no fields, methods or constructors.
 */
package obvonia.unit.combat.SetHealth;

public class ReflectionMappings {}
