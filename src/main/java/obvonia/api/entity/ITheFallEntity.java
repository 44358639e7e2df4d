/*
 * Contract for entities that report their type as a String.
 */
package obvonia.api.entity;

public interface ITheFallEntity {
    String getEntityType();
}
