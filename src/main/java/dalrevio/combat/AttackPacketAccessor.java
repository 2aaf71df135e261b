package dalrevio.combat;

/**
 * Duck interface that a mixin puts on the attack packet, so a packet listener can tell an attack
 * and the attacked entity without knowing the packet class.
 */
public interface AttackPacketAccessor {
    boolean isAttackPacket();

    int getTargetEntityId();
}
