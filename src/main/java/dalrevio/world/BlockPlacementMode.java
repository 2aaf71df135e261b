package dalrevio.world;

public enum BlockPlacementMode {
	PLACE_AT_NEIGHBOR,
	REPLACE_EXISTING_BLOCK;
}
