package dalrevio.network;

public enum PacketDirection {
    C2S,
    S2C,
    BOTH
}
