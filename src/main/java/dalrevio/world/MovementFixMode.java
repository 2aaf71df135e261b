package dalrevio.world;

public enum MovementFixMode {
   DISABLED,
   STRICT,
   SILENT;
}
