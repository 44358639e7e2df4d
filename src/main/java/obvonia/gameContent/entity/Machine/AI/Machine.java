/*
 * Marker interface with no members, implemented by MachineProerEntity.
 */
package obvonia.gameContent.entity.Machine.AI;

public interface Machine {

    // 接口将用于标记机器实体

}
